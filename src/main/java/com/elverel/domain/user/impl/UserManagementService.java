/*
 * Carries out user and group administration: creating, importing, adding, updating and deleting
 * site users and system users, managing local groups, and syncing imported groups with the LDAP
 * directory. Most public methods first check the caller with the rule helpers near the end
 * (requireSiteAdmin, requireSystemAdmin, requireSelfOrController and the guest, self and
 * system-administrator guards), then validate, then change things through the user, system user
 * and group services or the store. Before a user gets a site role that takes a licence,
 * requireRoomFor checks the site's quota and asks the licensing service for a free licence.
 * Removing a user that owns projects, workbooks or data sources instead makes it Unlicensed, and
 * CSV imports read the file at once and run its lines in an asynchronous job.
 */
package com.elverel.domain.user.impl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.impl.LdapDirectoryService;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.IUpdateSiteMembershipOperationResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserNameCheckResult;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.exceptions.EmailAlreadyExistsException;
import com.elverel.domain.user.exceptions.GuestModificationException;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.InsufficientSiteQuotaException;
import com.elverel.domain.user.exceptions.InvalidUserFriendlyNameException;
import com.elverel.domain.user.exceptions.LocalAuthRequiredException;
import com.elverel.domain.user.exceptions.SelfModificationException;
import com.elverel.domain.user.exceptions.SystemAdminModificationException;
import com.elverel.domain.user.exceptions.errorcodes.UserManagementErrorCode;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Administers users and groups over the stores of the user, system user, group and domain
 * services; the rules are those IUserManagementService states.
 */
@Service
public class UserManagementService implements IUserManagementService
{
    private static final Logger s_logger = Logger.getLogger(UserManagementService.class);

    /** The name of the server's internal system user, the one the server acts as. */
    static final String INTERNAL_SYSTEM_USER_NAME = "_system";

    /** The name of the guest user's system user. */
    static final String GUEST_USER_NAME = "guest";

    private final InMemoryStore m_store;
    private final UserServiceImpl m_userService;
    private final SystemUserServiceImpl m_systemUserService;
    private final GroupServiceImpl m_groupService;
    private final DomainServiceImpl m_domainService;
    private final ILicensingRoleService m_licensingRoleService;
    private final IEncryptionService m_encryptionService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final LdapDirectoryService m_directory;
    private final IAsyncJobService m_asyncJobService;
    /**
     * These five services are held through Spring's ObjectProvider, so each is looked up with
     * getObject() at the moment of use rather than bound to an instance at construction.
     */
    private final ObjectProvider<ISiteService> m_siteService;
    private final ObjectProvider<IExternalUserProvider> m_externalUserProvider;
    private final ObjectProvider<IProjectService> m_projectService;
    private final ObjectProvider<IWorkbookService> m_workbookService;
    private final ObjectProvider<IDatasourceService> m_datasourceService;

    @Autowired
    public UserManagementService(InMemoryStore store, UserServiceImpl userService,
                                 SystemUserServiceImpl systemUserService, GroupServiceImpl groupService,
                                 DomainServiceImpl domainService, ILicensingRoleService licensingRoleService,
                                 IEncryptionService encryptionService,
                                 ConfigurationSupportService configurationSupportService,
                                 LdapDirectoryService directory, IAsyncJobService asyncJobService,
                                 ObjectProvider<ISiteService> siteService,
                                 ObjectProvider<IExternalUserProvider> externalUserProvider,
                                 ObjectProvider<IProjectService> projectService,
                                 ObjectProvider<IWorkbookService> workbookService,
                                 ObjectProvider<IDatasourceService> datasourceService)
    {
        m_store = store;
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_groupService = groupService;
        m_domainService = domainService;
        m_licensingRoleService = licensingRoleService;
        m_encryptionService = encryptionService;
        m_configurationSupportService = configurationSupportService;
        m_directory = directory;
        m_asyncJobService = asyncJobService;
        m_siteService = siteService;
        m_externalUserProvider = externalUserProvider;
        m_projectService = projectService;
        m_workbookService = workbookService;
        m_datasourceService = datasourceService;
    }

    // ================================================================ site users

    @Override
    public IUserOperationResult createLocalUser(IJobProgressHandler progress, IAuthenticatedUser user, String username,
                                                String displayName, String email, String encryptedPassword,
                                                String keyId, SiteRole siteRole, Boolean admin)
    {
        // Any site administrator may create a user, but asking for admin also needs a system
        // administrator, because admin here sets the new system user's level to system.
        requireSiteAdmin(user);
        if (Boolean.TRUE.equals(admin))
        {
            requireSystemAdmin(user);
        }
        // An explicit siteRole wins; otherwise admin true gives SITE_ADMIN, and false or null
        // gives UNLICENSED.
        SiteRole role = siteRole != null ? siteRole : Boolean.TRUE.equals(admin) ? SiteRole.SITE_ADMIN : SiteRole.UNLICENSED;
        refuseGuestRole(role);
        // Decrypted with deleteToken true before anything is written; a keyId the encryption
        // service can't resolve comes out as InvalidParameterException through decrypt.
        String password = decrypt(keyId, encryptedPassword, true);
        // Email uniqueness is checked across all system users ignoring case; createLocalSystemUser
        // then checks the email's form and the name.
        checkEmailIsFree(email, null);
        // Room is checked with no system user, and before creation, so a full site or a missing
        // licence creates nothing.
        requireRoomFor(user.getSite(), null, role);

        SystemUserEntity systemUser = m_systemUserService.createLocalSystemUser(username, displayName, email, password);
        // The admin level is set on the new row after creation and before the site user is added.
        if (Boolean.TRUE.equals(admin))
        {
            systemUser.setAdminLevel(IUser.AdminLevel.system);
        }
        return new UserOperationResult(addToSite(user.getSite(), systemUser, role, false),
                                       UserActionResultCode.USER_CREATED);
    }

    @Override
    public IUserOperationResult createOrAddLocalUser(IJobProgressHandler progress, IAuthenticatedUser user, String name,
                                                     String password, SiteRole siteRole)
    {
        // Unlike createLocalUser there is no admin flag and no email; an existing local user of
        // that name is added instead of created, and then the password argument is not used.
        requireSiteAdmin(user);
        SiteRole role = siteRole != null ? siteRole : SiteRole.UNLICENSED;
        refuseGuestRole(role);
        SystemUserEntity existing = m_systemUserService.findSystemUserByDomainAndName(
            m_domainService.localDomain().getName(), name);
        if (existing != null)
        {
            // Already being on the site is an error here, whereas addUserToSite answers it with
            // the USER_ALREADY_ON_SITE code.
            if (m_userService.getSiteUser(user.getSiteId(), existing.getId()) != null)
            {
                throw new AlreadyExistsException(UserErrorCode.USER_ALREADY_ON_SITE,
                                                 "User " + name + " is a member of the site already.");
            }
            requireRoomFor(user.getSite(), existing, role);
            return new UserOperationResult(addToSite(user.getSite(), existing, role, false),
                                           UserActionResultCode.USER_ADDED_TO_SITE);
        }
        requireRoomFor(user.getSite(), null, role);
        // Made with no friendly name, so the name becomes the display name, and with no email.
        SystemUserEntity systemUser = m_systemUserService.createLocalSystemUser(name, null, null, password);
        return new UserOperationResult(addToSite(user.getSite(), systemUser, role, false),
                                       UserActionResultCode.USER_CREATED);
    }

    @Override
    public IUserOperationResult addUserToSite(IJobProgressHandler progress, IAuthenticatedUser user,
                                              String possiblyQualifiedUsername, SiteRole siteRole)
    {
        requireSiteAdmin(user);
        SiteRole role = siteRole != null ? siteRole : SiteRole.UNLICENSED;
        refuseGuestRole(role);
        // The name may be "domain\name" or a bare local name (see findSystemUserByName); an
        // unknown one throws UserNotFoundException.
        SystemUserEntity systemUser = requireSystemUserByName(possiblyQualifiedUsername);
        UserEntity member = siteUser(user.getSiteId(), systemUser.getId());
        // A current member is returned unchanged with USER_ALREADY_ON_SITE, even when the
        // requested role differs from its own.
        if (member != null)
        {
            return new UserOperationResult(member, UserActionResultCode.USER_ALREADY_ON_SITE);
        }
        requireRoomFor(user.getSite(), systemUser, role);
        return new UserOperationResult(addToSite(user.getSite(), systemUser, role, false),
                                       UserActionResultCode.USER_ADDED_TO_SITE);
    }

    @Override
    public IUserOperationResult importUserFromActiveDirectory(IJobProgressHandler progress, IAuthenticatedUser user,
                                                              String possiblyQualifiedUsername, SiteRole siteRole,
                                                              Boolean admin)
    {
        requireSiteAdmin(user);
        requireActiveDirectory();
        // Any non-null admin, true as well as false, needs a system administrator, because either
        // value rewrites the system user's admin level below.
        if (admin != null)
        {
            requireSystemAdmin(user);
        }
        SiteRole role = siteRole != null ? siteRole : Boolean.TRUE.equals(admin) ? SiteRole.SITE_ADMIN : SiteRole.UNLICENSED;
        refuseGuestRole(role);
        List<UserActionResultCode> codes = new ArrayList<>();
        // The directory user is found and made or refreshed before the site checks, so the system
        // user stays even when a later check fails; codes gains USER_CREATED only for a system
        // user that didn't exist.
        SystemUserEntity systemUser = importFromDirectory(possiblyQualifiedUsername, codes);
        // The caller can't change its own admin level; admin false demotes the user to level none.
        if (admin != null)
        {
            checkNotSelf(user, systemUser);
            systemUser.setAdminLevel(admin ? IUser.AdminLevel.system : IUser.AdminLevel.none);
        }
        UserEntity member = siteUser(user.getSiteId(), systemUser.getId());
        if (member == null)
        {
            requireRoomFor(user.getSite(), systemUser, role);
            member = addToSite(user.getSite(), systemUser, role, false);
            codes.add(UserActionResultCode.USER_ADDED_TO_SITE);
        }
        else if (siteRole != null && member.getSiteRole() != siteRole && member.getSiteRole() != SiteRole.GUEST)
        {
            checkNotSelf(user, systemUser);
            checkSystemAdminChange(user, systemUser);
            // The current role is passed, so moving between two licensed roles needs no new
            // licence or quota room.
            requireRoomFor(user.getSite(), systemUser, siteRole, member.getSiteRole());
            changeSiteRole(member, siteRole);
            codes.add(UserActionResultCode.SITE_ROLE_UPDATED);
        }
        else
        {
            codes.add(UserActionResultCode.USER_ALREADY_ON_SITE);
        }
        // codes may hold USER_CREATED followed by one site code, e.g. USER_CREATED then
        // USER_ADDED_TO_SITE for a user imported for the first time.
        return new UserOperationResult(member, codes);
    }

    @Override
    public IUserOperationResult importExternalUser(IJobProgressHandler progress, IAuthenticatedUser user, String name,
                                                   SiteRole siteRole)
    {
        requireSiteAdmin(user);
        // The external user's name and email are used to find or make a local system user without
        // a password.
        IExternalUser externalUser = m_externalUserProvider.getObject().getExternalUser(user, name);
        return addPasswordlessUser(user, externalUser.getName(), externalUser.getEmail(), siteRole);
    }

    @Override
    public IUserOperationResult importThirdPartyAuthenticatedUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                                                  String emailAddress, SiteRole siteRole)
    {
        requireSiteAdmin(user);
        if (emailAddress == null || emailAddress.trim().isEmpty())
        {
            throw new InvalidParameterException(UserErrorCode.INVALID_EMAIL, "An email address is needed.");
        }
        m_systemUserService.checkEmail(emailAddress);
        // The trimmed address serves as both the user name and the email of the system user.
        return addPasswordlessUser(user, emailAddress.trim(), emailAddress.trim(), siteRole);
    }

    /**
     * Adds the local system user of that name, made without a password (it signs in elsewhere)
     * when there is none, to the caller's site.
     */
    private IUserOperationResult addPasswordlessUser(IAuthenticatedUser user, String name, String email,
                                                     SiteRole siteRole)
    {
        SiteRole role = siteRole != null ? siteRole : SiteRole.UNLICENSED;
        refuseGuestRole(role);
        DomainEntity local = m_domainService.localDomain();
        // The lookup is always in the local domain, by the name as given.
        SystemUserEntity systemUser = m_systemUserService.findSystemUserByDomainAndName(local.getName(), name);
        UserActionResultCode code = UserActionResultCode.USER_ADDED_TO_SITE;
        if (systemUser == null)
        {
            // Only a system user not yet present has its email and room checked before it is made;
            // insertSystemUser writes the row directly, without createLocalSystemUser's name rules
            // and without a password.
            checkEmailIsFree(email, null);
            requireRoomFor(user.getSite(), null, role);
            systemUser = insertSystemUser(local, name, name, email);
            code = UserActionResultCode.USER_CREATED;
        }
        // A system user just made can't be on the site yet, so this branch matters only for one
        // that already existed.
        UserEntity member = siteUser(user.getSiteId(), systemUser.getId());
        if (member != null)
        {
            return new UserOperationResult(member, UserActionResultCode.USER_ALREADY_ON_SITE);
        }
        // Runs for both paths, so an existing system user also needs room for a licensed role.
        requireRoomFor(user.getSite(), systemUser, role);
        // code stays USER_ADDED_TO_SITE for an existing system user and is USER_CREATED for one
        // made above.
        return new UserOperationResult(addToSite(user.getSite(), systemUser, role, false), code);
    }

    @Override
    public UserActionResultCode updateUserSiteRole(IJobProgressHandler progress, IAuthenticatedUser user, int userId,
                                                   SiteRole siteRole)
    {
        requireSiteAdmin(user);
        // siteUserOfCaller throws unless the id is a user of the caller's own site, so no other
        // site's user is reachable through this method.
        UserEntity target = siteUserOfCaller(user, userId);
        // The guards run in this order: not the guest, not the caller itself, and a system
        // administrator target only by a system administrator.
        checkNotGuest(target);
        checkNotSelf(user, target.getSystemUser());
        checkSystemAdminChange(user, target.getSystemUser());
        // A null role is refused only after the target checks, so an unknown id fails first with
        // UserNotFoundException.
        if (siteRole == null)
        {
            throw new InvalidParameterException(CommonErrorCode.NOT_A_SITEROLE, "A site role is needed.");
        }
        refuseGuestRole(siteRole);
        // Asking for the current role returns NO_CHANGE without any licence check.
        if (target.getSiteRole() == siteRole)
        {
            return UserActionResultCode.NO_CHANGE;
        }
        requireRoomFor(target.getSite(), target.getSystemUser(), siteRole, target.getSiteRole());
        changeSiteRole(target, siteRole);
        return UserActionResultCode.SITE_ROLE_UPDATED;
    }

    @Override
    public UserActionResultCode updateUserAdminStatus(IJobProgressHandler progress, IAuthenticatedUser user, int userId,
                                                      boolean admin)
    {
        requireSystemAdmin(user);
        UserEntity target = siteUserOfCaller(user, userId);
        // Resolves the site user to its system user and delegates, so the admin flag changes
        // server-wide, not for one site.
        return updateSystemUserAdminStatus(progress, user, target.getSystemUser().getId(), admin);
    }

    @Override
    public IUser updateUser(IJobProgressHandler progress, IAuthenticatedUser user, String siteUrlNamespace,
                            int systemUserId, String email, String friendlyName, Boolean admin, SiteRole siteRole,
                            String password)
    {
        requireSiteAdmin(user);
        // The site comes from the URL namespace, not from the caller; a site administrator may
        // name only its own site.
        ISite site = m_siteService.getObject().getSiteByUrlNamespace(siteUrlNamespace);
        if (!user.isSystemAdmin() && site.getId().intValue() != user.getSiteId())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a system administrator may change users of another site.");
        }
        // The target is looked up by system user id on that site.
        UserEntity target = siteUser(site.getId(), systemUserId);
        if (target == null)
        {
            throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND,
                                            "System user " + systemUserId + " has no user on the site.");
        }
        SystemUserEntity systemUser = target.getSystemUser();
        checkNotGuest(target);
        checkSystemAdminChange(user, systemUser);
        // Changing email or password needs the user itself or a caller that controls it (see
        // requireSelfOrController); the friendly name is not under this check.
        if (email != null || password != null)
        {
            requireSelfOrController(user, systemUser);
        }
        // Both flags are true only for values that differ from the current ones, so sending the
        // present role or admin flag back is allowed, even for the caller's own record.
        boolean roleChanges = siteRole != null && siteRole != target.getSiteRole();
        boolean adminChanges = admin != null && admin != systemUser.isSystemAdmin();
        if (roleChanges || adminChanges)
        {
            checkNotSelf(user, systemUser);
        }
        if (adminChanges)
        {
            // Making or removing a system administrator needs a system administrator.
            requireSystemAdmin(user);
        }
        // Email, friendly name, password domain and room are checked here, before the writes that
        // follow.
        if (email != null)
        {
            m_systemUserService.checkEmail(email);
            // The target is passed as the owner, so keeping its own email doesn't count as a
            // clash.
            checkEmailIsFree(email, systemUser);
        }
        if (friendlyName != null)
        {
            checkFriendlyName(friendlyName);
        }
        // A password can be set only for a user of the local domain.
        if (password != null && !isLocal(systemUser))
        {
            throw new LocalAuthRequiredException(UserManagementErrorCode.LOCAL_AUTH_REQUIRED,
                                                 "Only a local user has a password here.");
        }
        if (roleChanges)
        {
            refuseGuestRole(siteRole);
            // Room is checked against the current role, so going from one licensed role to another
            // needs nothing, while going from an unlicensed role to a licensed one needs quota
            // room and a free licence.
            requireRoomFor(site, systemUser, siteRole, target.getSiteRole());
        }

        if (email != null)
        {
            systemUser.setEmail(email);
        }
        if (friendlyName != null)
        {
            // Stored trimmed; checkFriendlyName has already refused a blank name.
            systemUser.setFriendlyName(friendlyName.trim());
        }
        if (password != null)
        {
            checkPassword(password);
            systemUser.setPassword(password);
        }
        if (adminChanges)
        {
            systemUser.setAdminLevel(admin ? IUser.AdminLevel.system : IUser.AdminLevel.none);
        }
        if (roleChanges)
        {
            changeSiteRole(target, siteRole);
        }
        // Returns the same site user object, now reflecting the changes.
        return target;
    }

    @Override
    public Set<UserActionResultCode> deleteUser(IJobProgressHandler progress, IAuthenticatedUser user, int userId)
    {
        requireSiteAdmin(user);
        // The target must be a user of the caller's own site.
        return deleteSiteUser(user, siteUserOfCaller(user, userId));
    }

    /** Deletes a user of the caller's site, or keeps it as unlicensed when it owns content. */
    private Set<UserActionResultCode> deleteSiteUser(IAuthenticatedUser user, UserEntity target)
    {
        // Guest, self and system-administrator guards, in the same order as updateUserSiteRole.
        checkNotGuest(target);
        checkNotSelf(user, target.getSystemUser());
        checkSystemAdminChange(user, target.getSystemUser());
        // Owning any project, workbook or data source keeps the user on the site as Unlicensed so
        // its content keeps an owner; the result is then USER_UNLICENSED_OWNS_CONTENT instead of
        // USER_DELETED.
        if (ownsContent(user, target))
        {
            changeSiteRole(target, SiteRole.UNLICENSED);
            return EnumSet.of(UserActionResultCode.USER_UNLICENSED_OWNS_CONTENT);
        }
        // removeFromSite also deletes the system user when no site user of it is left and it is
        // not a system administrator.
        removeFromSite(target);
        return EnumSet.of(UserActionResultCode.USER_DELETED);
    }

    @Override
    public void deleteSiteUserOfSystemAdmin(IJobProgressHandler progress, IAuthenticatedUser user, int userId)
    {
        requireSiteAdmin(user);
        UserEntity target = siteUserOfCaller(user, userId);
        checkNotSelf(user, target.getSystemUser());
        checkSystemAdminChange(user, target.getSystemUser());
        // Removes only the site user, through the user service, and keeps the system user; no
        // content ownership check runs here.
        m_userService.removeUserFromSite(target);
    }

    @Override
    public void deleteUserForDeleteSite(IJobProgressHandler progress, IAuthenticatedUser user, int userId)
    {
        requireSiteAdmin(user);
        // findUser looks the id up on any site, unlike siteUserOfCaller; the user is removed
        // without guest, self or ownership checks, and its system user too when no site user is
        // left.
        UserEntity target = m_userService.findUser(userId);
        if (target == null)
        {
            throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND, "There is no user with id " + userId + ".");
        }
        removeFromSite(target);
    }

    @Override
    public DeleteUsersFromCsvResult deleteUsersFromCsv(ISite site, IAuthenticatedUser user, File csvFile)
    {
        requireSiteAdmin(user);
        // A null site means the caller's site; naming any other site needs a system administrator.
        int siteId = site == null ? user.getSiteId() : site.getId();
        if (siteId != user.getSiteId())
        {
            requireSystemAdmin(user);
        }
        DeleteUsersFromCsvResult result = new DeleteUsersFromCsvResult();
        List<String> lines = readLines(csvFile);
        for (int i = 0; i < lines.size(); i++)
        {
            // Only the first column of each line is used; a line whose first column is empty, such
            // as a blank line, is skipped.
            String name = firstColumn(lines.get(i));
            if (name.isEmpty())
            {
                continue;
            }
            try
            {
                UserEntity target = siteUserByName(siteId, name);
                if (target == null)
                {
                    throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND, "There is no user " + name + " on the site.");
                }
                // A user kept as Unlicensed because it owns content is listed apart from the
                // deleted ones.
                if (deleteSiteUser(user, target).contains(UserActionResultCode.USER_DELETED))
                {
                    result.addDeletedUser(name);
                }
                else
                {
                    result.addUnlicensedUser(name);
                }
            }
            catch (DomainException ex)
            {
                result.addError(i + 1, name + ": " + ex.getMessage());
            }
        }
        return result;
    }

    @Override
    public int importUsersFromCsv(IAuthenticatedUser user, File csvFile, SiteUserAuthSetting authSetting,
                                  SiteRole siteRole, Boolean systemAdmin)
    {
        requireSiteAdmin(user);
        // Checks for the whole file run before the job starts, so a Guest role for all lines is
        // refused at once instead of on every line.
        if (systemAdmin != null)
        {
            requireSystemAdmin(user);
        }
        if (siteRole != null)
        {
            refuseGuestRole(siteRole);
        }
        // Read now: the file is the request's upload, gone once the request ends.
        List<String> lines = readLines(csvFile);
        // start is given the caller and a worker whose importLine handles one parsed line; the int
        // it returns is passed back unchanged.
        return m_asyncJobService.start(user, new CsvImportWorker(IAsyncJob.Type.IMPORT_USERS, lines)
        {
            @Override
            void importLine(String[] columns)
            {
                // The worker captures user, siteRole and systemAdmin, so every line runs with the
                // permissions the caller had when the request was made.
                importSiteUserFromCsv(user, columns, siteRole, systemAdmin);
            }
        });
    }

    /** Columns: name, password, display name, licence level, admin level, publisher, email. */
    private void importSiteUserFromCsv(IAuthenticatedUser user, String[] columns, SiteRole siteRole,
                                       Boolean systemAdmin)
    {
        String name = column(columns, 0);
        // A role given for the whole import overrides the CSV; otherwise columns 3 to 5 decide it,
        // e.g. "Viewer", "", "yes" gives VIEWER_WITH_PUBLISH.
        SiteRole role = siteRole != null ? siteRole
            : siteRoleFromCsv(column(columns, 3), column(columns, 4), column(columns, 5));
        refuseGuestRole(role);
        // With no systemAdmin argument, an admin level column of "system", in any case, asks for a
        // system administrator.
        boolean makeSystemAdmin = systemAdmin != null ? systemAdmin : "system".equalsIgnoreCase(column(columns, 4));
        SystemUserEntity systemUser = m_systemUserService.findSystemUserByDomainAndName(
            m_domainService.localDomain().getName(), name);
        // An existing local user is reused as it is: its password, display name and email columns
        // are not applied.
        if (systemUser == null)
        {
            // The email column is checked for uniqueness before creation; createLocalSystemUser
            // then checks its form and the name, and an empty password column is passed as null.
            checkEmailIsFree(emptyToNull(column(columns, 6)), null);
            requireRoomFor(user.getSite(), null, role);
            systemUser = m_systemUserService.createLocalSystemUser(name, emptyToNull(column(columns, 2)),
                emptyToNull(column(columns, 6)), emptyToNull(column(columns, 1)));
        }
        // A caller that is not a system administrator can't grant the level, and the request is
        // then dropped without an error; nothing here demotes an existing system administrator.
        if (makeSystemAdmin && user.isSystemAdmin())
        {
            systemUser.setAdminLevel(IUser.AdminLevel.system);
        }
        UserEntity member = siteUser(user.getSiteId(), systemUser.getId());
        if (member == null)
        {
            requireRoomFor(user.getSite(), systemUser, role);
            addToSite(user.getSite(), systemUser, role, false);
        }
        else if (member.getSiteRole() != role && member.getSiteRole() != SiteRole.GUEST)
        {
            requireRoomFor(user.getSite(), systemUser, role, member.getSiteRole());
            changeSiteRole(member, role);
        }
    }

    @Override
    public IUser createHiddenSiteUserForSystemAdmin(IJobProgressHandler progress, IAuthenticatedUser user,
                                                    String siteUrlNamespace, int systemUserId)
    {
        requireSystemAdmin(user);
        ISite site = m_siteService.getObject().getSiteByUrlNamespace(siteUrlNamespace);
        SystemUserEntity systemUser = m_systemUserService.requireSystemUser(systemUserId);
        // The target, not only the caller, must be a system administrator.
        if (!systemUser.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a system administrator gets a hidden user on a site.");
        }
        // An existing membership of that system user on the site is returned as it is, hidden or
        // not.
        UserEntity existing = siteUser(site.getId(), systemUserId);
        if (existing != null)
        {
            return existing;
        }
        // A system administrator's rights come from its system user, so the hidden user takes no licence.
        return addToSite(site, systemUser, SiteRole.UNLICENSED, true);
    }

    // ================================================================ system users

    @Override
    public UserNameCheckResult checkUserName(IAuthenticatedUser user, String possiblyQualifiedUsername)
    {
        requireSiteAdmin(user);
        SystemUserEntity systemUser = findSystemUserByName(possiblyQualifiedUsername);
        // Answers NONE when no system user has the name, SITE when it is also on the caller's site
        // and SERVER when it exists only elsewhere; the friendly name comes back in the latter two
        // cases.
        if (systemUser == null)
        {
            return new UserNameCheckResult(UserNameCheckResult.Scope.NONE, null);
        }
        UserNameCheckResult.Scope scope = siteUser(user.getSiteId(), systemUser.getId()) != null
            ? UserNameCheckResult.Scope.SITE : UserNameCheckResult.Scope.SERVER;
        return new UserNameCheckResult(scope, systemUser.getFriendlyName());
    }

    @Override
    public ISystemUserOperationResult createLocalSystemUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                                            String username, String displayName, String email,
                                                            String encryptedPassword, String keyId)
    {
        requireSystemAdmin(user);
        // Makes a system user on no site, so no role is given and no room check is needed.
        String password = decrypt(keyId, encryptedPassword, true);
        checkEmailIsFree(email, null);
        SystemUserEntity systemUser = m_systemUserService.createLocalSystemUser(username, displayName, email, password);
        return new SystemUserOperationResult(systemUser, UserActionResultCode.USER_CREATED);
    }

    @Override
    public ISystemUserOperationResult importSystemUserFromActiveDirectory(IJobProgressHandler progress,
                                                                          IAuthenticatedUser user,
                                                                          String possiblyQualifiedUsername)
    {
        requireSystemAdmin(user);
        requireActiveDirectory();
        List<UserActionResultCode> codes = new ArrayList<>();
        SystemUserEntity systemUser = importFromDirectory(possiblyQualifiedUsername, codes);
        // codes is empty when the system user already existed, and that is reported as NO_CHANGE
        // even when its display name or email were refreshed.
        if (codes.isEmpty())
        {
            codes.add(UserActionResultCode.NO_CHANGE);
        }
        return new SystemUserOperationResult(systemUser, codes);
    }

    @Override
    public UserActionResultCode updateSystemUserAdminStatus(IJobProgressHandler progress, IAuthenticatedUser user,
                                                            int systemUserId, boolean admin)
    {
        requireSystemAdmin(user);
        SystemUserEntity target = m_systemUserService.requireSystemUser(systemUserId);
        // The self check comes before the guest test, so a system administrator can't demote
        // itself.
        checkNotSelf(user, target);
        // isGuest scans all site users for a Guest-role membership of this system user.
        if (isGuest(target))
        {
            throw new GuestModificationException(UserManagementErrorCode.GUEST_MODIFICATION,
                                                 "The guest user can't be a system administrator.");
        }
        // Setting the present value returns NO_CHANGE; otherwise the level becomes system or none
        // and SUCCESS is returned.
        if (target.isSystemAdmin() == admin)
        {
            return UserActionResultCode.NO_CHANGE;
        }
        target.setAdminLevel(admin ? IUser.AdminLevel.system : IUser.AdminLevel.none);
        return UserActionResultCode.SUCCESS;
    }

    @Override
    public Collection<IUpdateSiteMembershipOperationResult> updateServerUserSiteMembership(
            IJobProgressHandler progress, IAuthenticatedUser user, int systemUserId,
            Map<Integer, SiteRole> addToSiteRoles, Set<Integer> removeFromSiteIds)
    {
        requireSystemAdmin(user);
        SystemUserEntity systemUser = m_systemUserService.requireSystemUser(systemUserId);
        if (isGuest(systemUser))
        {
            throw new GuestModificationException(UserManagementErrorCode.GUEST_MODIFICATION,
                                                 "The guest user's sites can't be changed.");
        }
        List<IUpdateSiteMembershipOperationResult> results = new ArrayList<>();
        // Additions run first, one site at a time; an exception on one entry propagates with the
        // earlier entries already done and no removal run.
        for (Map.Entry<Integer, SiteRole> entry : addToSiteRoles.entrySet())
        {
            ISite site = m_siteService.getObject().getSite(user, entry.getKey());
            // A null role in the map means UNLICENSED.
            SiteRole role = entry.getValue() != null ? entry.getValue() : SiteRole.UNLICENSED;
            refuseGuestRole(role);
            UserEntity member = siteUser(site.getId(), systemUserId);
            UserActionResultCode code;
            if (member == null)
            {
                requireRoomFor(site, systemUser, role);
                addToSite(site, systemUser, role, false);
                code = UserActionResultCode.USER_ADDED_TO_SITE;
            }
            else if (member.getSiteRole() == role)
            {
                code = UserActionResultCode.NO_CHANGE;
            }
            else
            {
                requireRoomFor(site, systemUser, role, member.getSiteRole());
                changeSiteRole(member, role);
                code = UserActionResultCode.SITE_ROLE_UPDATED;
            }
            results.add(new SiteMembershipResult(site.getId(), code));
        }
        // A site the user isn't on gives NO_CHANGE; a member owning content is made Unlicensed
        // instead, as in deleteSiteUser, and the system user itself is never deleted here.
        for (Integer siteId : removeFromSiteIds)
        {
            UserEntity member = siteUser(siteId, systemUserId);
            UserActionResultCode code = UserActionResultCode.NO_CHANGE;
            if (member != null)
            {
                if (ownsContent(user, member))
                {
                    changeSiteRole(member, SiteRole.UNLICENSED);
                    code = UserActionResultCode.USER_UNLICENSED_OWNS_CONTENT;
                }
                else
                {
                    m_userService.removeUserFromSite(member);
                    code = UserActionResultCode.USER_REMOVED_FROM_SITE;
                }
            }
            results.add(new SiteMembershipResult(siteId, code));
        }
        return results;
    }

    @Override
    public Set<UserActionResultCode> deleteSystemUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                                      int systemUserId)
    {
        requireSystemAdmin(user);
        SystemUserEntity systemUser = m_systemUserService.requireSystemUser(systemUserId);
        checkNotSelf(user, systemUser);
        if (isGuest(systemUser))
        {
            throw new GuestModificationException(UserManagementErrorCode.GUEST_MODIFICATION,
                                                 "The guest user can't be deleted.");
        }
        boolean kept = false;
        // Every membership on every site is handled: content owners are kept as Unlicensed and the
        // others are removed from their sites.
        for (UserEntity member : siteUsersOf(systemUserId))
        {
            if (ownsContent(user, member))
            {
                changeSiteRole(member, SiteRole.UNLICENSED);
                kept = true;
            }
            else
            {
                m_userService.removeUserFromSite(member);
            }
        }
        // When any membership was kept, the system user stays and the result is
        // USER_UNLICENSED_OWNS_CONTENT, although its other memberships are already gone.
        if (kept)
        {
            return EnumSet.of(UserActionResultCode.USER_UNLICENSED_OWNS_CONTENT);
        }
        // Reached only when no membership was kept; deleteSystemUserRow also drops the user's
        // preferences.
        deleteSystemUserRow(systemUser);
        return EnumSet.of(UserActionResultCode.USER_DELETED);
    }

    @Override
    public DeleteUsersFromCsvResult deleteSystemUsersFromCsv(ISite site, IAuthenticatedUser user, File csvFile)
    {
        requireSystemAdmin(user);
        DeleteUsersFromCsvResult result = new DeleteUsersFromCsvResult();
        List<String> lines = readLines(csvFile);
        for (int i = 0; i < lines.size(); i++)
        {
            String name = firstColumn(lines.get(i));
            if (name.isEmpty())
            {
                continue;
            }
            try
            {
                // Names may be domain-qualified; each goes through deleteSystemUser with a null
                // progress handler, so its self, guest and ownership rules apply line by line.
                SystemUserEntity systemUser = requireSystemUserByName(name);
                if (deleteSystemUser(null, user, systemUser.getId()).contains(UserActionResultCode.USER_DELETED))
                {
                    result.addDeletedUser(name);
                }
                else
                {
                    result.addUnlicensedUser(name);
                }
            }
            catch (DomainException ex)
            {
                result.addError(i + 1, name + ": " + ex.getMessage());
            }
        }
        return result;
    }

    @Override
    public int importSystemUsersFromCsv(IAuthenticatedUser user, File csvFile, Boolean systemAdmin)
    {
        requireSystemAdmin(user);
        List<String> lines = readLines(csvFile);
        return m_asyncJobService.start(user, new CsvImportWorker(IAsyncJob.Type.IMPORT_SERVER_USERS, lines)
        {
            @Override
            void importLine(String[] columns)
            {
                // Same columns as the site import, but no site membership is made and no room
                // check runs; an existing user is only given the admin level.
                String name = column(columns, 0);
                SystemUserEntity systemUser = m_systemUserService.findSystemUserByDomainAndName(
                    m_domainService.localDomain().getName(), name);
                if (systemUser == null)
                {
                    checkEmailIsFree(emptyToNull(column(columns, 6)), null);
                    systemUser = m_systemUserService.createLocalSystemUser(name, emptyToNull(column(columns, 2)),
                        emptyToNull(column(columns, 6)), emptyToNull(column(columns, 1)));
                }
                // systemAdmin true, or a "system" column when it is null, grants the level;
                // nothing here lowers it.
                boolean makeSystemAdmin = systemAdmin != null ? systemAdmin
                    : "system".equalsIgnoreCase(column(columns, 4));
                if (makeSystemAdmin)
                {
                    systemUser.setAdminLevel(IUser.AdminLevel.system);
                }
            }
        });
    }

    @Override
    public void updatePassword(IAuthenticatedUser user, int systemUserId, String newEncryptedPassword,
                               String oldEncryptedPassword, String keyId)
    {
        SystemUserEntity target = m_systemUserService.requireSystemUser(systemUserId);
        // self is computed before the permission check and decides below whether the old password
        // must be given.
        boolean self = isSelf(user, target);
        requireSelfOrController(user, target);
        // Only a user of the local domain has a stored password to change.
        if (!isLocal(target))
        {
            throw new LocalAuthRequiredException(UserManagementErrorCode.LOCAL_AUTH_REQUIRED,
                                                 "Only a local user has a password here.");
        }
        // A user changing its own password must prove the old one unless it is a system
        // administrator; a missing old password counts as wrong.
        if (self && !user.isSystemAdmin())
        {
            // The old password is decrypted with deleteToken false and the new one below with
            // true, both under the same keyId.
            String oldPassword = oldEncryptedPassword == null ? null : decrypt(keyId, oldEncryptedPassword, false);
            if (oldPassword == null || !target.checkPassword(oldPassword))
            {
                throw new InvalidParameterException(UserManagementErrorCode.INVALID_PASSWORD,
                                                    "The current password is wrong.");
            }
        }
        String newPassword = decrypt(keyId, newEncryptedPassword, true);
        // Only null and "" are refused after decryption.
        checkPassword(newPassword);
        target.setPassword(newPassword);
    }

    @Override
    public void updateUserFriendlyName(IJobProgressHandler progress, IAuthenticatedUser user, int systemUserId,
                                       String name)
    {
        SystemUserEntity target = m_systemUserService.requireSystemUser(systemUserId);
        // Permission first, then the guest test, then the name rules; the name is stored trimmed,
        // e.g. "  Ann " becomes "Ann".
        requireSelfOrController(user, target);
        checkNotGuest(target);
        checkFriendlyName(name);
        target.setFriendlyName(name.trim());
    }

    @Override
    public void updateUserEmail(IJobProgressHandler progress, IAuthenticatedUser user, int systemUserId, String email)
    {
        SystemUserEntity target = m_systemUserService.requireSystemUser(systemUserId);
        requireSelfOrController(user, target);
        checkNotGuest(target);
        // Null and "" pass both checks and clear the stored email.
        m_systemUserService.checkEmail(email);
        checkEmailIsFree(email, target);
        target.setEmail(email == null || email.isEmpty() ? null : email);
    }

    @Override
    public void updateUserLanguage(IAuthenticatedUser user, int systemUserId, String language)
    {
        // The value is stored without validation in the system user's preference row, which
        // getOrCreateUserPref supplies; locale and start page below work the same way.
        requireSelfOrController(user, m_systemUserService.requireSystemUser(systemUserId));
        m_userService.getOrCreateUserPref(systemUserId).setLanguageId(language);
    }

    @Override
    public void updateUserLocale(IAuthenticatedUser user, int systemUserId, String locale)
    {
        requireSelfOrController(user, m_systemUserService.requireSystemUser(systemUserId));
        m_userService.getOrCreateUserPref(systemUserId).setLocaleId(locale);
    }

    @Override
    public void updateUserStartPage(IAuthenticatedUser user, int systemUserId, String startPage)
    {
        requireSelfOrController(user, m_systemUserService.requireSystemUser(systemUserId));
        m_userService.getOrCreateUserPref(systemUserId).setStartPage(startPage);
    }

    @Override
    public void updateDisplayMode(IAuthenticatedUser user, IUserPref.DisplayMode displayMode)
    {
        // A caller with no site user has no system user to hold the setting.
        if (user.getUser() == null)
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a signed in user has a display mode.");
        }
        m_userService.getOrCreateUserPref(user.getUser().getSystemUser().getId()).setDisplayMode(displayMode);
    }

    /**
     * Turned on, the default site gets a guest user, which needs a licence that allows guests;
     * turned off, every site's guest user is removed.
     */
    @Override
    public void setGuestUserEnabled(IJobProgressHandler progress, IAuthenticatedUser user, boolean enabled)
    {
        requireSystemAdmin(user);
        if (!enabled)
        {
            // Turning off removes every Guest-role site user on all sites but keeps the guest
            // system user for a later enable.
            m_store.table(UserEntity.class).find(u -> u.getSiteRole() == SiteRole.GUEST)
                   .forEach(m_userService::removeUserFromSite);
            return;
        }
        // The licence check runs only when enabling.
        if (!m_userService.isGuestUserAllowed())
        {
            throw new InsufficientLicenseException(UserManagementErrorCode.INSUFFICIENT_LICENSE,
                                                   "The server's licence does not allow a guest user.");
        }
        ISite site = m_siteService.getObject().getDefaultSite();
        // Enabling does nothing more when the default site already has a guest user.
        if (m_userService.getGuestUser(site.getId()) != null)
        {
            return;
        }
        DomainEntity local = m_domainService.localDomain();
        // The guest system user is found by name in the local domain, or made without a password
        // with the display name "Guest".
        SystemUserEntity guest = m_systemUserService.findSystemUserByDomainAndName(local.getName(), GUEST_USER_NAME);
        if (guest == null)
        {
            guest = insertSystemUser(local, GUEST_USER_NAME, "Guest", null);
        }
        // Only the default site gets the guest user.
        addToSite(site, guest, SiteRole.GUEST, false);
    }

    // ================================================================ groups

    @Override
    public IGroup createLocalGroup(IJobProgressHandler progress, IAuthenticatedUser user, String name)
    {
        requireSiteAdmin(user);
        // The name is trimmed, null passing through, and the group is made on the caller's site.
        return m_groupService.createLocalGroup(user.getSiteId(), name == null ? null : name.trim());
    }

    @Override
    public void updateGroupName(IJobProgressHandler progress, IAuthenticatedUser user, int groupId, String name)
    {
        requireSiteAdmin(user);
        GroupEntity group = m_groupService.getGroupById(user, groupId);
        // Only local groups can be renamed; a directory group keeps the name it was imported with.
        if (!group.isLocalGroup())
        {
            throw new ForbiddenOperationException(UserErrorCode.INVALID_GROUP_NAME,
                                                  "A group imported from a directory keeps its directory name.");
        }
        m_groupService.renameGroup(group, name == null ? null : name.trim());
    }

    @Override
    public void updateGroupMinimumSiteRole(IJobProgressHandler progress, IAuthenticatedUser user, int groupId,
                                           SiteRole siteRole)
    {
        requireSiteAdmin(user);
        // A null minimum role clears it; Guest is refused.
        if (siteRole != null)
        {
            refuseGuestRole(siteRole);
        }
        m_groupService.getGroupById(user, groupId).setMinimumSiteRole(siteRole);
    }

    @Override
    public void deleteGroup(IJobProgressHandler progress, IAuthenticatedUser user, int groupId)
    {
        requireSiteAdmin(user);
        m_groupService.deleteGroup(m_groupService.getGroupById(user, groupId));
    }

    @Override
    public void updateUsersGroupMembership(IJobProgressHandler progress, IAuthenticatedUser user, Set<Integer> userIds,
                                           Set<Integer> addToGroupIds, Set<Integer> removeFromGroupIds)
    {
        requireSiteAdmin(user);
        // All users and groups are resolved before anything changes, so an unknown id throws with
        // no membership touched.
        List<UserEntity> members = new ArrayList<>();
        for (Integer userId : userIds)
        {
            members.add(siteUserOfCaller(user, userId));
        }
        List<GroupEntity> added = new ArrayList<>();
        for (Integer groupId : addToGroupIds)
        {
            added.add(m_groupService.getGroupById(user, groupId));
        }
        List<GroupEntity> removed = new ArrayList<>();
        for (Integer groupId : removeFromGroupIds)
        {
            removed.add(m_groupService.getGroupById(user, groupId));
        }
        for (UserEntity member : members)
        {
            added.forEach(group -> m_groupService.addMember(group, member));
            // For each user the removals follow the additions, so a group in both sets ends
            // without the user.
            removed.forEach(group -> m_groupService.removeMember(group, member));
        }
    }

    // ================================================================ directory groups

    @Override
    public String constructFQDNForKnownDomain(String possiblyQualifiedName)
    {
        // A name without a backslash is returned unchanged.
        int separator = possiblyQualifiedName.indexOf('\\');
        if (separator < 0)
        {
            return possiblyQualifiedName;
        }
        String domainName = possiblyQualifiedName.substring(0, separator);
        // The directory's name for the domain is preferred, then the stored domain's name, keeping
        // the "\name" part; e.g. "sales\ann", with the directory knowing sales as X, gives
        // "X\ann", and an unknown domain leaves the input as it was.
        String known = m_directory.getDomainName(domainName);
        if (known == null)
        {
            DomainEntity domain = m_domainService.findByName(domainName);
            known = domain == null ? null : domain.getName();
        }
        return known == null ? possiblyQualifiedName : known + possiblyQualifiedName.substring(separator);
    }

    @Override
    public void verifyCanSyncActiveDirectoryGroup(IAuthenticatedUser user, Boolean systemAdmin, String action)
    {
        requireActiveDirectory();
        // Unlike requireSiteAdmin, a content administrator passes here even when the site's
        // content admin mode is CONTENT_ONLY.
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only an administrator may " + action + ".");
        }
        // Making system administrators also needs a system administrator; the action text fills
        // both messages.
        if (Boolean.TRUE.equals(systemAdmin) && !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a system administrator may " + action + " making system administrators.");
        }
    }

    @Override
    public IGroup importActiveDirectoryGroup(IJobProgressHandler progress, IAuthenticatedUser user, String groupName,
                                             String domainName, SiteRole siteRole, Boolean systemAdmin,
                                             ActiveDirectoryGroupSyncProgressReporter reporter)
    {
        verifyCanSyncActiveDirectoryGroup(user, systemAdmin, "import a directory group");
        ILdapGroup ldapGroup = requireLdapGroup(groupName, domainName);
        // The group is imported through the group service before the members are synced;
        // overwriteSiteRole is false, so existing members only ever gain rights.
        GroupEntity group = m_groupService.importADGroup(ldapGroup, user);
        if (siteRole != null)
        {
            refuseGuestRole(siteRole);
            group.setMinimumSiteRole(siteRole);
        }
        syncMembers(user, group, ldapGroup, siteRole, false, systemAdmin, reporter);
        return group;
    }

    @Override
    public IGroup syncActiveDirectoryGroup(IJobProgressHandler progress, IAuthenticatedUser user, String groupName,
                                           String domainName, SiteRole siteRole, boolean overwriteSiteRole,
                                           Boolean systemAdmin, ActiveDirectoryGroupSyncProgressReporter reporter)
    {
        verifyCanSyncActiveDirectoryGroup(user, systemAdmin, "sync a directory group");
        ILdapGroup ldapGroup = requireLdapGroup(groupName, domainName);
        // Unlike the import, the group must already be on the site, or NotFoundException is
        // thrown.
        GroupEntity group = requireImportedGroup(user, ldapGroup);
        if (siteRole != null)
        {
            refuseGuestRole(siteRole);
            group.setMinimumSiteRole(siteRole);
        }
        syncMembers(user, group, ldapGroup, siteRole, overwriteSiteRole, systemAdmin, reporter);
        return group;
    }

    @Override
    public void syncLdapGroup(ILdapGroup ldapGroup, SiteRole siteRole, Boolean systemAdmin, boolean overwriteSiteRole,
                              IAuthenticatedUser user)
    {
        verifyCanSyncActiveDirectoryGroup(user, systemAdmin, "sync a directory group");
        GroupEntity group = requireImportedGroup(user, ldapGroup);
        if (siteRole != null)
        {
            refuseGuestRole(siteRole);
            group.setMinimumSiteRole(siteRole);
        }
        // No reporter is given, so no progress is reported.
        syncMembers(user, group, ldapGroup, siteRole, overwriteSiteRole, systemAdmin, null);
    }

    private ILdapGroup requireLdapGroup(String groupName, String domainName)
    {
        // A domain name qualifies the search as "domain\group".
        String searchString = domainName == null ? groupName : domainName + "\\" + groupName;
        ILdapGroup ldapGroup = m_directory.findGroup(searchString);
        if (ldapGroup == null)
        {
            throw new NotFoundException(CommonErrorCode.AD_GROUP_NOT_FOUND,
                                        "The directory has no group " + searchString + ".");
        }
        return ldapGroup;
    }

    private GroupEntity requireImportedGroup(IAuthenticatedUser user, ILdapGroup ldapGroup)
    {
        GroupEntity group = m_groupService.findGroupByNameAndDomain(user, ldapGroup.getName(), ldapGroup.getDomain());
        if (group == null)
        {
            throw new NotFoundException(UserErrorCode.GROUP_NOT_FOUND,
                                        "Group " + ldapGroup.getDomain() + "\\" + ldapGroup.getName()
                                            + " has not been imported to the site.");
        }
        return group;
    }

    /**
     * Makes the group's members those of the directory group. New members join the site with the
     * site role (else the group's minimum one, else Unlicensed), or Unlicensed when no licence is
     * free; members already on the site get it when overwriteSiteRole is set, and otherwise only
     * when it has more rights than theirs.
     */
    private void syncMembers(IAuthenticatedUser user, GroupEntity group, ILdapGroup ldapGroup, SiteRole siteRole,
                             boolean overwriteSiteRole, Boolean systemAdmin,
                             ActiveDirectoryGroupSyncProgressReporter reporter)
    {
        // Role priority: the argument, then the group's minimum role, then UNLICENSED.
        SiteRole role = siteRole != null ? siteRole
            : group.getMinimumSiteRole() != null ? group.getMinimumSiteRole() : SiteRole.UNLICENSED;
        // Members are added to the caller's site.
        ISite site = user.getSite();
        List<LdapDirectoryService.DirectoryUser> directoryUsers = m_directory.getMembers(ldapGroup);
        ActiveDirectoryGroupSyncResults results = new ActiveDirectoryGroupSyncResults();
        results.countOfUsersInActiveDirectoryGroup = directoryUsers.size();
        // Holds the system user ids seen in the directory group; after the loop it decides which
        // group members are dropped.
        Set<Integer> memberSystemUserIds = new HashSet<>();
        for (LdapDirectoryService.DirectoryUser directoryUser : directoryUsers)
        {
            // Each directory user is handled on its own: a DomainException counts as skipped, is
            // recorded under the user's name, and the loop goes on.
            try
            {
                SystemUserEntity systemUser = directoryUserToSystemUser(directoryUser, results);
                memberSystemUserIds.add(systemUser.getId());
                // The admin level changes only when one was asked for, it differs, the user is not
                // the caller and the caller is a system administrator; otherwise it is left as it
                // is without an error.
                if (systemAdmin != null && systemUser.isSystemAdmin() != systemAdmin
                    && !isSelf(user, systemUser) && user.isSystemAdmin())
                {
                    systemUser.setAdminLevel(systemAdmin ? IUser.AdminLevel.system : IUser.AdminLevel.none);
                    results.countOfUsersInformationUpdated++;
                }
                UserEntity member = siteUser(site.getId(), systemUser.getId());
                if (member == null)
                {
                    // A new member that can't get the role for lack of quota or licences is still
                    // added, as Unlicensed, and counted as added.
                    member = addWithLicenceOrUnlicensed(site, systemUser, role, results);
                    results.countOfUsersAddedToSite++;
                }
                else if (member.getSiteRole() != role && member.getSiteRole() != SiteRole.GUEST
                         && (overwriteSiteRole || role.compare(member.getSiteRole()) > 0))
                {
                    // Running out of room here leaves the member's role as it was and is counted,
                    // whereas a new member falls back to Unlicensed.
                    try
                    {
                        requireRoomFor(site, systemUser, role, member.getSiteRole());
                        changeSiteRole(member, role);
                        results.countOfUsersSiteRoleUpdated++;
                    }
                    catch (InsufficientLicenseException | InsufficientSiteQuotaException ex)
                    {
                        results.countOfUsersWithInsufficientLicenses++;
                        results.exceptions.put(directoryUser.getName(), ex);
                    }
                }
                // The membership is added once, so running a sync again doesn't count it again.
                if (!member.getGroupIds().contains(group.getId()))
                {
                    m_groupService.addMember(group, member);
                    results.countOfUsersAddedToGroup++;
                }
            }
            catch (DomainException ex)
            {
                results.countOfUsersSkipped++;
                results.exceptions.put(directoryUser.getName(), ex);
            }
            // Skipped users count as processed too, and progress is reported after each directory
            // user.
            results.countOfUsersProcessed++;
            if (reporter != null)
            {
                reporter.reportProgress(user, results);
            }
        }
        int groupId = group.getId();
        // Any site user in the group whose system user wasn't among the directory members leaves
        // the group, members added by hand included; it stays on the site.
        for (UserEntity member : m_store.table(UserEntity.class).find(u -> u.getGroupIds().contains(groupId)))
        {
            if (!memberSystemUserIds.contains(member.getSystemUser().getId()))
            {
                m_groupService.removeMember(group, member);
                results.countOfUsersRemovedFromGroup++;
            }
        }
        // With no directory members the loop reported nothing, so one report is made here.
        if (reporter != null && directoryUsers.isEmpty())
        {
            reporter.reportProgress(user, results);
        }
    }

    /** Adds the user with the role, or as Unlicensed when the role can't be had. */
    private UserEntity addWithLicenceOrUnlicensed(ISite site, SystemUserEntity systemUser, SiteRole role,
                                                  ActiveDirectoryGroupSyncResults results)
    {
        try
        {
            // The fallback below adds the user as UNLICENSED directly, with no second room check,
            // and records the exception under the system user's name.
            requireRoomFor(site, systemUser, role);
            return addToSite(site, systemUser, role, false);
        }
        catch (InsufficientLicenseException | InsufficientSiteQuotaException ex)
        {
            results.countOfUsersWithInsufficientLicenses++;
            results.countOfUsersUnlicensed++;
            results.exceptions.put(systemUser.getName(), ex);
            return addToSite(site, systemUser, SiteRole.UNLICENSED, false);
        }
    }

    // ================================================================ server initialization

    @Override
    public void initializeInternalSystemUser(IJobProgressHandler progress, IAuthenticatedUser user)
    {
        requireSystemAdmin(user);
        DomainEntity local = m_domainService.localDomain();
        // Made only when no local user of that name exists, so repeated calls change nothing; it
        // gets the system admin level.
        if (m_systemUserService.findSystemUserByDomainAndName(local.getName(), INTERNAL_SYSTEM_USER_NAME) == null)
        {
            // It has no password, so nobody signs in as it.
            insertSystemUser(local, INTERNAL_SYSTEM_USER_NAME, "System", null).setAdminLevel(IUser.AdminLevel.system);
        }
    }

    @Override
    public IUser createInitialLocalUser(IJobProgressHandler progress, IAuthenticatedUser user, String username,
                                        String displayName, String encryptedPassword, String encryptionToken)
    {
        requireSystemAdmin(user);
        // The password is decrypted and checked before the room check and the creation.
        String password = decrypt(encryptionToken, encryptedPassword, true);
        checkPassword(password);
        ISite site = m_siteService.getObject().getDefaultSite();
        // The first user joins the default site as SITE_ADMIN, and room for that role is checked
        // before the user is made.
        requireRoomFor(site, null, SiteRole.SITE_ADMIN);
        SystemUserEntity systemUser = m_systemUserService.createLocalSystemUser(username, displayName, null, password);
        return addToSite(site, systemUser, SiteRole.SITE_ADMIN, false);
    }

    @Override
    public IUser importInitialUserFromActiveDirectory(IJobProgressHandler progress, IAuthenticatedUser user,
                                                      String username)
    {
        requireSystemAdmin(user);
        ISite site = m_siteService.getObject().getDefaultSite();
        requireRoomFor(site, null, SiteRole.SITE_ADMIN);
        // The directory user is imported after the room check; the result codes are not kept.
        SystemUserEntity systemUser = importFromDirectory(username, new ArrayList<>());
        return addToSite(site, systemUser, SiteRole.SITE_ADMIN, false);
    }

    @Override
    public IUser createInitialExternalUser(IJobProgressHandler progress, IAuthenticatedUser user,
                                           IExternalUser externalUser)
    {
        requireSystemAdmin(user);
        ISite site = m_siteService.getObject().getDefaultSite();
        requireRoomFor(site, null, SiteRole.SITE_ADMIN);
        DomainEntity local = m_domainService.localDomain();
        SystemUserEntity systemUser = m_systemUserService.findSystemUserByDomainAndName(local.getName(),
                                                                                         externalUser.getName());
        // An existing local user of that name is reused; a new one is written directly, with no
        // password and no email checks.
        if (systemUser == null)
        {
            systemUser = insertSystemUser(local, externalUser.getName(), externalUser.getName(), externalUser.getEmail());
        }
        return addToSite(site, systemUser, SiteRole.SITE_ADMIN, false);
    }

    // ================================================================ rules

    private static void requireSystemAdmin(IAuthenticatedUser user)
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only a system administrator may do this.");
        }
    }

    /** A system administrator, or an administrator of a site whose admins manage users too. */
    private static void requireSiteAdmin(IAuthenticatedUser user)
    {
        if (user.isSystemAdmin())
        {
            return;
        }
        // A content administrator passes only when its site's content admin mode is not
        // CONTENT_ONLY.
        if (!user.isContentAdmin()
            || user.getSite().getContentAdminMode() == ISite.ContentAdminMode.CONTENT_ONLY)
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only an administrator of the site may manage its users.");
        }
    }

    /** The user itself, a system administrator, or an administrator of every site it is on. */
    private void requireSelfOrController(IAuthenticatedUser user, SystemUserEntity target)
    {
        // Self passes at once, whatever the target is; other callers need isControllableUser and,
        // for a system administrator target, must be one themselves.
        if (isSelf(user, target))
        {
            return;
        }
        if (!m_userService.isControllableUser(user, target.getId()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "The user may not change " + target.getName() + ".");
        }
        checkSystemAdminChange(user, target);
    }

    private void requireActiveDirectory()
    {
        if (!m_configurationSupportService.isActiveDirectoryAuth())
        {
            throw new ForbiddenOperationException(CommonErrorCode.OPERATION_REQUIRES_ACTIVE_DIRECTORY_AUTH_TYPE,
                                                  "The server does not use a directory server for its users.");
        }
    }

    private static void refuseGuestRole(SiteRole role)
    {
        if (role == SiteRole.GUEST)
        {
            throw new ForbiddenOperationException(CommonErrorCode.NOT_A_SITEROLE,
                                                  "Only the guest user has the Guest site role.");
        }
    }

    /**
     * Looks at this membership's role only, while the SystemUserEntity overload below looks for a
     * Guest membership on any site.
     */
    private static void checkNotGuest(UserEntity target)
    {
        if (target.getSiteRole() == SiteRole.GUEST)
        {
            throw new GuestModificationException(UserManagementErrorCode.GUEST_MODIFICATION,
                                                 "The guest user can't be changed.");
        }
    }

    private void checkNotGuest(SystemUserEntity target)
    {
        if (isGuest(target))
        {
            throw new GuestModificationException(UserManagementErrorCode.GUEST_MODIFICATION,
                                                 "The guest user can't be changed.");
        }
    }

    private static void checkNotSelf(IAuthenticatedUser user, ISystemUser target)
    {
        if (isSelf(user, target))
        {
            throw new SelfModificationException(UserManagementErrorCode.SELF_MODIFICATION,
                                                "A user can't do this to itself.");
        }
    }

    private static void checkSystemAdminChange(IAuthenticatedUser user, SystemUserEntity target)
    {
        if (target.isSystemAdmin() && !user.isSystemAdmin())
        {
            throw new SystemAdminModificationException(UserManagementErrorCode.SYSTEM_ADMIN_MODIFICATION,
                                                       "Only a system administrator may change a system administrator.");
        }
    }

    private static boolean isSelf(IAuthenticatedUser user, ISystemUser target)
    {
        // Compares system user ids, so acting on any site user of one's own system user counts as
        // self; a caller with no site user is never self.
        return user.getUser() != null && user.getUser().getSystemUser().getId() == target.getId();
    }

    private boolean isGuest(SystemUserEntity systemUser)
    {
        return m_store.table(UserEntity.class).findOne(u -> u.getSystemUser() == systemUser
            && u.getSiteRole() == SiteRole.GUEST) != null;
    }

    private boolean isLocal(SystemUserEntity systemUser)
    {
        // Compares domain ids with the local domain's id.
        return systemUser.getDomain().getId() == m_domainService.localDomain().getId();
    }

    private static void checkFriendlyName(String friendlyName)
    {
        // Blank after trimming, or longer than 255 characters untrimmed, fails; 255 characters
        // pass and 256 fail.
        if (friendlyName == null || friendlyName.trim().isEmpty()
            || friendlyName.length() > SystemUserServiceImpl.MAX_NAME_LENGTH)
        {
            throw new InvalidUserFriendlyNameException(UserErrorCode.INVALID_FRIENDLY_NAME,
                                                       "A display name has 1 to " + SystemUserServiceImpl.MAX_NAME_LENGTH
                                                           + " characters.");
        }
    }

    private static void checkPassword(String password)
    {
        // Only null and "" fail; a single space passes.
        if (password == null || password.isEmpty())
        {
            throw new InvalidParameterException(UserManagementErrorCode.INVALID_PASSWORD, "A password is needed.");
        }
    }

    /** @throws EmailAlreadyExistsException when another system user has that email */
    private void checkEmailIsFree(String email, SystemUserEntity owner)
    {
        if (email == null || email.isEmpty())
        {
            return;
        }
        // Compares against every system user's email ignoring case, skipping the owner by
        // reference; a null or empty email never clashes.
        if (m_store.table(SystemUserEntity.class).findOne(s -> s != owner && email.equalsIgnoreCase(s.getEmail())) != null)
        {
            throw new EmailAlreadyExistsException(UserManagementErrorCode.EMAIL_ALREADY_EXISTS,
                                                  "Another user has the email " + email + ".");
        }
    }

    private void requireRoomFor(ISite site, ISystemUser systemUser, SiteRole role)
    {
        requireRoomFor(site, systemUser, role, null);
    }

    /**
     * A user getting a site role that takes a licence, from one that does not (or none), needs
     * room under the site's user quota and a free licence.
     */
    private void requireRoomFor(ISite site, ISystemUser systemUser, SiteRole role, SiteRole currentRole)
    {
        // Nothing is needed when the new role takes no licence or the current role already takes
        // one; only a move from an unlicensed role, or from none, to a licensed one is checked.
        if (!role.isLicensed() || currentRole != null && currentRole.isLicensed())
        {
            return;
        }
        // A quota applies only when it is enabled on the site.
        Integer quota = site.isUserQuotaEnabled() ? site.getUserQuota() : null;
        if (quota != null)
        {
            int siteId = site.getId();
            // Counts the site's visible users with licensed roles; hidden users are not counted.
            long licensed = m_store.table(UserEntity.class).find(u -> u.getSiteId() == siteId && !u.isHidden()
                && u.getSiteRole().isLicensed()).size();
            // With a quota of 5 and 5 licensed users the request is refused; the user being
            // changed is not among the 5, since its current role is unlicensed or absent.
            if (licensed >= quota)
            {
                throw new InsufficientSiteQuotaException(UserManagementErrorCode.INSUFFICIENT_SITE_QUOTA,
                                                         "Site " + site.getName() + " holds its most licensed users (" + quota + ").");
            }
        }
        try
        {
            // Called with 1; the service's ServerUnlicensedException becomes
            // InsufficientLicenseException, which the directory sync catches.
            m_licensingRoleService.ensureFreeLicenses(1);
        }
        catch (ServerUnlicensedException ex)
        {
            throw new InsufficientLicenseException(UserManagementErrorCode.INSUFFICIENT_LICENSE,
                                                   "No licence is free for the " + role + " site role: " + ex.getMessage());
        }
    }

    // ================================================================ changes

    private UserEntity addToSite(ISite site, SystemUserEntity systemUser, SiteRole role, boolean hidden)
    {
        return m_userService.addUserToSite(site, systemUser, role, hidden);
    }

    private void changeSiteRole(UserEntity member, SiteRole role)
    {
        m_userService.updateSiteRole(member, role);
    }

    /** Removes the user from its site, and its system user when that is on no other site. */
    private void removeFromSite(UserEntity member)
    {
        m_userService.removeUserFromSite(member);
        SystemUserEntity systemUser = member.getSystemUser();
        // Runs after the removal, so an empty list means no site user of this system user is left;
        // a system administrator's system user is kept even then.
        if (!systemUser.isSystemAdmin() && siteUsersOf(systemUser.getId()).isEmpty())
        {
            deleteSystemUserRow(systemUser);
        }
    }

    private void deleteSystemUserRow(SystemUserEntity systemUser)
    {
        int systemUserId = systemUser.getId();
        // Preferences are deleted first, then the system user row; every caller removes the site
        // users before reaching this.
        m_store.table(UserPrefEntity.class).deleteWhere(p -> p.getSystemUserId() == systemUserId);
        m_store.table(SystemUserEntity.class).delete(systemUserId);
    }

    private SystemUserEntity insertSystemUser(DomainEntity domain, String name, String friendlyName, String email)
    {
        // Writes the row directly, without createLocalSystemUser's name, email and duplicate
        // checks and without a password.
        return m_store.table(SystemUserEntity.class).insert(new SystemUserEntity(domain, name, friendlyName, email));
    }

    private boolean ownsContent(IAuthenticatedUser user, UserEntity member)
    {
        int userId = member.getId();
        // Checks projects, then workbooks, then data sources, stopping at the first kind owned;
        // each service is fetched at this point.
        return m_projectService.getObject().isUserOwnerOfAnyProject(user, userId)
            || m_workbookService.getObject().isUserOwnerOfAnyWorkbook(user, userId)
            || m_datasourceService.getObject().isUserOwnerOfAnyDatasources(user, userId);
    }

    /**
     * Finds the system user of a directory user, making it (in the user's domain) when there is
     * none, and brings its display name and email up to date.
     */
    private SystemUserEntity importFromDirectory(String possiblyQualifiedUsername, List<UserActionResultCode> codes)
    {
        LdapDirectoryService.DirectoryUser directoryUser = m_directory.findUser(possiblyQualifiedUsername);
        if (directoryUser == null)
        {
            throw new NotFoundException(UserManagementErrorCode.DIRECTORY_USER_NOT_FOUND,
                                        "The directory has no user " + possiblyQualifiedUsername + ".");
        }
        // The refresh counts go into this results object, which is then discarded.
        ActiveDirectoryGroupSyncResults ignored = new ActiveDirectoryGroupSyncResults();
        // Existence is checked before the refresh, so codes can tell a new system user from an
        // existing one.
        SystemUserEntity existing = m_systemUserService.findSystemUserByDomainAndName(directoryUser.getDomain(),
                                                                                       directoryUser.getName());
        SystemUserEntity systemUser = directoryUserToSystemUser(directoryUser, ignored);
        if (existing == null)
        {
            codes.add(UserActionResultCode.USER_CREATED);
        }
        return systemUser;
    }

    private SystemUserEntity directoryUserToSystemUser(LdapDirectoryService.DirectoryUser directoryUser,
                                                       ActiveDirectoryGroupSyncResults results)
    {
        // The domain is found or made from the directory user's domain and its short name.
        DomainEntity domain = m_domainService.findOrCreateDomain(directoryUser.getDomain(),
            m_domainService.getDomainShortName(directoryUser.getDomain()));
        SystemUserEntity systemUser = m_systemUserService.findSystemUserByDomainAndName(domain.getName(),
                                                                                         directoryUser.getName());
        // A directory user with no display name gets its user name as one.
        String friendlyName = directoryUser.getFriendlyName() != null ? directoryUser.getFriendlyName()
            : directoryUser.getName();
        if (systemUser == null)
        {
            return insertSystemUser(domain, directoryUser.getName(), friendlyName, directoryUser.getEmail());
        }
        // Display name and email are both rewritten when either differs and counted once; a null
        // directory email clears a stored one.
        if (!friendlyName.equals(systemUser.getFriendlyName())
            || !Objects.equals(directoryUser.getEmail(), systemUser.getEmail()))
        {
            systemUser.setFriendlyName(friendlyName);
            systemUser.setEmail(directoryUser.getEmail());
            results.countOfUsersInformationUpdated++;
        }
        return systemUser;
    }

    // ================================================================ lookups

    private UserEntity siteUser(int siteId, int systemUserId)
    {
        return m_userService.getSiteUser(siteId, systemUserId);
    }

    private List<UserEntity> siteUsersOf(int systemUserId)
    {
        // Site users of that system user on every site, hidden ones included.
        return m_store.table(UserEntity.class).find(u -> u.getSystemUser().getId() == systemUserId);
    }

    /** @throws UserNotFoundException unless the user is on the caller's site */
    private UserEntity siteUserOfCaller(IAuthenticatedUser user, int userId)
    {
        UserEntity target = m_userService.findUser(userId);
        if (target == null || target.getSiteId() != user.getSiteId())
        {
            throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND, "There is no user " + userId + " on the site.");
        }
        return target;
    }

    /** @return the site's user whose system user has that (possibly domain qualified) name, or null */
    private UserEntity siteUserByName(int siteId, String possiblyQualifiedName)
    {
        SystemUserEntity systemUser = findSystemUserByName(possiblyQualifiedName);
        return systemUser == null ? null : siteUser(siteId, systemUser.getId());
    }

    /** "domain\name" in that domain, a name alone in the local domain; null when there is none. */
    private SystemUserEntity findSystemUserByName(String possiblyQualifiedName)
    {
        // Trims, then splits at the first backslash: "sales\ann" looks up ann in domain sales and
        // "ann" alone in the local domain; an unknown domain gives null.
        String name = possiblyQualifiedName.trim();
        int separator = name.indexOf('\\');
        if (separator < 0)
        {
            return m_systemUserService.findSystemUserByDomainAndName(m_domainService.localDomain().getName(), name);
        }
        DomainEntity domain = m_domainService.findByName(name.substring(0, separator));
        return domain == null ? null
            : m_systemUserService.findSystemUserByDomainAndName(domain.getName(), name.substring(separator + 1));
    }

    private SystemUserEntity requireSystemUserByName(String possiblyQualifiedName)
    {
        SystemUserEntity systemUser = findSystemUserByName(possiblyQualifiedName);
        if (systemUser == null)
        {
            throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND,
                                            "There is no user " + possiblyQualifiedName + ".");
        }
        return systemUser;
    }

    private String decrypt(String keyId, String encryptedPassword, boolean deleteToken)
    {
        try
        {
            // MissingDataException becomes InvalidParameterException with
            // ENCRYPTION_TOKEN_NOT_FOUND; any other exception passes through.
            return m_encryptionService.decrypt(keyId, encryptedPassword, deleteToken);
        }
        catch (MissingDataException ex)
        {
            throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
        }
    }

    // ================================================================ CSV files

    private static List<String> readLines(File csvFile)
    {
        try
        {
            // Reads the whole file into memory as UTF-8; an unreadable file becomes
            // InvalidParameterException with INVALID_CSV_FILE.
            return Files.readAllLines(csvFile.toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException ex)
        {
            throw new InvalidParameterException(UserManagementErrorCode.INVALID_CSV_FILE,
                                                "Can't read the CSV file: " + ex.getMessage(), ex);
        }
    }

    /** Splits a CSV line at its commas, dropping the quotes around a value. */
    static String[] splitCsvLine(String line)
    {
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        // Example: ann,"Lee, Ann",x gives three values, ann, Lee, Ann and x, because the comma
        // inside quotes is kept.
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '"')
            {
                // Inside quotes, a doubled quote adds one quote character and skips the second, so
                // "a""b" reads as a"b.
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"')
                {
                    value.append('"');
                    i++;
                }
                else
                {
                    // Any other quote toggles quoting and is not kept, so quotes may appear
                    // mid-value: ab"c,d"e reads as the single value abc,de.
                    quoted = !quoted;
                }
            }
            else if (c == ',' && !quoted)
            {
                // Values are trimmed, which also drops spaces at the ends of a quoted value.
                values.add(value.toString().trim());
                value.setLength(0);
            }
            else
            {
                value.append(c);
            }
        }
        // The last value is always added, so "" gives one empty value and "a," gives "a" and "".
        values.add(value.toString().trim());
        return values.toArray(new String[0]);
    }

    private static String firstColumn(String line)
    {
        // Removes the byte order mark a UTF-8 file may start with, so the first name isn't
        // prefixed by it.
        return column(splitCsvLine(line.replace("\uFEFF", "")), 0);
    }

    private static String column(String[] columns, int index)
    {
        // Missing columns read as "", so short lines are accepted and no value is null.
        return index < columns.length ? columns[index] : "";
    }

    private static String emptyToNull(String value)
    {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * The site role of a CSV line: the licence level (Interactor, Viewer, Unlicensed), the admin
     * level (Site makes a site administrator) and the publisher flag (yes / true).
     */
    static SiteRole siteRoleFromCsv(String licenceLevel, String adminLevel, String publisher)
    {
        // Either admin level gives SITE_ADMIN whatever the other two columns say.
        if ("site".equalsIgnoreCase(adminLevel) || "system".equalsIgnoreCase(adminLevel))
        {
            return SiteRole.SITE_ADMIN;
        }
        // "yes" or "true" in any case, or exactly "1", marks a publisher.
        boolean publishes = "yes".equalsIgnoreCase(publisher) || "true".equalsIgnoreCase(publisher)
            || "1".equals(publisher);
        // Any other licence level, empty included, gives an unlicensed role; e.g. "Interactor"
        // with publisher "yes" gives PUBLISHER.
        switch (licenceLevel.toLowerCase(Locale.ROOT))
        {
            case "interactor":
                return publishes ? SiteRole.PUBLISHER : SiteRole.INTERACTOR;
            case "viewer":
                return publishes ? SiteRole.VIEWER_WITH_PUBLISH : SiteRole.VIEWER;
            default:
                return publishes ? SiteRole.UNLICENSED_WITH_PUBLISH : SiteRole.UNLICENSED;
        }
    }

    /**
     * A job that imports the lines of a CSV file one by one, noting each line that fails, and
     * fails itself when any line did.
     */
    private abstract static class CsvImportWorker implements IAsyncWorker
    {
        private final IAsyncJob.Type m_type;
        private final List<String> m_lines;

        CsvImportWorker(IAsyncJob.Type type, List<String> lines)
        {
            m_type = type;
            m_lines = lines;
        }

        abstract void importLine(String[] columns);

        @Override
        public void execute(IJobProgressHandler jobProgress)
        {
            int failed = 0;
            int imported = 0;
            for (int i = 0; i < m_lines.size(); i++)
            {
                String[] columns = splitCsvLine(m_lines.get(i).replace("\uFEFF", ""));
                // Lines with an empty first column are skipped but still advance the progress.
                if (!column(columns, 0).isEmpty())
                {
                    try
                    {
                        importLine(columns);
                        imported++;
                    }
                    catch (DomainException ex)
                    {
                        failed++;
                        jobProgress.addNote("Line %d (%s): %s", i + 1, column(columns, 0), ex.getMessage());
                    }
                }
                // Percent of lines done by integer division: with 3 lines, the first gives 33, the
                // second 66 and the third 100.
                jobProgress.setProgress(100 * (i + 1) / m_lines.size());
            }
            jobProgress.addNote("%d users imported, %d lines failed.", imported, failed);
            jobProgress.setDetailedStatus(imported + " users imported, " + failed + " lines failed.");
            // The job fails after all lines have run when any line failed; lines imported before
            // that stay imported.
            if (failed > 0)
            {
                s_logger.info("CSV import finished with " + failed + " failed lines.");
                throw new InvalidParameterException(UserManagementErrorCode.INVALID_CSV_FILE,
                                                    failed + " lines of the CSV file failed.");
            }
        }

        @Override
        public IAsyncJob.Type getType()
        {
            return m_type;
        }
    }
}
