/*
 * Takes a snapshot of a user for the session model in its constructor, reading the id, the admin
 * flag and, through the linked system user, the auth id, names and domain name. The caller
 * supplies the remaining values, including how many sites the user can reach and the preferred
 * display mode, which is reduced to its string identifier. Every getter returns a stored field
 * without further work.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.DisplayMode;
import com.elverel.domain.user.IUser;

/**
 * View model for returning user attributes. Serialized as part of the session model
 */
public class SessionUserViewModel {
	private final String m_id;
	private final String m_authId;
	private final String m_displayName;
	private final String m_username;
	private final String m_domainName;
	private final boolean m_isServerAdmin;
	private final boolean m_canManageUsers;
	private final Integer m_numberOfSites;
	private final String m_language;
	private final String m_locale;
	private final String m_startPage;
	private final String m_displayMode;


	/**
	 * A null system user, domain or display mode throws NullPointerException during construction,
	 * because each one is dereferenced here.
	 */
	public SessionUserViewModel(IUser user, boolean canManageUsers, int numberOfAccessibleSites,
			String language, String locale, String startPage, DisplayMode preferredDisplayMode) {
		m_id = Integer.toString(user.getId());
		m_authId = user.getSystemUser().getAuthUserId();
		m_displayName = user.getSystemUser().getFriendlyName();
		m_username = user.getSystemUser().getName();
		m_domainName = user.getSystemUser().getDomain().getName();
		// The server admin flag comes from the user's isSystemAdmin at construction time.
		m_isServerAdmin = user.isSystemAdmin();
		m_canManageUsers = canManageUsers;
		// The int argument is boxed into an Integer, so getNumberOfSites never returns null even
		// though its type allows it.
		m_numberOfSites = numberOfAccessibleSites;
		m_language = language;
		m_locale = locale;
		m_startPage = startPage;
		m_displayMode = preferredDisplayMode.getStrIdentifier();
	}

	public String getId() {
		return m_id;
	}

	public String getAuthId() {
		return m_authId;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public String getUsername() {
		return m_username;
	}

	public String getDomainName() {
		return m_domainName;
	}

	public boolean isServerAdmin() {
		return m_isServerAdmin;
	}

	public boolean getCanManageUsers() {
		return m_canManageUsers;
	}

	public Integer getNumberOfSites() {
		return m_numberOfSites;
	}

	public String getLanguage() {
		return m_language;
	}

	public String getLocale() {
		return m_locale;
	}

	public String getStartPage() {
		return m_startPage;
	}
	
	public String getDisplayMode() {
		return m_displayMode;
	}
}
