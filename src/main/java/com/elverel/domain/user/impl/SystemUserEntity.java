package com.elverel.domain.user.impl;

import java.util.Date;

import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.store.Entity;

/**
 * A system user row: a server-wide account with its name in a domain, its salted password hash
 * (local users only), and its admin level (system or none).
 */
public class SystemUserEntity extends Entity implements ISystemUser
{
    private final DomainEntity m_domain;
    /**
     * These fields are volatile so a change made on one thread is seen on others without a lock.
     * Each field is read and set as a whole.
     */
    private volatile String m_name;
    private volatile String m_friendlyName;
    private volatile String m_email;
    private volatile String m_authUserId;
    private volatile IUser.AdminLevel m_adminLevel = IUser.AdminLevel.none;
    private volatile PasswordHash m_passwordHash;
    private volatile String m_keychain;
    /**
     * The time the object was made, not the time it went into the store.
     */
    private final Date m_createdAt = new Date();

    public SystemUserEntity(DomainEntity domain, String name, String friendlyName, String email)
    {
        m_domain = domain;
        m_name = name;
        m_friendlyName = friendlyName;
        m_email = email;
    }

    @Override
    public int getId()
    {
        return id();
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
    public String getFriendlyName()
    {
        return m_friendlyName;
    }

    public void setFriendlyName(String friendlyName)
    {
        m_friendlyName = friendlyName;
    }

    @Override
    public String getEmail()
    {
        return m_email;
    }

    public void setEmail(String email)
    {
        m_email = email;
    }

    @Override
    public DomainEntity getDomain()
    {
        return m_domain;
    }

    @Override
    public String getQualifiedName()
    {
        // The domain and the name joined by a backslash, e.g. "D\alice". findSystemUserByName
        // splits such a name at its first backslash.
        return m_domain.getName() + "\\" + m_name;
    }

    @Override
    public String getAuthUserId()
    {
        return m_authUserId;
    }

    public void setAuthUserId(String authUserId)
    {
        m_authUserId = authUserId;
    }

    public IUser.AdminLevel getAdminLevel()
    {
        return m_adminLevel;
    }

    /** @param adminLevel system or none */
    public void setAdminLevel(IUser.AdminLevel adminLevel)
    {
        m_adminLevel = adminLevel;
    }

    public boolean isSystemAdmin()
    {
        return m_adminLevel == IUser.AdminLevel.system;
    }

    /** Keeps a salted hash of the (decrypted) password; null removes the password. */
    public void setPassword(String password)
    {
        // Each call draws a new salt, so the same password set twice gives two different hashes.
        m_passwordHash = password == null ? null : PasswordHash.of(password);
    }

    public boolean hasPassword()
    {
        return m_passwordHash != null;
    }

    /** Whether the (decrypted) password is this user's. */
    public boolean checkPassword(String password)
    {
        // Read once, so a setPassword(null) on another thread between the test and the call can't
        // end in a NullPointerException.
        PasswordHash hash = m_passwordHash;
        return hash != null && hash.matches(password);
    }

    /** The saved credentials of the user, encrypted, or null. */
    public String getKeychain()
    {
        return m_keychain;
    }

    public void setKeychain(String keychain)
    {
        m_keychain = keychain;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }
}
