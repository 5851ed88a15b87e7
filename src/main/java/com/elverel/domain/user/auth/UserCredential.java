/*
 * Holds a user name and its password as given; both are final, set once by the constructor, and
 * neither is checked for null or empty.
 */
package com.elverel.domain.user.auth;

/** A user name with its plain password. */
public class UserCredential
{
    private final String m_userName;
    private final String m_password;

    public UserCredential(String userName, String password)
    {
        m_userName = userName;
        m_password = password;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getPassword()
    {
        return m_password;
    }
}
