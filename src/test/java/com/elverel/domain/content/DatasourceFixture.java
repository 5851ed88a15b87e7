/*
 * Builds on a new ContentFixture to publish datasources. tdsXml gives the datasource XML for a
 * server name. tds and tdsx write it to temp files, with tdsx zipping it together with a small
 * extract entry. publish fills in the parameters a client would send and calls the datasource
 * service. Tests reach the site, users and project through the content field.
 */
package com.elverel.domain.content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

/**
 * Makes datasource files on the spot and publishes them into a ContentFixture's site.
 */
public final class DatasourceFixture
{
    public final ContentFixture content = new ContentFixture();
    public final IDatasourceService datasources = TestServer.bean(IDatasourceService.class);

    /** @return the XML of a datasource (.tds) connecting to a postgres server */
    public static String tdsXml(String server)
    {
        // Only the server varies, so a test can tell one published version from another by the
        // server its connection records.
        return "<?xml version='1.0' encoding='utf-8' ?>\n<datasource inline='true'>\n"
            + "<connection class='postgres' server='" + server + "' port='5432' dbname='sales' username='reader'/>\n"
            + "</datasource>\n";
    }

    public static File tds(String server) throws IOException
    {
        File file = File.createTempFile("datasource", ".tds");
        file.deleteOnExit();
        FileUtils.writeStringToFile(file, tdsXml(server), StandardCharsets.UTF_8);
        return file;
    }

    /** @return a packaged datasource (.tdsx): the .tds and an extract */
    public static File tdsx(String server) throws IOException
    {
        File file = File.createTempFile("datasource", ".tdsx");
        file.deleteOnExit();
        // try-with-resources closes the zip, which writes its central directory before the file is
        // returned.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            zip.putNextEntry(new ZipEntry("Orders.tds"));
            zip.write(tdsXml(server).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // Four bytes are enough to make the extract entry present next to the .tds in the
            // package.
            zip.putNextEntry(new ZipEntry("Data/Extracts/orders.hyper"));
            zip.write(new byte[] { 1, 2, 3, 4 });
            zip.closeEntry();
        }
        return file;
    }

    /** Publishes the file as the client XML API does: by project id, with the no_overwrite option. */
    public IDatasource publish(IAuthenticatedUser user, ProjectEntity project, String name, File file, boolean noOverwrite)
    {
        return publish(user, project, name, file, noOverwrite, new HashMap<>());
    }

    public IDatasource publish(IAuthenticatedUser user, ProjectEntity project, String name, File file, boolean noOverwrite,
                               Map<String, String> more)
    {
        // Copies more so the caller's map is left as it was; the fixed keys are put afterwards and
        // win over the same keys in more.
        Map<String, String> params = new HashMap<>(more);
        params.put("name", name);
        params.put("project", Integer.toString(project.getId()));
        // The key follows the extension: a file name ending in .tdsx goes under tdsx, anything
        // else under tds.
        params.put(file.getName().endsWith(".tdsx") ? "tdsx" : "tds", file.getAbsolutePath());
        params.put("no_overwrite", Boolean.toString(noOverwrite));
        return datasources.publishDatasource(user, new HashMap<>(), params, "en");
    }
}
