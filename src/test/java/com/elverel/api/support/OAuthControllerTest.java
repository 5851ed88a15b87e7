/*
 * Drives the OAuth 2 token and revoke endpoints with URL-encoded form posts for a user and session
 * made by SignedInFixture. A session grant, authorized by the session cookie, turns the session
 * into an access token and issues a refresh token. A refresh grant, sent without a cookie, swaps
 * the refresh token for a new one and a new access token. The tests check that used or revoked
 * refresh tokens are refused, that revoking the access token ends the session, and which JSON
 * error body each refusal returns.
 */
package com.elverel.api.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.testsupport.TestServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The OAuth 2 token endpoints over HTTP, for a user signed in behind the licence check.
 */
public class OAuthControllerTest
{
    /**
     * Both paths are relative; TestServer.url turns them into full server addresses.
     */
    private static final String TOKEN = "/vizportal/oauth2/v1/token";
    private static final String REVOKE = "/vizportal/oauth2/v1/revoke";

    @Test
    public void sessionGrantIssuesTokensAndRefreshGrantRotatesThem() throws Exception
    {
        UserEntity user = SignedInFixture.newUser("pw");
        SessionEntity session = SignedInFixture.newSession(user);

        // A session grant is sent with the session cookie and also names the session in
        // session_id. The access token returned is that session's id, and xsrf_token is its
        // authenticity token.
        Map<?, ?> issued = json(post(TOKEN, session.getSessionId(), 200, "grant_type", "session", "client_id", "app",
                                     "device_name", "phone", "device_id", "d1", "session_id", session.getSessionId()));
        assertEquals(session.getSessionId(), issued.get("access_token"));
        assertEquals("Bearer", issued.get("token_type"));
        assertEquals(session.getAuthenticityToken(), issued.get("xsrf_token"));
        String refreshToken = (String) issued.get("refresh_token");

        // The refresh grant is sent without a cookie. It needs the client id, the refresh token
        // and the site's URL namespace.
        Map<?, ?> rotated = json(post(TOKEN, null, 200, "grant_type", "refresh_token", "client_id", "app",
                                      "refresh_token", refreshToken, "site_namespace", user.getSite().getUrlNamespace()));
        assertNotEquals(refreshToken, rotated.get("refresh_token"));
        // The new access token must name a live session in SessionService.
        assertNotNull(TestServer.bean(SessionService.class).findSession((String) rotated.get("access_token")));
        // The first refresh token has already been swapped, so using it again is refused with 401.
        assertEquals("{\"error\": \"invalid_refresh_token\"}",
                     post(TOKEN, null, 401, "grant_type", "refresh_token", "client_id", "app", "refresh_token",
                          refreshToken, "site_namespace", user.getSite().getUrlNamespace()));
    }

    @Test
    public void revokeEndsTheRefreshTokenOrTheAccessToken() throws Exception
    {
        UserEntity user = SignedInFixture.newUser("pw");
        SessionEntity session = SignedInFixture.newSession(user);
        Map<?, ?> issued = json(post(TOKEN, session.getSessionId(), 200, "grant_type", "session", "client_id", "app",
                                     "device_name", "phone", "device_id", "d1", "session_id", session.getSessionId()));

        // token_hint says whether token is a refresh token or an access token.
        post(REVOKE, null, 200, "token_hint", "refresh_token", "token", (String) issued.get("refresh_token"));
        // After the revoke, the refresh token is refused just like an unknown one.
        post(TOKEN, null, 401, "grant_type", "refresh_token", "client_id", "app", "refresh_token",
             (String) issued.get("refresh_token"), "site_namespace", user.getSite().getUrlNamespace());

        post(REVOKE, null, 200, "token_hint", "access_token", "token", session.getSessionId());
        // Revoking the access token removes the session itself.
        assertNull(TestServer.bean(SessionService.class).findSession(session.getSessionId()));
    }

    @Test
    public void refusalsGetTheOAuthErrors() throws Exception
    {
        UserEntity user = SignedInFixture.newUser("pw");
        SessionEntity session = SignedInFixture.newSession(user);

        // A grant type other than session or refresh_token gets invalid_grant with 400.
        assertEquals("{\"error\": \"invalid_grant\"}",
                     post(TOKEN, null, 400, "grant_type", "authorization_code"));
        assertEquals("{\"error\": \"invalid_refresh_token\"}",
                     post(TOKEN, null, 401, "grant_type", "refresh_token", "client_id", "app", "refresh_token",
                          "unknown", "site_namespace", user.getSite().getUrlNamespace()));

        // The setting refresh_token.max_count_per_user allows 10 devices.
        for (int device = 0; device < 10; device++)
        {
            // Ten session grants with device ids d0 to d9 fill the limit for this user.
            post(TOKEN, session.getSessionId(), 200, "grant_type", "session", "client_id", "app", "device_name",
                 "phone", "device_id", "d" + device, "session_id", session.getSessionId());
        }
        // The eleventh device, d10, is refused with 400 and exceeded_max_refresh_token_count.
        assertEquals("{\"error\": \"exceeded_max_refresh_token_count\"}",
                     post(TOKEN, session.getSessionId(), 400, "grant_type", "session", "client_id", "app",
                          "device_name", "phone", "device_id", "d10", "session_id", session.getSessionId()));
    }

    /** Posts the form and checks the status; @return the body */
    static String post(String path, String sessionId, int expectedStatus, String... form) throws Exception
    {
        // form holds name, value pairs: names at even positions, values at odd ones. Only values
        // are URL-encoded, so "grant_type", "session", "client_id", "app" gives
        // grant_type=session&client_id=app.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
        {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(EncodingUtils.urlEncode(form[i + 1]));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (sessionId != null)
        {
            // The session is passed as the workgroup_session_id cookie, not as a token header.
            connection.setRequestProperty("Cookie", "workgroup_session_id=" + sessionId);
        }
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request. The status is asserted before the body is read.
        assertEquals(path + " " + body, expectedStatus, connection.getResponseCode());
        // The stream is chosen by the expected status, which equals the actual one once the assert
        // above has passed.
        InputStream in = expectedStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null)
        {
            return "";
        }
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()))
        {
            // The \A delimiter makes the whole stream one token. An empty stream has no token and
            // gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    static Map<?, ?> json(String body) throws Exception
    {
        // Jackson reads the JSON object into an untyped Map, so values come back as strings,
        // numbers or nested maps.
        return new ObjectMapper().readValue(body, Map.class);
    }
}
