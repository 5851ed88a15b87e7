package com.elverel.domain.user;

/**
 * Where a user name is already taken: nowhere, on the server, or on the site too.
 */
public class UserNameCheckResult
{
    /**
     * Ordered from free to most taken. SITE means the name is in use on the server and on this
     * site too.
     */
    public enum Scope
    {
        NONE,
        SERVER,
        SITE
    }

    private final Scope m_scope;
    private final String m_displayName;

    public UserNameCheckResult(Scope scope, String displayName)
    {
        m_scope = scope;
        m_displayName = displayName;
    }

    public Scope getScope()
    {
        return m_scope;
    }

    /** The existing user's friendly name, or null when the name is free. */
    public String getDisplayName()
    {
        return m_displayName;
    }
}
