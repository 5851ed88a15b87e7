/*
 * Turns raw IApp settings into answers about authentication, feature flags, the edition and
 * display defaults. Nothing is cached: every call asks IApp again. A missing or malformed setting
 * therefore throws MissingConfigurationException at the moment it is asked for, not at startup.
 */
package com.elverel.core.configuration;

import com.elverel.core.util.DomainFamily;

import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Answers questions about the server's configuration (authentication, features, edition) from the
 * settings of IApp.
 */
@Service
public class ConfigurationSupportService
{
    /** Where identities come from: local, activedirectory or external. */
    static final String AUTHENTICATION = "wgserver.authentication";
    /** How users sign in: local, saml, ... */
    static final String AUTHENTICATION_LOGIN = "wgserver.authentication.login";
    static final String DEFAULT_DOMAIN = "wgserver.domain.default";
    /**
     * The prefix of the keys that getFeatureFlags collects.
     */
    static final String FEATURES_PREFIX = "features.";
    /** A time zone ID; empty means the server's own time zone. */
    static final String GUI_TIMEZONE = "wgserver.gui_timezone";
    /** The Domain attribute of the session cookies; empty means none (the host of the request). */
    static final String SESSION_COOKIE_DOMAIN = "wgserver.session.cookie_domain";

    private final IApp m_app;

    @Autowired
    public ConfigurationSupportService(IApp app)
    {
        m_app = app;
    }

    public String getDefaultDomainName()
    {
        return m_app.getString(DEFAULT_DOMAIN);
    }

    public DomainFamily getDomainFamily()
    {
        String authentication = m_app.getString(AUTHENTICATION);
        // The setting is compared with the enum constant names, ignoring case, so
        // "ActiveDirectory" selects ACTIVEDIRECTORY.
        for (DomainFamily family : DomainFamily.values())
        {
            if (family.name().equalsIgnoreCase(authentication))
            {
                return family;
            }
        }
        // Reached when no constant matches. The message names local, activedirectory and external.
        throw new MissingConfigurationException("Configuration setting " + AUTHENTICATION
                + " is not local, activedirectory or external: " + authentication);
    }

    public boolean isLocalAuth()
    {
        // Each of these three checks reads the setting again and can throw the same exception as
        // getDomainFamily.
        return getDomainFamily() == DomainFamily.LOCAL;
    }

    public boolean isActiveDirectoryAuth()
    {
        return getDomainFamily() == DomainFamily.ACTIVEDIRECTORY;
    }

    public boolean isExternalAuth()
    {
        return getDomainFamily() == DomainFamily.EXTERNAL;
    }

    public boolean isSAMLEnabled()
    {
        // Any other login value, an empty one included, means SAML is off; a missing key still
        // throws.
        return "saml".equalsIgnoreCase(m_app.getString(AUTHENTICATION_LOGIN));
    }

    public boolean isOpenIDConnectEnabled()
    {
        // Each boolean check below throws unless its key holds exactly true or false, in any case.
        return m_app.getBool("wgserver.openid.enabled");
    }

    public boolean isOAuthLoginEnabled()
    {
        return m_app.getBool("wgserver.oauth.enabled");
    }

    public boolean isClientCertificateLogonEnabled()
    {
        return m_app.getBool("ssl.client_certificate_login.required");
    }

    public boolean isKerberosLogonEnabled()
    {
        return m_app.getBool("wgserver.kerberos.enabled");
    }

    public boolean isSSPILogonEnabled()
    {
        return m_app.getBool("wgserver.sspi.ntlm");
    }

    public boolean isTrustedTicketUnrestricted()
    {
        return m_app.getBool("wgserver.trusted_tickets.unrestricted");
    }

    public boolean isSaas()
    {
        return m_app.getBool("saas.enabled");
    }

    /**
     * Whether a user's sites are looked up across all pods rather than on this one.
     */
    public boolean isSiteLookupExternal()
    {
        return m_app.getBool("saas.site_lookup_external");
    }

    public boolean isPublic()
    {
        return m_app.getBool("public.enabled");
    }

    public boolean isDataserverEnabled()
    {
        return m_app.getBool("dataserver.enabled");
    }

    public boolean isContentAnalyticsEnabled()
    {
        return m_app.getBool("features.ContentAnalytics");
    }

    public boolean isDataSyncEnabled()
    {
        return m_app.getBool("features.DataSync");
    }

    public boolean isDatasourcePermissionsScentEnabled()
    {
        return m_app.getBool("features.DatasourcePermissionsScent");
    }

    public boolean isProjectControlledPermissionsEnabled()
    {
        return m_app.getBool("features.ProjectControlledPermissions");
    }

    public boolean isProjectPermissionsTemplatesEnabled()
    {
        return m_app.getBool("features.ProjectPermissionsTemplates");
    }

    /**
     * Every features.X setting, by X.
     */
    public Map<String, Boolean> getFeatureFlags()
    {
        // A TreeMap keeps the flags sorted by name.
        Map<String, Boolean> flags = new TreeMap<String, Boolean>();
        // Only the keys that getProperties lists are seen, so a features key set only as a system
        // property is missed.
        Properties properties = m_app.getProperties();
        for (String key : properties.stringPropertyNames())
        {
            if (key.startsWith(FEATURES_PREFIX))
            {
                // X is the key with the prefix cut off, so features.DataSync gives DataSync.
                // getBool is called for each key, so one flag that is not true or false makes the
                // whole call throw.
                flags.put(key.substring(FEATURES_PREFIX.length()), m_app.getBool(key));
            }
        }
        return flags;
    }

    public TimeZone getGUITimeZone()
    {
        String id = m_app.getString(GUI_TIMEZONE);
        // An empty setting means the JVM's default zone. TimeZone.getTimeZone turns an unknown ID
        // into GMT instead of failing.
        return id.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    /**
     * The configured cookie domain, or null when none is configured.
     */
    public String getSessionCookieDomainValue()
    {
        String domain = m_app.getString(SESSION_COOKIE_DOMAIN);
        // Empty becomes null so that callers can leave the cookie's Domain attribute unset.
        return domain.isEmpty() ? null : domain;
    }
}
