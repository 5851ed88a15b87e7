/*
 * Signs in with a password encrypted under the RSA key from /auth/pubkey, then works with the
 * session's info, a site switch and logout. A wrong password gets 401. The right one gets 403 from
 * the licence check. The session tests go through SignedInFixture, the in-memory store and
 * SessionService beans on the running server.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * Password sign-in with the RSA key from /auth/pubkey, then the session: its info, a site switch,
 * and logout.
 */
public class SignInTest
{
    @Test
    public void passwordSignInChecksThePasswordThenTheLicence() throws Exception
    {
        // The user is made with this password; its system user name is what the login form sends.
        UserEntity user = SignedInFixture.newUser("s3cret!");
        String name = user.getSystemUser().getName();
        String key = expect(200, get("/auth/pubkey", null));

        // The password only ever travels encrypted under the published key; a wrong one gets 401
        // with an error element.
        String wrong = expect(401, post("/auth/login", null, "username", name, "crypted", encrypt(key, "wrong")));
        assertTrue(wrong, wrong.contains("<error"));
        // The licence key service refuses: the right password reaches the licence check, which stays in force.
        expect(403, post("/auth/login", null, "username", name, "crypted", encrypt(key, "s3cret!")));
    }

    @Test
    public void sessionInfoSwitchSiteAndLogout() throws Exception
    {
        UserEntity user = SignedInFixture.newUser("pw");
        SessionEntity session = SignedInFixture.newSession(user);
        String info = expect(200, get("/auth/session_info", session));
        assertTrue(info, info.contains(user.getSite().getUrlNamespace()));

        UserEntity other = SignedInFixture.newUser("pw");
        // The same system user is registered on the other site as an interactor, which is what
        // lets the switch below succeed.
        TestServer.bean(InMemoryStore.class).table(UserEntity.class)
            .insert(new UserEntity(user.getSystemUser(), other.getSite(), IUser.SiteRole.INTERACTOR, false));
        String switched = expect(200, get("/switch_site?target_site=" + other.getSite().getUrlNamespace(), session));
        assertTrue(switched, switched.contains("<site_namespace>" + other.getSite().getUrlNamespace() + "</site_namespace>"));
        // The switch answers with a new session id in lower-case hex.
        assertTrue(switched.matches(".*<workgroup_session_id>[0-9a-f]+</workgroup_session_id>.*"));

        // Logout answers with a 302 redirect and removes the session, so the same session then
        // gets 401 from session_info.
        expect(302, get("/auth/logout", session));
        assertNull(TestServer.bean(SessionService.class).findSession(session.getSessionId()));
        expect(401, get("/auth/session_info", session));
    }

    /** Encrypts as a client does with the key of the keyinfo answer: RSA, PKCS#1 v1.5, hex. */
    static String encrypt(String keyinfo, String text) throws Exception
    {
        // Both key parts are read as hex from the first modulus and exponent elements. Both finds
        // must succeed before group(1) can be read, hence the assert.
        Matcher modulus = Pattern.compile("<modulus>([0-9a-f]+)</modulus>").matcher(keyinfo);
        Matcher exponent = Pattern.compile("<exponent>([0-9a-f]+)</exponent>").matcher(keyinfo);
        assertTrue(keyinfo, modulus.find() && exponent.find());
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus.group(1), 16),
                                                     new BigInteger(exponent.group(1), 16));
        // This transformation selects RSA with PKCS#1 v1.5 padding; ECB is only the JCA naming
        // form and chains nothing.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
        // The ciphertext is turned into lower-case hex, the form sent as the crypted parameter.
        return HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
