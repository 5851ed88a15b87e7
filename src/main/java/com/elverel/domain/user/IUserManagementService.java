package com.elverel.domain.user;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

/**
 * Administers users and groups: creates, imports, changes and deletes system users, site users and
 * groups, on top of the user, system user, group and domain services.
 *
 * The rules every method keeps:
 * - Site users and groups are administered by an administrator of the site (site administrator
 *   or system administrator); system users, system administrator status and other sites only by
 *   a system administrator.
 * - A site role that takes a licence (any role but Unlicensed and Guest) needs a free licence;
 *   without one the change is refused with InsufficientLicenseException.
 * - The guest user can't be changed or deleted (GuestModificationException), a user can't change
 *   its own site role or admin status nor delete itself (SelfModificationException), and only a
 *   system administrator may change a system administrator (SystemAdminModificationException).
 * The first parameter of many methods is a progress handler; it may be null.
 */
public interface IUserManagementService
{
    // ---- site users ----

    /** Creates a local system user and its user on the caller's site. */
    IUserOperationResult createLocalUser(IJobProgressHandler progress, IAuthenticatedUser user, String username,
                                         String displayName, String email, String encryptedPassword, String keyId,
                                         IUser.SiteRole siteRole, Boolean admin);

    /** Adds the local user of that name to the caller's site, creating it first when there is none. */
    IUserOperationResult createOrAddLocalUser(IJobProgressHandler progress, IAuthenticatedUser user, String name,
                                              String password, IUser.SiteRole siteRole);

    /** Adds an existing system user to the caller's site. */
    IUserOperationResult addUserToSite(IJobProgressHandler progress, IAuthenticatedUser user,
                                       String possiblyQualifiedUsername, IUser.SiteRole siteRole);

    /** Imports a user from the directory server into the caller's site. */
    IUserOperationResult importUserFromActiveDirectory(IJobProgressHandler progress, IAuthenticatedUser user,
                                                       String possiblyQualifiedUsername, IUser.SiteRole siteRole,
                                                       Boolean admin);

    /** Adds a user known to the external user provider to the caller's site. */
    IUserOperationResult importExternalUser(IJobProgressHandler progress, IAuthenticatedUser user, String name,
                                            IUser.SiteRole siteRole);

    /** Adds a user that signs in through the site's identity provider to the caller's site. */
    IUserOperationResult importThirdPartyAuthenticatedUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                                           String emailAddress, IUser.SiteRole siteRole);

    /** @return the site role's change: SITE_ROLE_UPDATED or NO_CHANGE */
    UserActionResultCode updateUserSiteRole(IJobProgressHandler progress, IAuthenticatedUser user, int userId,
                                            IUser.SiteRole siteRole);

    /** Sets the system administrator status of a site user's system user. */
    UserActionResultCode updateUserAdminStatus(IJobProgressHandler progress, IAuthenticatedUser user, int userId,
                                               boolean admin);

    /**
     * Changes what is given (null leaves a value as it is) of the system user's user on the site
     * with that URL namespace.
     */
    IUser updateUser(IJobProgressHandler progress, IAuthenticatedUser user, String siteUrlNamespace, int systemUserId,
                     String email, String friendlyName, Boolean admin, IUser.SiteRole siteRole, String password);

    /**
     * Deletes a site user; one that owns content is kept as unlicensed instead.
     *
     * @return USER_DELETED or USER_UNLICENSED_OWNS_CONTENT
     */
    Set<UserActionResultCode> deleteUser(IJobProgressHandler progress, IAuthenticatedUser user, int userId);

    /** Removes a system administrator's user from one site, leaving the system user. */
    void deleteSiteUserOfSystemAdmin(IJobProgressHandler progress, IAuthenticatedUser user, int userId);

    /** Deletes a site user as a site is deleted or emptied, whatever it owns. */
    void deleteUserForDeleteSite(IJobProgressHandler progress, IAuthenticatedUser user, int userId);

    /** Deletes the users named in the CSV file (one name a line) from the site (null: the caller's). */
    DeleteUsersFromCsvResult deleteUsersFromCsv(ISite site, IAuthenticatedUser user, File csvFile);

    /**
     * Starts a job that adds the users of the CSV file (name, password, display name, site role,
     * admin, publisher, email) to the caller's site.
     *
     * @return the job's id
     */
    int importUsersFromCsv(IAuthenticatedUser user, File csvFile, SiteUserAuthSetting authSetting,
                           IUser.SiteRole siteRole, Boolean systemAdmin);

    /** Creates a hidden user of a system administrator on the site with that URL namespace. */
    IUser createHiddenSiteUserForSystemAdmin(IJobProgressHandler progress, IAuthenticatedUser user,
                                             String siteUrlNamespace, int systemUserId);

    // ---- system users ----

    UserNameCheckResult checkUserName(IAuthenticatedUser user, String possiblyQualifiedUsername);

    /**
     * Creates only the system user, with no site membership. createLocalUser also adds it to the
     * caller's site. Only a system administrator may create system users. The password comes
     * encrypted, and keyId names the key it was encrypted with, as in createLocalUser and
     * updatePassword. The result lists the UserActionResultCode values of what was done.
     */
    ISystemUserOperationResult createLocalSystemUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                                     String username, String displayName, String email,
                                                     String encryptedPassword, String keyId);

    /**
     * Imports the directory user as a system user only, adding it to no site. The name may be bare
     * or given as "domain\name". Only a system administrator may do this. The result holds the
     * system user and the codes of what happened to it.
     */
    ISystemUserOperationResult importSystemUserFromActiveDirectory(IJobProgressHandler progress,
                                                                   IAuthenticatedUser user,
                                                                   String possiblyQualifiedUsername);

    /**
     * This takes a system user id, whereas updateUserAdminStatus takes a site user id. Only a
     * system administrator may make the change, and a caller can't change its own admin status
     * (SelfModificationException). The returned code says what changed.
     */
    UserActionResultCode updateSystemUserAdminStatus(IJobProgressHandler progress, IAuthenticatedUser user,
                                                     int systemUserId, boolean admin);

    /** Adds the system user to sites (site id to role) and removes it from others. */
    Collection<IUpdateSiteMembershipOperationResult> updateServerUserSiteMembership(
            IJobProgressHandler progress, IAuthenticatedUser user, int systemUserId,
            Map<Integer, IUser.SiteRole> addToSiteRoles, Set<Integer> removeFromSiteIds);

    /** Deletes a system user and its users on every site; the result holds one code per site. */
    Set<UserActionResultCode> deleteSystemUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                               int systemUserId);

    /** Deletes the system users named in the CSV file (one name a line). */
    DeleteUsersFromCsvResult deleteSystemUsersFromCsv(ISite site, IAuthenticatedUser user, File csvFile);

    /**
     * Starts a job that creates the system users of the CSV file.
     *
     * @return the job's id
     */
    int importSystemUsersFromCsv(IAuthenticatedUser user, File csvFile, Boolean systemAdmin);

    /** Changes a local user's password; a user changing its own must give the old one. */
    void updatePassword(IAuthenticatedUser user, int systemUserId, String newEncryptedPassword,
                        String oldEncryptedPassword, String keyId);

    /**
     * This takes a system user id, so it changes the name of the server-wide account rather than a
     * single site user. The name is the one getFriendlyName returns.
     */
    void updateUserFriendlyName(IJobProgressHandler progress, IAuthenticatedUser user, int systemUserId, String name);

    /**
     * This takes a system user id, so it changes the email of the server-wide account.
     * IUser.getEmail returns this same value for each of its site users.
     */
    void updateUserEmail(IJobProgressHandler progress, IAuthenticatedUser user, int systemUserId, String email);

    /** @param language the language id, or null for none */
    void updateUserLanguage(IAuthenticatedUser user, int systemUserId, String language);

    /** @param locale the locale id, or null for none */
    void updateUserLocale(IAuthenticatedUser user, int systemUserId, String locale);

    /** @param startPage the start page, or null for none */
    void updateUserStartPage(IAuthenticatedUser user, int systemUserId, String startPage);

    /** Sets the caller's own display mode. */
    void updateDisplayMode(IAuthenticatedUser user, IUserPref.DisplayMode displayMode);

    /** Turns the guest user of the caller's site on or off. */
    void setGuestUserEnabled(IJobProgressHandler progress, IAuthenticatedUser user, boolean enabled);

    // ---- groups ----

    IGroup createLocalGroup(IJobProgressHandler progress, IAuthenticatedUser user, String name);

    /**
     * Renames a group of the caller's site. Only an administrator of that site may do this.
     */
    void updateGroupName(IJobProgressHandler progress, IAuthenticatedUser user, int groupId, String name);

    /** @param siteRole the role members get when the group is synced, or null for none */
    void updateGroupMinimumSiteRole(IJobProgressHandler progress, IAuthenticatedUser user, int groupId,
                                    IUser.SiteRole siteRole);

    /** Deletes a group; the All Users group can't be deleted. */
    void deleteGroup(IJobProgressHandler progress, IAuthenticatedUser user, int groupId);

    /** Adds each of the users to the groups of addToGroupIds and removes it from those of removeFromGroupIds. */
    void updateUsersGroupMembership(IJobProgressHandler progress, IAuthenticatedUser user, Set<Integer> userIds,
                                    Set<Integer> addToGroupIds, Set<Integer> removeFromGroupIds);

    // ---- directory groups ----

    /** @return "domain\name" with the domain's nickname replaced by its full name when known */
    String constructFQDNForKnownDomain(String possiblyQualifiedName);

    /** Checks that the caller may sync a directory group (and make its users system administrators). */
    void verifyCanSyncActiveDirectoryGroup(IAuthenticatedUser user, Boolean systemAdmin, String action);

    /** Creates the group of the directory group on the caller's site and syncs its members. */
    IGroup importActiveDirectoryGroup(IJobProgressHandler progress, IAuthenticatedUser user, String groupName,
                                      String domainName, IUser.SiteRole siteRole, Boolean systemAdmin,
                                      ActiveDirectoryGroupSyncProgressReporter reporter);

    /**
     * Makes the members of an imported group those of its directory group: adds missing users to
     * the site and the group, and removes those no longer in it from the group.
     *
     * @param overwriteSiteRole whether users already on the site get the site role too
     */
    IGroup syncActiveDirectoryGroup(IJobProgressHandler progress, IAuthenticatedUser user, String groupName,
                                    String domainName, IUser.SiteRole siteRole, boolean overwriteSiteRole,
                                    Boolean systemAdmin, ActiveDirectoryGroupSyncProgressReporter reporter);

    /** Syncs the already imported group of this directory group. */
    void syncLdapGroup(ILdapGroup ldapGroup, IUser.SiteRole siteRole, Boolean systemAdmin, boolean overwriteSiteRole,
                       IAuthenticatedUser user);

    // ---- server initialization ----

    /** Creates the server's internal system user, unless it exists. */
    void initializeInternalSystemUser(IJobProgressHandler progress, IAuthenticatedUser user);

    /** Creates the first (local) user of the server on the default site. */
    IUser createInitialLocalUser(IJobProgressHandler progress, IAuthenticatedUser user, String username,
                                 String displayName, String encryptedPassword, String encryptionToken);

    /** Creates the first user of the server, from the directory server, on the default site. */
    IUser importInitialUserFromActiveDirectory(IJobProgressHandler progress, IAuthenticatedUser user,
                                               String username);

    /** Creates the first user of the server, from the external user provider, on the default site. */
    IUser createInitialExternalUser(IJobProgressHandler progress, IAuthenticatedUser user, IExternalUser externalUser);
}
