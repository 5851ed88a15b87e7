package com.elverel.core.util;

/**
 * Where user identities come from: the server's own user list, Active Directory, or an external
 * identity store. The setting wgserver.domain.family picks one (see ConfigurationSupportService).
 */
public enum DomainFamily
{
    /**
     * getDisplayName gives the lower-case text, e.g. "activedirectory"; name() gives the
     * upper-case constant.
     */
    LOCAL("local"),
    ACTIVEDIRECTORY("activedirectory"),
    EXTERNAL("external");

    private final String m_displayName;

    DomainFamily(String displayName)
    {
        m_displayName = displayName;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }
}
