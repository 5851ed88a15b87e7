/*
 * Drives the client XML handshake endpoints over HTTP with the fixture's get and expect helpers,
 * and checks fragments of the XML answers by substring or regex. The /auth answer is read without
 * a session and then with a publisher session, to show which elements depend on being signed in.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import org.junit.Test;

/**
 * The handshake and the system status, over HTTP.
 */
public class HandshakeTest
{
    @Test
    public void handshakeTellsTheKeyTheApiAndWhoIsSignedIn() throws Exception
    {
        // A null session makes the request anonymous, so the answer asks for credentials and
        // carries no authenticity token.
        String anonymous = expect(200, get("/auth", null));
        assertTrue(anonymous, anonymous.contains("<needs_credentials>true</needs_credentials>"));
        assertTrue(anonymous.contains("<LoginUrl><ssl>no</ssl><url>/vizportal/api/clientxml/auth/login</url></LoginUrl>"));
        // matches must fit the whole answer, hence the .* at both ends; the modulus is only
        // checked to be lower-case hex digits.
        assertTrue(anonymous.matches(".*<modulus>[0-9a-f]+</modulus><exponent>10001</exponent>.*"));
        assertFalse(anonymous.contains("<authenticity_token>"));
        // config.properties leaves scripts enabled (vizqlserver.script.disabled=false)
        assertTrue(anonymous.contains("<allow_script>true</allow_script>"));

        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        String signedIn = expect(200, get("/auth", session));
        // Signed in, the answer repeats this session's own authenticity token and reports the
        // publisher role the session was made with.
        assertTrue(signedIn.contains("<authenticity_token>" + session.getAuthenticityToken() + "</authenticity_token>"));
        assertTrue(signedIn.contains("<needs_credentials>false</needs_credentials>"));
        assertTrue(signedIn.contains("<publisher>true</publisher>"));
    }

    @Test
    public void systemStatusTellsWhetherPublishingIsAllowed() throws Exception
    {
        String status = expect(200, get("/auth/system_status?full_keychain_key=k3y&datetime=20261212", null));
        // No session is passed, yet the status still answers 200.
        assertTrue(status, status.contains("<publishing_allowed>false</publishing_allowed>"));
        assertTrue(status.contains("<default_row_limit>0</default_row_limit>"));
    }
}
