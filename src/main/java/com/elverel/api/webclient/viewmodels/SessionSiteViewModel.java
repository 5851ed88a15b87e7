/*
 * Captures a signed-in user's current site in final fields when it is constructed: ids, URL
 * namespace, name, role and the third-party authentication state. The logout, live database and
 * customization values are stored exactly as the caller passes them. Because the site values are
 * read once, later changes to the user or site do not show in an existing instance.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.SiteThirdPartyAuthenticationState;

/**
 * View model for returning site attributes
 */
public class SessionSiteViewModel {
	private final String m_id;
	private final String m_luid;
	private final String m_urlName;
	private final String m_name;
	private final String m_role;
	private final boolean m_logoutEnabled;
	private final boolean m_liveDBAvailable;
	private final CustomizationViewModel m_customization;
	private final SessionSiteThirdPartyAuthenticationStateViewModel m_thirdPartyAuthenticationState;

	/**
	 * The chained calls assume the user, the user's site and the site role are all present; any of
	 * them being null throws NullPointerException here, during construction.
	 */
	public SessionSiteViewModel(IAuthenticatedUser authenticatedUser, SiteThirdPartyAuthenticationState thirdPartyAuthenticationState, boolean logoutEnabled, boolean liveDBAvailable, CustomizationViewModel customization) {
		// The id is taken from the authenticated user's site id, while the URL name and name below
		// are read through the user's own site object.
		m_id = Integer.toString(authenticatedUser.getSiteId());
		m_luid = authenticatedUser.getSite().getLuid();
		m_urlName = authenticatedUser.getUser().getSite().getUrlNamespace();
		m_name = authenticatedUser.getUser().getSite().getName();
		// The role is stored as the role object's toString text, so its exact wording depends on
		// that type.
		m_role = authenticatedUser.getUser().getSiteRole().toString();
		// The state is wrapped here, and that wrapper reads the state lazily, so its flags reflect
		// the state object at the time they are read, not at this point.
		m_thirdPartyAuthenticationState = new SessionSiteThirdPartyAuthenticationStateViewModel(thirdPartyAuthenticationState);
		m_logoutEnabled = logoutEnabled;
		m_liveDBAvailable = liveDBAvailable;
		m_customization = customization;
	}

	public String getId() {
		return m_id;
	}

	public String getLuid() {
		return m_luid;
	}

	public String getUrlName() {
		return m_urlName;
	}

	public String getName() {
		return m_name;
	}

	public String getRole() {
		return m_role;
	}
	
	public SessionSiteThirdPartyAuthenticationStateViewModel getThirdPartyAuthState() { return m_thirdPartyAuthenticationState; }

	public boolean isLogoutEnabled() {
		return m_logoutEnabled;
	}

	public boolean isLiveDBAvailable() {
		return m_liveDBAvailable;
	}

	public CustomizationViewModel getCustomization() {
		return m_customization;
	}
}
