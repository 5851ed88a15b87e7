/*
 * Extends the user search result view with group count, last sign-in and site role, each read from
 * the inherited search result at call time, plus an authentication setting stored at construction.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A simple response API for responses that involve a basic user list view.
 * Similar to its superclass, but it also contains last sign in date.
 */
public class SiteUserViewModel extends UserSearchResultViewModel {

    /**
     * Stays null when the one-argument constructor is used; getAuthSetting still passes it to the
     * static converter.
     */
    private SiteUserAuthSetting m_authSetting;
    public SiteUserViewModel(IUserSearchResult userSearchResult) {
        super(userSearchResult);
    }

    public SiteUserViewModel(IUserSearchResult userSearchResult, SiteUserAuthSetting authSetting) {
        this(userSearchResult);
        m_authSetting = authSetting;
    }

	public int getGroupCount()
	{
        // A null group-id collection counts as zero groups rather than raising an error.
        if (m_userSearchResult.getGroupIds() == null) {
            return 0;
        }
        return m_userSearchResult.getGroupIds().size();
	}

	/**
	 * With NON_NULL, a user with no recorded login leaves lastSignIn out of the JSON instead of
	 * sending null.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public String getLastSignIn() {
        if(m_userSearchResult.getLastLoginTime() != null) {
            return TimeFormats.ISO8601.formatDate(m_userSearchResult.getLastLoginTime());
        }

        return null;
    }

    public String getSiteRole()
    {
    	return m_userSearchResult.getSiteRole();
    }

    public String getAuthSetting()
    {
        return SiteUserAuthSetting.getSiteUserAuthSettingString(m_authSetting);
    }
}
