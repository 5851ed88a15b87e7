package com.elverel.model.workgroup.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.elverel.model.workgroup.store.Entity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Encrypts saved secrets (connection passwords, OAuth tokens) with AES-GCM. The key is generated on
 * first use and kept in the store; secrets are kept only as the Base64 of IV and ciphertext.
 */
@Component
public class SecretCipher
{
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * A 12-byte (96-bit) IV, the size GCM takes directly; it is drawn fresh per secret, as reusing
     * an IV with the same key breaks GCM.
     */
    private static final int IV_BYTES = 12;
    /**
     * A full 16-byte tag, which doFinal appends to the ciphertext.
     */
    private static final int TAG_BITS = 128;

    /** The store row that holds the key. */
    public static class KeyEntity extends Entity
    {
        private final byte[] m_key;

        public KeyEntity(byte[] key)
        {
            // Copied so later changes to the caller's array leave the stored key alone.
            m_key = key.clone();
        }
    }

    private final SecureRandom m_random = new SecureRandom();

    @Autowired
    private InMemoryStore m_store;

    /** @return the Base64 of IV and ciphertext, or null for a null secret */
    public String encrypt(String secret)
    {
        if (secret == null)
        {
            return null;
        }
        try
        {
            byte[] iv = new byte[IV_BYTES];
            m_random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(secret.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then ciphertext with tag: a 5-byte secret gives 12 + 5 + 16 = 33
            // bytes, 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("Could not encrypt a secret", e);
        }
    }

    /** @return the secret that encrypt gave the text for, or null for a null text */
    public String decrypt(String encrypted)
    {
        if (encrypted == null)
        {
            return null;
        }
        try
        {
            // Bad Base64, or text shorter than the IV, raises IllegalArgumentException, so that is
            // caught with the crypto errors.
            byte[] in = Base64.getDecoder().decode(encrypted);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 12 bytes, so this depends on encrypt's layout.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, in, 0, IV_BYTES));
            // A different key or altered text fails the tag check here.
            byte[] plain = cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
            return new String(plain, StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new IllegalStateException("Could not decrypt a secret", e);
        }
    }

    /**
     * Synchronized so two first calls on this instance don't both generate and insert a key; the
     * first row in id order is the key used.
     */
    private synchronized SecretKey key() throws GeneralSecurityException
    {
        Table<KeyEntity> keys = m_store.table(KeyEntity.class);
        KeyEntity row = keys.findOne(k -> true);
        if (row == null)
        {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // A 256-bit AES key, drawn from the same SecureRandom.
            generator.init(256, m_random);
            row = keys.insert(new KeyEntity(generator.generateKey().getEncoded()));
        }
        return new SecretKeySpec(row.m_key, "AES");
    }
}
