/*
 * Carries server-wide attributes for the web client, each copied from a constructor argument into
 * a package-private field and returned by a getter. The only value changed on the way in is the
 * change-password URL: null and empty both become null. Its getter is the only one marked
 * NON_NULL, so that property is left out of Jackson output instead of being written as null.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.base.Strings;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * View model for returning attributes of the server.
 *
 */
public class ServerInfoViewModel {
    
    String m_defaultSubscriptionsEmail;
    ServerVersionViewModel m_version;
    FeatureFlagsViewModel m_featureFlags;
    String m_datasourceHelpUrl;
    boolean m_offlineHelpEnabled;
    boolean m_updateEmailAllowed;
    boolean m_updateDisplayNameAllowed;
    String m_changePasswordUrl;
    boolean m_oAuthGoogleEnabled;
    boolean m_oAuthSalesforceEnabled;
    String m_helpEdition;
    /**
     * A duration in seconds, stored and returned with no unit conversion.
     */
    long m_sessionIdleLimitSeconds;
    boolean m_rebuildingSearchIndex;
    String m_defaultDomain;
    boolean m_siteAdminSettingsEnabled;
    String m_logicalServerInstanceId;
    String m_supportHost;
    String m_supportPath;
    boolean m_siteCustomizationEnabled;
    boolean m_tabAdminServiceEnabled;
    boolean m_alertFailureCountEnabled;

    /**
     * Arguments are positional, and many neighbouring parameters are booleans, so swapping two of
     * them still compiles but silently exchanges their values; check the order at every call site.
     */
    public ServerInfoViewModel(AuthViewModel authenticationType, String defaultEmail, ServerVersionViewModel version,
        FeatureFlagsViewModel featureFlags, String datasourceHelpUrl, boolean offlineHelpEnabled, boolean updateEmailAllowed,
        boolean updateDisplayNameAllowed, String changePasswordUrl, boolean oAuthGoogleEnabled, boolean oAuthSalesforceEnabled,
        String helpEdition, long sessionIdleLimitSeconds, boolean isRebuildingSearchIndex, String defaultDomain,
        boolean siteAdminSettingsEnabled, String logicalServerInstanceId, String supportHost, String supportPath,
        boolean siteCustomizationEnabled, boolean tabAdminServiceEnabled, boolean alertFailureCountEnabled) {

        this.m_defaultSubscriptionsEmail = defaultEmail;
        this.m_version = version;
        this.m_featureFlags = featureFlags;
        this.m_datasourceHelpUrl = datasourceHelpUrl;
        this.m_offlineHelpEnabled = offlineHelpEnabled;
        this.m_updateEmailAllowed = updateEmailAllowed;
        this.m_updateDisplayNameAllowed = updateDisplayNameAllowed;
        this.m_helpEdition = helpEdition;
        this.m_sessionIdleLimitSeconds = sessionIdleLimitSeconds;
        this.m_rebuildingSearchIndex = isRebuildingSearchIndex;
        this.m_siteAdminSettingsEnabled = siteAdminSettingsEnabled;
        this.m_logicalServerInstanceId = logicalServerInstanceId;
        this.m_supportHost = supportHost;
        this.m_supportPath = supportPath;
        this.m_alertFailureCountEnabled = alertFailureCountEnabled;

        // An empty URL is stored as null so it is left out of the serialized output.
        if (Strings.isNullOrEmpty(changePasswordUrl)) {
            changePasswordUrl = null;
        }
        // Strings.isNullOrEmpty does not trim, so a URL of only spaces is stored as given and
        // still serialized.
        this.m_changePasswordUrl = changePasswordUrl;
        this.m_oAuthGoogleEnabled = oAuthGoogleEnabled;
        this.m_oAuthSalesforceEnabled = oAuthSalesforceEnabled;
        this.m_defaultDomain = defaultDomain;
        this.m_siteCustomizationEnabled = siteCustomizationEnabled;
        this.m_tabAdminServiceEnabled = tabAdminServiceEnabled;
    }

    public String getDefaultSubscriptionsEmail() {
        return m_defaultSubscriptionsEmail;
    }

    public ServerVersionViewModel getVersion() {
        return m_version;
    }

    public FeatureFlagsViewModel getFeatureFlags() {
        return m_featureFlags;
    }

    public String getDatasourceHelpUrl() {
        return m_datasourceHelpUrl;
    }

    public boolean isOfflineHelpEnabled() {
        return m_offlineHelpEnabled;
    }

    public boolean isUpdateEmailAllowed() {
        return m_updateEmailAllowed;
    }

    public boolean isUpdateDisplayNameAllowed() {
        return m_updateDisplayNameAllowed;
    }

    /**
     * Together with the constructor's normalization, a null or empty URL leaves this property out
     * of the JSON entirely.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public String getChangePasswordUrl() {
        return m_changePasswordUrl;
    }
    
	/**
	 * Under Jackson's default bean naming the leading capitals of "OAuth" are lowercased, so this
	 * property is named oauthGoogleEnabled; isOAuthSalesforceEnabled becomes
	 * oauthSalesforceEnabled in the same way.
	 */
	public boolean isOAuthGoogleEnabled() {
		return m_oAuthGoogleEnabled;
	}

	public boolean isOAuthSalesforceEnabled() {
		return m_oAuthSalesforceEnabled;
	}

	public String getHelpEdition() {
		return m_helpEdition;
	}

	public long getSessionIdleLimitSeconds() {
		return m_sessionIdleLimitSeconds;
	}
	
	/**
	 * A boolean getter with a get prefix still maps to the property rebuildingSearchIndex, so
	 * renaming the method renames the property.
	 */
	public boolean getRebuildingSearchIndex() {
        return m_rebuildingSearchIndex;
	}
	
	public String getDefaultDomain() { return m_defaultDomain; }
	
	public boolean getSiteAdminSettingsEnabled() { return m_siteAdminSettingsEnabled; }
	
	public String getLogicalServerInstanceId() { return m_logicalServerInstanceId; }
	
	public String getSupportHost() { return m_supportHost; }
	
	public String getSupportPath() { return m_supportPath; }
	
	public boolean isSiteCustomizationEnabled() { return m_siteCustomizationEnabled; }

	public boolean isTabAdminServiceEnabled() { return m_tabAdminServiceEnabled; }

	public boolean isAlertFailureCountEnabled() {
		return m_alertFailureCountEnabled;
	}
}
