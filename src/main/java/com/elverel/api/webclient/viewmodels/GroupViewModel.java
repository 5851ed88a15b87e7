/*
 * Builds a read-only group record, either from a search result or from explicit values, and
 * converts the numeric id to text on read. The search-result constructor takes the display name
 * from the caller rather than from the group, and fills in the domain and the minimum site role.
 * The explicit constructor leaves both of those null.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IUser;

public class GroupViewModel
{
    private final Integer m_groupId;
    private final String m_groupName;
    private final Boolean m_isAllUsersGroup;
    private final Integer m_userCount;
    private final String m_domainName;
    private final String m_minimumSiteRole;
    
    public GroupViewModel(IGroupSearchResult group, String localizedGroupName) {
        m_groupId = group.getId();
        m_groupName = localizedGroupName;
        m_isAllUsersGroup = group.isAllUsersGroup();
        m_userCount = group.getUserCount();
        m_domainName = group.getDomainName();
        // A local group keeps a null minimum site role. For any other group a missing role becomes
        // the UNLICENSED site role's string, so non-local groups never report null here.
        if (group.isLocalGroup()) {
            m_minimumSiteRole = null;
        }
        else {
        m_minimumSiteRole = ( group.getMinimumSiteRole() == null ) ? IUser.SiteRole.UNLICENSED.toString() : group.getMinimumSiteRole();
        }
    }

    public GroupViewModel(Integer groupId, String groupName, Boolean isAllUsersGroup, Integer userCount) {
        m_groupId = groupId;
        m_groupName = groupName;
        m_isAllUsersGroup = isAllUsersGroup;
        m_userCount = userCount;
        m_domainName = null;
        m_minimumSiteRole = null;
    }

    /**
     * The id must be non-null here, because toString is called on it directly.
     */
    public String getId() {
        return m_groupId.toString();
    }
    
    public String getName() {
        return m_groupName;
    }

    public boolean getIsAllUsersGroup() {
        return m_isAllUsersGroup;
    }

    public Integer getUserCount() {
        return m_userCount;
    }
    
    public String getDomainName() {
        return m_domainName;
    }
    
    public String getMinimumSiteRole() {
        return m_minimumSiteRole;
    }
}
