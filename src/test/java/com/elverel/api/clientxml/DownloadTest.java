/*
 * Publishes Sales and Orders, then downloads each by name within the user's site. Downloads name
 * the file in an X-SENDFILE header, so the test reads that path on disk instead of the body. It
 * also checks the published data source list and a 404 for an unknown workbook.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Downloads hand the published file to the web server (X-SENDFILE); the published data sources.
 */
public class DownloadTest
{
    @Test
    public void downloadsNameThePublishedFiles() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);
        // The site's URL namespace goes into each download path as the :site parameter.
        String site = session.getUser().getSite().getUrlNamespace();

        ClientXmlFixture.Answer workbook = get("/workbooks/Sales.twb?:site=" + site, session);
        expect(200, workbook);
        // The header holds a path the test opens directly, so the server must write files where
        // the test can read them.
        File twb = new File(workbook.connection.getHeaderField("X-SENDFILE"));
        // "Sheet 1" is the sheet name publishContent placed in the workbook.
        assertTrue(new String(Files.readAllBytes(twb.toPath()), StandardCharsets.UTF_8).contains("Sheet 1"));

        ClientXmlFixture.Answer datasource = get("/datasources/Orders.tds?:site=" + site, session);
        expect(200, datasource);
        // For the data source the test only checks that the named path is an existing file.
        assertTrue(new File(datasource.connection.getHeaderField("X-SENDFILE")).isFile());

        String published = expect(200, get("/published/datasources", session));
        assertTrue(published, published.contains("<name>Orders</name>"));
        // An unknown workbook name in the same site must give 404, not an empty download.
        expect(404, get("/workbooks/Nothing.twb?:site=" + site, session));
    }
}
