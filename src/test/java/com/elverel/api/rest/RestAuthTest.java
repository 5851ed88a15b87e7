/*
 * Exercises REST sign-in and sign-out over HTTP through RestFixture. A wrong password is refused
 * on the versioned signin route and on the 1.0 login route. Sign-out ends the session. A 1.0 call
 * needs both the session cookie and the authenticity token. Removed sessions are confirmed by
 * looking them up in the SessionService bean.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.testsupport.TestServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * Sign in and sign out over HTTP.
 */
public class RestAuthTest
{
    @Test
    public void wrongPasswordGets401AndSignOutEndsTheSession() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        // A publisher is made on the admin's site, so the contentUrl sent with the credentials is
        // that site's namespace.
        String name = RestFixture.newUser(admin.m_site, "right-pw", IUser.SiteRole.PUBLISHER).getSystemUser().getName();

        RestFixture.Response wrong = RestFixture.call("POST", RestFixture.VERSION + "/auth/signin", null, "text/xml",
            ("<tsRequest><credentials name=\"" + name + "\" password=\"wrong\"><site contentUrl=\""
                + admin.m_site.getUrlNamespace() + "\"/></credentials></tsRequest>").getBytes("UTF-8"));
        assertEquals(wrong.toString(), 401, wrong.m_status);
        // Besides the status, the error element carries code 401001.
        assertEquals("401001", wrong.attr("error", "code"));

        RestFixture.Response out = admin.send("POST", RestFixture.VERSION + "/auth/signout", null);
        assertEquals(out.toString(), 204, out.m_status);
        // The admin's token is also the session id: after sign-out the lookup finds nothing, and
        // the same token gets 401.
        assertNull(TestServer.bean(SessionService.class).findSession(admin.m_token));
        assertEquals(401, admin.get(RestFixture.VERSION + "/sites").m_status);
    }

    @Test
    public void version1LoginRefusesAWrongPasswordAndItsCallsNeedTheCookieAndTheToken() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String name = admin.m_user.getSystemUser().getName();
        // The %s is filled with the password, so the wrong and the right attempt send the same XML
        // otherwise.
        String credentials = "<tsRequest><credentials name=\"" + name + "\" password=\"%s\"><site contentUrl=\""
            + admin.m_site.getUrlNamespace() + "\"/></credentials></tsRequest>";
        RestFixture.Response wrong = RestFixture.call("POST", "/api/1.0/auth/login", null, "text/xml",
            String.format(credentials, "wrong").getBytes("UTF-8"));
        assertEquals(wrong.toString(), 401, wrong.m_status);
        // the right password meets the licence check, which the stand-in always refuses
        assertNotEquals(200, RestFixture.call("POST", "/api/1.0/auth/login", null, "text/xml",
            String.format(credentials, "pw-admin").getBytes("UTF-8")).m_status);

        // a 1.0 call carries the session cookie and the session's authenticity token
        String path = "/api/1.0/sites/" + admin.m_site.luid() + "/users";
        // A plain HttpURLConnection is used so that exactly these two headers are set.
        HttpURLConnection call = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
        call.setRequestProperty("Cookie", "workgroup_session_id=" + admin.m_token);
        call.setRequestProperty("X-Auth-Token", admin.m_session.getAuthenticityToken());
        assertEquals(200, call.getResponseCode());

        HttpURLConnection noToken = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
        noToken.setRequestProperty("Cookie", "workgroup_session_id=" + admin.m_token);
        // The cookie without X-Auth-Token is refused with 403. The session is ended as well, as
        // the null lookup after it shows.
        assertEquals(403, noToken.getResponseCode());
        assertNull(TestServer.bean(SessionService.class).findSession(admin.m_token));
    }
}
