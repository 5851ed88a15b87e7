/*
 * Holds a site-level saved credential: the site it belongs to, the database class, server and
 * username it applies to, and the password in encrypted form. Every field is final and is only
 * read through getters, so an entry cannot be edited in place and must be replaced as a whole.
 */
package com.elverel.domain.content.impl;

import com.elverel.model.workgroup.store.Entity;

/**
 * A credential a site administrator saved for a connection used on the site; the password is kept
 * encrypted (SecretCipher).
 */
public class ManagedKeychainEntryEntity extends Entity
{
    private final int m_siteId;
    private final String m_dbClass;
    private final String m_server;
    private final String m_username;
    private final String m_encryptedPassword;

    public ManagedKeychainEntryEntity(int siteId, String dbClass, String server, String username, String encryptedPassword)
    {
        m_siteId = siteId;
        m_dbClass = dbClass;
        m_server = server;
        m_username = username;
        m_encryptedPassword = encryptedPassword;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    public String getDbClass()
    {
        return m_dbClass;
    }

    public String getServer()
    {
        return m_server;
    }

    public String getUsername()
    {
        return m_username;
    }

    public String getEncryptedPassword()
    {
        return m_encryptedPassword;
    }
}
