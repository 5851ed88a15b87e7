/*
 * Checks the request rules the client XML methods share. Search results are sorted and paged by
 * sortColumn and startIndex over two workbooks. The client type comes from a parameter or from the
 * User-Agent, and picks which method URLs /auth offers. The api parameter picks a supported
 * version, and POSTs must carry the session's authenticity token.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.call;
import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.multipart;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The rules the client XML methods rest on: paging and sorting parameters, which client is
 * calling, which API version it gets, the authenticity token on POST.
 */
public class RulesTest
{
    @Test
    public void sortColumnAndStartIndexPageTheSearch() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        String projectId = Integer.toString(ClientXmlFixture.publishContent(session));
        String twb = new String(Files.readAllBytes(ContentFixture.twb("z", "Sheet 1").toPath()), StandardCharsets.UTF_8);
        // Zeta is published next to the fixture's Sales, so the searches below return two
        // workbooks whose order can be compared.
        expect(201, multipart("/create/workbooks", session, "authenticity_token", session.getAuthenticityToken(),
                              "name", "Zeta", "project", projectId, "twb", "file:" + twb));

        String ascending = expect(200, get("/searches?query=a&intent=open&sortColumn=name:ASC", session));
        // With name:ASC, Sales comes before Zeta; DESC below reverses them.
        assertTrue(ascending, ascending.indexOf("<name>Sales</name>") < ascending.indexOf("<name>Zeta</name>"));
        String descending = expect(200, get("/searches?query=a&intent=open&sortColumn=name:DESC", session));
        assertTrue(descending, descending.indexOf("<name>Zeta</name>") < descending.indexOf("<name>Sales</name>"));
        // startIndex counts from zero: of the two results in ascending order, startIndex=1 skips
        // Sales and leaves only Zeta.
        String second = expect(200, get("/searches?query=a&intent=open&sortColumn=name:ASC&startIndex=1", session));
        assertTrue(second, second.contains("<name>Zeta</name>") && !second.contains("<name>Sales</name>"));
        // A sortColumn without :ASC or :DESC is refused with 400.
        expect(400, get("/searches?query=a&intent=open&sortColumn=name", session));
    }

    @Test
    public void clientTypeFromParameterOrUserAgentPicksTheMethods() throws Exception
    {
        // The file upload status URL is offered only to the tabcmd client, so its presence shows
        // which set of methods the server chose.
        String status = "<FileUploadStatusUrl>";
        assertTrue(expect(200, get("/auth?client_type=tabcmd", null)).contains(status));
        assertTrue(expect(200, call("GET", "/auth", null, null, null, "User-Agent", "Tabcmd/10")).contains(status));
        // A tablet browser's User-Agent is not taken as tabcmd.
        assertFalse(expect(200, call("GET", "/auth", null, null, null, "User-Agent", "Mozilla/5.0 (iPad)")).contains(status));
        // Unknown clients are desktops.
        String unknown = expect(200, call("GET", "/auth", null, null, null, "User-Agent", "curl/8"));
        assertFalse(unknown.contains(status));
        assertTrue(unknown.contains("<CreateWorkbooksUrl>"));
    }

    @Test
    public void apiVersionIsTheFirstSupportedAtOrAboveTheRequested() throws Exception
    {
        // 0.305 is not a supported version, so the next one up, 0.31, is answered; 0.31 lacks the
        // refresh token URL. A request above every version gets 0.32, and the default offers that
        // URL.
        assertTrue(expect(200, get("/auth?api=0.305", null)).contains("<api_version>0.31</api_version>"));
        assertFalse(expect(200, get("/auth?api=0.31", null)).contains("<isRefreshTokenEnabledUrl>"));
        assertTrue(expect(200, get("/auth?api=9", null)).contains("<api_version>0.32</api_version>"));
        assertTrue(expect(200, get("/auth", null)).contains("<isRefreshTokenEnabledUrl>"));
    }

    @Test
    public void postsNeedTheSessionsAuthenticityToken() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);
        // A token that isn't the session's is refused with 401. The session's own token in upper
        // case is accepted, so letter case is ignored in the comparison.
        expect(401, post("/metadata", session, "authenticity_token", "0123", "workbook_id", "Sales"));
        expect(200, post("/metadata", session, "authenticity_token", session.getAuthenticityToken().toUpperCase(),
                         "workbook_id", "Sales"));
    }
}
