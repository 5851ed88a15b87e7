package com.elverel.domain.user.auth;

/**
 * Where a site stands with third-party (SAML) authentication: whether the server lets sites use
 * it, whether this site may and does, and whether any of its users sign in that way.
 */
public class SiteThirdPartyAuthenticationState
{
    private final boolean m_serverEnabled;
    private final boolean m_allowed;
    private final boolean m_enabled;
    private final boolean m_hasThirdPartyAuthenticatedUsers;

    /**
     * The four flags are kept as given and nothing ties them together, so enabled may be true
     * while allowed or serverEnabled is false. Callers needing all of them must check each.
     */
    public SiteThirdPartyAuthenticationState(boolean serverEnabled, boolean allowed, boolean enabled,
                                             boolean hasThirdPartyAuthenticatedUsers)
    {
        m_serverEnabled = serverEnabled;
        m_allowed = allowed;
        m_enabled = enabled;
        m_hasThirdPartyAuthenticatedUsers = hasThirdPartyAuthenticatedUsers;
    }

    public boolean isServerEnabled()
    {
        return m_serverEnabled;
    }

    public boolean isAllowed()
    {
        return m_allowed;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }

    public boolean hasThirdPartyAuthenticatedUsers()
    {
        return m_hasThirdPartyAuthenticatedUsers;
    }
}
