package com.elverel.domain.user;

/**
 * Who the directory server says a user is: the user name and its fully qualified domain.
 */
public class UserIdentity
{
    private final String m_name;
    private final String m_domain;

    /**
     * Keeps both values as given; neither is checked for null or changed here.
     */
    public UserIdentity(String name, String domain)
    {
        m_name = name;
        m_domain = domain;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDomain()
    {
        return m_domain;
    }
}
