package com.elverel.domain.site;

/**
 * The settings of a site that its site admins may change. A null refresh token flag means enabled.
 */
public class SiteAdminSiteParams
{
    /**
     * Unlike the refresh token flag this one can't be null, so a site created with these params
     * always takes its value.
     */
    private final boolean m_liveDBConnectionsWhitelistEnabled;
    private final Boolean m_refreshTokenEnabled;

    public SiteAdminSiteParams(boolean liveDBConnectionsWhitelistEnabled, Boolean refreshTokenEnabled)
    {
        m_liveDBConnectionsWhitelistEnabled = liveDBConnectionsWhitelistEnabled;
        m_refreshTokenEnabled = refreshTokenEnabled;
    }

    public boolean isLiveDBConnectionsWhitelistEnabled()
    {
        return m_liveDBConnectionsWhitelistEnabled;
    }

    public Boolean isRefreshTokenEnabled()
    {
        return m_refreshTokenEnabled;
    }
}
