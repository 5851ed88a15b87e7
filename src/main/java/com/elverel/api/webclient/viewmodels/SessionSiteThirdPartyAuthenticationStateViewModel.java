/*
 * Forwards four flags from a site's third-party authentication state, reading the state on every
 * call instead of copying it. It is nested in the site part of the session model.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.auth.SiteThirdPartyAuthenticationState;

/**
 * View model for third-party authentication info in the SessionViewModel.
 */
public class SessionSiteThirdPartyAuthenticationStateViewModel {
	private final SiteThirdPartyAuthenticationState m_authState;
	
	public SessionSiteThirdPartyAuthenticationStateViewModel(SiteThirdPartyAuthenticationState authState) {
		m_authState = authState;
	}
	
	public boolean isAllowed() { return m_authState.isAllowed(); }
	public boolean isEnabled() { return m_authState.isEnabled(); }
	public boolean isServerEnabled() { return m_authState.isServerEnabled(); }
	/**
	 * The get prefix makes a bean-style reader see the property name
	 * hasThirdPartyAuthenticatedUsers, which matches the method it forwards to.
	 */
	public boolean getHasThirdPartyAuthenticatedUsers() { return m_authState.hasThirdPartyAuthenticatedUsers(); }
}
