/*
 * Manages the groups of each site over the store's group and user tables. Membership is kept on
 * user rows as group ids, so deleting a group or counting its members scans the users table. Most
 * reads and the create call getAllUsersGroup first, so a site's All Users group exists before
 * anything is listed or looked up. Creating, renaming, deleting, importing and that lazy creation
 * are synchronized on the service, so a name check and the insert that follows it don't interleave
 * with another change. The rename, delete and member methods refuse the All Users group.
 */
package com.elverel.domain.user.impl;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.GroupNameInvalidCharacterException;
import com.elverel.domain.exceptions.GroupNameLengthExceededException;
import com.elverel.domain.exceptions.InvalidGroupNameException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * The groups of sites, kept in the store. Every site has an All Users group, made on first use,
 * that its users join as they are added. Besides the reads of IGroupService it creates, renames
 * and deletes local groups and changes their members, for the user administration.
 */
@Service
public class GroupServiceImpl implements IGroupService
{
    /** The longest group name. */
    public static final int MAX_GROUP_NAME_LENGTH = 255;

    /** The name of each site's group of all its users. */
    public static final String ALL_USERS_GROUP_NAME = "All Users";

    private final InMemoryStore m_store;
    private final DomainServiceImpl m_domainService;

    @Autowired
    public GroupServiceImpl(InMemoryStore store, DomainServiceImpl domainService)
    {
        m_store = store;
        m_domainService = domainService;
    }

    /**
     * The table is fetched from the store on each call rather than kept in a field.
     */
    private Table<GroupEntity> groups()
    {
        return m_store.table(GroupEntity.class);
    }

    private Table<UserEntity> users()
    {
        return m_store.table(UserEntity.class);
    }

    // ---- changes, for the user administration ----

    /**
     * Checks a name for a local group: it must not be empty, be at most 255 characters long,
     * hold no "@" or "\", and be the name of no other local group of the site (in any letter
     * case).
     */
    public void checkGroupName(int siteId, String name, GroupEntity renamed)
    {
        // Blank and whitespace-only names fail here, before the length check, so "   " is rejected
        // as empty.
        if (name == null || name.trim().isEmpty())
        {
            throw new InvalidGroupNameException(UserErrorCode.INVALID_GROUP_NAME, "A group needs a name");
        }
        // Length counts the name's chars as given, spaces included: 255 characters pass and 256
        // fail.
        if (name.length() > MAX_GROUP_NAME_LENGTH)
        {
            throw new GroupNameLengthExceededException(UserErrorCode.GROUP_NAME_LENGTH_EXCEEDED,
                "A group name has at most " + MAX_GROUP_NAME_LENGTH + " characters", MAX_GROUP_NAME_LENGTH);
        }
        if (name.contains("@") || name.contains("\\"))
        {
            throw new GroupNameInvalidCharacterException(UserErrorCode.GROUP_NAME_INVALID_CHARACTER,
                "A group name can't hold '@' or '\\': " + name);
        }
        // Only local groups of the same site are compared, so an imported group with the same name
        // doesn't clash. Case is ignored, so "sales" clashes with "Sales", and a new local group
        // named "all users" clashes with the site's All Users group.
        GroupEntity existing = groups().findOne(g -> g.getSiteId() == siteId && g.isLocalGroup()
            && g.getName().equalsIgnoreCase(name));
        // The group being renamed may match itself, so "Sales" can be renamed to "SALES";
        // createLocalGroup passes null, so any match fails.
        if (existing != null && existing != renamed)
        {
            throw new AlreadyExistsException(UserErrorCode.GROUP_NAME_EXISTS, "A group named " + name + " exists");
        }
    }

    /** Creates a local group on the site, after checking its name. */
    public synchronized GroupEntity createLocalGroup(int siteId, String name)
    {
        // Makes sure the site's All Users group exists, so the name check below also covers its
        // name.
        getAllUsersGroup(siteId);
        checkGroupName(siteId, name, null);
        // A local group always gets the local domain and is never the All Users group.
        return groups().insert(new GroupEntity(siteId, m_domainService.localDomain(), name, false));
    }

    /** Renames a local group, after checking the name; the All Users group keeps its name. */
    public synchronized void renameGroup(GroupEntity group, String name)
    {
        // Runs before the name check, so the All Users group fails with the forbidden error even
        // when the new name is valid.
        checkNotAllUsers(group);
        checkGroupName(group.getSiteId(), name, group);
        group.setName(name);
    }

    /** Deletes a group, leaving its members on the site; the All Users group can't be deleted. */
    public synchronized void deleteGroup(GroupEntity group)
    {
        checkNotAllUsers(group);
        int groupId = group.getId();
        // Each user row that carries the id has it removed before the group row goes, so no user
        // keeps the id of a deleted group.
        users().find(u -> u.getGroupIds().contains(groupId)).forEach(u -> u.removeGroupId(groupId));
        groups().delete(groupId);
    }

    /** Makes the user a member of the group; both must be on the same site. */
    public void addMember(GroupEntity group, UserEntity user)
    {
        checkNotAllUsers(group);
        checkSameSite(group, user);
        // The id is stored on the user row; whether adding it a second time makes a duplicate
        // depends on UserEntity.addGroupId.
        user.addGroupId(group.getId());
    }

    /**
     * Makes the same checks as addMember, then drops the group id from the user's ids.
     */
    public void removeMember(GroupEntity group, UserEntity user)
    {
        checkNotAllUsers(group);
        checkSameSite(group, user);
        user.removeGroupId(group.getId());
    }

    private static void checkNotAllUsers(GroupEntity group)
    {
        if (group.isAllUsersGroup())
        {
            throw new ForbiddenOperationException(UserErrorCode.ALL_USERS_GROUP_MODIFICATION,
                "The All Users group can't be changed");
        }
    }

    /**
     * A group on another site raises GROUP_NOT_FOUND, the same code used for a missing group.
     */
    private static void checkSameSite(GroupEntity group, UserEntity user)
    {
        if (group.getSiteId() != user.getSiteId())
        {
            throw new NotFoundException(UserErrorCode.GROUP_NOT_FOUND,
                "Group " + group.getId() + " is not on the site of user " + user.getId());
        }
    }

    // ---- IGroupService ----

    @Override
    public String constructFullyQualifiedName(String domainName, String name)
    {
        // Plain concatenation: a null argument shows up as the text "null".
        return domainName + "\\" + name;
    }

    @Override
    public GroupEntity findGroupById(int groupId)
    {
        // Looks up any site's group; getGroupById below also requires the caller's site.
        GroupEntity group = groups().get(groupId);
        if (group == null)
        {
            throw new NotFoundException(UserErrorCode.GROUP_NOT_FOUND, "No group with id " + groupId);
        }
        return group;
    }

    @Override
    public GroupEntity getGroupById(IAuthenticatedUser user, int groupId)
    {
        GroupEntity group = groups().get(groupId);
        // A group on another site gets the same error as a missing id.
        if (group == null || group.getSiteId() != user.getSiteId())
        {
            throw new NotFoundException(UserErrorCode.GROUP_NOT_FOUND, "No group with id " + groupId + " on the site");
        }
        return group;
    }

    @Override
    public GroupEntity getGroupForLuid(String luid, int siteId)
    {
        GroupEntity group = groups().byLuid(luid);
        // Returns null rather than throwing, both for an unknown luid and for a group on another
        // site.
        return group == null || group.getSiteId() != siteId ? null : group;
    }

    @Override
    public GroupEntity findGroupByNameAndDomain(IAuthenticatedUser user, String name, String domainName)
    {
        // A null domain name means the local domain; an unknown domain name gives null instead of
        // an error.
        DomainEntity domain = domainName == null ? m_domainService.localDomain() : m_domainService.findByName(domainName);
        if (domain == null)
        {
            return null;
        }
        int siteId = user.getSiteId();
        // The domain is compared by identity, so this relies on the domain service returning the
        // same DomainEntity object for a domain; the name is compared ignoring case.
        return groups().findOne(g -> g.getSiteId() == siteId && g.getDomain() == domain
            && g.getName().equalsIgnoreCase(name));
    }

    @Override
    public GroupEntity lookupByName(String name, int siteId)
    {
        // Creating All Users first means a lookup of "All Users" succeeds even on a site that has
        // no groups yet; only local groups are matched.
        getAllUsersGroup(siteId);
        GroupEntity group = groups().findOne(g -> g.getSiteId() == siteId && g.isLocalGroup()
            && g.getName().equalsIgnoreCase(name));
        if (group == null)
        {
            throw new NotFoundException(UserErrorCode.GROUP_NOT_FOUND, "No group named " + name + " on the site");
        }
        return group;
    }

    @Override
    public synchronized GroupEntity getAllUsersGroup(int siteId)
    {
        // Check and insert happen under the service lock, so two concurrent first calls for a site
        // make one group, not two.
        GroupEntity group = groups().findOne(g -> g.getSiteId() == siteId && g.isAllUsersGroup());
        if (group == null)
        {
            group = groups().insert(new GroupEntity(siteId, m_domainService.localDomain(), ALL_USERS_GROUP_NAME,
                true));
        }
        return group;
    }

    @Override
    public int getAllUsersGroupId(int siteId)
    {
        return getAllUsersGroup(siteId).getId();
    }

    @Override
    public List<IGroup> getGroups(int siteId)
    {
        getAllUsersGroup(siteId);
        // The list includes the All Users group and imported groups as well as local ones.
        return groups().find(g -> g.getSiteId() == siteId).stream().collect(Collectors.toList());
    }

    @Override
    public List<IGroup> getGroupsByIds(Collection<Integer> groupIds)
    {
        // Repeated ids are dropped and unknown ids skipped without error: [3, 3, 99] with no group
        // 99 gives just group 3, in first-seen order.
        return groupIds.stream().distinct().map(id -> groups().get(id)).filter(g -> g != null)
            .collect(Collectors.toList());
    }

    @Override
    public int getCountBySite(int siteId)
    {
        // Builds the full list just to count it; because getGroups creates All Users if missing,
        // no site counts 0.
        return getGroups(siteId).size();
    }

    /** The number of members, hidden users left out. */
    @Override
    public int getNumberOfUsersForGroup(int groupId)
    {
        // Scans every user row on each call; hidden users don't count.
        return users().find(u -> u.getGroupIds().contains(groupId) && !u.isHidden()).size();
    }

    @Override
    public PageOfItems<IGroupSearchResult> searchGroups(IAuthenticatedUser user, FilterParams filterParams,
                                                        List<SortOrderClause> sortOrderClauses,
                                                        PagingParams pagingParams)
    {
        int siteId = user.getSiteId();
        getAllUsersGroup(siteId);
        // Only "name" is a text field, so a clause without a field searches group names only.
        // "userCount" rescans the users table every time it is read, once for each row that is
        // filtered or sorted on it.
        Listing<GroupEntity> listing = new Listing<GroupEntity>()
            .field("id", GroupEntity::getId)
            .textField("name", GroupEntity::getName)
            .field("domainName", g -> g.getDomain().getName())
            .field("minimumSiteRole", g -> g.getMinimumSiteRole() == null ? null
                : g.getMinimumSiteRole().getStrIdentifier())
            .field("userCount", g -> getNumberOfUsersForGroup(g.getId()))
            .field("isLocal", GroupEntity::isLocalGroup);
        // Rows are limited to the caller's site before filtering; each result on the page computes
        // its member count again.
        return listing.list(groups().find(g -> g.getSiteId() == siteId), filterParams, sortOrderClauses, pagingParams,
            g -> new SearchResults.GroupResult(g, getNumberOfUsersForGroup(g.getId())));
    }

    @Override
    public void verifyGroupIds(IAuthenticatedUser user, Set<Integer> groupIds)
    {
        // Stops at the first id that is missing or on another site by throwing NotFoundException;
        // an empty set passes.
        for (Integer groupId : groupIds)
        {
            getGroupById(user, groupId);
        }
    }

    /** @throws AlreadyExistsException when the site has the group already */
    @Override
    public synchronized GroupEntity importADGroup(ILdapGroup ldapGroup, IAuthenticatedUser user)
    {
        // The directory's domain is created here if it isn't known yet, before the duplicate
        // check, so a failed import can still leave a new domain behind.
        DomainEntity domain = m_domainService.findOrCreateDomain(ldapGroup.getDomain(), null);
        int siteId = user.getSiteId();
        // Matches on the same terms as findGroupByNameAndDomain: site, domain identity, and name
        // ignoring case.
        if (groups().findOne(g -> g.getSiteId() == siteId && g.getDomain() == domain
            && g.getName().equalsIgnoreCase(ldapGroup.getName())) != null)
        {
            throw new AlreadyExistsException(UserErrorCode.GROUP_NAME_EXISTS,
                "Group " + constructFullyQualifiedName(domain.getName(), ldapGroup.getName()) + " is on the site already");
        }
        // The name is stored as the directory gives it, without checkGroupName's length and
        // character rules.
        return groups().insert(new GroupEntity(siteId, domain, ldapGroup.getName(), false));
    }
}
