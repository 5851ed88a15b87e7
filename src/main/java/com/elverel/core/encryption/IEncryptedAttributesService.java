package com.elverel.core.encryption;

/**
 * Encrypts attributes (such as quota values and checksums) that the server hands to desktop
 * clients, with a key derived from a secret the client holds (its keychain key), so that the
 * client can read them but not forge them.
 */
public interface IEncryptedAttributesService
{
    /**
     * @param key the client's secret
     * @return the value encrypted, Base64
     */
    String encrypt(String key, String value);
}
