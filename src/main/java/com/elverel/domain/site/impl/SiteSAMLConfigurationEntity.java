/*
 * Holds one site's SAML settings in volatile fields, so a value written by a setter is seen by
 * readers on other threads. The same object serves both the configuration interface and the
 * attribute-mapping interface. The four service-provider URLs are not stored: each call builds one
 * from the base URL and luid given at construction. Per-user sign-in settings sit in a concurrent
 * map that callers change directly, and the log list is only touched while holding this object's
 * monitor.
 */
package com.elverel.domain.site.impl;

import com.elverel.domain.site.ISiteSAMLAttributeMapping;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.model.workgroup.store.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SAML set-up of one site, the sign-in setting of each of its users (by user id; absent means
 * DEFAULT), and its SAML log. The service-provider URLs are made from a base URL and the site luid.
 */
public class SiteSAMLConfigurationEntity extends Entity implements ISiteSAMLConfiguration, ISiteSAMLAttributeMapping
{
    private final int m_siteId;
    private final String m_serviceProviderBaseUrl;
    private final String m_siteLuid;
    /**
     * Starts false, so a new configuration stays disabled until setEnabled(true) is called.
     */
    private volatile boolean m_enabled;
    private volatile String m_identityProviderEntityId;
    private volatile String m_ssoServiceURL;
    /**
     * A Boolean rather than a boolean, so it stays null, distinct from false, until
     * setIdentityProvider gives it a value.
     */
    private volatile Boolean m_singleLogoutSupported;
    /**
     * These attribute names apply until setAttributeMapping replaces all four names together.
     */
    private volatile String m_emailMapping = "email";
    private volatile String m_firstNameMapping = "firstName";
    private volatile String m_lastNameMapping = "lastName";
    private volatile String m_fullNameMapping = "fullName";
    private volatile boolean m_useFullName;
    /**
     * ConcurrentHashMap lets callers of getUserAuthSettings add and remove entries from several
     * threads; it refuses null keys and values.
     */
    private final Map<Integer, SiteUserAuthSetting> m_userAuthSettings = new ConcurrentHashMap<Integer, SiteUserAuthSetting>();
    /**
     * ArrayList is not thread-safe by itself, so it is only read or written inside the
     * synchronized log and getLog.
     */
    private final List<String> m_log = new ArrayList<String>();

    public SiteSAMLConfigurationEntity(int siteId, String siteLuid, String serviceProviderBaseUrl)
    {
        m_siteId = siteId;
        m_siteLuid = siteLuid;
        m_serviceProviderBaseUrl = serviceProviderBaseUrl;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public boolean isEnabled()
    {
        return m_enabled;
    }

    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    @Override
    public String getServiceProviderEntityId()
    {
        // Base B and luid L give B + "/samlservice/public/sp/metadata?alias=" + L; string
        // concatenation turns a null base or luid into the text "null".
        return m_serviceProviderBaseUrl + "/samlservice/public/sp/metadata?alias=" + m_siteLuid;
    }

    @Override
    public String getAcsUrl()
    {
        return m_serviceProviderBaseUrl + "/samlservice/public/sp/SSO?alias=" + m_siteLuid;
    }

    @Override
    public String getCertificateUrl()
    {
        return m_serviceProviderBaseUrl + "/samlservice/public/sp/metadata/certificate?alias=" + m_siteLuid;
    }

    @Override
    public String getTestLoginUrl()
    {
        return m_serviceProviderBaseUrl + "/samlservice/public/sp/testlogin?alias=" + m_siteLuid;
    }

    @Override
    public String getIdentityProviderEntityId()
    {
        return m_identityProviderEntityId;
    }

    @Override
    public String getSsoServiceURL()
    {
        return m_ssoServiceURL;
    }

    @Override
    public Boolean isSingleLogoutSupported()
    {
        return m_singleLogoutSupported;
    }

    /** Sets the identity provider; all null removes it. */
    public void setIdentityProvider(String entityId, String ssoServiceURL, Boolean singleLogoutSupported)
    {
        // The three fields are written one after another, not as one step.
        m_identityProviderEntityId = entityId;
        m_ssoServiceURL = ssoServiceURL;
        m_singleLogoutSupported = singleLogoutSupported;
    }

    @Override
    public ISiteSAMLAttributeMapping getAttributeMapping()
    {
        // Returns this object rather than a copy, so a later setAttributeMapping also changes what
        // an earlier caller holds.
        return this;
    }

    @Override
    public String getEmailMapping()
    {
        return m_emailMapping;
    }

    @Override
    public String getFirstNameMapping()
    {
        return m_firstNameMapping;
    }

    @Override
    public String getLastNameMapping()
    {
        return m_lastNameMapping;
    }

    @Override
    public String getFullNameMapping()
    {
        return m_fullNameMapping;
    }

    @Override
    public boolean getUseFullName()
    {
        return m_useFullName;
    }

    public void setAttributeMapping(String emailMapping, String firstNameMapping, String lastNameMapping,
                                    String fullNameMapping, boolean useFullName)
    {
        m_emailMapping = emailMapping;
        m_firstNameMapping = firstNameMapping;
        m_lastNameMapping = lastNameMapping;
        m_fullNameMapping = fullNameMapping;
        m_useFullName = useFullName;
    }

    public Map<Integer, SiteUserAuthSetting> getUserAuthSettings()
    {
        // Hands out the live map, not a copy, so changes made through it change this
        // configuration.
        return m_userAuthSettings;
    }

    public synchronized void log(String line)
    {
        m_log.add(line);
    }

    public synchronized String getLog()
    {
        // Joins the lines with newlines and adds none at the end; an empty log gives an empty
        // string.
        return String.join("\n", m_log);
    }
}
