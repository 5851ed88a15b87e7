/*
 * Mutable in-store record of a site behind the ISite view; SiteManagementService fills it through
 * the setters and SiteCustomizationService swaps its logo. Each field is volatile, so a reader on
 * another thread sees the latest write to that field. A group of setter calls, as in apply, isn't
 * atomic, so a reader can see some settings changed and others not yet. Several answers are
 * derived rather than stored: the default site, the URL prefix, and the quota and custom
 * subscription switches all follow from other fields.
 */
package com.elverel.domain.site.impl;

import com.elverel.domain.site.ISite;
import com.elverel.model.workgroup.store.Entity;

import java.util.Date;

/**
 * A site as the store keeps it. The default site has the URL namespace "".
 */
public class SiteEntity extends Entity implements ISite
{
    private volatile String m_name;
    private volatile String m_urlNamespace;
    /**
     * A new entity starts active, with site admins able to add users; every boolean setting starts
     * false and the logo null until set.
     */
    private volatile ISite.Status m_status = ISite.Status.active;
    private volatile ISite.ContentAdminMode m_contentAdminMode = ISite.ContentAdminMode.CONTENT_AND_USERS;
    private volatile Date m_createdAt;
    /**
     * Null means no quota and makes isUserQuotaEnabled false; the same holds for the storage quota
     * below.
     */
    private volatile Integer m_userQuota;
    private volatile Long m_storageQuota;
    private volatile boolean m_metricsEnabled;
    /**
     * Set from the server's subscriptions.enabled flag on create, then overridden by a non-null
     * request flag.
     */
    private volatile boolean m_subscriptionsEnabled;
    private volatile String m_customSubscriptionsEmail;
    private volatile String m_customSubscriptionsFooter;
    private volatile boolean m_authoringEnabled;
    /**
     * Set to true on create; apply leaves it unchanged when the request's flag is null.
     */
    private volatile boolean m_sheetImageEnabled;
    private volatile boolean m_versionHistoryEnabled;
    private volatile boolean m_liveDBConnectionsWhitelistEnabled;
    /**
     * Kept as a primitive; createSite resolves the nullable flag of SiteAdminSiteParams to true
     * before it reaches here.
     */
    private volatile boolean m_refreshTokenEnabled;
    /**
     * Null means the site has no logo; deleteLogo stores null here.
     */
    private volatile SiteLogo m_logo;

    @Override
    public Integer getId()
    {
        return id();
    }

    @Override
    public String getLuid()
    {
        return luid();
    }

    @Override
    public String getPrefix()
    {
        // For the namespace "sales" the prefix is "/t/sales"; the default site gets "", so its
        // paths carry no prefix.
        return isDefaultSite() ? "" : "/t/" + m_urlNamespace;
    }

    @Override
    public boolean isDefaultSite()
    {
        // The namespace must be set before this is called, or it throws a NullPointerException.
        // SiteManagementService.apply always stores a non-null value, turning null into "".
        return m_urlNamespace.isEmpty();
    }

    @Override
    public boolean isUserQuotaEnabled()
    {
        return m_userQuota != null;
    }

    @Override
    public boolean isStorageQuotaEnabled()
    {
        return m_storageQuota != null;
    }

    @Override
    public boolean isCustomSubscriptionsEmailEnabled()
    {
        // Null and "" both count as off, so clearing the email to "" turns the custom address off
        // just as null does.
        return m_customSubscriptionsEmail != null && !m_customSubscriptionsEmail.isEmpty();
    }

    @Override
    public boolean isCustomSubscriptionsFooterEnabled()
    {
        return m_customSubscriptionsFooter != null && !m_customSubscriptionsFooter.isEmpty();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    @Override
    public String getUrlNamespace()
    {
        return m_urlNamespace;
    }

    public void setUrlNamespace(String urlNamespace)
    {
        m_urlNamespace = urlNamespace;
    }

    @Override
    public ISite.Status getStatus()
    {
        return m_status;
    }

    public void setStatus(ISite.Status status)
    {
        m_status = status;
    }

    @Override
    public ISite.ContentAdminMode getContentAdminMode()
    {
        return m_contentAdminMode;
    }

    public void setContentAdminMode(ISite.ContentAdminMode contentAdminMode)
    {
        m_contentAdminMode = contentAdminMode;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt)
    {
        m_createdAt = createdAt;
    }

    @Override
    public Integer getUserQuota()
    {
        return m_userQuota;
    }

    public void setUserQuota(Integer userQuota)
    {
        m_userQuota = userQuota;
    }

    @Override
    public Long getStorageQuota()
    {
        return m_storageQuota;
    }

    public void setStorageQuota(Long storageQuota)
    {
        m_storageQuota = storageQuota;
    }

    @Override
    public boolean isMetricsEnabled()
    {
        return m_metricsEnabled;
    }

    public void setMetricsEnabled(boolean metricsEnabled)
    {
        m_metricsEnabled = metricsEnabled;
    }

    @Override
    public boolean isSubscriptionsEnabled()
    {
        return m_subscriptionsEnabled;
    }

    public void setSubscriptionsEnabled(boolean subscriptionsEnabled)
    {
        m_subscriptionsEnabled = subscriptionsEnabled;
    }

    @Override
    public String getCustomSubscriptionsEmail()
    {
        return m_customSubscriptionsEmail;
    }

    public void setCustomSubscriptionsEmail(String customSubscriptionsEmail)
    {
        m_customSubscriptionsEmail = customSubscriptionsEmail;
    }

    @Override
    public String getCustomSubscriptionsFooter()
    {
        return m_customSubscriptionsFooter;
    }

    public void setCustomSubscriptionsFooter(String customSubscriptionsFooter)
    {
        m_customSubscriptionsFooter = customSubscriptionsFooter;
    }

    @Override
    public boolean isAuthoringEnabled()
    {
        return m_authoringEnabled;
    }

    public void setAuthoringEnabled(boolean authoringEnabled)
    {
        m_authoringEnabled = authoringEnabled;
    }

    @Override
    public boolean isSheetImageEnabled()
    {
        return m_sheetImageEnabled;
    }

    public void setSheetImageEnabled(boolean sheetImageEnabled)
    {
        m_sheetImageEnabled = sheetImageEnabled;
    }

    @Override
    public boolean isVersionHistoryEnabled()
    {
        return m_versionHistoryEnabled;
    }

    public void setVersionHistoryEnabled(boolean versionHistoryEnabled)
    {
        m_versionHistoryEnabled = versionHistoryEnabled;
    }

    @Override
    public boolean isLiveDBConnectionsWhitelistEnabled()
    {
        return m_liveDBConnectionsWhitelistEnabled;
    }

    public void setLiveDBConnectionsWhitelistEnabled(boolean liveDBConnectionsWhitelistEnabled)
    {
        m_liveDBConnectionsWhitelistEnabled = liveDBConnectionsWhitelistEnabled;
    }

    @Override
    public boolean isRefreshTokenEnabled()
    {
        return m_refreshTokenEnabled;
    }

    public void setRefreshTokenEnabled(boolean refreshTokenEnabled)
    {
        m_refreshTokenEnabled = refreshTokenEnabled;
    }

    public SiteLogo getLogo()
    {
        return m_logo;
    }

    public void setLogo(SiteLogo logo)
    {
        m_logo = logo;
    }
}
