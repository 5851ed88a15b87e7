/*
 * Adapts one user search result for the web client by reading the result on every call. It turns
 * the id into a decimal string, uses the friendly name as the display name and gives the last
 * sign-in as an ISO 8601 string.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.user.ISystemUserSearchResult;

import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Model view of a user.
 */
public class ServerUserSearchResultViewModel {
	ISystemUserSearchResult m_userSearchResult;
	
	public ServerUserSearchResultViewModel(ISystemUserSearchResult userSearchResult) {
		m_userSearchResult = userSearchResult;
	}

	/**
	 * An int id such as 42 is returned as "42".
	 */
	public String getId() {
		return Integer.toString(m_userSearchResult.getId());
	}

	public String getDisplayName() {
		return m_userSearchResult.getFriendlyName();
	}

	public String getUsername() {
		return m_userSearchResult.getUserName();
	}

	public String getDomainName() {
		return m_userSearchResult.getDomainName();
	}

	public String getMaxSiteRole() {
		return m_userSearchResult.getMaxSiteRole();
	}

	/**
	 * A user with no recorded login time returns null, and NON_NULL then leaves lastSignIn out of
	 * the JSON rather than sending an empty value.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public String getLastSignIn() {
		Date lastSignin = m_userSearchResult.getLastLoginTime();
		return (null != lastSignin ? TimeFormats.ISO8601.formatDate(lastSignin) : null);
	}

	public int getSiteCount() {
		return m_userSearchResult.getSiteCount();
	}
}
