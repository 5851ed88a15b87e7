/*
 * Generates RSA key pairs and turns hex ciphertexts back into UTF-8 text with the private key a
 * name selects. One-time keys are inserted into the in-memory store's EncryptionTokenEntity table
 * and may be deleted after use. The login-session key is made lazily, once per service instance,
 * and kept only in a field. A session's key is made the first time its public or private key is
 * asked for, written into the session's data as Base64 PKCS#8, and rebuilt from that data on every
 * later use. decrypt picks among these three sources in a fixed order.
 */
package com.elverel.domain.user.auth.impl;

import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionDataResolver;
import com.elverel.domain.user.auth.PrivateKey;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.model.workgroup.store.InMemoryStore;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * RSA keys (2048 bits, PKCS#1 v1.5 padding) for sending passwords encrypted. A one-time key is
 * named by its encryption token; a session's key is kept in the session's data (entries "key",
 * "key_modulus", "key_exponent") and named by the session id; the login-session key, shared by
 * clients that have no session yet, is named by its own token or by none. Numbers and
 * ciphertexts travel as hex.
 */
@Service
public class EncryptionService implements IEncryptionService
{
    /**
     * With PKCS#1 v1.5 padding and a 2048-bit key, each ciphertext is 256 bytes (512 hex digits),
     * and one block carries at most 245 bytes of plaintext.
     */
    static final String CIPHER = "RSA/ECB/PKCS1Padding";
    static final int KEY_BITS = 2048;

    private final InMemoryStore m_store;
    private final SessionService m_sessionService;
    private final ISessionDataResolver m_sessionDataResolver;
    /**
     * Guarded by the synchronized loginSessionKey(). It is never put in the store, so
     * deleteEncryptionToken cannot remove it, and it lasts as long as this bean.
     */
    private EncryptionTokenEntity m_loginSessionKey;

    @Autowired
    public EncryptionService(InMemoryStore store, SessionService sessionService,
                             ISessionDataResolver sessionDataResolver)
    {
        m_store = store;
        m_sessionService = sessionService;
        m_sessionDataResolver = sessionDataResolver;
    }

    /** @return a new one-time key, named by a new encryption token */
    public PublicKey newOneTimeKey()
    {
        return toPublicKey(m_store.table(EncryptionTokenEntity.class)
            .insert(new EncryptionTokenEntity(SessionService.newToken(), newKeyPair())));
    }

    @Override
    public PublicKey getPublicKeyForLoginSession()
    {
        return toPublicKey(loginSessionKey());
    }

    /**
     * Locking the service means concurrent first callers share one key. Without the lock, two
     * threads could each make a key, and a client holding the overwritten one could no longer be
     * decrypted.
     */
    private synchronized EncryptionTokenEntity loginSessionKey()
    {
        if (m_loginSessionKey == null)
        {
            m_loginSessionKey = new EncryptionTokenEntity(SessionService.newToken(), newKeyPair());
        }
        return m_loginSessionKey;
    }

    private static PublicKey toPublicKey(EncryptionTokenEntity token)
    {
        RSAPublicKey key = (RSAPublicKey) token.getKeyPair().getPublic();
        return new PublicKey(hex(key.getModulus()), hex(key.getPublicExponent()), token.getToken());
    }

    @Override
    public PublicKey getPublicKey(ISession session)
    {
        // Creates and stores the key if the session has none yet, so this method and getPrivateKey
        // always describe the same pair.
        RSAPrivateCrtKey key = sessionKey((SessionEntity) session);
        return new PublicKey(hex(key.getModulus()), hex(key.getPublicExponent()), session.getSessionId());
    }

    @Override
    public PrivateKey getPrivateKey(ISession session)
    {
        RSAPrivateCrtKey key = sessionKey((SessionEntity) session);
        return new PrivateKey(hex(key.getModulus()), hex(key.getPrivateExponent()));
    }

    @Override
    public String decrypt(String encryptionToken, String encrypted, boolean deleteToken)
    {
        java.security.PrivateKey key;
        // Returns null for a null name, so looking it up before the branch below is harmless.
        EncryptionTokenEntity token = findToken(encryptionToken);
        // The order is the login-session key (no name, or its token), then a stored one-time
        // token, then a session id. A name matching none of these, or a session with no stored
        // key, ends in MissingDataException.
        if (encryptionToken == null || encryptionToken.equals(loginSessionKey().getToken()))
        {
            key = loginSessionKey().getKeyPair().getPrivate();
        }
        else if (token != null)
        {
            key = token.getKeyPair().getPrivate();
        }
        else
        {
            SessionEntity session = m_sessionService.findSession(encryptionToken);
            // Only reads the stored key and never creates one, so a session that never asked for
            // its public key has nothing to decrypt with.
            key = session == null ? null : storedSessionKey(session);
            if (key == null)
            {
                throw new MissingDataException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND,
                                               "No encryption key for the token.");
            }
        }
        // Deletion comes only after a successful decrypt, so a ciphertext that fails leaves the
        // token usable.
        String plain = decrypt(key, encrypted);
        if (deleteToken)
        {
            deleteEncryptionToken(encryptionToken);
        }
        return plain;
    }

    @Override
    public void deleteEncryptionToken(String encryptionToken)
    {
        // Removes every entity with that token. A null or unknown token matches nothing, because
        // equals(null) is false.
        m_store.table(EncryptionTokenEntity.class).deleteWhere(t -> t.getToken().equals(encryptionToken));
    }

    private EncryptionTokenEntity findToken(String encryptionToken)
    {
        if (encryptionToken == null)
        {
            return null;
        }
        return m_store.table(EncryptionTokenEntity.class).findOne(t -> t.getToken().equals(encryptionToken));
    }

    private static String decrypt(java.security.PrivateKey key, String encrypted)
    {
        try
        {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Surrounding whitespace is trimmed. An odd-length or non-hex string makes HexFormat
            // throw IllegalArgumentException, which is reported the same way as a bad padding.
            return new String(cipher.doFinal(HexFormat.of().parseHex(encrypted.trim())), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                                "The value could not be decrypted.");
        }
    }

    /** @return the session's key, made and stored in its data on first use */
    private RSAPrivateCrtKey sessionKey(SessionEntity session)
    {
        // Locking on the session object keeps two concurrent calls for the same session from each
        // writing a different key.
        synchronized (session)
        {
            RSAPrivateCrtKey key = storedSessionKey(session);
            if (key == null)
            {
                KeyPair pair = newKeyPair();
                key = (RSAPrivateCrtKey) pair.getPrivate();
                Cloneable data = m_sessionDataResolver.getWGSessionData(session.getData());
                // The resolver returns new data values, and each result replaces the last: first
                // the key entries are added, then the expiry time is applied, and the final value
                // is set on the session.
                data = m_sessionDataResolver.generateSessionKey(data,
                    new String(EncodingUtils.base64Encode(key.getEncoded()), StandardCharsets.US_ASCII),
                    hex(key.getModulus()), hex(key.getPublicExponent()));
                session.setData(m_sessionDataResolver.updateExpiryTime(session.getExpiresAt(), data));
            }
            return key;
        }
    }

    /** @return the key stored in the session's data, or null */
    private RSAPrivateCrtKey storedSessionKey(SessionEntity session)
    {
        // Assumes the resolver's data is a Map. An absent "key" entry means no key has been made
        // yet.
        Object encoded = ((Map<?, ?>) m_sessionDataResolver.getWGSessionData(session.getData())).get("key");
        if (encoded == null)
        {
            return null;
        }
        try
        {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(EncodingUtils.base64Decode(encoded.toString()));
            return (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
        }
        catch (GeneralSecurityException e)
        {
            // A stored key that cannot be parsed counts as absent, so sessionKey then makes a new
            // pair and overwrites it.
            return null;
        }
    }

    private static KeyPair newKeyPair()
    {
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_BITS);
            return generator.generateKeyPair();
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("RSA is not available", e);
        }
    }

    private static String hex(BigInteger value)
    {
        // Lowercase and without leading zeros; for example, the common public exponent 65537
        // becomes "10001".
        return value.toString(16);
    }
}
