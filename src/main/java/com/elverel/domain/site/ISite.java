package com.elverel.domain.site;

import java.util.Date;

/**
 * A site: a tenant of the server with its own users, content, quotas and settings. The default site
 * has an empty URL namespace.
 */
public interface ISite
{
    /** A site's availability. */
    enum Status
    {
        active,
        suspended,
        locked,
        /**
         * ERROR is upper case, unlike the other constants. name() and valueOf use each name
         * exactly as written.
         */
        ERROR
    }

    /** What the site's content admins may manage; the value is the one the client XML API sends. */
    enum ContentAdminMode
    {
        /**
         * Clients send these values, so they must not change. The ordinals are 0 and 1 while the
         * values are 1 and 2, so map through getValue, never ordinal().
         */
        CONTENT_ONLY(1),
        CONTENT_AND_USERS(2);

        private final int m_value;

        ContentAdminMode(int value)
        {
            m_value = value;
        }

        public int getValue()
        {
            return m_value;
        }
    }

    Integer getId();

    /**
     * The key ISiteService.getSiteByLuid looks sites up by.
     */
    String getLuid();

    String getName();

    /** @return the URL namespace, "" for the default site */
    String getUrlNamespace();

    /** @return the URL path prefix of the site's pages, "" for the default site, "/t/{namespace}" otherwise */
    String getPrefix();

    boolean isDefaultSite();

    Status getStatus();

    ContentAdminMode getContentAdminMode();

    Date getCreatedAt();

    boolean isUserQuotaEnabled();

    /** @return the most users the site may hold, or null for no quota */
    Integer getUserQuota();

    boolean isStorageQuotaEnabled();

    /** @return the storage quota in bytes, or null for no quota */
    Long getStorageQuota();

    boolean isMetricsEnabled();

    boolean isSubscriptionsEnabled();

    boolean isCustomSubscriptionsEmailEnabled();

    String getCustomSubscriptionsEmail();

    boolean isCustomSubscriptionsFooterEnabled();

    String getCustomSubscriptionsFooter();

    boolean isAuthoringEnabled();

    boolean isSheetImageEnabled();

    boolean isVersionHistoryEnabled();

    boolean isLiveDBConnectionsWhitelistEnabled();

    boolean isRefreshTokenEnabled();
}
