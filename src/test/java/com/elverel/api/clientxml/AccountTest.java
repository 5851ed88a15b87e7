/*
 * Tests account endpoints of the client XML API over HTTP, each with a fresh user and site from
 * ClientXmlFixture. One test publishes Sales, stars it and checks that favorites and metadata see
 * it. The other, as a site and system admin, checks that the keychain, OAuth credential, schedule,
 * user, quota and system info answers contain their expected elements.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Favorites, content metadata, keychains and OAuth credentials, schedules, the user's info and
 * quotas, the administrator's system information.
 */
public class AccountTest
{
    @Test
    public void favoritesAndMetadata() throws Exception
    {
        // A publisher who is not a system admin, so it may publish Sales through publishContent.
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);
        // Only one workbook is published, so the first id in the list is the id of Sales.
        Matcher id = Pattern.compile("<workbook><id>(\\d+)</id>").matcher(expect(200, get("/workbooks", session)));
        assertTrue(id.find());

        // Checked before starring, so that the later contains assertion proves the star made the
        // difference.
        assertFalse(expect(200, get("/workbooks?favorites=yes", session)).contains("<name>Sales</name>"));
        // The form field name joins "star_Workbook_" and the numeric id, for example
        // star_Workbook_1=1.
        expect(200, post("/update_favs/favorites", session, "star_Workbook_" + id.group(1), "1"));
        assertTrue(expect(200, get("/workbooks?favorites=yes", session)).contains("<name>Sales</name>"));

        // The workbook is named here by "Sales", yet the answer must carry the numeric id found
        // above.
        String metadata = expect(200, post("/metadata", session, "authenticity_token", session.getAuthenticityToken(),
                                           "workbook_id", "Sales"));
        assertTrue(metadata, metadata.contains("<file type=\"workbooks\"><id>" + id.group(1) + "</id>"));
    }

    @Test
    public void keychainsSchedulesUserQuotasAndSystemInfo() throws Exception
    {
        // The true flag raises the system user's admin level to system, on top of the site admin
        // role.
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        String name = session.getUser().getSystemUser().getName();

        // The connection is sent as URL-encoded JSON. No keychain was saved for it, so the answer
        // reports available="false".
        String keychain = expect(200, get("/auth/keychains?connection="
            + EncodingUtils.urlEncode("{\"class\":\"postgres\",\"server\":\"db\",\"username\":\"reader\"}"), session));
        assertTrue(keychain, keychain.contains("<keychain available=\"false\"/>"));
        assertTrue(expect(200, get("/keychains/oauth_credentials", session)).contains("<credentials"));
        assertTrue(expect(200, get("/schedules", session)).contains("<schedules"));
        assertTrue(expect(200, get("/users/" + name, session)).contains("<name>" + name + "</name>"));
        assertTrue(expect(200, get("/my_file_quota?full_keychain_key=k&datetime=d", session)).contains("<storage_used>"));
        assertTrue(expect(200, get("/admin/systeminfo", session)).contains("<systeminfo><machines>"));
    }
}
