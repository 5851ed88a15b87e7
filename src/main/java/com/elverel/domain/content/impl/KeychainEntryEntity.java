/*
 * Holds one user's saved credential for a connection on a site. The database class, server and
 * username are fixed at creation, while the encrypted secret can be replaced later. The oauth flag
 * tells whether that secret is a token or a password, and the creation time is taken when the
 * object is built.
 */
package com.elverel.domain.content.impl;

import java.util.Date;

import com.elverel.domain.content.IKeychainEntry;
import com.elverel.model.workgroup.store.Entity;

/**
 * A saved credential of a user: the secret (password or OAuth token) is kept encrypted (SecretCipher).
 */
public class KeychainEntryEntity extends Entity implements IKeychainEntry
{
    private final int m_userId;
    private final int m_siteId;
    private final String m_dbClass;
    private final String m_server;
    private final String m_username;
    private final boolean m_oauth;
    /**
     * This is the only mutable field. It is volatile so that a secret replaced through
     * setEncryptedSecret is visible to other threads reading the entry without locking.
     */
    private volatile String m_encryptedSecret;
    private final Date m_createdAt = new Date();

    public KeychainEntryEntity(int userId, int siteId, String dbClass, String server, String username, boolean oauth,
                               String encryptedSecret)
    {
        m_userId = userId;
        m_siteId = siteId;
        m_dbClass = dbClass;
        m_server = server;
        m_username = username;
        m_oauth = oauth;
        m_encryptedSecret = encryptedSecret;
    }

    @Override
    public int getId()
    {
        // The interface id is the base entity's id().
        return id();
    }

    public int getUserId()
    {
        return m_userId;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public String getDbClass()
    {
        return m_dbClass;
    }

    public String getServer()
    {
        return m_server;
    }

    @Override
    public String getUsername()
    {
        return m_username;
    }

    public boolean isOAuth()
    {
        return m_oauth;
    }

    public String getEncryptedSecret()
    {
        return m_encryptedSecret;
    }

    public void setEncryptedSecret(String encryptedSecret)
    {
        m_encryptedSecret = encryptedSecret;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }
}
