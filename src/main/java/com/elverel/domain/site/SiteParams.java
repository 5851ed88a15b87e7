/*
 * Immutable bag of site settings that SiteManagementService checks in checkParams and then copies
 * onto a SiteEntity in apply, on both create and update. Nullable wrappers carry meaning: a null
 * quota is written as null and turns the quota off. A null subscriptions or sheet image flag
 * leaves the site's current value, which for a new site is the server's subscriptions.enabled flag
 * or true. Because apply writes every other field, an update must pass the full set of settings,
 * not just the changed ones.
 */
package com.elverel.domain.site;

/**
 * The settings of a site to create or update. A null quota means no quota; a null subscriptions or
 * sheet image flag means the server's default.
 */
public class SiteParams
{
    private final String m_name;
    /**
     * Null is treated as "" by the checks and by apply, so the site compares like the default
     * site's namespace.
     */
    private final String m_urlNamespace;
    private final Integer m_userQuota;
    /**
     * True maps to content admin mode CONTENT_AND_USERS, false to CONTENT_ONLY; a non-null user
     * quota is rejected when this is false.
     */
    private final boolean m_adminsCanSetExtendedUserSettings;
    private final Long m_storageQuota;
    private final boolean m_metricsEnabled;
    private final String m_customSubscriptionEmail;
    private final String m_customSubscriptionsFooter;
    private final Boolean m_subscriptionsEnabled;
    private final boolean m_authoringEnabled;
    private final Boolean m_sheetImageEnabled;
    private final boolean m_versionHistoryEnabled;

    /**
     * @param adminsCanSetExtendedUserSettings whether site admins may add users (content admin mode
     *        CONTENT_AND_USERS)
     */
    public SiteParams(String name, String urlNamespace, Integer userQuota, boolean adminsCanSetExtendedUserSettings,
            Long storageQuota, boolean metricsEnabled, String customSubscriptionEmail, String customSubscriptionsFooter,
            Boolean subscriptionsEnabled, boolean authoringEnabled, Boolean sheetImageEnabled,
            boolean versionHistoryEnabled)
    {
        m_name = name;
        m_urlNamespace = urlNamespace;
        m_userQuota = userQuota;
        m_adminsCanSetExtendedUserSettings = adminsCanSetExtendedUserSettings;
        m_storageQuota = storageQuota;
        m_metricsEnabled = metricsEnabled;
        m_customSubscriptionEmail = customSubscriptionEmail;
        m_customSubscriptionsFooter = customSubscriptionsFooter;
        m_subscriptionsEnabled = subscriptionsEnabled;
        m_authoringEnabled = authoringEnabled;
        m_sheetImageEnabled = sheetImageEnabled;
        m_versionHistoryEnabled = versionHistoryEnabled;
    }

    public String getName()
    {
        return m_name;
    }

    public String getUrlNamespace()
    {
        return m_urlNamespace;
    }

    public Integer getUserQuota()
    {
        return m_userQuota;
    }

    public boolean isAdminsCanSetExtendedUserSettings()
    {
        return m_adminsCanSetExtendedUserSettings;
    }

    public Long getStorageQuota()
    {
        return m_storageQuota;
    }

    public boolean isMetricsEnabled()
    {
        return m_metricsEnabled;
    }

    public String getCustomSubscriptionEmail()
    {
        return m_customSubscriptionEmail;
    }

    public String getCustomSubscriptionsFooter()
    {
        return m_customSubscriptionsFooter;
    }

    public Boolean isSubscriptionsEnabled()
    {
        return m_subscriptionsEnabled;
    }

    public boolean isAuthoringEnabled()
    {
        return m_authoringEnabled;
    }

    public Boolean isSheetImageEnabled()
    {
        return m_sheetImageEnabled;
    }

    public boolean isVersionHistoryEnabled()
    {
        return m_versionHistoryEnabled;
    }
}
