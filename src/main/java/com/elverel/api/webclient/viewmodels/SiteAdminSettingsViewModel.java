/*
 * Holds two site admin flags immutably. It can be built in code or by Jackson from JSON through
 * the annotated constructor.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public final class SiteAdminSettingsViewModel {
	private final boolean m_liveDBConnectionsWhitelistEnabled;
	private final boolean m_refreshTokenEnabled;
	
	@JsonCreator
    public SiteAdminSettingsViewModel(
    		@JsonProperty("liveDBConnectionsWhitelistEnabled") boolean liveDBConnectionsWhitelistEnabled,
    		@JsonProperty("refreshTokenEnabled") boolean refreshTokenEnabled
    		) {
    	m_liveDBConnectionsWhitelistEnabled = liveDBConnectionsWhitelistEnabled;
    	m_refreshTokenEnabled = refreshTokenEnabled;
    }
	
	public boolean isLiveDBConnectionsWhitelistEnabled() {
		return m_liveDBConnectionsWhitelistEnabled;
	}
	
	public boolean isRefreshTokenEnabled() {
		return m_refreshTokenEnabled;
	}
}
