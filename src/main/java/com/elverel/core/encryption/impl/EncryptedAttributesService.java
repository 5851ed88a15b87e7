/*
 * Encrypts a value with a key derived from the client's secret and returns the result as Base64
 * text. Each call hashes the secret, draws a fresh IV, encrypts the value's UTF-8 bytes and puts
 * the IV in front. The same value and secret therefore give a different result on each call. To
 * read it, the first 16 bytes are split off as the IV and the rest is decrypted with the same
 * derived key.
 */
package com.elverel.core.encryption.impl;

import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Service;

/**
 * AES-128 in CBC mode with PKCS#5 padding; the key is the first 16 bytes of the SHA-256 of the
 * client's secret, and the random 16-byte IV goes before the ciphertext.
 */
@Service
public class EncryptedAttributesService implements IEncryptedAttributesService
{
    private static final SecureRandom s_random = new SecureRandom();

    @Override
    public String encrypt(String key, String value)
    {
        // A null or empty secret is refused with InvalidParameterException before any hashing.
        if (key == null || key.isEmpty())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                                                "No key to encrypt the value with.");
        }
        try
        {
            // Cutting the 32-byte SHA-256 digest down to 16 bytes gives an AES-128 key.
            byte[] secret = Arrays.copyOf(
                MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[16];
            s_random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
            // String.valueOf turns a null value into the text "null", which is then encrypted like
            // any other value.
            byte[] encrypted = cipher.doFinal(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte value pads to one 16-byte block; with the IV that makes 32
            // bytes, or 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        }
        catch (GeneralSecurityException e)
        {
            // Every Java platform must provide SHA-256 and AES/CBC/PKCS5Padding, so the checked
            // exception is rethrown as an unchecked one.
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
