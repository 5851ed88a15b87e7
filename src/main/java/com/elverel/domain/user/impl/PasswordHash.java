/*
 * Derives a PBKDF2-HMAC-SHA256 key from a password and a random salt and keeps both as Base64
 * text. matches re-derives the key with the stored salt and compares the two results.
 */
package com.elverel.domain.user.impl;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A salted password hash (PBKDF2 with HMAC-SHA256). The password itself is never kept.
 */
public final class PasswordHash
{
    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
    /**
     * Every of and matches call runs this many rounds, so each one costs a full derivation.
     */
    private static final int ITERATIONS = 600000;
    /**
     * 256 bits is 32 bytes, which Base64 turns into 44 characters.
     */
    private static final int KEY_BITS = 256;
    private static final SecureRandom s_random = new SecureRandom();

    private final String m_salt;
    private final String m_hash;

    private PasswordHash(String salt, String hash)
    {
        m_salt = salt;
        m_hash = hash;
    }

    /** Hashes the password with a new random salt. */
    public static PasswordHash of(String password)
    {
        // 16 random bytes give 24 Base64 characters. A fresh salt for each hash gives equal
        // passwords different hashes.
        byte[] salt = new byte[16];
        s_random.nextBytes(salt);
        String saltText = Base64.getEncoder().encodeToString(salt);
        return new PasswordHash(saltText, hash(password, salt));
    }

    public boolean matches(String password)
    {
        // Null is answered here because hash would fail on password.toCharArray().
        if (password == null)
        {
            return false;
        }
        String hash = hash(password, Base64.getDecoder().decode(m_salt));
        // MessageDigest.isEqual compares the whole arrays rather than stopping at the first
        // differing byte.
        return MessageDigest.isEqual(hash.getBytes(), m_hash.getBytes());
    }

    private static String hash(String password, byte[] salt)
    {
        try
        {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
            byte[] key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(key);
        }
        catch (GeneralSecurityException e)
        {
            // The checked exception becomes an unchecked one, so of and matches declare none.
            throw new IllegalStateException("Password hashing is not available", e);
        }
    }
}
