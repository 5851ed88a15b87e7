/*
 * Runs session calls over HTTP from a fresh admin fixture and, where needed, a second user or
 * site. Login takes a password encrypted with a key from generatePublicKey, together with that
 * key's keyId. Logout is checked both in the response and in SessionService.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Sessions over HTTP: public key, login, session info, switch site, logout, and the
 * server settings a signed-out page reads.
 */
public class WebClientSessionTest
{
    @Test
    public void loginChecksTheEncryptedPasswordAndLogoutEndsTheSession() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        UserEntity user = WebClientFixture.newUser(admin.m_site, "right-pw", IUser.SiteRole.PUBLISHER);
        String name = user.getSystemUser().getName();
        // The key comes from a post without a session, the same way a sign-in page would get it
        // before any login.
        JsonNode key = WebClientFixture.post("generatePublicKey", "{}", null, true).result();

        // The password "wrong" is encrypted with the fetched key, while the user was created with
        // "right-pw", so only the password check can refuse this login.
        WebClientFixture.Response wrong = WebClientFixture.post("login", "{\"siteUrlName\":\"" + admin.m_site.getUrlNamespace()
            + "\",\"username\":\"" + name + "\",\"encryptedPassword\":\"" + WebClientFixture.encrypt(key, "wrong")
            + "\",\"keyId\":\"" + key.get("keyId").getTextValue() + "\"}", null, true);
        // The refusal shows as the HTTP status, 401, and not only as an error code in the body.
        assertEquals(wrong.toString(), 401, wrong.m_status);

        // The failed login by another user leaves the admin's own session working.
        JsonNode info = admin.call("getSessionInfo", "{}").result();
        assertEquals(admin.m_site.getUrlNamespace(), info.get("site").get("urlName").getTextValue());
        assertEquals(admin.m_user.getSystemUser().getName(), info.get("user").get("username").getTextValue());

        JsonNode out = admin.call("logout", "{}").result();
        assertNotNull(out.get("redirectUrl"));
        // Logout removes the session from SessionService, not just from the client.
        assertEquals(null, TestServer.bean(SessionService.class).findSession(admin.m_sessionId));
        // The same session id used after logout gets error code 80018.
        assertEquals(80018, admin.call("getSessionInfo", "{}").errorCode());
    }

    @Test
    public void aUserSwitchesToAnotherSiteOfTheirsAndGuestsAreRefused()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        SiteEntity other = WebClientFixture.newSite();
        // Adds a viewer membership for the admin's system user on the new site, without which
        // there is no other site of theirs to switch to.
        TestServer.bean(InMemoryStore.class).table(UserEntity.class).insert(
            new UserEntity(admin.m_user.getSystemUser(), other, IUser.SiteRole.VIEWER, false));
        JsonNode switched = admin.call("switchSite", "{\"urlName\":\"" + other.getUrlNamespace() + "\"}").result();
        assertEquals(other.getUrlNamespace(), switched.get("site").get("urlName").getTextValue());

        // Guest login on the other site is refused with 401; the unauthenticated settings read
        // further down report guestEnabled as false.
        WebClientFixture.Response guest = WebClientFixture.post("guestlogin",
            "{\"siteUrlName\":\"" + other.getUrlNamespace() + "\"}", null, true);
        assertEquals(guest.toString(), 401, guest.m_status);
    }

    @Test
    public void signedOutPagesReadTheUnauthenticatedSettings()
    {
        // Posted with no session, as a signed-out page would.
        JsonNode settings = WebClientFixture.post("getServerSettingsUnauthenticated", "{}", null, true).result();
        assertEquals("local", settings.get("authenticationType").get("type").getTextValue());
        assertEquals(false, settings.get("guestEnabled").getBooleanValue());
    }
}
