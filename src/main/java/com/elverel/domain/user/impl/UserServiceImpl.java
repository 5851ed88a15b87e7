/*
 * Serves the site users held in the store's user table, answering lookups, listings, pages and
 * counts by filtering that table, and lets the user administration add users, change their site
 * roles and remove them. Adding a user and changing a role are synchronized and check for a free
 * licence through the licensing role service before the entity changes. Because of that, two such
 * calls on this service cannot interleave between the check and the write. Listings go through the
 * Listing helper built by userListing, which maps the field names used in filters and sort clauses
 * to user properties. Preferences live in a separate UserPrefEntity table and are made on first
 * write by getOrCreateUserPref. Reads of language and locale fall back to the server defaults.
 */
package com.elverel.domain.user.impl;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.IUserStorageQuota;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.errorcodes.UserManagementErrorCode;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * The site users, kept in the store. Besides the reads of IUserService it adds system users to
 * sites, changes their site roles and removes them, for the user administration: a site role that
 * takes a licence (viewer and interactor roles) needs a free licence, as the licensing role
 * service counts them; without one the change is refused with InsufficientLicenseException.
 */
@Service
public class UserServiceImpl implements IUserService
{
    /**
     * The store holds both the UserEntity and the UserPrefEntity tables that this service reads
     * and writes.
     */
    private final InMemoryStore m_store;
    private final GroupServiceImpl m_groupService;
    private final SystemUserServiceImpl m_systemUserService;
    private final DomainServiceImpl m_domainService;
    private final ILicensingRoleService m_licensingRoleService;
    private final IServerLicenseService m_serverLicenseService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IApp m_app;
    /**
     * The site and session services are resolved from these providers only inside the calls that
     * use them, not when this service is built.
     */
    private final ObjectProvider<ISiteService> m_siteService;
    private final ObjectProvider<SessionService> m_sessionService;

    @Autowired
    public UserServiceImpl(InMemoryStore store, GroupServiceImpl groupService, SystemUserServiceImpl systemUserService,
                           DomainServiceImpl domainService,
                           ILicensingRoleService licensingRoleService, IServerLicenseService serverLicenseService,
                           ConfigurationSupportService configurationSupportService, IApp app,
                           ObjectProvider<ISiteService> siteService, ObjectProvider<SessionService> sessionService)
    {
        m_store = store;
        m_groupService = groupService;
        m_systemUserService = systemUserService;
        m_domainService = domainService;
        m_licensingRoleService = licensingRoleService;
        m_serverLicenseService = serverLicenseService;
        m_configurationSupportService = configurationSupportService;
        m_app = app;
        m_siteService = siteService;
        m_sessionService = sessionService;
    }

    /**
     * Every user read and write in this service goes through this table of UserEntity rows.
     */
    private Table<UserEntity> users()
    {
        return m_store.table(UserEntity.class);
    }

    // ---- changes, for the user administration ----

    /**
     * Makes the system user a user of the site with the site role, a member of the site's All
     * Users group.
     *
     * @param hidden a system administrator's user that is not shown in the site's lists
     * @throws AlreadyExistsException when the system user is on the site already
     * @throws InsufficientLicenseException when the role takes a licence and none is free
     */
    public synchronized UserEntity addUserToSite(ISite site, SystemUserEntity systemUser, IUser.SiteRole siteRole,
                                                 boolean hidden)
    {
        // Checked before the licence check, so a duplicate fails without licences being counted or
        // a row being inserted.
        if (getSiteUser(site.getId(), systemUser.getId()) != null)
        {
            throw new AlreadyExistsException(UserErrorCode.USER_ALREADY_ON_SITE,
                "User " + systemUser.getName() + " is on site " + site.getName() + " already");
        }
        // Only a licensed role needs a free licence; an unlicensed role is added even when no
        // licence is free.
        if (siteRole.isLicensed())
        {
            ensureFreeLicense(siteRole);
        }
        // The row is inserted first. Its id is then available, and the site's All Users group id
        // is added to the new row.
        UserEntity user = users().insert(new UserEntity(systemUser, site, siteRole, hidden));
        user.addGroupId(m_groupService.getAllUsersGroup(site.getId()).getId());
        return user;
    }

    /**
     * Gives the user another site role; moving from a role without a licence to one with a
     * licence needs a free licence.
     *
     * @return whether the role changed
     */
    public synchronized boolean updateSiteRole(UserEntity user, IUser.SiteRole siteRole)
    {
        // An unchanged role returns false before any licence check, so saving the same role again
        // never fails on licences.
        if (user.getSiteRole() == siteRole)
        {
            return false;
        }
        // Only a move from an unlicensed to a licensed role is checked. A move between two
        // licensed roles, or down to an unlicensed role, goes through even when no licence is
        // free.
        if (siteRole.isLicensed() && !user.getSiteRole().isLicensed())
        {
            ensureFreeLicense(siteRole);
        }
        // The role is changed on the given entity itself.
        user.setSiteRole(siteRole);
        return true;
    }

    /** @throws InsufficientLicenseException when no licence is free for the role */
    private void ensureFreeLicense(IUser.SiteRole siteRole)
    {
        // Any count below one refuses: with 0 available the call throws, and with 1 it returns and
        // the caller goes on to set the role.
        if (m_licensingRoleService.getNumberOfAvailableLicenses() < 1)
        {
            throw new InsufficientLicenseException(UserManagementErrorCode.INSUFFICIENT_LICENSE,
                "No licence is free for the site role " + siteRole.getStrIdentifier());
        }
    }

    /** Removes the user from its site (and so from the site's groups). */
    public void removeUserFromSite(UserEntity user)
    {
        // Group membership is kept as group ids on the user row, so deleting the row by id also
        // drops the memberships.
        users().delete(user.getId());
    }

    /** @return the user, or null */
    public UserEntity findUser(int userId)
    {
        // Unlike getUserForId, an unknown id yields null rather than an exception.
        return users().get(userId);
    }

    // ---- IUserService ----

    @Override
    public String constructFullyQualifiedName(String domainName, String name)
    {
        return domainName + "\\" + name;
    }

    @Override
    public String getFullyQualifiedName(IUser user)
    {
        // The name comes from the system user and its domain, not from anything kept on the site
        // user.
        return constructFullyQualifiedName(user.getSystemUser().getDomain().getName(), user.getSystemUser().getName());
    }

    @Override
    public UserEntity getUserForId(int userId)
    {
        // Throws rather than returning null, for callers that treat an unknown id as an error.
        UserEntity user = users().get(userId);
        if (user == null)
        {
            throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND, "No user with id " + userId);
        }
        return user;
    }

    @Override
    public UserEntity getUserForLuid(String luid, ISite site)
    {
        // The luid is looked up across all sites, and a user found on another site is reported as
        // not found.
        UserEntity user = users().byLuid(luid);
        return user != null && user.getSiteId().equals(site.getId()) ? user : null;
    }

    @Override
    public UserEntity getSiteUser(int siteId, int systemUserId)
    {
        // Returns the match or null. addUserToSite refuses a second user for the same system user
        // and site, so one match is expected.
        return users().findOne(u -> u.getSiteId() == siteId && u.getSystemUser().getId() == systemUserId);
    }

    /** A name of the form "domain\name" is looked up in that domain. */
    @Override
    public UserEntity getUserByName(String name, int siteId, boolean excludeHidden)
    {
        if (name == null)
        {
            return null;
        }
        // Only the first backslash splits. "corp\a\b" gives domain "corp" and name "a\b". With no
        // backslash, slash is -1, so the substring is the whole string and any domain matches.
        int slash = name.indexOf('\\');
        String domainName = slash < 0 ? null : name.substring(0, slash);
        String userName = name.substring(slash + 1);
        // Names are compared ignoring case. Hidden users are left out only when excludeHidden is
        // set.
        List<UserEntity> found = users().find(u -> u.getSiteId() == siteId
            && u.getSystemUser().getName().equalsIgnoreCase(userName)
            && (domainName == null || u.getSystemUser().getDomain().isNamed(domainName))
            && !(excludeHidden && u.isHidden()));
        // When the name matches in several domains, the user in the local domain wins, compared by
        // identity. Otherwise the first match in table order is returned, or null when nothing
        // matched.
        DomainEntity local = m_domainService.localDomain();
        return found.stream().filter(u -> u.getSystemUser().getDomain() == local).findFirst()
            .orElse(found.isEmpty() ? null : found.get(0));
    }

    @Override
    public UserEntity getUserByNameAndDomainId(String name, int domainId, int siteId)
    {
        // Unlike getUserByName, the domain is given by id, and hidden users are not left out.
        return users().findOne(u -> u.getSiteId() == siteId && u.getSystemUser().getDomain().getId() == domainId
            && u.getSystemUser().getName().equalsIgnoreCase(name));
    }

    @Override
    public List<IUser> findAllByNameAcrossAllDomains(String name)
    {
        // Searches every site and domain, so one system user can appear once for each site it is
        // on.
        return users().find(u -> u.getSystemUser().getName().equalsIgnoreCase(name)).stream()
            .collect(Collectors.toList());
    }

    @Override
    public List<IUser> getUsers(IAuthenticatedUser user, Collection<Integer> userIds)
    {
        int siteId = user.getSiteId();
        // Ids of users on other sites than the caller's are dropped without an error.
        return getUsersForIds(userIds).stream().filter(u -> u.getSiteId() == siteId).collect(Collectors.toList());
    }

    @Override
    public List<IUser> getUsersForIds(Collection<Integer> userIds)
    {
        // Repeated ids are collapsed and unknown ids skipped, so the result can be shorter than
        // the input. Order follows the first occurrence of each id.
        return userIds.stream().distinct().map(id -> users().get(id)).filter(u -> u != null)
            .collect(Collectors.toList());
    }

    /** A system administrator sees every site; anyone else the own site only. */
    @Override
    public List<IUser> getUsersForSystemUserIds(IAuthenticatedUser user, Set<Integer> systemUserIds)
    {
        // Hidden users are not filtered out here.
        return users().find(u -> systemUserIds.contains(u.getSystemUser().getId())
            && (user.isSystemAdmin() || u.getSiteId() == user.getSiteId())).stream().collect(Collectors.toList());
    }

    private static Listing<UserEntity> userListing()
    {
        // Maps the field names that filters and sort clauses use to user properties. Some names
        // are aliases for the same value: name and username, displayName and friendlyName,
        // lastSignIn and lastLogin.
        return new Listing<UserEntity>()
            .field("id", UserEntity::getId)
            .textField("name", u -> u.getSystemUser().getName())
            .textField("username", u -> u.getSystemUser().getName())
            .textField("displayName", u -> u.getSystemUser().getFriendlyName())
            .field("friendlyName", u -> u.getSystemUser().getFriendlyName())
            .field("email", UserEntity::getEmail)
            .field("domainName", u -> u.getSystemUser().getDomain().getName())
            .field("siteRole", u -> u.getSiteRole().getStrIdentifier())
            .field("lastSignIn", UserEntity::getLoginAt)
            .field("lastLogin", UserEntity::getLoginAt);
    }

    /** The users of the site the caller may list: not hidden, the guest only when asked. */
    private List<UserEntity> listedUsers(int siteId, boolean includeGuest)
    {
        return users().find(u -> u.getSiteId() == siteId && !u.isHidden()
            && (includeGuest || u.getSiteRole() != IUser.SiteRole.GUEST));
    }

    @Override
    public PageOfItems<IUserSearchResult> getUsers(IAuthenticatedUser user, FilterParams filterParams,
                                                   List<SortOrderClause> sortOrderClauses, PagingParams pagingParams,
                                                   boolean includeGuest)
    {
        // The guest appears only when includeGuest is set; hidden users never appear.
        return userListing().list(listedUsers(user.getSiteId(), includeGuest), filterParams, sortOrderClauses,
            pagingParams, u -> new SearchResults.UserResult(u));
    }

    @Override
    public PageOfItems<IUserName> getUserNames(IAuthenticatedUser user, FilterParams filterParams,
                                               List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        // Same listing as getUsers, but the guest is always left out.
        return userListing().list(listedUsers(user.getSiteId(), false), filterParams, sortOrderClauses,
            pagingParams, u -> new SearchResults.UserResult(u));
    }

    private List<UserEntity> siteUsers(int siteId, boolean excludeHidden)
    {
        // The guest is always kept here, unlike in listedUsers; hidden users drop out only when
        // excludeHidden is set.
        return users().find(u -> u.getSiteId() == siteId && !(excludeHidden && u.isHidden()));
    }

    @Override
    public List<IUser> getAllSiteUsers(int siteId, boolean excludeHidden)
    {
        return siteUsers(siteId, excludeHidden).stream().collect(Collectors.toList());
    }

    /** @throws InvalidParameterException when the page is larger than vizportal.max_page_size */
    private void checkPageSize(PagingParams pagingParams)
    {
        // The limit is read from configuration on each call. With a maximum of 1000, a page of
        // 1001 throws and a page of 1000 passes.
        int maxItems = pagingParams.maxItems;
        if (maxItems > m_app.getInt("vizportal.max_page_size"))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The page size " + maxItems + " is larger than the server allows");
        }
    }

    @Override
    public PageOfItems<IUser> getSiteUsers(int siteId, boolean excludeHidden, PagingParams pagingParams)
    {
        // The size is checked before any users are gathered. This page keeps the guest, and keeps
        // hidden users unless excludeHidden is set.
        checkPageSize(pagingParams);
        return Listing.page(siteUsers(siteId, excludeHidden), pagingParams, u -> u);
    }

    /** @throws PermissionDeniedException when the group is not on the caller's site */
    @Override
    public PageOfItems<IUser> getVisibleUsersByGroupId(IAuthenticatedUser user, int groupId, PagingParams pagingParams)
    {
        // The site check runs before the page size check, so a group on another site fails with
        // PermissionDeniedException even when the page size is also too large.
        GroupEntity group = m_groupService.findGroupById(groupId);
        if (group.getSiteId() != user.getSiteId())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "The group is not on the user's site");
        }
        checkPageSize(pagingParams);
        // Membership is read from the group ids on each user row, and hidden members are always
        // left out.
        return Listing.page(users().find(u -> u.getGroupIds().contains(groupId) && !u.isHidden()), pagingParams,
            u -> u);
    }

    @Override
    public int getCountBySite(int siteId, boolean excludeHidden, boolean excludeGuest)
    {
        // The guest is dropped only when excludeGuest is set, after siteUsers has applied the
        // hidden filter.
        return (int) siteUsers(siteId, excludeHidden).stream()
            .filter(u -> !(excludeGuest && u.getSiteRole() == IUser.SiteRole.GUEST)).count();
    }

    @Override
    public int getSiteAdminCount(int siteId)
    {
        // Hidden users are never counted as site administrators, whatever their role.
        return (int) siteUsers(siteId, true).stream().filter(UserEntity::isContentAdmin).count();
    }

    @Override
    public Map<Integer, Integer> getSiteAdminCount(List<Integer> siteIds)
    {
        Map<Integer, Integer> counts = new HashMap<>();
        // A site with no administrators maps to 0 rather than being absent from the map.
        for (Integer siteId : siteIds)
        {
            counts.put(siteId, getSiteAdminCount(siteId));
        }
        return counts;
    }

    @Override
    public Map<Integer, Integer> getUsersCount(List<Integer> siteIds, boolean excludeHidden)
    {
        Map<Integer, Integer> counts = new HashMap<>();
        for (Integer siteId : siteIds)
        {
            // Each requested site gets an entry, 0 when it has no users.
            counts.put(siteId, siteUsers(siteId, excludeHidden).size());
        }
        return counts;
    }

    @Override
    public Map<Integer, Integer> getLicensedUserCountsBySites(IAuthenticatedUser user, List<Integer> siteIds)
    {
        Map<Integer, Integer> counts = new HashMap<>();
        for (Integer siteId : siteIds)
        {
            // Counts only licensed roles and includes hidden users, since siteUsers is called with
            // excludeHidden false.
            counts.put(siteId, (int) siteUsers(siteId, false).stream().filter(u -> u.getSiteRole().isLicensed()).count());
        }
        return counts;
    }

    @Override
    public SortedSet<ISite> getSitesWithMembership(ISystemUser systemUser)
    {
        // Ordered by name ignoring case, then by id. A TreeSet drops entries that compare as
        // equal, so without the id two sites named "Sales" and "sales" would collapse into one.
        SortedSet<ISite> sites = new TreeSet<>(Comparator.comparing(ISite::getName, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(ISite::getId));
        // Hidden memberships are left out, and a system user with no other memberships gets an
        // empty set.
        users().find(u -> u.getSystemUser().getId() == systemUser.getId() && !u.isHidden())
            .forEach(u -> sites.add(u.getSite()));
        return sites;
    }

    /** This server is the only pod. */
    @Override
    public SortedSet<ISite> getSitesWithMembershipAcrossAllPods(ISystemUser systemUser)
    {
        return getSitesWithMembership(systemUser);
    }

    /** Guests need a licence that allows them; the server's licences decide. */
    @Override
    public boolean isGuestUserAllowed()
    {
        return m_serverLicenseService.allowsGuest();
    }

    @Override
    public UserEntity getGuestUser(int siteId)
    {
        // Null when the site has no guest user.
        return users().findOne(u -> u.getSiteId() == siteId && u.getSiteRole() == IUser.SiteRole.GUEST);
    }

    /**
     * A system administrator controls every user; a site administrator those whose every
     * (visible) site it administers.
     */
    @Override
    public boolean isControllableUser(IAuthenticatedUser user, int systemUserId)
    {
        if (user.isSystemAdmin())
        {
            return true;
        }
        // The caller's own system user id; the caller's rights are read from its own user rows on
        // each site.
        int callerSystemUserId = user.getUser().getSystemUser().getId();
        // A site counts as administered when the caller's system user has a content-administrator
        // user on that site.
        Predicate<Integer> administers = siteId -> users().findOne(u -> u.getSiteId().equals(siteId)
            && u.getSystemUser().getId() == callerSystemUserId && u.isContentAdmin()) != null;
        // allMatch is true on an empty stream, so a system user with no visible site users counts
        // as controllable. A user on sites 1 and 2 is controllable only when the caller
        // administers both.
        return users().find(u -> u.getSystemUser().getId() == systemUserId && !u.isHidden()).stream()
            .allMatch(u -> administers.test(u.getSiteId()));
    }

    @Override
    public UserPrefEntity getUserPref(ISystemUser systemUser)
    {
        // Null when the system user has no preferences row yet; nothing is created here.
        return m_store.table(UserPrefEntity.class).findOne(p -> p.getSystemUserId() == systemUser.getId());
    }

    /** The system user's preferences, made when it has none. */
    public synchronized UserPrefEntity getOrCreateUserPref(int systemUserId)
    {
        // The method is synchronized, so two calls cannot both find no row and then each insert a
        // row for the same system user.
        Table<UserPrefEntity> prefs = m_store.table(UserPrefEntity.class);
        UserPrefEntity pref = prefs.findOne(p -> p.getSystemUserId() == systemUserId);
        return pref != null ? pref : prefs.insert(new UserPrefEntity(systemUserId));
    }

    /** The language of the preferences, or the server's default language. */
    @Override
    public String getLanguageForSystemUser(ISystemUser systemUser)
    {
        IUserPref pref = getUserPref(systemUser);
        // A row with a null language falls back to wgserver.default_language, just as a missing
        // row does.
        return pref != null && pref.getLanguageId() != null ? pref.getLanguageId()
            : m_app.getString("wgserver.default_language");
    }

    /** The locale of the preferences, or the server's default locale. */
    @Override
    public String getLocaleForSystemUser(ISystemUser systemUser)
    {
        IUserPref pref = getUserPref(systemUser);
        // A missing row and a null locale both fall back to wgserver.default_locale.
        return pref != null && pref.getLocaleId() != null ? pref.getLocaleId()
            : m_app.getString("wgserver.default_locale");
    }

    @Override
    public void setSuppressGettingStartedNotifications(int systemUserId, boolean suppress)
    {
        // The system user is required before any preferences row is created for its id.
        m_systemUserService.requireSystemUser(systemUserId);
        getOrCreateUserPref(systemUserId).setSuppressGettingStartedNotifications(suppress);
    }

    /**
     * The site's storage quota (when it has one) against the site's stored content; a public
     * server limits extract rows and takes extracts only.
     */
    @Override
    public IUserStorageQuota getUserQuota(IUser user)
    {
        boolean isPublic = m_configurationSupportService.isPublic();
        // Outside a public server the row limit is 0.
        int rowLimit = isPublic ? m_app.getInt("public.quota.row_limit") : 0;
        ISite site = user.getSite();
        // A quota that is disabled or unset gives a limit of 0.
        long limit = site.isStorageQuotaEnabled() && site.getStorageQuota() != null ? site.getStorageQuota() : 0;
        // Used storage is the total for the whole site, not just the user's own content.
        long used = m_siteService.getObject().getTotalStorageUsed(site.getId());
        return new UserStorageQuota(rowLimit, limit, used, isPublic);
    }

    /** Moves the expiry of the caller's session to a full idle limit from now. */
    @Override
    public void updateSessionAccessTime(IAuthenticatedUser user)
    {
        // Only a SessionEntity session is extended; a session of any other type is left unchanged.
        if (user.getSession() instanceof SessionEntity)
        {
            m_sessionService.getObject().extendSession((SessionEntity) user.getSession());
        }
    }
}
