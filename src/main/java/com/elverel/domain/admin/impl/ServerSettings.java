/*
 * Holds the server settings as AdminService read them: each getter returns a field set once in the
 * constructor, so later changes to the global settings do not show here. The class is
 * package-private, so only code in this package builds it.
 */
package com.elverel.domain.admin.impl;

import com.elverel.domain.admin.IServerSettings;

/**
 * The server settings as they were when read.
 */
class ServerSettings implements IServerSettings
{
    private final boolean m_embeddedCredentialsEnabled;
    private final boolean m_schedulingEnabled;
    private final boolean m_savedPasswordsEnabled;
    private final boolean m_savedAccessTokensEnabled;
    /**
     * Holds the ENABLE_GUEST setting alone; unlike the unauthenticated view, it is not combined
     * with the licence.
     */
    private final boolean m_guestEnabled;
    /**
     * Null when no start page is configured, because the setting is read with a null default.
     */
    private final String m_defaultStartPage;
    /**
     * Read from LANGUAGE_ID, with the app's wgserver.default_language passed as the fallback; the
     * locale below works the same way with LOCALE_ID.
     */
    private final String m_defaultLanguage;
    private final String m_defaultLocale;
    /**
     * True only when an Active Directory sync schedule exists and is active.
     */
    private final boolean m_scheduledActiveDirectorySyncEnabled;
    /**
     * Comes from the ENABLE_REFRESH_TOKENS setting.
     */
    private final boolean m_refreshTokenEnabled;

    /**
     * Ten positional parameters, five booleans ahead of the three strings; callers must keep this
     * order, since the compiler cannot catch two swapped booleans or strings.
     */
    ServerSettings(boolean embeddedCredentialsEnabled, boolean schedulingEnabled, boolean savedPasswordsEnabled,
            boolean savedAccessTokensEnabled, boolean guestEnabled, String defaultStartPage, String defaultLanguage, String defaultLocale,
            boolean scheduledActiveDirectorySyncEnabled, boolean refreshTokenEnabled)
    {
        m_embeddedCredentialsEnabled = embeddedCredentialsEnabled;
        m_schedulingEnabled = schedulingEnabled;
        m_savedPasswordsEnabled = savedPasswordsEnabled;
        m_savedAccessTokensEnabled = savedAccessTokensEnabled;
        m_guestEnabled = guestEnabled;
        m_defaultStartPage = defaultStartPage;
        m_defaultLanguage = defaultLanguage;
        m_defaultLocale = defaultLocale;
        m_scheduledActiveDirectorySyncEnabled = scheduledActiveDirectorySyncEnabled;
        m_refreshTokenEnabled = refreshTokenEnabled;
    }

    @Override
    public boolean isEmbeddedCredentialsEnabled()
    {
        return m_embeddedCredentialsEnabled;
    }

    @Override
    public boolean isSchedulingEnabled()
    {
        return m_schedulingEnabled;
    }

    @Override
    public boolean isSavedPasswordsEnabled()
    {
        return m_savedPasswordsEnabled;
    }

    @Override
    public boolean isSavedAccessTokensEnabled()
    {
        return m_savedAccessTokensEnabled;
    }

    @Override
    public boolean isGuestEnabled()
    {
        return m_guestEnabled;
    }

    @Override
    public String getDefaultStartPage()
    {
        return m_defaultStartPage;
    }

    @Override
    public String getDefaultLanguage()
    {
        return m_defaultLanguage;
    }

    @Override
    public String getDefaultLocale()
    {
        return m_defaultLocale;
    }

    @Override
    public boolean isScheduledActiveDirectorySyncEnabled()
    {
        return m_scheduledActiveDirectorySyncEnabled;
    }

    @Override
    public boolean isRefreshTokenEnabled()
    {
        return m_refreshTokenEnabled;
    }
}
