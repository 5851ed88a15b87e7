/*
 * Presents a user search result as string fields, and supplies a display name built from the
 * domain and user name when the result has no friendly name.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IUserSearchResult;

public class UserSearchResultViewModel
{
    IUserSearchResult m_userSearchResult;

    public UserSearchResultViewModel(IUserSearchResult userSearchResult)
    {
        m_userSearchResult = userSearchResult;
    }

    public String getId()
    {
        return Integer.toString(m_userSearchResult.getId());
    }

    public String getDisplayName()
    {
        String displayName = m_userSearchResult.getFriendlyName();
        // With no friendly name, the fallback joins domain and user name with a single backslash
        // (the Java literal "\\" is one character), e.g. domain "corp" and user "jdoe" give
        // "corp\jdoe".
        if (displayName == null)
        {
            return m_userSearchResult.getDomainName() + "\\" + getUsername();
        }
        else
        {
            return displayName;
        }
    }

    public String getUsername()
    {
        return m_userSearchResult.getSystemUserName();
    }

    public String getDomainName()
    {
        return m_userSearchResult.getDomainName();
    }
}
