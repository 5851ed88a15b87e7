/*
 * Holds the fixed result rows that searches return. Each constructor copies the values it needs
 * from an entity at that moment, turning roles into their string identifiers, so later renames or
 * role changes don't show in a result already built. The outer class has no instances and only
 * holds the nested row types.
 */
package com.elverel.domain.user.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import com.elverel.domain.user.IDomainSearchResult;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.ISystemUserSearchResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserSearchResult;

/**
 * The rows search results are made of: snapshots of users, system users, groups and domains.
 */
final class SearchResults
{
    private SearchResults()
    {
    }

    /**
     * Implements both IUserSearchResult and IUserName, so one object serves either use.
     */
    static final class UserResult implements IUserSearchResult, IUserName
    {
        private final int m_id;
        private final String m_luid;
        private final String m_systemUserName;
        private final String m_friendlyName;
        private final String m_domainName;
        private final String m_siteRole;
        private final Collection<Integer> m_groupIds;
        private final Date m_lastLoginTime;

        UserResult(IUser user)
        {
            m_id = user.getId();
            m_luid = user.getLuid();
            // The user must have a system user with a domain, and a site role; all of these are
            // dereferenced here.
            m_systemUserName = user.getSystemUser().getName();
            m_friendlyName = user.getSystemUser().getFriendlyName();
            m_domainName = user.getSystemUser().getDomain().getName();
            m_siteRole = user.getSiteRole().getStrIdentifier();
            // Group ids are copied into a new list, so later membership changes don't show in this
            // result.
            m_groupIds = new ArrayList<>(user.getGroupIds());
            m_lastLoginTime = user.getLoginAt();
        }

        @Override
        public int getId()
        {
            return m_id;
        }

        @Override
        public String getLuid()
        {
            return m_luid;
        }

        @Override
        public String getSystemUserName()
        {
            return m_systemUserName;
        }

        @Override
        public String getFriendlyName()
        {
            return m_friendlyName;
        }

        @Override
        public String getDomainName()
        {
            return m_domainName;
        }

        @Override
        public String getSiteRole()
        {
            return m_siteRole;
        }

        @Override
        public Collection<Integer> getGroupIds()
        {
            return m_groupIds;
        }

        @Override
        public Date getLastLoginTime()
        {
            return m_lastLoginTime;
        }
    }

    static final class SystemUserResult implements ISystemUserSearchResult
    {
        private final int m_id;
        private final String m_userName;
        private final String m_friendlyName;
        private final String m_domainName;
        private final String m_maxSiteRole;
        private final int m_siteCount;
        private final Date m_lastLoginTime;

        /**
         * The maximum role, site count and login time are worked out by the caller; a null role
         * stays null.
         */
        SystemUserResult(SystemUserEntity systemUser, IUser.SiteRole maxSiteRole, int siteCount, Date lastLoginTime)
        {
            m_id = systemUser.getId();
            m_userName = systemUser.getName();
            m_friendlyName = systemUser.getFriendlyName();
            m_domainName = systemUser.getDomain().getName();
            m_maxSiteRole = maxSiteRole == null ? null : maxSiteRole.getStrIdentifier();
            m_siteCount = siteCount;
            m_lastLoginTime = lastLoginTime;
        }

        @Override
        public int getId()
        {
            return m_id;
        }

        @Override
        public String getUserName()
        {
            return m_userName;
        }

        @Override
        public String getFriendlyName()
        {
            return m_friendlyName;
        }

        @Override
        public String getDomainName()
        {
            return m_domainName;
        }

        @Override
        public String getMaxSiteRole()
        {
            return m_maxSiteRole;
        }

        @Override
        public int getSiteCount()
        {
            return m_siteCount;
        }

        @Override
        public Date getLastLoginTime()
        {
            return m_lastLoginTime;
        }
    }

    static final class GroupResult implements IGroupSearchResult
    {
        private final int m_id;
        private final String m_luid;
        private final String m_name;
        private final String m_domainName;
        private final String m_minimumSiteRole;
        private final int m_userCount;
        private final boolean m_allUsersGroup;
        private final boolean m_localGroup;

        /**
         * The member count comes from the caller; GroupServiceImpl passes its count, which leaves
         * out hidden users.
         */
        GroupResult(GroupEntity group, int userCount)
        {
            m_id = group.getId();
            m_luid = group.getLuid();
            m_name = group.getName();
            m_domainName = group.getDomain().getName();
            // A group with no minimum role gives null here, as the "minimumSiteRole" listing field
            // does.
            m_minimumSiteRole = group.getMinimumSiteRole() == null ? null
                : group.getMinimumSiteRole().getStrIdentifier();
            m_userCount = userCount;
            m_allUsersGroup = group.isAllUsersGroup();
            // Worked out from the group's domain family when the result is built.
            m_localGroup = group.isLocalGroup();
        }

        /**
         * The int field is boxed on return, so this never returns null.
         */
        @Override
        public Integer getId()
        {
            return m_id;
        }

        @Override
        public String getLuid()
        {
            return m_luid;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public String getDomainName()
        {
            return m_domainName;
        }

        @Override
        public String getMinimumSiteRole()
        {
            return m_minimumSiteRole;
        }

        @Override
        public Integer getUserCount()
        {
            return m_userCount;
        }

        @Override
        public boolean isAllUsersGroup()
        {
            return m_allUsersGroup;
        }

        @Override
        public boolean isLocalGroup()
        {
            return m_localGroup;
        }
    }

    static final class DomainResult implements IDomainSearchResult
    {
        private final int m_id;
        private final String m_name;
        private final String m_shortName;
        private final int m_userCount;
        private final int m_groupCount;

        /**
         * Both counts are supplied by the caller rather than computed here.
         */
        DomainResult(DomainEntity domain, int userCount, int groupCount)
        {
            m_id = domain.getId();
            m_name = domain.getName();
            m_shortName = domain.getShortName();
            m_userCount = userCount;
            m_groupCount = groupCount;
        }

        @Override
        public Integer getId()
        {
            return m_id;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public String getShortName()
        {
            return m_shortName;
        }

        @Override
        public Integer getUserCount()
        {
            return m_userCount;
        }

        @Override
        public Integer getGroupCount()
        {
            return m_groupCount;
        }
    }
}
