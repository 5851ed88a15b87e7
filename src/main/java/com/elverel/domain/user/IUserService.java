package com.elverel.domain.user;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.site.ISite;

/**
 * Reads site users (a system user's membership in a site) and their preferences.
 * The boolean excludeHidden leaves out the hidden users system admins get on sites.
 */
public interface IUserService
{
    /** @return "domain\name" */
    String constructFullyQualifiedName(String domainName, String name);

    /** @return "domain\name" of the user's system user */
    String getFullyQualifiedName(IUser user);

    /** @throws UserNotFoundException when there is no such user */
    IUser getUserForId(int userId);

    /** @return the user with that luid on the site, or null */
    IUser getUserForLuid(String luid, ISite site);

    /** @return the site's user of that system user, or null */
    IUser getSiteUser(int siteId, int systemUserId);

    /** @return the site's user whose system user has that name (in any domain, the local one first), or null */
    IUser getUserByName(String name, int siteId, boolean excludeHidden);

    /** @return the site's user whose system user has that name in that domain, or null */
    IUser getUserByNameAndDomainId(String name, int domainId, int siteId);

    /** The site users, on every site, of the system users with that name in any domain. */
    List<IUser> findAllByNameAcrossAllDomains(String name);

    /** The users with those ids on the caller's site. */
    List<IUser> getUsers(IAuthenticatedUser user, Collection<Integer> userIds);

    /** The users with those ids, on any site. */
    List<IUser> getUsersForIds(Collection<Integer> userIds);

    /** The site users of those system users, on the sites the caller may see. */
    List<IUser> getUsersForSystemUserIds(IAuthenticatedUser user, Set<Integer> systemUserIds);

    /** A page of the caller's site's users that match the filter, the guest included only when asked. */
    PageOfItems<IUserSearchResult> getUsers(IAuthenticatedUser user, FilterParams filterParams,
                                            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams,
                                            boolean includeGuest);

    /** A page of the names of the caller's site's users that match the filter. */
    PageOfItems<IUserName> getUserNames(IAuthenticatedUser user, FilterParams filterParams,
                                        List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Unpaged, so the whole site comes back in one list. With excludeHidden true the hidden users
     * system admins get on sites are left out, so a system admin can be missing here yet present
     * when it is false.
     */
    List<IUser> getAllSiteUsers(int siteId, boolean excludeHidden);

    /**
     * The paged form of getAllSiteUsers; excludeHidden means the same.
     */
    PageOfItems<IUser> getSiteUsers(int siteId, boolean excludeHidden, PagingParams pagingParams);

    /** A page of the members of a group of the caller's site, hidden users left out. */
    PageOfItems<IUser> getVisibleUsersByGroupId(IAuthenticatedUser user, int groupId, PagingParams pagingParams);

    /**
     * With both flags true only ordinary members are counted: neither the hidden users system
     * admins get nor the site's guest user.
     */
    int getCountBySite(int siteId, boolean excludeHidden, boolean excludeGuest);

    /** The number of site admins of the site. */
    int getSiteAdminCount(int siteId);

    /** For each site, the number of its site admins. */
    Map<Integer, Integer> getSiteAdminCount(List<Integer> siteIds);

    /** For each site, the number of its users. */
    Map<Integer, Integer> getUsersCount(List<Integer> siteIds, boolean excludeHidden);

    /** For each site, the number of its users that hold a licence. */
    Map<Integer, Integer> getLicensedUserCountsBySites(IAuthenticatedUser user, List<Integer> siteIds);

    /** The sites the system user has a user on. */
    SortedSet<ISite> getSitesWithMembership(ISystemUser systemUser);

    /** The same, over every pod (this server is the only one). */
    SortedSet<ISite> getSitesWithMembershipAcrossAllPods(ISystemUser systemUser);

    /** Whether the server lets guests in (a guest user needs a core licence, which the server lacks). */
    boolean isGuestUserAllowed();

    /** @return the site's guest user */
    IUser getGuestUser(int siteId);

    /** Whether the caller administers every site the system user belongs to. */
    boolean isControllableUser(IAuthenticatedUser user, int systemUserId);

    /** @return the preferences, or null when the system user has none */
    IUserPref getUserPref(ISystemUser systemUser);

    /** @return the language id of the preferences, or null */
    String getLanguageForSystemUser(ISystemUser systemUser);

    /** @return the locale id of the preferences, or null */
    String getLocaleForSystemUser(ISystemUser systemUser);

    /**
     * Keyed by system user, not site user, so the choice holds on every site the person belongs
     * to. IUserPref.getSuppressGettingStartedNotifications reads it back.
     */
    void setSuppressGettingStartedNotifications(int systemUserId, boolean suppress);

    /**
     * The quota of one site user. A rowLimit or storageLimit of 0 means no limit, so check for 0
     * before comparing storageUsed with storageLimit.
     */
    IUserStorageQuota getUserQuota(IUser user);

    /** Records that the caller's session was used now. */
    void updateSessionAccessTime(IAuthenticatedUser user);
}
