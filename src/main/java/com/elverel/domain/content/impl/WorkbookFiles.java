package com.elverel.domain.content.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.elverel.domain.content.KeychainAttributes;

/**
 * Reads workbook files: a workbook is XML (.twb), or a zip package (.twbx) holding one .twb with its data
 * files and extracts (.hyper, .tde).
 */
public final class WorkbookFiles
{
    /**
     * The zip local file header signature that a non-empty zip file starts with.
     */
    private static final byte[] ZIP_SIGNATURE = { 'P', 'K', 3, 4 };

    private WorkbookFiles()
    {
    }

    /**
     * One sheet of a workbook: a worksheet, dashboard or story.
     */
    public static final class Sheet
    {
        public final String name;
        public final String sheetType;

        Sheet(String name, String sheetType)
        {
            this.name = name;
            this.sheetType = sheetType;
        }
    }

    public static boolean isPackaged(File file) throws IOException
    {
        byte[] head = new byte[ZIP_SIGNATURE.length];
        try (InputStream in = new FileInputStream(file))
        {
            // IOUtils.read keeps reading until the buffer is full or the file ends. A file shorter
            // than four bytes, an empty one included, is therefore not packaged.
            return IOUtils.read(in, head) == head.length && java.util.Arrays.equals(head, ZIP_SIGNATURE);
        }
    }

    /** @return the sheets the workbook file defines, in the order it defines them; none when it is not a workbook */
    public static List<Sheet> readSheets(File file)
    {
        List<Sheet> sheets = new ArrayList<>();
        parseWorkbookXml(file, new DefaultHandler()
        {
            private String m_parent;
            private int m_depth;
            // -1 means no sheet container is open.
            private int m_parentDepth = -1;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
            {
                m_depth++;
                if (qName.equals("worksheets") || qName.equals("dashboards") || qName.equals("stories"))
                {
                    m_parent = qName;
                    m_parentDepth = m_depth;
                }
                else if (m_parent != null && m_depth == m_parentDepth + 1 && attributes.getValue("name") != null)
                {
                    sheets.add(new Sheet(attributes.getValue("name"), qName));
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName)
            {
                // Checked before the decrement, since at its end an element is at the same depth
                // as at its start.
                if (m_depth == m_parentDepth)
                {
                    m_parent = null;
                    m_parentDepth = -1;
                }
                m_depth--;
            }
        });
        return sheets;
    }

    /**
     * @return the attributes (class, server, port, dbname, username, ...) of each database connection in the
     *     workbook file; the "federated" connections that only group others are left out
     */
    public static List<Map<String, String>> readConnections(File file)
    {
        List<Map<String, String>> connections = new ArrayList<>();
        parseWorkbookXml(file, new DefaultHandler()
        {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
            {
                // Each connection element is judged alone, so connections nested inside a
                // federated one are still listed. One without a class attribute is left out.
                if (qName.equals("connection") && attributes.getValue("class") != null
                    && !attributes.getValue("class").equals("federated"))
                {
                    Map<String, String> connection = new HashMap<>();
                    for (int i = 0; i < attributes.getLength(); i++)
                    {
                        // Keys are the qualified attribute names as written in the file.
                        connection.put(attributes.getQName(i), attributes.getValue(i));
                    }
                    connections.add(connection);
                }
            }
        });
        return connections;
    }

    /** @return the distinct database connections of the workbook file that carry a user name */
    public static Set<KeychainAttributes> readCredentials(File file)
    {
        // Insertion order keeps the order of first appearance. Duplicates collapse only as far as
        // KeychainAttributes.equals treats them as equal.
        Set<KeychainAttributes> credentials = new LinkedHashSet<>();
        for (Map<String, String> connection : readConnections(file))
        {
            // An empty user name is treated the same as none.
            if (connection.get("username") != null && !connection.get("username").isEmpty())
            {
                credentials.add(new KeychainAttributes(connection.get("server"), connection.get("port"),
                    connection.get("dbname"), connection.get("class"), connection.get("username"), null));
            }
        }
        return credentials;
    }

    /** @return whether the package holds extracts */
    public static boolean hasExtracts(File file) throws IOException
    {
        // A plain .twb holds no extracts, so no zip is opened for it.
        if (!isPackaged(file))
        {
            return false;
        }
        try (ZipFile zip = new ZipFile(file))
        {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements())
            {
                if (isExtract(entries.nextElement().getName()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes a copy of the package without its extracts. */
    public static void copyWithoutExtracts(File packaged, File target) throws IOException
    {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(packaged));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target)))
        {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null)
            {
                if (!isExtract(entry.getName()))
                {
                    // Only the name is carried over, so the output stream works out size, CRC and
                    // compression afresh; reusing the source entry would bring along sizes from
                    // the source archive.
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // this copies exactly one entry.
                    IOUtils.copy(in, out);
                    out.closeEntry();
                }
            }
        }
    }

    private static boolean isExtract(String entryName)
    {
        // Locale.ROOT keeps the match independent of the default locale, and ".HYPER" matches as
        // well as ".hyper".
        String name = entryName.toLowerCase(Locale.ROOT);
        return name.endsWith(".hyper") || name.endsWith(".tde");
    }

    /** Parses the workbook XML (the .twb itself, or the .twb inside the package); a file that is neither is skipped. */
    private static void parseWorkbookXml(File file, DefaultHandler handler)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Documents that declare a DOCTYPE are rejected, so no entity declared in one is ever
            // expanded. A parser without this feature throws here, and the file then reads as
            // having nothing.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            if (!isPackaged(file))
            {
                parser.parse(file, handler);
                return;
            }
            try (ZipFile zip = new ZipFile(file))
            {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    // Only the first .twb entry in zip order is parsed, matched
                    // case-insensitively; any others are ignored.
                    if (entry.getName().toLowerCase(Locale.ROOT).endsWith(".twb"))
                    {
                        try (InputStream in = zip.getInputStream(entry))
                        {
                            parser.parse(in, handler);
                        }
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // not a workbook this server can read: it has no sheets and no connections
        }
    }
}
