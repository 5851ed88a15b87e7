/*
 * Exposes the web client's remote calls for managing server-level users, site users, groups,
 * domains, Active Directory group sync, user preferences and refresh tokens. Each call turns
 * string payload values such as ids and site role names into domain types, checks caller
 * permissions where needed, and hands the work to the injected services. Batch calls create a
 * result view model and pass a per-item delegate to ForEachUserByName or ForEachTargetById, which
 * records the outcome for each item. List calls map client paging, filter and sort parameters to
 * domain ones, and most of them add a language filter based on the caller's effective
 * localization. Active Directory group sync runs as an async job, and a multi-group variant drives
 * those jobs one after another on a separate thread.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.api.webclient.FilterClause;
import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.NameAndDomain;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.util.ForEachUserByName;
import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.api.webclient.util.IWebClientOnNameActionDelegate;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.ActiveDirectoryGroupListViewModel;
import com.elverel.api.webclient.viewmodels.ActiveDirectoryGroupViewModel;
import com.elverel.api.webclient.viewmodels.BatchedUserActionResultViewModel;
import com.elverel.api.webclient.viewmodels.BatchedUserIdActionResultViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.DetailedGroupViewModel;
import com.elverel.api.webclient.viewmodels.DomainListViewModel;
import com.elverel.api.webclient.viewmodels.DomainViewModel;
import com.elverel.api.webclient.viewmodels.GroupListViewModel;
import com.elverel.api.webclient.viewmodels.GroupMembershipViewModel;
import com.elverel.api.webclient.viewmodels.GroupViewModel;
import com.elverel.api.webclient.viewmodels.RefreshTokenCountViewModel;
import com.elverel.api.webclient.viewmodels.ServerUserSearchResultViewModel;
import com.elverel.api.webclient.viewmodels.ServerUserViewModel;
import com.elverel.api.webclient.viewmodels.SiteRoleViewModel;
import com.elverel.api.webclient.viewmodels.SiteUserViewModel;
import com.elverel.api.webclient.viewmodels.SyncGroupResultViewModel;
import com.elverel.api.webclient.viewmodels.UserExistenceCheckViewModel;
import com.elverel.api.webclient.viewmodels.UserGroupMapViewModel;
import com.elverel.api.webclient.viewmodels.UserListViewModel;
import com.elverel.api.webclient.viewmodels.UserNameViewModel;
import com.elverel.api.webclient.viewmodels.UserSearchResultViewModel;
import com.elverel.api.webclient.viewmodels.UserSettingsViewModel;
import com.elverel.api.webclient.viewmodels.UserSiteRoleListViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapGroupIterable;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainSearchResult;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.ISystemUserSearchResult;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUpdateSiteMembershipOperationResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserNameCheckResult;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each method marked RemotedMethod is an entry point that takes the authenticated caller first and
 * reads named payload parameters. The class keeps no per-request state. Its only fields are the
 * logger and the collaborator references set by the constructor, so concurrent calls share nothing
 * but those services.
 */
@WebClientApiMethodCollection
public class WebClientUserAppService
{
    /**
     * The logger is looked up for the runtime class. Only the Active Directory sync paths write to
     * it: the single-group job logs how its site role was resolved, and the multi-group thread
     * logs progress.
     */
    Logger m_logger =
            Logger.getLogger(this.getClass());

    /**
     * Every collaborator is final and assigned once in the constructor. The anonymous delegates,
     * async workers and the sync thread all read these fields through the enclosing instance.
     */
    private final IUserManagementService    m_userManagementService;
    private final IUserService              m_userService;
    private final ISystemUserService        m_systemUserService;
    private final IGroupService             m_groupService;
    private final IDomainService            m_domainService;
    private final IAsyncJobService          m_asyncJobService;
    private final IInternationalizationService m_i18nService;
    private final ILdapSearchService        m_ldapSearchService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final IApp                      m_app;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IRefreshTokenService      m_refreshTokenService;

    /**
     * Spring injects every dependency through this constructor. Each argument is stored exactly as
     * received, without null checks, so any service missing from the context only fails when a
     * method first uses it.
     */
    @Autowired
    public WebClientUserAppService(
            IUserManagementService userManagementService,
            IUserService userService,
            ISystemUserService systemUserService,
            IGroupService groupService,
            IDomainService domainService,
            IAsyncJobService asyncJobService,
            IInternationalizationService i18nService,
            ILdapSearchService ldapSearchService,
            ISiteSAMLConfigurationService siteSAMLConfigurationService,
            IApp app,
            ConfigurationSupportService configurationSupportService,
            IRefreshTokenService refreshTokenService)
    {
        m_userManagementService = userManagementService;
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_groupService = groupService;
        m_domainService = domainService;
        m_asyncJobService = asyncJobService;
        m_i18nService = i18nService;
        m_ldapSearchService = ldapSearchService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_app = app;
        m_configurationSupportService = configurationSupportService;
        m_refreshTokenService = refreshTokenService;
    }

    /**
     * Checks each supplied name, which may or may not be qualified, through the user management
     * service. For every name it adds a view model that pairs the name, exactly as the client sent
     * it, with the check result, so the client can match answers to its own input strings.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<UserExistenceCheckViewModel> checkUserNames(
            final IAuthenticatedUser user,
            @PayloadParameter(value = "usernames")
            List<String> possiblyQualifiedUsernames)
    {
        // The result is final so that the anonymous delegate below can capture it. Every per-name
        // call adds to this one shared instance.
        final BatchedUserActionResultViewModel<UserExistenceCheckViewModel> result =
                new BatchedUserActionResultViewModel<UserExistenceCheckViewModel>();

        // ForEachUserByName receives the shared result, the delegate and the raw list, and calls
        // applyTo with one name at a time.
        ForEachUserByName.execute(result, new IWebClientOnNameActionDelegate()
        {
            @Override
            public void applyTo(String possiblyQualifiedUsername)
                throws Exception
            {
                UserNameCheckResult checkResult =
                        m_userManagementService.checkUserName(user, possiblyQualifiedUsername);

                result.addUserViewModel(
                        new UserExistenceCheckViewModel(possiblyQualifiedUsername, checkResult));
            }
        }, possiblyQualifiedUsernames);

        return result;
    }

    /**
     * Creates a single local server user. It is not a batch call, yet it still returns the batch
     * result model. A try/catch turns any failure into an entry recorded against the username
     * instead of letting the exception reach the client. The encrypted password and key id are
     * passed through untouched for the service to handle.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<ServerUserViewModel> createLocalServerUser(
            IAuthenticatedUser user,
            @PayloadParameter(value = "username")
            String username,
            @PayloadParameter(value = "displayName")
            String displayName,
            @PayloadParameter(value = "email")
            String email,
            @PayloadParameter(value = "encryptedPassword")
            String encryptedPassword,
            @PayloadParameter(value = "keyId")
            String keyId)
    {
        BatchedUserActionResultViewModel<ServerUserViewModel> result =
                new BatchedUserActionResultViewModel<ServerUserViewModel>();
        try
        {
            // The leading null argument is the same one every user management call in this class
            // passes. The caller is passed as the second argument.
            ISystemUserOperationResult createdUserResult =
                m_userManagementService.createLocalSystemUser(
                    null, user, username, displayName, email, encryptedPassword, keyId);

            // On success the returned system user supplies both the view model and the id under
            // which the operation's result codes are stored.
            result.addUserViewModel(new ServerUserViewModel(createdUserResult.getSystemUser()));
            result.addResult(
                    createdUserResult.getSystemUser().getId(),
                    createdUserResult.getResultCodes());
        }
        catch (Exception ex)
        {
            // The failure is keyed by the requested username, because a failed creation has no
            // system user id to use as the key.
            result.recordException(username, ex);
        }

        return result;
    }

    /**
     * Imports server users from Active Directory, one name at a time. For each name it adds the
     * imported system user's view model and its result codes, keyed by that system user's id, to
     * the shared result.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<ServerUserViewModel> importServerUsersFromActiveDirectory(
            final IAuthenticatedUser user,
            @PayloadParameter(value = "usernames")
            List<String> possiblyQualifiedUsernames)
    {
        final BatchedUserActionResultViewModel<ServerUserViewModel> result =
                new BatchedUserActionResultViewModel<ServerUserViewModel>();

        ForEachUserByName.execute(result, new IWebClientOnNameActionDelegate()
        {
            @Override
            public void applyTo(String possiblyQualifiedUsername)
                throws Exception
            {
                ISystemUserOperationResult operationResult =
                    m_userManagementService.importSystemUserFromActiveDirectory(
                            null, user, possiblyQualifiedUsername);

                result.addUserViewModel(new ServerUserViewModel(operationResult.getSystemUser()));
                result.addResult(operationResult.getSystemUser().getId(), operationResult.getResultCodes());

            }
        }, possiblyQualifiedUsernames);

        return result;
    }

    /**
     * Imports site users identified by email address with a single site role for the whole batch.
     * The role name is parsed and the site's SAML configuration is fetched once, before the loop,
     * so every address in the batch is handled with the same role and the same configuration
     * snapshot.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<UserViewModel> importExternalUsers(
            final IAuthenticatedUser user,
            @PayloadParameter(value="emailAddresses")
            List<String> emailAddresses,
            @PayloadParameter(value="siteRole")
            String siteRoleToBe)
    {
        final BatchedUserActionResultViewModel<UserViewModel> result =
                new BatchedUserActionResultViewModel<UserViewModel>();

        // The role is parsed outside the delegate, so any exception from fromSiteRoleName escapes
        // the whole call before any address is processed.
        final SiteRole siteRole = ClientAppUtils.fromSiteRoleName(siteRoleToBe);
        final ISiteSAMLConfiguration samlConfiguration = m_siteSAMLConfigurationService.getSAMLConfiguration(user);

        ForEachUserByName.execute(result, new IWebClientOnNameActionDelegate()
        {
            @Override
            public void applyTo(String emailAddress)
                throws Exception
            {
                IUserOperationResult operationResult =
                    m_userManagementService.importExternalUser(null, user, emailAddress, siteRole);

                // If the site has a SAML configuration, give this user the default auth setting.
                if (samlConfiguration != null)
                {
                    // The auth setting is applied by the new user's id, so it only runs after
                    // importExternalUser has returned a user. When no SAML configuration exists,
                    // this step is skipped and the user keeps whatever setting the import gave it.
                    m_siteSAMLConfigurationService.setUserAuthSetting(user, operationResult.getUser().getId(),
                            SiteUserAuthSetting.DEFAULT, samlConfiguration);
                }

                result.addUserViewModel(new UserViewModel(operationResult.getUser()));
                result.addResult(operationResult.getUser().getId(), operationResult.getResultCodes());
            }
        }, emailAddresses);

        return result;
    }

    /**
     * Works like importExternalUsers but calls the third-party import. It then sets the SAML auth
     * setting for every imported user, whether or not a SAML configuration was found, and passes
     * the fetched configuration along as it is.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<UserViewModel> importThirdPartyUsers(
            final IAuthenticatedUser user,
            @PayloadParameter(value="emailAddresses")
            List<String> emailAddresses,
            @PayloadParameter(value="siteRole")
            String siteRoleToBe)
    {
        final BatchedUserActionResultViewModel<UserViewModel> result =
                new BatchedUserActionResultViewModel<UserViewModel>();

        // The role is parsed and the configuration fetched once for the whole batch, so every
        // address gets the same values.
        final SiteRole siteRole = ClientAppUtils.fromSiteRoleName(siteRoleToBe);
        final ISiteSAMLConfiguration samlConfiguration = m_siteSAMLConfigurationService.getSAMLConfiguration(user);

        ForEachUserByName.execute(result, new IWebClientOnNameActionDelegate()
        {
            @Override
            public void applyTo(String emailAddress)
                throws Exception
            {
                IUserOperationResult operationResult =
                    m_userManagementService.importThirdPartyAuthenticatedUser(null, user, emailAddress, siteRole);

                // Ensure this user is protected by SAML
                m_siteSAMLConfigurationService.setUserAuthSetting(user, operationResult.getUser().getId(),
                        SiteUserAuthSetting.SAML, samlConfiguration);

                result.addUserViewModel(new UserViewModel(operationResult.getUser()));
                result.addResult(operationResult.getUser().getId(), operationResult.getResultCodes());
            }
        }, emailAddresses);

        return result;
    }

    /**
     * Returns one page of server users. The client filter is mapped and given a language clause
     * from the caller's effective localization, the sort clauses and paging are mapped separately,
     * and each search result is wrapped in a view model.
     */
    @RemotedMethod
    public UserListViewModel<ServerUserSearchResultViewModel> getServerUsers(
            IAuthenticatedUser user,
            IRequestContext requestContext,
            @PayloadParameter(value="page", required=false)
            PagingParams pagingParams,
            @PayloadParameter(value="filter", required=false)
            FilterParams filterParams,
            @PayloadParameter(value="order", required=false)
            List<SortOrderClause> sortOrderClauses)
    {
        // The language comes from the caller's own system user id combined with the request's
        // locales, not from the users being listed.
        com.elverel.domain.FilterParams domainFilterParams =
            getDomainFilterParamsWithLanguageFilter(
                    user.getUser().getSystemUser().getId(),
                    filterParams,
                    requestContext.getLocales());

        PageOfItems<ISystemUserSearchResult> pageOfItems = m_systemUserService.getSystemUsers(
                user,
                domainFilterParams,
                ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                ObjectMapper.mapPagingParams(pagingParams));

        List<ServerUserSearchResultViewModel> viewModels = Lists.newArrayList();
        for (ISystemUserSearchResult u : pageOfItems.itemsInPage)
            viewModels.add(new ServerUserSearchResultViewModel(u));

        // totalCount is narrowed with intValue, so the view model receives an int even though the
        // page carries a number object.
        return new UserListViewModel<ServerUserSearchResultViewModel>(
                pageOfItems.totalCount.intValue(), pageOfItems.moreItems, viewModels);
    }

    /**
     * Returns, for each requested system user id, that system user's site users across sites. The
     * ids are turned into a set, which removes duplicates. The users are sorted by site id and
     * then grouped by system user id. Because the sort is stable and happens before grouping,
     * every list ends up in site-id order. Example: (system 5, site 3), (system 2, site 1),
     * (system 5, site 1) sorts to (2,1), (5,1), (5,3), which becomes {2: [site 1], 5: [site 1,
     * site 3]}.
     */
    @RemotedMethod
    public UserSiteRoleListViewModel getUsersSiteRoles(
            IAuthenticatedUser authUser,
            @PayloadParameter(value="ids")
            List<String> ids)
    {
        // Leave out the guest user when guest access is allowed
        Set<Integer> systemUserIdSet = WebClientAppUtils.fromListToSet(ids);
        // The guest's system user id comes from the guest user of the caller's own site, so only
        // that site's guest is excluded.
        if (m_userService.isGuestUserAllowed())
        {
            int guestSystemUserId = m_userService.getGuestUser(authUser.getSiteId()).getSystemUser().getId();
            // On a Set<Integer> there is no remove-by-index overload, so the int is boxed and the
            // matching element is removed. Nothing happens if the guest id was not requested.
            systemUserIdSet.remove(guestSystemUserId);
        }

        List<IUser> users = m_userService.getUsersForSystemUserIds(authUser, systemUserIdSet);

        // Sort returned users based on site id.
        Collections.sort(users, new Comparator<IUser>(){
            @Override
            public int compare(IUser user0,
                    IUser user1)
            {
                // Site ids are compared with compareTo, so both users must return a non-null site
                // id.
                return user0.getSiteId().compareTo(user1.getSiteId());
            }
        });

        // A TreeMap keeps the keys in ascending system user id order when the view model iterates
        // them.
        SortedMap<Integer,List<IUser>> systemUserIdToUsersMap =
                new TreeMap<Integer, List<IUser>>();
        for (IUser user : users)
        {
            int systemUserId = user.getSystemUser().getId();

            List<IUser> usersToPut =
                    systemUserIdToUsersMap.get(systemUserId);

            // The first user for a system user id starts a new single-element list. Later users
            // with the same id are appended, which keeps the site-id order produced by the sort.
            if (usersToPut != null)
            {
                usersToPut.add(user);
            }
            else
            {
                systemUserIdToUsersMap.put(
                        systemUserId,
                        Lists.newArrayList(user));
            }
        }

        return new UserSiteRoleListViewModel(systemUserIdToUsersMap);
    }

    /**
     * Grants or revokes system admin status for server users by system user id. The permission
     * check runs before argument validation, so a non-admin always gets PermissionDeniedException,
     * even for an empty list. A null or empty list from an admin makes Preconditions throw
     * IllegalArgumentException.
     */
    @RemotedMethod
    public BatchedUserIdActionResultViewModel updateServerUsersAdminStatus(
            IAuthenticatedUser user,
            @PayloadParameter(value="userIds")
            List<String> systemUserIds,
            @PayloadParameter(value="admin")
            boolean admin)
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user does not have permissions to operate on system admin status");
        }

        Preconditions.checkArgument(
                ((systemUserIds != null) && (!systemUserIds.isEmpty())),
                "userIds cannot be null or empty");

        final BatchedUserIdActionResultViewModel result =
                new BatchedUserIdActionResultViewModel();

        ForEachTargetById.execute(result, new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id)
                throws Exception
            {
                // The admin flag is captured by the delegate as an effectively final parameter, so
                // every id in the batch gets the same value.
                UserActionResultCode code =
                        m_userManagementService.updateSystemUserAdminStatus(
                                null, user, id, admin);

                // The single result code is wrapped into a one-element list to match addResult.
                // For example, a code whose value is 3 becomes [3].
                List<Integer> codes =
                        Lists.newArrayList(code.value);

                result.addResult(id, codes);
            }
        }, systemUserIds);

        return result;
    }

    /**
     * Works like updateServerUsersAdminStatus, but the ids are site user ids and each one goes to
     * updateUserAdminStatus. It uses the same system-admin gate and the same non-empty check.
     */
    @RemotedMethod
    public BatchedUserIdActionResultViewModel updateUsersAdminStatus(
            IAuthenticatedUser user,
            @PayloadParameter(value="userIds")
            List<String> userIds,
            @PayloadParameter(value="admin")
            boolean admin)
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user does not have permissions to operate on system admin status");
        }

        Preconditions.checkArgument(
                ((userIds != null) && (!userIds.isEmpty())),
                "userIds cannot be null or empty");

        final BatchedUserIdActionResultViewModel result =
                new BatchedUserIdActionResultViewModel();

        ForEachTargetById.execute(result, new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id)
                throws Exception
            {
                UserActionResultCode code =
                        m_userManagementService.updateUserAdminStatus(null, user, id, admin);

                List<Integer> codes =
                        Lists.newArrayList(code.value);

                result.addResult(id, codes);
            }
        }, userIds);

        return result;
    }


    /**
     * Changes a user's password. The old encrypted password is optional and may arrive as null.
     * Both passwords and the key id are passed through unchanged. The method returns nothing, so
     * any failure reaches the client as the thrown exception.
     */
    @RemotedMethod
    public void changeUserPassword(
            IAuthenticatedUser user,
            @PayloadParameter(value="userId")
            String userId,
            @PayloadParameter(value="newEncryptedPassword")
            String newEncryptedPassword,
            @PayloadParameter(value="oldEncryptedPassword", required=false)
            String oldEncryptedPassword,
            @PayloadParameter(value="keyId")
            String keyId)
    {
        // The id string is converted to an int by WebClientAppUtils.fromString before it reaches
        // the service.
        int id = WebClientAppUtils.fromString(userId);
        m_userManagementService.updatePassword(
                user, id, newEncryptedPassword, oldEncryptedPassword, keyId);
    }

    /**
     * The payload key is userId, but the value is read as a system user id and parsed to an int
     * before the display name update.
     */
    @RemotedMethod
    public void updateUserDisplayName(
            IAuthenticatedUser user,
            @PayloadParameter(value="userId")
            String systemUserId,
            @PayloadParameter(value="displayName")
            String name)
    {
        m_userManagementService.updateUserFriendlyName(null, user,
                WebClientAppUtils.fromString(systemUserId),
                name);
    }

    /**
     * Like updateUserDisplayName, the userId payload value is parsed as a system user id. The
     * email is forwarded unchanged.
     */
    @RemotedMethod
    public void updateUserEmail(
            IAuthenticatedUser user,
            @PayloadParameter(value="userId")
            String systemUserId,
            @PayloadParameter(value="email")
            String email)
    {
        m_userManagementService.updateUserEmail(null, user,
                WebClientAppUtils.fromString(systemUserId),
                email);
    }

    /**
     * Sets one site role on a batch of site users. An empty or missing id list is rejected with
     * InvalidParameterException rather than a Preconditions error. The role is parsed once, so
     * every id receives the same role.
     */
    @RemotedMethod
    public BatchedUserIdActionResultViewModel updateUsersSiteRole(
            IAuthenticatedUser user,
            @PayloadParameter(value="userIds")
            List<String> userIds,
            @PayloadParameter(value="siteRole")
            String targetSiteRole)
    {
        if ((userIds == null) || (userIds.isEmpty()))
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "Ids cannot be null or empty");

        final SiteRole siteRole =
                ClientAppUtils.fromSiteRoleName(targetSiteRole);

        final BatchedUserIdActionResultViewModel result =
                new BatchedUserIdActionResultViewModel();

        ForEachTargetById.execute(result, new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id) throws Exception
            {
                // Each id produces exactly one result code, which is stored as a one-element list
                // under that id.
                UserActionResultCode code =
                        m_userManagementService.updateUserSiteRole(null, user, id, siteRole);

                List<Integer> codes =
                        Lists.newArrayList(code.value);

                result.addResult(id, codes);
            }
        }, userIds);

        return result;
    }

    /**
     * Sets the minimum site role on a batch of groups. The update returns nothing per id, so this
     * uses the ForEachTargetById overload that returns a BatchedVoidActionResultViewModel directly
     * instead of filling a result passed in.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel updateGroupsMinimumSiteRole(
            IAuthenticatedUser user,
            @PayloadParameter(value="groupIds")
            List<String> groupIds,
            @PayloadParameter(value="minimumSiteRole")
            String minimumSiteRole)
    {
        if ((groupIds == null) || (groupIds.isEmpty()))
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "Ids cannot be null or empty");

        final SiteRole siteRole =
                ClientAppUtils.fromSiteRoleName(minimumSiteRole);

        // The return type shows that this overload returns the batch result to the caller as is.
        return ForEachTargetById.execute(new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id) throws Exception
            {
                m_userManagementService.updateGroupMinimumSiteRole(null, user, id, siteRole);
            }
        }, groupIds);
    }

    /**
     * Adds server users to sites with given roles and removes them from other sites, in one call
     * per system user. Each call returns one result per affected site, and every result is
     * recorded with both the user id and the site id. Both site lists are optional and default to
     * empty collections.
     */
    @RemotedMethod
    public BatchedUserIdActionResultViewModel updateServerUsersSiteMembership(
            IAuthenticatedUser user,
            @PayloadParameter(value="userIds")
            List<String> systemUserIds,
            @PayloadParameter(value="addToSiteRoles", required=false)
            List<SiteRoleViewModel> addToSiteRoles,
            @PayloadParameter(value="removeFromSiteIds", required=false)
            List<String> removeFromSiteIds)
    {
        if ((systemUserIds == null) || (systemUserIds.isEmpty()))
        {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "Ids cannot be null or empty");
        }

        // The map from site id to role is built once and shared by every per-user call. If the
        // same site id appears twice, the later role wins. For example, site "4" listed first as
        // one role and then as another ends up with only the second role.
        final Map<Integer, IUser.SiteRole> addToSiteRoleMap =
                Maps.newHashMap();

        if (addToSiteRoles != null)
        {
            for (SiteRoleViewModel siteRoleModel : addToSiteRoles)
            {
                addToSiteRoleMap.put(
                        WebClientAppUtils.fromString(siteRoleModel.getSiteId()),
                        ClientAppUtils.fromSiteRoleName(siteRoleModel.getSiteRole()));
            }
        }

        final Set<Integer> removeFromSiteSet =
                Sets.newHashSet();

        // With no removal list, the set stays empty instead of null, so the service always
        // receives a collection.
        if (removeFromSiteIds != null)
            removeFromSiteSet.addAll(WebClientAppUtils.fromListToSet(removeFromSiteIds));

        final BatchedUserIdActionResultViewModel result =
                new BatchedUserIdActionResultViewModel();

        ForEachTargetById.execute(result, new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id) throws Exception
            {
                Collection<IUpdateSiteMembershipOperationResult> perUserResults =
                        m_userManagementService.updateServerUserSiteMembership(
                                null, user, id,
                                addToSiteRoleMap,
                                removeFromSiteSet);

                // One user can produce several entries, one for each site the service reports on,
                // so a single id may appear more than once in the result.
                for (IUpdateSiteMembershipOperationResult siteResult : perUserResults)
                {
                    result.addResultWithSite(
                            id,
                            siteResult.getResultCodes(),
                            siteResult.getSiteId());
                }
            }
        }, systemUserIds);

        return result;
    }

    /**
     * Deletes server users by system user id. Each deletion returns a set of result codes, and
     * these are copied into an integer list in the set's iteration order. This method has no
     * empty-list check of its own.
     */
    @RemotedMethod
    public BatchedUserIdActionResultViewModel deleteServerUsers(
            IAuthenticatedUser user,
            @PayloadParameter(value="ids")
            List<String> ids)
    {
        final BatchedUserIdActionResultViewModel result =
                new BatchedUserIdActionResultViewModel();

        ForEachTargetById.execute(result, new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id)
                throws Exception
            {
                Set<UserActionResultCode> resultCodes =
                        m_userManagementService.deleteSystemUser(null, user, id);

                List<Integer> resultList = Lists.newArrayList();
                for (UserActionResultCode resultCode : resultCodes)
                    resultList.add(resultCode.value);

                result.addResult(id, resultList);
            }
        }, ids);

        return result;
    }

    /**
     * Creates a single local site user. The site role and the admin flag are both optional, and
     * each reaches the service as null when absent. As in createLocalServerUser, any failure is
     * recorded against the username instead of being thrown.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<UserViewModel> createLocalUser(
        IAuthenticatedUser user,
        @PayloadParameter(value = "username")
        String username,
        @PayloadParameter(value = "displayName")
        String displayName,
        @PayloadParameter(value = "email")
        String email,
        @PayloadParameter(value = "encryptedPassword")
        String encryptedPassword,
        @PayloadParameter(value = "keyId")
        String keyId,
        @PayloadParameter(value = "siteRole", required = false)
        String siteRoleToBe,
        @PayloadParameter(value = "admin", required = false)
        Boolean admin)
    {
        BatchedUserActionResultViewModel<UserViewModel> result =
                new BatchedUserActionResultViewModel<UserViewModel>();

        try
        {
            // The null check keeps fromSiteRoleName from ever receiving null. A missing role stays
            // null rather than becoming a default role.
            SiteRole siteRole = siteRoleToBe == null ? null : ClientAppUtils
                    .fromSiteRoleName(siteRoleToBe);
            IUserOperationResult createdUserResult =
                m_userManagementService.createLocalUser(
                    null, user, username, displayName, email, encryptedPassword, keyId,
                    siteRole, admin);

            result.addUserViewModel(new UserViewModel(createdUserResult.getUser()));
            result.addResult(
                    createdUserResult.getUser().getId(),
                    createdUserResult.getResultCodes());
        }
        catch (Exception ex)
        {
            result.recordException(username, ex);
        }

        return result;
    }

    /**
     * Imports site users from Active Directory, with either a site role or an admin flag. Both
     * checks run before the loop, so a rejected request imports nobody. The role is parsed before
     * the permission check, so a bad role name can fail the call first.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<UserViewModel> importUsersFromActiveDirectory(
            final IAuthenticatedUser user,
            @PayloadParameter(value="usernames")
            List<String> possiblyQualifiedUsernames,
            @PayloadParameter(value="siteRole", required=false)
            String siteRoleToBe,
            @PayloadParameter(value="admin", required=false)
            Boolean admin)
    {
        final BatchedUserActionResultViewModel<UserViewModel> result =
                new BatchedUserActionResultViewModel<UserViewModel>();

        final SiteRole siteRole = siteRoleToBe == null ? null : ClientAppUtils.fromSiteRoleName(siteRoleToBe);
        // Any non-null admin value, whether true or false, requires a system admin caller. A null
        // flag skips this check.
        if (admin != null && !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only system admin can promote and demote users.");
        }
        // Supplying both values is rejected even when admin is false. For example, admin=false
        // together with any role name throws.
        if (admin != null && siteRole != null)
        {
            throw new InvalidParameterException(VizportalErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_PRESENT);
        }

        ForEachUserByName.execute(result, new IWebClientOnNameActionDelegate()
        {
            @Override
            public void applyTo(String possiblyQualifiedUsername)
                throws Exception
            {
                IUserOperationResult operationResult =
                        m_userManagementService.importUserFromActiveDirectory(
                                null, user, possiblyQualifiedUsername, siteRole, admin);

                result.addUserViewModel(new UserViewModel(operationResult.getUser()));
                result.addResult(operationResult.getUser().getId(), operationResult.getResultCodes());
            }
        }, possiblyQualifiedUsernames);

        return result;
    }

    /**
     * Adds existing users to the caller's site, by name, with one required site role. The role is
     * parsed before the result model is created, so a role that cannot be parsed fails the call
     * before any name is handled.
     */
    @RemotedMethod
    public BatchedUserActionResultViewModel<UserViewModel> addUsersToSite(
            final IAuthenticatedUser user,
            @PayloadParameter(value="usernames")
            List<String> possiblyQualifiedUsernames,
            @PayloadParameter(value="siteRole")
            String siteRoleToBe)
    {
        final SiteRole siteRole =
                ClientAppUtils.fromSiteRoleName(siteRoleToBe);

        final BatchedUserActionResultViewModel<UserViewModel> result =
                new BatchedUserActionResultViewModel<UserViewModel>();

        ForEachUserByName.execute(result, new IWebClientOnNameActionDelegate()
        {
            @Override
            public void applyTo(String possiblyQualifiedUsername)
                throws Exception
            {
                // Each name's outcome comes from addUserToSite. Its user and result codes are
                // added to the shared result under that user's id.
                IUserOperationResult operationResult =
                    m_userManagementService.addUserToSite(
                            null, user, possiblyQualifiedUsername, siteRole);

                result.addUserViewModel(new UserViewModel(operationResult.getUser()));
                result.addResult(operationResult.getUser().getId(), operationResult.getResultCodes());
            }
        }, possiblyQualifiedUsernames);

        return result;
    }

    /**
     * Returns one page of site users. Filter and sort fields named lastSignIn or siteRole,
     * compared case-insensitively, are rejected before any query runs. The remaining flow matches
     * getServerUsers, but it queries the user service.
     */
    @RemotedMethod
    public UserListViewModel<UserSearchResultViewModel> getUsers(
            IAuthenticatedUser user,
            IRequestContext requestContext,
            @PayloadParameter(value="page", required=false)
            PagingParams pagingParams,
            @PayloadParameter(value="filter", required=false)
            FilterParams filterParams,
            @PayloadParameter(value="order", required=false)
            List<SortOrderClause> sortOrderClauses)
    {
        // Filtering or sorting by lastSignIn or siteRole is rejected here.
        if (filterParams != null)
        {
            // Clauses with a null field are skipped by the check and passed on to the mapper.
            for (FilterClause filterClause : filterParams.clauses)
            {
                if (filterClause.field != null &&
                        (filterClause.field.equalsIgnoreCase("lastSignIn") ||
                         filterClause.field.equalsIgnoreCase("siteRole")))
                {
                    throw new InvalidParameterException(
                            VizportalErrorCode.NOT_SUPPORTED_FIELD_FOR_FILTERING_OR_SORTING,
                            "Filtering by " + filterClause.field + " is not suported");
                }
            }
        }

        if (sortOrderClauses != null)
        {
            for (SortOrderClause sortOrderClause : sortOrderClauses)
            {
                // Sorting gets the same case-insensitive check, so "SITEROLE" is rejected just
                // like "siteRole".
                if (sortOrderClause.field != null &&
                        (sortOrderClause.field.equalsIgnoreCase("lastSignIn") ||
                         sortOrderClause.field.equalsIgnoreCase("siteRole")))
                {
                    throw new InvalidParameterException(
                            VizportalErrorCode.NOT_SUPPORTED_FIELD_FOR_FILTERING_OR_SORTING,
                            "Sorting by " + sortOrderClause.field + " is not supported");
                }
            }
        }

        com.elverel.domain.FilterParams domainFilterParams =
            getDomainFilterParamsWithLanguageFilter(
                    user.getUser().getSystemUser().getId(),
                    filterParams,
                    requestContext.getLocales());

        // The trailing true is passed to getUsers as given. getSiteUsers passes the same value.
        PageOfItems<IUserSearchResult> pageOfItems =
            m_userService.getUsers(
                user,
                domainFilterParams,
                ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                ObjectMapper.mapPagingParams(pagingParams),
                true);

        List<UserSearchResultViewModel> viewModels = Lists.newArrayList();
        for (IUserSearchResult u : pageOfItems.itemsInPage)
            viewModels.add(new UserSearchResultViewModel(u));

        return new UserListViewModel<UserSearchResultViewModel>(
                pageOfItems.totalCount.intValue(), pageOfItems.moreItems, viewModels);
    }

    /**
     * Returns one page of site users, together with each user's SAML auth setting. System and
     * content admins query with their own filter, sort and paging. Any other non-guest caller gets
     * a query fixed to their own username and domain. In both cases a language filter is added,
     * and the auth settings for the returned page are then fetched in one call.
     */
    @RemotedMethod
    public UserListViewModel<SiteUserViewModel> getSiteUsers(
            IAuthenticatedUser user,
            IRequestContext requestContext,
            @PayloadParameter(value = "page", required = false)
            PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false)
            FilterParams filterParams,
            @PayloadParameter(value = "order", required = false)
            List<SortOrderClause> sortOrderClauses) {
        com.elverel.domain.FilterParams domainFilterParams;

        List<com.elverel.domain.SortOrderClause> domainSortOrderClauses;
        com.elverel.domain.PagingParams domainPagingParams;

        // Guests, viewers and explorers cannot get site users other then themselves
        if (user.isSystemAdmin() || user.isContentAdmin())
        {
            domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
            domainSortOrderClauses = ObjectMapper.mapSortOrderClauses(sortOrderClauses);
            domainPagingParams = ObjectMapper.mapPagingParams(pagingParams);
        }
        else
        {
            // Viewers and explorers get a filter and pager
            // so that they only see themselves as a "site user" and total count of "site users" returned to be 1.
            if (user.isGuest())
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user does not have permission to get site users");
            }

            // Set the filter being a simple filter value for the calling viewer/explorer
            List<com.elverel.domain.FilterClause> filterClauses = Lists.newArrayList(
                new com.elverel.domain.FilterClause("username", com.elverel.domain.FilterClause.Operator.EQUALS,
                    user.getName()),
                new com.elverel.domain.FilterClause("domainName", com.elverel.domain.FilterClause.Operator.EQUALS,
                    user.getUser().getSystemUser().getDomain().getName())
            );

            domainFilterParams = new com.elverel.domain.FilterParams(true, filterClauses);
            // Client sort clauses are dropped in favour of an empty list, and any client paging is
            // replaced by the fixed PagingParams(0, 1).
            domainSortOrderClauses = Lists.newArrayList();
            domainPagingParams = new com.elverel.domain.PagingParams(0, 1);
        }
        // The localization is fetched inline here because domainFilterParams may have been built
        // locally rather than mapped, so the shared helper does not fit.
        LocalizationInfo effectiveLocalization = m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
            user.getUser().getSystemUser().getId(), requestContext.getLocales());

        ClientAppUtils.addLanguageFilterIfNotExists(domainFilterParams,
            effectiveLocalization.getLanguageCode());

        PageOfItems<IUserSearchResult> pageOfItems =
            m_userService.getUsers(
                user,
                domainFilterParams,
                domainSortOrderClauses,
                domainPagingParams,
                true);

        // The ids on the page are collected so the auth settings come from a single service call
        // instead of one call per user.
        List<Integer> userIds = new ArrayList<Integer>();
        for (IUserSearchResult searchResult : pageOfItems.itemsInPage)
        {
            userIds.add(searchResult.getId());
        }

        // The returned map is keyed by string luid, not by numeric id. A user with no entry gets
        // null passed into its SiteUserViewModel.
        Map<String, SiteUserAuthSetting> userAuthSettings = m_siteSAMLConfigurationService.getUserAuthSettings(user, userIds);

        List<SiteUserViewModel> viewModels = Lists.newArrayList();
        for (IUserSearchResult userSearchResult : pageOfItems.itemsInPage)
        {
            viewModels.add(new SiteUserViewModel(userSearchResult, userAuthSettings.get(userSearchResult.getLuid())));
        }

        return new UserListViewModel<SiteUserViewModel>(
                pageOfItems.totalCount.intValue(), pageOfItems.moreItems, viewModels);
    }

    /**
     * Returns one page of user names, using the same language-filter handling as the other list
     * calls. Each UserNameViewModel gets null as its second argument.
     */
    @RemotedMethod
    public UserListViewModel<UserNameViewModel> getUserNames(
            IAuthenticatedUser user,
            IRequestContext requestContext,
            @PayloadParameter(value="page", required=false)
            PagingParams pagingParams,
            @PayloadParameter(value="filter", required=false)
            FilterParams filterParams,
            @PayloadParameter(value="order", required=false)
            List<SortOrderClause> sortOrderClauses)
    {
        com.elverel.domain.FilterParams domainFilterParams =
                getDomainFilterParamsWithLanguageFilter(
                        user.getUser().getSystemUser().getId(),
                        filterParams,
                        requestContext.getLocales());

        PageOfItems<IUserName> pageOfItems =
                m_userService.getUserNames(
                        user,
                        domainFilterParams,
                        ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                        ObjectMapper.mapPagingParams(pagingParams));

        List<UserNameViewModel> viewModels = Lists.newArrayList();
        for (IUserName u : pageOfItems.itemsInPage)
            viewModels.add(new UserNameViewModel(u, null));

        return new UserListViewModel<UserNameViewModel>(
                pageOfItems.totalCount.intValue(), pageOfItems.moreItems, viewModels);
    }


    /**
     * Deletes site users by id, with the same per-id flow as deleteServerUsers: each returned set
     * of result codes becomes an integer list under that id.
     */
    @RemotedMethod
    public BatchedUserIdActionResultViewModel deleteUsers(
            IAuthenticatedUser user,
            @PayloadParameter(value="ids") List<String> ids)
    {
        final BatchedUserIdActionResultViewModel result =
                new BatchedUserIdActionResultViewModel();

        ForEachTargetById.execute(result, new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id)
                throws Exception
            {
                Set<UserActionResultCode> resultCodes =
                        m_userManagementService.deleteUser(null, user, id);

                List<Integer> resultList = Lists.newArrayList();
                for (UserActionResultCode resultCode : resultCodes)
                    resultList.add(resultCode.value);

                result.addResult(id, resultList);
            }
        }, ids);

        return result;
    }

    /**
     * Applies one auth setting to a batch of site users. The id list must be non-null and the
     * setting string non-empty. The site's SAML configuration is fetched once and shared by every
     * id. The setting string is converted inside the delegate, so it is parsed again for each id
     * rather than once per call.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel updateUserAuthSettings(
            IAuthenticatedUser user,
            @PayloadParameter(value="userIds")
            List<String> userIdStrings,
            @PayloadParameter(value="authSetting")
            String authSettingString)
    {
        Preconditions.checkNotNull(userIdStrings, "userIdStrings cannot be null");
        Preconditions.checkArgument(
                !Strings.isNullOrEmpty(authSettingString),
                "authSettingString cannot be null");

        ISiteSAMLConfiguration samlConfiguration = m_siteSAMLConfigurationService.getSAMLConfiguration(user);

        return ForEachTargetById.execute(new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer targetUserId)
                    throws Exception
            {
                m_siteSAMLConfigurationService.setUserAuthSetting(user, targetUserId,
                        SiteUserAuthSetting.getSiteUserAuthSetting(authSettingString), samlConfiguration);
            }
        }, userIdStrings);
    }

    /**
     * Creates a local group with the given name and returns only the new group's id, wrapped for
     * the client.
     */
    @RemotedMethod
    public CreateResultViewModel createGroup(IAuthenticatedUser user,
            @PayloadParameter(value="name")
            String name)
    {
        IGroup group = m_userManagementService.createLocalGroup(null, user, name);
        return new CreateResultViewModel(group.getId());
    }

    /**
     * Starts a sync or import of one Active Directory group for system or content admins. The site
     * role is optional. The returned job id identifies the async job, and the job writes the sync
     * outcome into its detailed status when it finishes.
     */
    @RemotedMethod
    public ActionIdViewModel syncActiveDirectoryGroup(
            IAuthenticatedUser authUser,
            @PayloadParameter(value = "name")
            String groupName,
            @PayloadParameter(value = "domainName")
            String domainName,
            @PayloadParameter(value = "siteRole", required = false)
            String siteRoleName)
    {
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user does not have permissions to get groups");
        }

        final SiteRole siteRole = siteRoleName != null ?
                ClientAppUtils.fromSiteRoleName(siteRoleName) : null;
        final int jobId = syncActiveDirectoryGroupImpl(authUser, groupName, domainName, siteRole);

        return new ActionIdViewModel(jobId);
    }

    /**
     * Checks that the directory group exists, decides between importing a new site group and
     * syncing an existing one, resolves the site role to use, and starts the async job. All
     * validation runs on the calling thread, so errors are thrown here rather than inside the job.
     * Example: domain "CORP" and group "Sales" give the LDAP search string CORP\Sales.
     */
    private int syncActiveDirectoryGroupImpl(
            final IAuthenticatedUser authUser,
            final String groupName,
            final String domainName,
            final SiteRole siteRole)
    {
        // The Java literal "\\" is a single backslash, so the domain and group names are joined by
        // exactly one backslash.
        String ldapGroupSearchString = domainName + "\\" + groupName;
        if (m_ldapSearchService.findGroup(ldapGroupSearchString) == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.AD_GROUP_NOT_FOUND,
                    String.format("Active directory group '%s' is not found", groupName));
        }

        IGroup retrievedGroup = m_groupService.findGroupByNameAndDomain(authUser, groupName, domainName);
        // An import is needed exactly when no site group with this name and domain was found.
        final boolean toImport = retrievedGroup == null;

        final SiteRole siteRoleForSync;
        // Role resolution: an explicit role always wins. Without one, a new import is rejected. An
        // existing group uses its minimum site role, and if it has none, UNLICENSED.
        if (siteRole == null)
        {
            if (toImport)
            {
                throw new InvalidParameterException(
                    CommonErrorCode.NOT_A_SITEROLE,
                    "Unexpected value of site role: null"
                );
            }

            if (retrievedGroup.getMinimumSiteRole() != null)
            {
                siteRoleForSync = retrievedGroup.getMinimumSiteRole();
                m_logger.info(String.format(
                    "No siterole passed in, we will use the minimum siterole %s for group %s",
                    retrievedGroup.getMinimumSiteRole(),
                    retrievedGroup.getFullyQualifiedName()
                ));
            }
            else
            {
                siteRoleForSync = SiteRole.UNLICENSED;
                m_logger.info(String.format(
                    "No siterole passed in, no minimum siterole found for group %s. We will " +
                    "use UNLICENSED as siterole for sync",
                    retrievedGroup.getFullyQualifiedName()
                ));
            }
        }
        else
        {
            siteRoleForSync = siteRole;
            m_logger.info(String.format(
                "Using passed in siterole %s for group %s",
                siteRole,
                domainName + "\\" + groupName
            ));
        }

        // The worker's result model is created once per job and reused by every progress report.
        // The sync call and the final serialization run inside the job, not on the calling thread.
        int jobId = m_asyncJobService.start(authUser, new IAsyncWorker()
        {
            @Override
            public void execute(final IJobProgressHandler jobProgress)
                throws IOException
            {
                final SyncGroupResultViewModel result = new SyncGroupResultViewModel();

                ActiveDirectoryGroupSyncProgressReporter progressReporter =
                    new ActiveDirectoryGroupSyncProgressReporter()
                {
                    @Override
                    protected void reportProgressImpl(
                        IAuthenticatedUser authenticatedUser,
                        ActiveDirectoryGroupSyncResults syncResults)
                    {
                        // Progress is an integer percentage. For example, 37 processed out of 150
                        // gives 3700 / 150 = 24. It stays 0 while the group count is 0, which
                        // avoids dividing by zero.
                        int progress = 0;
                        if (syncResults.countOfUsersInActiveDirectoryGroup > 0)
                        {
                            progress = 100 * syncResults.countOfUsersProcessed / syncResults.countOfUsersInActiveDirectoryGroup;
                        }
                        jobProgress.setProgress(progress);

                        // copy exceptions
                        Set<Map.Entry<String, DomainException>> entries =
                                syncResults.exceptions.entrySet();
                        for (Map.Entry<String, DomainException> entry : entries)
                        {
                            result.recordException(entry.getKey(), entry.getValue());
                        }
                        syncResults.exceptions.clear();

                        // copy numbers
                        result.usersInActiveDirectoryGroup = syncResults.countOfUsersInActiveDirectoryGroup;
                        result.usersProcessed = syncResults.countOfUsersProcessed;
                        result.usersSkipped = syncResults.countOfUsersSkipped;
                        result.usersUpdated = syncResults.countOfUsersInformationUpdated;
                        result.usersAddedToSite = syncResults.countOfUsersAddedToSite;
                        result.usersAddedToGroup = syncResults.countOfUsersAddedToGroup;
                        result.usersRemovedFromGroup = syncResults.countOfUsersRemovedFromGroup;
                        result.usersUnlicensed = syncResults.countOfUsersUnlicensed;
                        result.usersSiteRoleUpdated = syncResults.countOfUsersSiteRoleUpdated;
                        result.usersWithInsufficientLicenses = syncResults.countOfUsersWithInsufficientLicenses;

                        // The import flag, the latest counts and the job handle are passed to
                        // setProgressNote on every report.
                        setProgressNote(toImport, syncResults, jobProgress);
                    }
                };

                // toImport, fixed before the job started, selects the service call. Sync gets an
                // extra false argument that import does not take.
                if (toImport)
                {
                    m_userManagementService.importActiveDirectoryGroup(
                        null, authUser, groupName, domainName, siteRoleForSync, null, progressReporter);
                }
                else
                {
                    m_userManagementService.syncActiveDirectoryGroup(
                        null, authUser, groupName, domainName, siteRoleForSync, false, null, progressReporter);
                }

                // The result is serialized only after the service call returns. If either call
                // throws, execute exits before the detailed status is set.
                String response = RemoteCallHandlerUtil.createWebClientResponse(result);
                jobProgress.setDetailedStatus(response);
            }

            // The job type identifies this worker to the async job service as an Active Directory
            // group sync.
            @Override
            public IAsyncJob.Type getType()
            {
                return IAsyncJob.Type.SYNC_ACTIVE_DIRECTORY_GROUP;
            }
        });
        return jobId;
    }

    /**
     * Returns one page of groups, with the language filter added. Each GroupViewModel takes the
     * search result's name as it is, without passing it through the i18n service the way getGroup
     * and getUsersGroupMembership do.
     */
    @RemotedMethod
    public GroupListViewModel getGroups(
            IAuthenticatedUser user,
            IRequestContext requestContext,
            @PayloadParameter(value="page", required=false)
            PagingParams pagingParams,
            @PayloadParameter(value="filter", required=false)
            FilterParams filterParams,
            @PayloadParameter(value="order", required=false)
            List<SortOrderClause> sortOrderClauses)
    {
        com.elverel.domain.FilterParams domainFilterParams =
                getDomainFilterParamsWithLanguageFilter(
                        user.getUser().getSystemUser().getId(),
                        filterParams,
                        requestContext.getLocales());

        PageOfItems<IGroupSearchResult> pageOfItems = m_groupService.searchGroups(
                user,
                domainFilterParams,
                ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                ObjectMapper.mapPagingParams(pagingParams));

        // The list is sized to the page so no resizing is needed while the view models are added.
        List<GroupViewModel> groupViewModels =
                Lists.newArrayListWithExpectedSize(pageOfItems.itemsInPage.size());

        if (!pageOfItems.itemsInPage.isEmpty())
        {
            for (IGroupSearchResult groupSearchResult : pageOfItems.itemsInPage)
            {
               GroupViewModel groupViewModel = new GroupViewModel(
                        groupSearchResult,
                        groupSearchResult.getName());

                groupViewModels.add(groupViewModel);
            }
        }

        // totalCount is passed unchanged here, while the user list calls narrow it with intValue.
        return new GroupListViewModel(
            pageOfItems.totalCount,
            pageOfItems.moreItems,
            groupViewModels);
    }

    /**
     * Loads one group by its parsed id and pairs it with a name localized through the i18n
     * service, using the caller's effective language code.
     */
    @RemotedMethod
    public DetailedGroupViewModel getGroup(
        IAuthenticatedUser user,
        IRequestContext requestContext,
        @PayloadParameter(value = "id")
        String groupId)
    {
        IGroup group = m_groupService.getGroupById(user, WebClientAppUtils.fromString(groupId));
        LanguageCode languageCode =
                getEffectiveLanguageCodeForSystemUser(
                        user.getUser().getSystemUser().getId(),
                        requestContext.getLocales());
        String localizedGroupName = m_i18nService.getGroupName(
                group.getName(), languageCode);

        return new DetailedGroupViewModel(group, localizedGroupName);
    }

    /**
     * Searches directory groups by name for content or system admins. It only works when the
     * server uses Active Directory auth. SneakyThrows lets checked exceptions, for example from
     * closing the iterable, propagate without being declared.
     */
    @RemotedMethod
    @SneakyThrows
    public ActiveDirectoryGroupListViewModel searchActiveDirectoryGroupName(
            IAuthenticatedUser user,
            @PayloadParameter(value = "name")
            String groupSearchString)
    {
        // The auth-type check comes first, so any caller gets ForbiddenOperationException on a
        // server without Active Directory auth before permissions are checked.
        if (!m_configurationSupportService.isActiveDirectoryAuth())
        {
            throw new ForbiddenOperationException(
                CommonErrorCode.OPERATION_REQUIRES_ACTIVE_DIRECTORY_AUTH_TYPE,
                "Requested operation requires server to be configured for Active Directory auth");
        }

        if (!user.isContentAdmin() && !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Calling user does not have permissions for this method.");
        }

        List<ActiveDirectoryGroupViewModel> activeDirectoryGroupViewModels =
            Lists.newArrayList();
        boolean moreItems = false;

        // The search string is expanded by constructFQDNForKnownDomain before the search.
        // Try-with-resources closes the iterable on every exit, including the early break.
        try (ILdapGroupIterable ldapGroupIterable = m_ldapSearchService.findGroups(
                    m_userManagementService.constructFQDNForKnownDomain(groupSearchString)))
        {
            // The cap is read from app configuration on every call, so a changed setting applies
            // to the next search.
            int maxSearchResults = m_app.getInt("vizportal.max_active_directory_group_search_result");

            int counter = 0;
            for (ILdapGroup ldapGroup : ldapGroupIterable)
            {
                // moreItems is only set when another group follows a full page. With a cap of 3,
                // five matches give 3 results and moreItems true, while exactly 3 matches end the
                // loop with moreItems false.
                if (counter == maxSearchResults) {
                    moreItems = true;
                    break;
                }

                ActiveDirectoryGroupViewModel activeDirectoryGroupViewModel =
                    new ActiveDirectoryGroupViewModel(ldapGroup);
                activeDirectoryGroupViewModels.add(activeDirectoryGroupViewModel);
                counter++;
            }
        }

        return new ActiveDirectoryGroupListViewModel(
            moreItems,
            activeDirectoryGroupViewModels
        );
    }


    /**
     * Renames a group. The id string is parsed to an int and the new name is forwarded unchanged.
     */
    @RemotedMethod
    public void updateGroupName(
            IAuthenticatedUser user,
            @PayloadParameter(value="groupId")
            String groupId,
            @PayloadParameter(value="name")
            String name)
    {
        int id = WebClientAppUtils.fromString(groupId);
        m_userManagementService.updateGroupName(null, user, id, name);
    }

    /**
     * Deletes groups by id. The permission check runs before any deletion, so a caller who is
     * neither content nor system admin deletes nothing.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteGroups(
            final IAuthenticatedUser user,
            @PayloadParameter(value="ids", required=true)
            List<String> ids)
    {
        if (!user.isContentAdmin() && !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user does not have permissions to delete group(s)");
        }

        return ForEachTargetById.execute(new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id)
                throws Exception
            {
                m_userManagementService.deleteGroup(null, user, id);
            }
        }, ids);
    }

    /**
     * Returns one user-to-group pair for each membership of the requested users, plus a localized
     * view model for every distinct group involved. Example: user 7 in groups 1 and 2, and user 8
     * in group 2, give the pairs (7,1), (7,2), (8,2) and the groups {1, 2}.
     */
    @RemotedMethod
    public GroupMembershipViewModel getUsersGroupMembership(
            IAuthenticatedUser user,
            IRequestContext requestContext,
            @PayloadParameter(value="userIds", required=true)
            List<String> userIds)
    {
        List<UserGroupMapViewModel> userGroupMaps = Lists.newArrayList();

        // The strings are converted to a list, not a set, so duplicate ids reach the user service
        // unchanged.
        List<Integer> numericUserIds = WebClientAppUtils.fromListOfStrings(userIds);

        // Keep track of the groups the users belong to.
        Set<Integer> groupIdsUsed = Sets.newHashSet();

        // Users that the service does not return add no pairs, and their groups are never loaded.
        Collection<IUser> users = m_userService.getUsers(user, numericUserIds);
        for (IUser groupMember : users)
        {
            Collection<Integer> groupIds = groupMember.getGroupIds();
            String groupMemberIdStr = String.valueOf(groupMember.getId());
            for (Integer groupId : groupIds)
            {
                userGroupMaps.add(new UserGroupMapViewModel(groupMemberIdStr, groupId.toString()));
                groupIdsUsed.add(groupId);
            }
        }

        // For all groups used localize the name of the group
        LanguageCode languageCode =
                getEffectiveLanguageCodeForSystemUser(
                        user.getUser().getSystemUser().getId(),
                        requestContext.getLocales());

        List<GroupViewModel> groupViewModels =
                Lists.newArrayListWithExpectedSize(groupIdsUsed.size());

        // All the groups used are loaded in one call. Each one then goes through
        // constructGroupViewModel, which makes one extra member-count query per group.
        Collection<IGroup> groups = m_groupService.getGroupsByIds(groupIdsUsed);

        for (IGroup group : groups)
        {
            groupViewModels.add(constructGroupViewModel(
                group.getId(),
                group.getName(),
                languageCode,
                group.isAllUsersGroup()));
        }

        return new GroupMembershipViewModel(groupViewModels, userGroupMaps);
    }

    /**
     * Adds and removes group memberships for a batch of users. Both group lists must be present,
     * at least one of them non-empty, and the two must not share a group id. All the group ids
     * together are verified before any membership changes.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel updateUsersGroupMembership(
            final IAuthenticatedUser user,
            @PayloadParameter(value="userIds")
            List<String> userIdStrings,
            @PayloadParameter(value="addToGroupIds")
            List<String> addToGroupIdStrings,
            @PayloadParameter(value="removeFromGroupIds")
            List<String> removeFromGroupIdStrings)
    {
        Preconditions.checkArgument(
            ((userIdStrings != null) && (userIdStrings.isEmpty() == false)),
            "userIds cannot be null or empty");
        Preconditions.checkArgument(
            ((addToGroupIdStrings != null)),
            "addToGroupIds cannot be null");
        Preconditions.checkArgument(
            ((removeFromGroupIdStrings != null)),
            "removeFromGroupIds cannot be null");
        // For example, add [] and remove [] is rejected, while add ["3"] and remove [] passes.
        Preconditions.checkArgument(
            addToGroupIdStrings.isEmpty() == false || removeFromGroupIdStrings.isEmpty() == false,
            "At least one of addToGroupIds or removeFromGroupIds must be non-empty");

        final Set<Integer> addToGroupIdSet =
            WebClientAppUtils.fromListToSet(addToGroupIdStrings);
        final Set<Integer> removeFromGroupIdSet =
            WebClientAppUtils.fromListToSet(removeFromGroupIdStrings);

        // When either list is empty the intersection must be empty, so the overlap check only runs
        // when both are non-empty. For example, add ["3","5"] and remove ["5"] intersect at {5}
        // and are rejected.
        if (addToGroupIdStrings.isEmpty() == false && removeFromGroupIdStrings.isEmpty() == false)
        {
            Set<Integer> overlappingGroupIds = Sets.intersection(removeFromGroupIdSet, addToGroupIdSet);
            if (overlappingGroupIds.isEmpty() == false)
            {
                throw new InvalidParameterException(
                    VizportalErrorCode.CANNOT_ADD_AND_REMOVE_USER_TO_SAME_GROUP,
                    "Overlapping group ID in addToGroupIds and removeFromGroupIds");
            }
        }

        // Verification runs on the union of both sets, before the per-user loop starts.
        m_groupService.verifyGroupIds(
            user, Sets.union(removeFromGroupIdSet, addToGroupIdSet));

        return ForEachTargetById.execute(new IWebClientOnIdActionDelegate()
        {
            @Override
            public void applyTo(Integer id)
                throws Exception
            {
                // Both group sets are shared by every user, and each user is passed in its own
                // one-element set, so every id gets its own entry in the batch result.
                m_userManagementService.updateUsersGroupMembership(
                        null,
                        user,
                        Sets.newHashSet(id), // Process one at a time
                        addToGroupIdSet,
                        removeFromGroupIdSet);
            }
        }, userIdStrings);
    }

    /**
     * Returns one page of domains. Unlike the user and group lists, the client filter is mapped
     * without adding a language clause.
     */
    @RemotedMethod
    public DomainListViewModel getDomains(
            IAuthenticatedUser user,
            @PayloadParameter(value="page", required=false)
            PagingParams pagingParams,
            @PayloadParameter(value="filter", required=false)
            FilterParams filterParams,
            @PayloadParameter(value="order", required=false)
            List<SortOrderClause> sortOrderClauses)
    {
        PageOfItems<IDomainSearchResult> pageOfItems = m_domainService.getDomains(
                user,
                ObjectMapper.mapFilterParams(filterParams),
                ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                ObjectMapper.mapPagingParams(pagingParams));

        List<DomainViewModel> domainViewModels =
                Lists.newArrayListWithExpectedSize(pageOfItems.itemsInPage.size());

        if (!pageOfItems.itemsInPage.isEmpty())
        {
            for (IDomainSearchResult domainSearchResult : pageOfItems.itemsInPage)
            {
                domainViewModels.add(new DomainViewModel(domainSearchResult));
            }
        }
        return new DomainListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, domainViewModels);
    }

    /**
     * Returns email, start page, language and locale for the named user, after
     * verifyCanGetUserSettings allows it. A user with no stored preferences gets nulls for the
     * last three values, not an error.
     */
    @RemotedMethod
    public UserSettingsViewModel getUserSettings(
        IAuthenticatedUser user,
        IRequestContext requestContext,
        @PayloadParameter(value="username")
        String username,
        @PayloadParameter(value="domainName")
        String domainName)
    {

        verifyCanGetUserSettings(user, username, domainName);
        // The lookup uses domain and name directly, without narrowing to the caller's site.
        ISystemUser systemUser = m_systemUserService.findSystemUserByDomainAndName(domainName, username);
        if (systemUser == null)
        {
            // The message includes the caller's site id, not a site of the user being looked up.
            throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                String.format("System user is not found. username '%s', site id '%d', domain name '%s' ",
                    username, user.getSiteId(), domainName));
        }

        IUserPref userPref = m_userService.getUserPref(systemUser);

        String startPage = null;

        String language = null;
        String locale = null;
        if (userPref != null)
        {
            language = userPref.getLanguageId();
            locale = userPref.getLocaleId();
            startPage = userPref.getStartPage();
        }

        return new UserSettingsViewModel(systemUser.getEmail(), startPage, language, locale);
    }

    /**
     * The value "unspecified" is turned into null. The literal is on the left of equals, so a null
     * language also stays null without a NullPointerException.
     */
    @RemotedMethod
    public void updateUserLanguage(IAuthenticatedUser user,
            @PayloadParameter(value = "userId")
            String systemUserId,
            @PayloadParameter(value = "language", required = false)
            String language)
    {
        String languageToUse = "unspecified".equals(language) ? null : language;
        m_userManagementService.updateUserLanguage(user, WebClientAppUtils.fromString(systemUserId), languageToUse);
    }

    /**
     * The locale gets the same "unspecified" to null conversion as the language before the update.
     */
    @RemotedMethod
    public void updateUserLocale(IAuthenticatedUser user,
            @PayloadParameter(value = "userId")
            String systemUserId,
            @PayloadParameter(value = "locale", required = false)
            String locale)
    {
        String localeToUse = "unspecified".equals(locale) ? null : locale;
        m_userManagementService.updateUserLocale(user, WebClientAppUtils.fromString(systemUserId), localeToUse);
    }

    /**
     * Sets a start page. When no user id is sent it defaults to the caller's own system user id.
     * "unspecified" is turned into null, as in the language and locale updates.
     */
    @RemotedMethod
    public void updateUserStartPage(IAuthenticatedUser user,
            @PayloadParameter(value = "userId", required = false)
            String systemUserId,
            @PayloadParameter(value = "startPage")
            String startPage)
    {
        int systemUserIdAsInt;
        if (systemUserId == null)
        {
            systemUserIdAsInt = user.getUser().getSystemUser().getId();
        }
        else
        {
            systemUserIdAsInt = WebClientAppUtils.fromString(systemUserId);
        }
        String pageToUse = "unspecified".equals(startPage) ? null : startPage;
        m_userManagementService.updateUserStartPage(user, systemUserIdAsInt, pageToUse);
    }

    /**
     * Sets the caller's display mode. The method takes no user id, so the update always targets
     * the authenticated user. A string that DisplayMode.fromString cannot match returns null and
     * is rejected.
     */
    @RemotedMethod
    public void updateDisplayMode(
            IAuthenticatedUser user,
            @PayloadParameter(value = "displayMode")
            String displayModeStr)
    {
        DisplayMode webClientDisplayMode = DisplayMode.fromString(displayModeStr);
        if (webClientDisplayMode == null)
        {
            throw new InvalidParameterException(VizportalErrorCode.INVALID_DISPLAY_MODE,
                "Unknown display mode: " + displayModeStr);
        }

        // The web client value is converted to the preference enum that the user management
        // service stores.
        IUserPref.DisplayMode displayMode = webClientDisplayMode.getUserPrefDisplayMode();

        m_userManagementService.updateDisplayMode(user, displayMode);
    }

    private static final String UNSPECIFIED = "unspecified";

    /**
     * Builds a group view model with a name localized through the i18n service and a member count
     * from the group service. Each call makes one count query for its group id.
     */
    private GroupViewModel constructGroupViewModel(
        int groupId,
        String unlocalizedGroupName,
        LanguageCode languageCode,
        Boolean isAllUsersGroup
)
    {
        return new GroupViewModel(
                groupId,
                m_i18nService.getGroupName(unlocalizedGroupName, languageCode),
                isAllUsersGroup,
                m_groupService.getNumberOfUsersForGroup(groupId));
    }

    /**
     * The user could be a system admin, a site admin, or a site user.
     * If user is site user: the requested user must match the caller by name and domain.
     * If user is a site admin: the requested user must be the caller or a user the site admin controls.
     */
    private void verifyCanGetUserSettings(IAuthenticatedUser authUser, String username, String domainName)
    {
        // A system admin returns at once without any lookup, so an unknown user only surfaces
        // later, in getUserSettings' own lookup.
        if (authUser.isSystemAdmin())
        {
            // Pass for system admin
            return;
        }
        else if (authUser.isContentAdmin())
        {
            // The domain is resolved by name and its id is used straight away in the user lookup.
            IDomain domain = m_domainService.findDomainByName(authUser, domainName);
            IUser retrievedUser = m_userService.getUserByNameAndDomainId(
                username,
                domain.getId(),
                authUser.getSiteId());
            if (retrievedUser == null)
            {
                throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                    String.format("System user is not found. username '%s', site id '%d', domain name '%s' ",
                        username, authUser.getSiteId(), domainName));
            }

            // The caller can always get their own settings
            if (retrievedUser.getId() == authUser.getUserId())
            {
                return;
            }

            // Controllability is checked against the target's system user id, not its site user
            // id.
            if (!m_userService.isControllableUser(authUser, retrievedUser.getSystemUser().getId()))
            {
                throw new ForbiddenOperationException(CommonErrorCode.NONE, "Actor does not cotroll all target user sites");
            }
        }
        else // Viewer and explorers and guests do NOT have this permission for any but their own account
        {
            // Name and domain are both compared case-insensitively. For example, "Alice" in domain
            // "local" matches a request for "alice" in "LOCAL".
            String authUserDomainName = authUser.getUser().getSystemUser().getDomain().getName();
            boolean isUserIdentityMatched =
                authUser.getName().equalsIgnoreCase(username) &&
                authUserDomainName.equalsIgnoreCase(domainName);
            if (!isUserIdentityMatched)
            {
                throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "The calling user cannot view another user setting");
            }
        }
    }

    /**
     * Maps the client filter to domain filter params and adds a language clause from the effective
     * localization of the given system user and request locales. The add-if-absent helper leaves a
     * language clause the client already supplied in place.
     */
    private com.elverel.domain.FilterParams
        getDomainFilterParamsWithLanguageFilter(
            int systemUserId,
            FilterParams filterParams,
            List<Locale> locales)
    {
        LocalizationInfo effectiveLocalization =
            m_systemUserService.getEffectiveLocalizationInfoForSystemUser(systemUserId, locales);

        com.elverel.domain.FilterParams domainFilterParams =
            ObjectMapper.mapFilterParams(filterParams);

        ClientAppUtils.addLanguageFilterIfNotExists(domainFilterParams,
            effectiveLocalization.getLanguageCode());

        return domainFilterParams;
    }

    /**
     * Works out the same effective localization as the filter helper, but returns only its
     * language code as a LanguageCode for the i18n service.
     */
    private LanguageCode
        getEffectiveLanguageCodeForSystemUser(
            int systemUserId,
            List<Locale> locales)
    {
        LocalizationInfo effectiveLocalization =
            m_systemUserService.getEffectiveLocalizationInfoForSystemUser(systemUserId, locales);

        return new LanguageCode(effectiveLocalization.getLanguageCode());
    }

    /**
     * Syncs several directory groups on a new thread and returns to the caller at once.
     * groups.size() is logged before the permission check, so the list must be non-null. Each
     * group is passed to syncActiveDirectoryGroupImpl with a null site role, so the role is
     * resolved by the rules that method applies.
     */
    @RemotedMethod
    public void syncActiveDirectoryGroups(IAuthenticatedUser authUser,
            @PayloadParameter(value = "groups")
            final List<NameAndDomain> groups)
    {
        m_logger.info("Synchronization of " + groups.size() + " groups requested.");
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user does not have permissions to sync groups");
        }

        // The thread captures authUser and groups and is started immediately. Nothing keeps a
        // reference to it after this method returns.
        new Thread()
        {
            public void run()
            {
                try
                {
                    m_logger.info("Synchronization of " + groups.size() + " groups started.");

                    for (NameAndDomain group : groups)
                    {
                        m_logger.info("Syncing group '" + group.m_name + "' from domain '" + group.m_domainName
                            + "' is started");
                        // Each group's validation and job start happen on this background thread
                        // rather than on the request thread.
                        int jobId = syncActiveDirectoryGroupImpl(authUser, group.m_name, group.m_domainName, null);

                        // The job status is polled once per second until it reports COMPLETED, so
                        // the groups run one after another rather than as concurrent jobs.
                        while (true)
                        {
                            IAsyncJob asyncJob = m_asyncJobService.findById(authUser, jobId);
                            if (asyncJob.getStatus() == IAsyncJob.Status.COMPLETED)
                                break;
                            m_logger.info("Syncing group '" + group.m_name + "' from domain '" + group.m_domainName
                                + "' is in progress");
                            Thread.sleep(1000);
                        }
                        m_logger.info("Syncing group '" + group.m_name + "' from domain '" + group.m_domainName
                            + "' is completed");
                    }
                    m_logger.info("Synchronization of " + groups.size() + " groups completed.");
                }
                catch (InterruptedException e)
                {
                    // An interrupt during the sleep ends the whole loop, so the remaining groups
                    // are not started.
                    m_logger.warn("Synchronization has been interrupted", e);
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
            }
        }.start();
    }

    /**
     * Deletes every refresh token of the system user whose id is parsed from the userId payload
     * value.
     */
    @RemotedMethod
    public void deleteUserRefreshTokens(IAuthenticatedUser user,
            @PayloadParameter(value = "userId") String systemUserId)
    {
        m_refreshTokenService.deleteRefreshTokensBySystemUser(
            user,
            WebClientAppUtils.fromString(systemUserId));
    }

    /**
     * Resolves the system user by domain and name, throws NotFoundException when none matches, and
     * returns the token count for that system user's id.
     */
    @RemotedMethod
    public RefreshTokenCountViewModel getUserRefreshTokenCount(
            IAuthenticatedUser user,
            @PayloadParameter(value = "username") String username,
            @PayloadParameter(value = "domainName") String domainName)
    {
        ISystemUser systemUser = m_systemUserService.findSystemUserByDomainAndName(domainName, username);
        if (systemUser == null)
        {
            throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                String.format("System user is not found. username '%s', site id '%d', domain name '%s' ",
                    username, user.getSiteId(), domainName));
        }

        return new RefreshTokenCountViewModel(m_refreshTokenService.getUserRefreshTokenCount(
            user,
            systemUser.getId()));
    }
}
