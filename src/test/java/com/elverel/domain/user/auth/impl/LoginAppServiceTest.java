/*
 * Signs in twice through the login service bean as a user placed by SignedInFixture. Each attempt
 * asks for a public key and sends back that key's session token with the password encrypted by
 * encrypt. The first attempt sends a wrong password, and the second sends the right one against
 * the user's site.
 */
package com.elverel.domain.user.auth.impl;

import static org.junit.Assert.fail;

import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.testsupport.TestServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;
import java.util.HexFormat;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * Sign-in with an RSA-encrypted password: the password is decrypted and checked against the salted
 * hash, and then the licence key service's refusal stops the sign-in.
 */
public class LoginAppServiceTest
{
    @Test
    public void decryptsThePasswordThenTheUnlicensedServerRefusesTheSignIn() throws Exception
    {
        ILoginAppService login = TestServer.bean(ILoginAppService.class);
        UserEntity user = SignedInFixture.newUser("s3cret!");
        String name = user.getSystemUser().getName();
        // The caller's address chain holds only the loopback address.
        RemoteIPChain chain = new RemoteIPChain(Collections.singletonList("127.0.0.1"));

        PublicKey wrongKey = login.getPublicKey();
        try
        {
            login.login(wrongKey.getSessionToken(), name, encrypt(wrongKey, "wrong"), chain, false, false, "host");
            fail("a wrong password signed in");
        }
        catch (LoginFailedException expected)
        {
        }

        PublicKey key = login.getPublicKey();
        try
        {
            // loginWithSite names the user's site by its URL namespace ahead of the token.
            login.loginWithSite(user.getSite().getUrlNamespace(), key.getSessionToken(), name, encrypt(key, "s3cret!"),
                                chain, false, false, "host");
            fail("an unlicensed server let a user sign in");
        }
        catch (ServerUnlicensedException expected)
        {
        }
    }

    /** Encrypts as a client does: RSA with PKCS#1 v1.5 padding, hex out. */
    static String encrypt(PublicKey key, String text) throws Exception
    {
        // Modulus and exponent arrive as hexadecimal strings, so both are parsed in radix 16.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(key.getPublicKeyMod(), 16),
                                                     new BigInteger(key.getPublicKeyExp(), 16));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
        // The ciphertext is as long as the modulus, so a 2048-bit modulus gives 256 bytes, written
        // as 512 lowercase hex digits with no separators.
        return HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
