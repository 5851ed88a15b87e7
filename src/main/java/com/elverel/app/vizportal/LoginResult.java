package com.elverel.app.vizportal;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.SortedSet;

/**
 * POJO for holding a User that's been successfully logged in and a set
 * of all the sites they can access.
 */
public final class LoginResult {

	/**
	 * Both fields are stored as passed; the set is neither copied nor checked for null.
	 */
	private final IAuthenticatedUser m_authUser;
	private final SortedSet<ISite> m_accessibleSites;

	/**
	 * Creates a new LoginResult given the specified user and sites.
	 * @param authUser
	 * @param accessibleSites
	 */
	public LoginResult(IAuthenticatedUser authUser, SortedSet<ISite> accessibleSites) {
		m_authUser = authUser;
		m_accessibleSites = accessibleSites;
	}

	/**
	 * Gets the user of this result.
	 * @return the user of this result
	 */
	public IAuthenticatedUser getAuthenticatedUser() {
		return m_authUser;
	}

	/**
	 * Gets the accessible sites of this result.
	 * @return the accessible sites of this result
	 */
	public SortedSet<ISite> getAccessibleSites() {
		// Returns the caller's set itself, so changes to it are visible through this result.
		return m_accessibleSites;
	}
}
