/*
 * Builds a site's id string and its admin settings model from an ISite in the constructor, reading
 * both flags once, so later changes to the site are not reflected.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.site.ISite;

public final class SiteAdminSiteViewModel {
	private final String m_id;
	private final SiteAdminSettingsViewModel m_siteAdminSettings;
	
	public SiteAdminSiteViewModel(ISite site) {
		m_id = Integer.toString(site.getId());
		m_siteAdminSettings = new SiteAdminSettingsViewModel(site.isLiveDBConnectionsWhitelistEnabled(), site.isRefreshTokenEnabled());
	}
	
	public String getId() {
		return m_id;
	}
	
	public SiteAdminSettingsViewModel getSiteAdminSettings() {
		return m_siteAdminSettings;
	}
}
