/*
 * Takes a snapshot of a site plus counts the caller computed (users, licensed users, admins, bytes
 * used and percent of quota) and exposes them for serialization. Unlike the other detail models,
 * it copies values out of the site in the constructor, so later changes to the site object are not
 * reflected. Site settings and admin settings are always built as nested view models. Subscription
 * settings are built only when the caller allows server subscription settings, and stay null
 * otherwise.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.site.ISite;

import java.util.Date;

public final class DetailedSiteViewModel
{
    private final String m_id;
    private final Integer m_userCount;
    private final Integer m_licensedUserCount;
    private final Integer m_adminCount;
    private final String m_availability;
    private final Integer m_storageQuotaPercentUsed;
    private final Long m_storageUsedBytes;
    private final Date m_createdAt;
    private final SiteSettingsViewModel m_settings;
    /**
     * Not final because it is first set to null and replaced in the constructor only when
     * allowServerSubscriptionSettings is true.
     */
    private SiteSubscriptionSettingsViewModel m_subscriptionSettings;
    private SiteAdminSettingsViewModel m_siteAdminSettings;

    public DetailedSiteViewModel(ISite site, Integer usersCount, Integer licensedUserCount, Integer adminsCount, Long storageUsedBytes,
                                    Integer storageQuotaPercentUsed, boolean allowServerSubscriptionSettings)
    {
        m_id = Integer.toString(site.getId());
        m_userCount = usersCount;
        m_licensedUserCount = licensedUserCount;
        m_adminCount = adminsCount;
        // Availability is the status's toString text, so renaming a status constant changes the
        // value clients see.
        m_availability = site.getStatus().toString();
        m_storageQuotaPercentUsed = storageQuotaPercentUsed;
        m_storageUsedBytes = storageUsedBytes;
        m_createdAt = site.getCreatedAt();
        // The content-admin flag passed here is true only for the CONTENT_AND_USERS mode; every
        // other mode yields false.
        m_settings = new SiteSettingsViewModel(site.getUrlNamespace(), site.getName(), site.isStorageQuotaEnabled(), site.getStorageQuota(), site
                                                   .getContentAdminMode() == ISite.ContentAdminMode.CONTENT_AND_USERS, site.isUserQuotaEnabled(),
                                               site.getUserQuota(), site.isMetricsEnabled(),
                                               site.isAuthoringEnabled(), site.isSheetImageEnabled(), 
                                               site.isVersionHistoryEnabled());
        m_siteAdminSettings = new SiteAdminSettingsViewModel(site.isLiveDBConnectionsWhitelistEnabled(), site.isRefreshTokenEnabled());
        m_subscriptionSettings = null;

        // When false, getSubscriptionSettings returns null and the site's subscription values are
        // never read.
        if (allowServerSubscriptionSettings)
        {
            m_subscriptionSettings = new SiteSubscriptionSettingsViewModel(site.isSubscriptionsEnabled(), site.isCustomSubscriptionsEmailEnabled(),
                                                                           site.getCustomSubscriptionsEmail(), site.isCustomSubscriptionsFooterEnabled(),
                                                                           site.getCustomSubscriptionsFooter());
        }
    }

    public String getId()
    {
        return m_id;
    }

    public Integer getUserCount()
    {
        return m_userCount;
    }

    public Integer getLicensedUserCount()
    {
        return m_licensedUserCount;
    }

    public Integer getAdminCount()
    {
        return m_adminCount;
    }

    public String getAvailability()
    {
        return m_availability;
    }

    public Integer getStorageQuotaPercentUsed()
    {
        return m_storageQuotaPercentUsed;
    }

    public Long getStorageUsedBytes()
    {
        return m_storageUsedBytes;
    }

    /**
     * Unlike the date getters of the other detail models, a missing creation date yields null
     * instead of being passed to the formatter.
     */
    public String getCreatedAt()
    {
        if (m_createdAt != null)
        {
            return TimeFormats.ISO8601.formatDate(m_createdAt);
        }
        
        return null;
    }

    public SiteSettingsViewModel getSettings()
    {
        return m_settings;
    }

    public SiteSubscriptionSettingsViewModel getSubscriptionSettings()
    {
        return m_subscriptionSettings;
    }
    
    public SiteAdminSettingsViewModel getSiteAdminSettings()
    {
        return m_siteAdminSettings;
    }
}
