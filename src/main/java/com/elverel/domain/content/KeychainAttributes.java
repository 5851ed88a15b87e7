package com.elverel.domain.content;

import java.util.Objects;

/**
 * The attributes that say which connection a credential is for, and, when a client hands credentials
 * over (reverting a workbook), the password it sent. The password is never part of equality.
 */
public class KeychainAttributes
{
    /**
     * The fields that take part in equals and hashCode are listed there; dbName and password do
     * not.
     */
    private final String m_dbClass;
    private final String m_server;
    private final String m_port;
    private final String m_username;
    private final String m_dbName;
    private final String m_password;

    /** The password, null for a workbook's own credentials, is as the client sent it (decrypted). */
    public KeychainAttributes(String server, String port, String dbName, String dbClass, String username, String password)
    {
        m_dbClass = dbClass;
        m_server = server;
        m_port = port;
        m_username = username;
        m_dbName = dbName;
        m_password = password;
    }

    public String getDbClass()
    {
        return m_dbClass;
    }

    public String getServer()
    {
        return m_server;
    }

    public String getPort()
    {
        return m_port;
    }

    public String getUsername()
    {
        return m_username;
    }

    public String getDbName()
    {
        return m_dbName;
    }

    /** @return the password handed over with the credentials, or null; to be kept only encrypted */
    public String getPassword()
    {
        return m_password;
    }

    @Override
    public boolean equals(Object other)
    {
        // instanceof also rejects null.
        if (!(other instanceof KeychainAttributes))
        {
            return false;
        }
        KeychainAttributes that = (KeychainAttributes) other;
        // dbName and password are left out. Two entries that differ only in those are equal, so a
        // set keeps one per class, server, port and username.
        return Objects.equals(m_dbClass, that.m_dbClass) && Objects.equals(m_server, that.m_server)
            && Objects.equals(m_port, that.m_port) && Objects.equals(m_username, that.m_username);
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal entries hash alike.
        return Objects.hash(m_dbClass, m_server, m_port, m_username);
    }
}
