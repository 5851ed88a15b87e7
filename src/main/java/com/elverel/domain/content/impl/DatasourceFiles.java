package com.elverel.domain.content.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads datasource files: a datasource is XML (.tds), or a zip package (.tdsx) holding one .tds with its
 * data files and extracts (.hyper, .tde). An extract file alone (.tde, .hyper) is a datasource of class
 * "dataengine".
 */
public final class DatasourceFiles
{
    /**
     * A datasource's connection of this class is a wrapper around its named connections, so
     * readConnection prefers any other class.
     */
    private static final String FEDERATED = "federated";

    private DatasourceFiles()
    {
    }

    /** The kind of a datasource file, by its content. */
    public enum Kind
    {
        /**
         * Each kind's extension is the one the file is stored and downloaded with.
         */
        TDS("tds"),
        TDSX("tdsx"),
        /**
         * An extract alone is stored and named as .tde, even when it came in as .hyper.
         */
        EXTRACT("tde");

        public final String extension;

        Kind(String extension)
        {
            this.extension = extension;
        }
    }

    /** @return the kind of the file: a zip with a .tds in it is TDSX, XML is TDS, anything else an extract */
    public static Kind kind(File file) throws IOException
    {
        // A packaged file with no .tds entry counts as an extract.
        if (WorkbookFiles.isPackaged(file))
        {
            try (ZipFile zip = new ZipFile(file))
            {
                return tdsEntry(zip) != null ? Kind.TDSX : Kind.EXTRACT;
            }
        }
        // For an unpackaged file, only the first byte that is not whitespace or part of a UTF-8
        // byte order mark (EF BB BF) decides the kind.
        try (InputStream in = new FileInputStream(file))
        {
            int first;
            do
            {
                first = in.read();
            }
            while (first == ' ' || first == '\n' || first == '\r' || first == '\t' || first == 0xEF || first == 0xBB
                || first == 0xBF);
            // An empty file, or one holding only skipped bytes, reads as -1 here and counts as an
            // extract.
            return first == '<' ? Kind.TDS : Kind.EXTRACT;
        }
    }

    /**
     * @return the attributes of the datasource's connection (for a federated connection, its first named
     *         connection): "class", "server", "port", "username", "dbname", "authentication", "channel"; empty
     *         for an extract file
     */
    public static Map<String, String> readConnection(File file, Kind kind) throws IOException
    {
        if (kind == Kind.EXTRACT)
        {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("class", "dataengine");
            return attributes;
        }
        if (kind == Kind.TDS)
        {
            try (InputStream in = new FileInputStream(file))
            {
                return readConnection(in);
            }
        }
        try (ZipFile zip = new ZipFile(file))
        {
            try (InputStream in = zip.getInputStream(tdsEntry(zip)))
            {
                return readConnection(in);
            }
        }
    }

    /** @return whether a packaged datasource holds an extract (an extract file alone is one) */
    public static boolean hasExtracts(File file, Kind kind) throws IOException
    {
        if (kind != Kind.TDSX)
        {
            return kind == Kind.EXTRACT;
        }
        try (ZipFile zip = new ZipFile(file))
        {
            return zip.stream().anyMatch(entry -> isExtract(entry.getName()));
        }
    }

    /** Writes the .tds of a packaged datasource to target. */
    public static void copyDescription(File packaged, File target) throws IOException
    {
        try (ZipFile zip = new ZipFile(packaged); InputStream in = zip.getInputStream(tdsEntry(zip)))
        {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static boolean isExtract(String name)
    {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".tde") || lower.endsWith(".hyper");
    }

    /**
     * The match is case-insensitive; with several .tds entries, the first in the zip's entry order
     * wins, or null when there is none.
     */
    private static ZipEntry tdsEntry(ZipFile zip)
    {
        return zip.stream().filter(entry -> !entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(".tds"))
            .findFirst().orElse(null);
    }

    private static Map<String, String> readConnection(InputStream in) throws IOException
    {
        Map<String, String> found = new HashMap<>();
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // Any DOCTYPE makes the parse fail, so such a file is reported as "Not a datasource
            // file".
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, new DefaultHandler()
            {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                {
                    if (!"connection".equals(qName))
                    {
                        return;
                    }
                    String dbClass = attributes.getValue("class");
                    boolean federated = FEDERATED.equals(dbClass);
                    // The first connection is kept, except that a federated one is replaced by the
                    // next non-federated one. For the sequence federated, sqlserver, postgres, the
                    // attributes of sqlserver are returned.
                    if (found.isEmpty() || (FEDERATED.equals(found.get("class")) && !federated))
                    {
                        found.clear();
                        for (int i = 0; i < attributes.getLength(); i++)
                        {
                            found.put(attributes.getQName(i), attributes.getValue(i));
                        }
                    }
                }
            });
        }
        catch (SAXException | javax.xml.parsers.ParserConfigurationException e)
        {
            // Parser setup failures are reported the same way as malformed XML.
            throw new IOException("Not a datasource file: " + e.getMessage(), e);
        }
        return found;
    }
}
