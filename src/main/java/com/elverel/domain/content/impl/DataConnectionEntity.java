/*
 * Holds one data connection's settings in memory: database class, server, port, user name,
 * database name, authentication type, WDC channel, encrypted password and an optional keychain
 * entry. It also holds the connection's owner and site. Owner type, owner id and site are fixed
 * when the object is built. The other settings are volatile fields that setters replace one at a
 * time. Identity comes from the store's Entity base through id() and luid().
 */
package com.elverel.domain.content.impl;

import java.util.Date;

import com.elverel.domain.content.IDataConnection;
import com.elverel.model.workgroup.store.Entity;

/**
 * A connection of a published datasource or of a workbook, as its file describes it; the embedded
 * password is kept encrypted (SecretCipher). The id of a connection is also the id of its unified datasource.
 */
public class DataConnectionEntity extends Entity implements IDataConnection
{
    /**
     * Final, so a connection stays with the owner and site it was created for.
     */
    private final OwnerType m_ownerType;
    private final int m_ownerId;
    private final int m_siteId;
    /**
     * Each volatile field makes a single write visible to other threads at once. Several setter
     * calls are not applied as one step, so a reader may see some new and some old values.
     */
    private volatile String m_name;
    private volatile String m_dbClass;
    private volatile String m_server;
    private volatile Integer m_port;
    private volatile String m_username;
    private volatile String m_dbName;
    private volatile String m_authenticationType;
    private volatile String m_wdcChannel;
    private volatile String m_encryptedPassword;
    private volatile Integer m_keychainEntryId;
    private volatile Date m_updatedAt;

    public DataConnectionEntity(OwnerType ownerType, int ownerId, int siteId, String dbClass)
    {
        m_ownerType = ownerType;
        m_ownerId = ownerId;
        m_siteId = siteId;
        m_dbClass = dbClass;
        // Creation counts as the first update; setUpdatedAt replaces this time later.
        m_updatedAt = new Date();
    }

    @Override
    public int getId()
    {
        // Delegates to the id held by the store's Entity base.
        return id();
    }

    @Override
    public String getLuid()
    {
        return luid();
    }

    @Override
    public OwnerType getOwnerType()
    {
        return m_ownerType;
    }

    @Override
    public int getOwnerId()
    {
        return m_ownerId;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    @Override
    public String getDBClass()
    {
        return m_dbClass;
    }

    public void setDBClass(String dbClass)
    {
        m_dbClass = dbClass;
    }

    @Override
    public String getServer()
    {
        return m_server;
    }

    public void setServer(String server)
    {
        m_server = server;
    }

    @Override
    public Integer getPort()
    {
        return m_port;
    }

    public void setPort(Integer port)
    {
        m_port = port;
    }

    @Override
    public String getUsername()
    {
        return m_username;
    }

    public void setUsername(String username)
    {
        m_username = username;
    }

    public String getDBName()
    {
        return m_dbName;
    }

    public void setDBName(String dbName)
    {
        m_dbName = dbName;
    }

    public String getAuthenticationType()
    {
        return m_authenticationType;
    }

    public void setAuthenticationType(String authenticationType)
    {
        m_authenticationType = authenticationType;
    }

    public String getWDCChannel()
    {
        return m_wdcChannel;
    }

    public void setWDCChannel(String wdcChannel)
    {
        m_wdcChannel = wdcChannel;
    }

    @Override
    public boolean hasPassword()
    {
        // Answers from the encrypted form alone, so callers can ask without decrypting anything.
        return m_encryptedPassword != null;
    }

    /** @return the embedded password as SecretCipher encrypted it, or null */
    public String getEncryptedPassword()
    {
        return m_encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword)
    {
        m_encryptedPassword = encryptedPassword;
    }

    /** @return the saved OAuth credential the connection uses, or null */
    public Integer getKeychainEntryId()
    {
        // Boxed, so null can mean that no keychain entry is linked.
        return m_keychainEntryId;
    }

    public void setKeychainEntryId(Integer keychainEntryId)
    {
        m_keychainEntryId = keychainEntryId;
    }

    @Override
    public Date getUpdatedAt()
    {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt)
    {
        m_updatedAt = updatedAt;
    }
}
