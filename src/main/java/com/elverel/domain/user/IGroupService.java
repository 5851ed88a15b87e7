package com.elverel.domain.user;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.ldap.ILdapGroup;

/**
 * Reads the groups of sites.
 */
public interface IGroupService
{
    /** @return "domain\name" */
    String constructFullyQualifiedName(String domainName, String name);

    /** @throws com.elverel.domain.exceptions.NotFoundException when there is no such group */
    IGroup findGroupById(int groupId);

    /** The group, which must be on the caller's site. */
    IGroup getGroupById(IAuthenticatedUser user, int groupId);

    /** @return the site's group with that luid, or null */
    IGroup getGroupForLuid(String luid, int siteId);

    /** @return the group of that name and domain on the caller's site, or null */
    IGroup findGroupByNameAndDomain(IAuthenticatedUser user, String name, String domainName);

    /** @throws com.elverel.domain.exceptions.NotFoundException when the site has no local group of that name */
    IGroup lookupByName(String name, int siteId);

    /**
     * The site's All Users group, which every site user belongs to. getAllUsersGroupId gives only
     * its id.
     */
    IGroup getAllUsersGroup(int siteId);

    int getAllUsersGroupId(int siteId);

    /**
     * Every group of the site, without paging. searchGroups pages, filters and checks the caller's
     * site.
     */
    List<IGroup> getGroups(int siteId);

    /**
     * Takes no caller, so it is not limited to one site. verifyGroupIds is the check against the
     * caller's site.
     */
    List<IGroup> getGroupsByIds(Collection<Integer> groupIds);

    /**
     * The number of groups on the site.
     */
    int getCountBySite(int siteId);

    /**
     * The number of users in the group.
     */
    int getNumberOfUsersForGroup(int groupId);

    /** A page of the caller's site's groups that match the filter. */
    PageOfItems<IGroupSearchResult> searchGroups(IAuthenticatedUser user, FilterParams filterParams,
                                                 List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /** @throws com.elverel.domain.exceptions.NotFoundException unless every id is a group of the caller's site */
    void verifyGroupIds(IAuthenticatedUser user, Set<Integer> groupIds);

    /** Creates the group of a directory group on the caller's site (members are synced apart). */
    IGroup importADGroup(ILdapGroup ldapGroup, IAuthenticatedUser user);
}
