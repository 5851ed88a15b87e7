package com.elverel.domain.user.auth;

/**
 * Hands out RSA public keys so that clients can send passwords encrypted, and decrypts them.
 * Keys are either one-time keys named by an encryption token (the key id), or the key of a
 * session.
 */
public interface IEncryptionService
{
    /** @return a new key whose session token is the key id (encryption token) */
    PublicKey getPublicKeyForLoginSession();

    /** @return the public half of the session's key, made on first use */
    PublicKey getPublicKey(ISession session);

    /** @return the private half of the session's key, made on first use */
    PrivateKey getPrivateKey(ISession session);

    /**
     * Decrypts a hex encoded RSA ciphertext with the key the encryption token names.
     *
     * @param deleteToken true to drop the key once used
     * @throws com.elverel.domain.exception.MissingDataException when no key has that token
     */
    String decrypt(String encryptionToken, String encrypted, boolean deleteToken);

    /**
     * Drops the key of that token, as decrypt does when deleteToken is true. A later decrypt with
     * the token throws MissingDataException.
     */
    void deleteEncryptionToken(String encryptionToken);
}
