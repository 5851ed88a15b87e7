package com.elverel.api.clientxml.impl;

import com.google.common.collect.Iterables;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.util.LinkHelper;
import com.elverel.api.clientxml.viewmodels.DesktopTrialViewModel;
import com.elverel.api.clientxml.viewmodels.ValidationViewModel;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.MessageWithDetails;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.IBackgroundJobService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import javax.xml.bind.JAXBElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {
    final Log m_logger = LogFactory.getLog(getClass());
    private final ViewObjectFactory m_viewObjectFactory;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final ISystemUserService m_systemUserService;
    final IDatasourceService m_datasourceService;
    private final IWorkbookService m_workbookService;
    private final IFavoritesService m_favoritesService;
    private final ISchedulingService m_schedulingService;
    private final IBackgroundJobService m_backgroundJobService;
    private final ISiteService m_siteService;
    final IUserManagementService m_userManagementService;
    private final IAsyncJobService m_asyncJobService;
    private final ILdapSearchService m_ldapSearchService;
    private final IPodAwarenessService m_podAwarenessService;
    private final ClientXmlEncryptionHelper m_clientXmlEncryptionHelper;
    private static final ObjectMapper JSON_MAPPER;

    static final MessageWithDetails removeUsersFromGroup_aroundBody98(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            String groupName,
            boolean allUsersValid,
            File users,
            JoinPoint point) {

        // Checked exceptions from the group update pass through rethrow$ so this method can keep
        // its signature without declaring them.
        try {
            return service.updateUsersGroupMembership(user, groupName, allUsersValid, users, false);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final MessageWithDetails deleteUsers_aroundBody100(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            File usersCSVFile,
            LanguageCode languageCode,
            JoinPoint point) {

        // A null site is passed, leaving the site to be chosen by deleteUsersFromCsv.
        DeleteUsersFromCsvResult deleteResult =
                service.m_userManagementService.deleteUsersFromCsv(null /*site*/, user, usersCSVFile);
        return service.getMessageWtihDetailsFromDeleteUsersFromCsvResult(deleteResult, languageCode);
    }

    static final MessageWithDetails deleteSystemUsers_aroundBody102(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            File usersCSVFile,
            LanguageCode languageCode,
            JoinPoint point) {

        DeleteUsersFromCsvResult deleteResult =
                service.m_userManagementService.deleteSystemUsersFromCsv(null /*site*/, user, usersCSVFile);

        return service.getMessageWtihDetailsFromDeleteUsersFromCsvResult(deleteResult, languageCode);
    }

    static final int runSchedule_aroundBody104(ClientXmlAppService service, IAuthenticatedUser user, String name,
            JoinPoint point) {
        return service.m_schedulingService.runSchedule(user, name);
    }

    static final JAXBElement refreshDatasource_aroundBody106(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            String name,
            String parentProjectName,
            boolean incremental,
            JoinPoint point) {

        IProject parentProject = service.getProjectByName(user, parentProjectName);
        IDatasource datasourceToRefresh =
                service.m_datasourceService.getDatasourceByProjectIdAndName(user,
                                                                            parentProject.getId(),
                                                                            name);
        
        // incremental selects INCREMENT_EXTRACT; otherwise the whole extract is refreshed with
        // REFRESH_EXTRACT.
        ITask.TaskType taskType = incremental ? ITask.TaskType.INCREMENT_EXTRACT : ITask.TaskType.REFRESH_EXTRACT;
        ITask.TargetType targetType = ITask.TargetType.DATASOURCE;

        if (!service.m_datasourceService.isExtractOperationAllowed(user, datasourceToRefresh.getId(), taskType)) {
            throw new InvalidParameterException(VizportalErrorCode.EXTRACT_OPERATION_NOT_ALLOWED,
                    "This refresh extracts operation is not allowed for datasource " + name);
        }

        // A null job from runExtractTask is read as an identical refresh already waiting, so the
        // request is rejected with EXTRACT_OPERATION_ALREADY_QUEUED rather than queuing a
        // duplicate.
        IBackgroundJob backgroundJob = service.m_schedulingService.runExtractTask(user, taskType, targetType, datasourceToRefresh.getId(), name);
        if (backgroundJob != null) {
            return service.m_viewObjectFactory.createJobStatusViewModel(backgroundJob);
        }
        else {
            throw new ForbiddenOperationException(
                    VizportalErrorCode.EXTRACT_OPERATION_ALREADY_QUEUED,
                    String.format("Refresh job '%s' is already queued. Not queuing a duplicate.", name));
        }
    }

    static final JAXBElement refreshWorkbook_aroundBody108(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            String name,
            String url,
            String parentProjectName,
            boolean incremental,
            JoinPoint point) {

        // The project is looked up even when the workbook is found by URL, so an unknown project
        // name fails the call in both branches.
        IProject parentProject = service.getProjectByName(user, parentProjectName);
        String workbookIdentifier = name;
        IWorkbook workbookToRefresh;
        // A non-null name takes priority over url; url is used only when name is null, and it then
        // also becomes the identifier shown in error messages and passed to the job.
        if (name != null) {
            workbookToRefresh = service.m_workbookService.getWorkbook(user,
                    parentProject.getId(),
                    name);
        } else {
            workbookIdentifier = url;
            workbookToRefresh = service.m_workbookService.getWorkbook(user, url);
        }

        ITask.TaskType taskType = incremental ? ITask.TaskType.INCREMENT_EXTRACT : ITask.TaskType.REFRESH_EXTRACT;
        ITask.TargetType targetType = ITask.TargetType.WORKBOOK;

        // Permission is checked before any job is queued, so a disallowed refresh never reaches
        // the scheduler.
        if (!service.m_workbookService.isExtractOperationAllowed(user, workbookToRefresh.getId(), taskType)) {
            throw new InvalidParameterException(VizportalErrorCode.EXTRACT_OPERATION_NOT_ALLOWED,
                    "This refresh extracts operation is not allowed for workbook " + workbookIdentifier);
        }

        IBackgroundJob backgroundJob = service.m_schedulingService
                .runExtractTask(user, taskType, targetType, workbookToRefresh.getId(), workbookIdentifier);

        if (backgroundJob != null) {
            return service.m_viewObjectFactory.createJobStatusViewModel(backgroundJob);
        } else {
            throw new ForbiddenOperationException(
                    VizportalErrorCode.EXTRACT_OPERATION_ALREADY_QUEUED,
                    String.format("Refresh job '%s' is already queued. Not queuing a duplicate.", workbookIdentifier));
        }
    }

    static final JAXBElement monitorJob_aroundBody110(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            int jobId,
            String jobType,
            JoinPoint point) {

        // Only the literal "background_job", in any case, selects the background job service; null
        // or any other value falls through to the async job service, and the same id is looked up
        // there.
        if (jobType != null && jobType.equalsIgnoreCase("background_job")) {
            IBackgroundJob backgroundJob = service.m_backgroundJobService.findById(user, jobId);
            return service.m_viewObjectFactory.createJobStatusViewModel(backgroundJob);
        }
        else {
            IAsyncJob asyncJob = service.m_asyncJobService.findById(user, jobId);
            return service.m_viewObjectFactory.createJobStatusViewModel(asyncJob);
        }
    }

    static final int syncActiveDirectoryGroup_aroundBody112(
            final ClientXmlAppService service,
            final IAuthenticatedUser user,
            String groupName,
            String licenseLevel,
            String adminType,
            Boolean allPublishers,
            String siteRoleString,
            final boolean overwriteSiteRole,
            Boolean systemAdmin,
            JoinPoint point) {

        // Permission is checked before the directory is queried, so an unauthorized caller learns
        // nothing about whether the group exists.
        service.m_userManagementService.verifyCanSyncActiveDirectoryGroup(user, systemAdmin, "sync AD group");

        // Verify that the AD group exists, AND belongs to the correct domain
        final ILdapGroup ldapGroup = service.m_ldapSearchService.findGroup(groupName);

        // A missing directory group fails immediately with AD_GROUP_NOT_FOUND, and no job is
        // created.
        if (ldapGroup == null) {
            final String message = String.format("Active Directory group '%s' is not found", groupName);
            throw new NotFoundException(CommonErrorCode.AD_GROUP_NOT_FOUND, message);
        }

        // Find the group assuming it exists, based on the name AND the domain
        final IGroup retrievedGroup = service.m_groupService.findGroupByNameAndDomain(user, ldapGroup.getName(), ldapGroup.getDomain());
        // Whether to import is decided now, before the job starts, from the name and domain
        // reported by the directory; the job trusts this flag and does not look again.
        final boolean toImport = retrievedGroup == null;

        // The role is resolved here, on the calling thread, so invalid role parameters fail the
        // request before any async job is started.
        final UserRole userRole = ClientXmlAppUtils.getUserRoleFromParams(licenseLevel, adminType,
                allPublishers, siteRoleString, overwriteSiteRole, systemAdmin);
        //Run sync task as an async job
        int asyncJobId = service.m_asyncJobService.start(user, new Runnable() {
            @Override
            public void run() {
                // The group must exist locally before syncLdapGroup runs, so import comes first
                // when it was missing.
                if(toImport){
                    service.m_groupService.importADGroup(ldapGroup, user);
                }
                service.m_userManagementService.syncLdapGroup(ldapGroup,
                        userRole.siteRole, userRole.systemAdmin,
                        overwriteSiteRole, user);
            }
        } );
        return asyncJobId;
    }

    static final void setFavorite_aroundBody114(ClientXmlAppService service, IAuthenticatedUser user, int repoContentId,
            String flagValue, boolean isWorkbook, JoinPoint point) {
        // Only the exact string "1" adds a favorite; null, "0" or any other value removes it.
        if ("1".equals(flagValue)) {
            // Lookup the name of the workbook or view
            if (isWorkbook) {
                // Adding looks up the workbook or view first so the favorite stores its name;
                // removal does not need the name and passes null.
                IWorkbook workbook = service.m_workbookService.getWorkbook(user, repoContentId);
                service.m_favoritesService.addFavoriteByTypeAndId(null, user, IResource.Type.WORKBOOK, repoContentId, workbook.getName());
            } else {
                IView view = service.m_workbookService.getView(user, repoContentId);
                service.m_favoritesService.addFavoriteByTypeAndId(null, user, IResource.Type.VIEW, repoContentId, view.getName());
            }
        } else {
            service.m_favoritesService.removeFavoriteByTypeAndId(null, user, isWorkbook ? IResource.Type.WORKBOOK : IResource.Type.VIEW, repoContentId, null);
        }
    }

    static final int importSystemUsersFromCsv_aroundBody116(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            File usersTmpFile,
            String licenseLevel,
            String adminType,
            Boolean allPublishers,
            String siteRoleString,
            Boolean systemAdmin,
            JoinPoint point) {

        final UserRole userRole = ClientXmlAppUtils.getUserRoleFromParams(licenseLevel, adminType,
                allPublishers, siteRoleString, false /*overwrite*/, systemAdmin);
        // On a multi-site server only the system-admin setting is applied, and the resolved site
        // role is not used; on a single site both are applied.
        if (service.m_siteService.isMultiSite()) {
            return service.m_userManagementService.importSystemUsersFromCsv(user, usersTmpFile, userRole.systemAdmin);
        } else {
            return service.m_userManagementService.importUsersFromCsv(user, usersTmpFile,
                                                                      null /*adminSetting*/,
                                                                      userRole.siteRole, userRole.systemAdmin);
        }
    }

    static final int importUsersFromCsv_aroundBody118(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            File usersTmpFile,
            String licenseLevel,
            String authSetting,
            String adminType,
            Boolean allPublishers,
            String siteRoleString,
            Boolean systemAdmin,
            JoinPoint point) {

        final UserRole userRole = ClientXmlAppUtils.getUserRoleFromParams(licenseLevel, adminType,
                allPublishers, siteRoleString, false /*overwrite*/, systemAdmin);

        // With multiple sites, importing to a site cannot also set system admin, so any non-null
        // systemAdmin value is rejected before the import.
        if (userRole.systemAdmin != null && service.m_siteService.isMultiSite()) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                                "Cannot promote users when importing to site.");
        }

        return service.m_userManagementService.importUsersFromCsv(user, usersTmpFile,
                                                                  SiteUserAuthSetting.getSiteUserAuthSetting(authSetting),
                                                                  userRole.siteRole, userRole.systemAdmin);
    }

    static final JAXBElement validateWorkbook_aroundBody120(ClientXmlAppService service,
                                                            IAuthenticatedUser user,
                                                            String workbookRepoUrl,
                                                            String fullKeychainKey,
                                                            String datetimeFromClient,
                                                            JoinPoint point) {
        try {
            IWorkbook workbook;
            try {
                workbook = service.m_workbookService.getWorkbook(user, workbookRepoUrl);
            } catch (NotFoundException ne) {
                // Both an unknown URL and an inactive workbook turn into a 404, so the caller
                // cannot tell the two cases apart.
                throw new Return404Exception(ne.getMessage());
            }

            ValidationViewModel validationView = new ValidationViewModel();
            if (workbook.isActive()) {
                validationView.setDocname(workbook.getName());
                // The payload is built from the client's key and datetime together with the
                // workbook checksum, so it differs whenever the workbook content changes.
                String encryptedPayload = service.m_clientXmlEncryptionHelper.encryptValueWithSuffix(fullKeychainKey, datetimeFromClient, workbook.getChecksum());
                validationView.setPayload(encryptedPayload);
                return service.m_viewObjectFactory.createValidationResult(validationView);
            }
            else {
                throw new Return404Exception("Workbook is not active");
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final JAXBElement requestDesktopTrial_aroundBody122(ClientXmlAppService service, IAuthenticatedUser user,
            JoinPoint point) {
        // we are simply returning a hardcoded successful result
        DesktopTrialViewModel result = new DesktopTrialViewModel();
        // The result is always success with an empty failure reason; only the log line records who
        // asked.
        result.setSuccess(true);
        result.setFailureReason("");
        service.m_logger.info(String.format("Desktop trial request by user '%s', site '%s'. Success: %b",
                user.getName(), user.getSite().getName(), result.isSuccess()));
        return service.m_viewObjectFactory.createDesktopTrialRootElement(result);
    }

    static final boolean checkGroupMembership_aroundBody124(ClientXmlAppService service,
                                                            IAuthenticatedUser user,
                                                            String groupName,
                                                            String userName,
                                                            JoinPoint point) {
        //get user by user name
        //get group by group name
        //check if group belongs to user
        int siteId = user.getSiteId();
        IUser userToCheck = null;
        // A null or empty userName means the calling user is checked.
        if (userName != null && !userName.isEmpty()) {
            userToCheck = service.m_userService.getUserByName(userName, siteId, false);
        }
        else {
            userToCheck = user.getUser();
        }
        // An unknown user or an unknown group yields false rather than an error.
        if (userToCheck != null) {
            try {
                IGroup groupToCheck = service.m_groupService.lookupByName(groupName, siteId);
                // Membership is decided by group id among the user's group ids, both looked up
                // within the caller's site.
                return Iterables.contains(userToCheck.getGroupIds(), groupToCheck.getId());
            } catch (NotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Get URL for the page which connects to the data source with OAuth authentication.
     *
     * @param locales The locales used to pick the page language.
     * @param datasourceUrl The datasource URL.
     * @return URL string for data source connecting page.
     */
    static final String getDatasourceOAuthPageUrl_aroundBody126(ClientXmlAppService service, IAuthenticatedUser user,
            List locales, String datasourceUrl, JoinPoint point) {
        LocalizationInfo localizationInfo;
        try {
            // The page language is taken from the caller's system user settings, with the
            // requested locales passed in to help choose it.
            localizationInfo =
                    service.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
                            user.getUser().getSystemUser().getId(),
                            locales);
            String datasourceName;

            // Get datasource name by URL
            IDatasource datasource = service.m_datasourceService.getDatasource(user, datasourceUrl);
            datasourceName = datasource.getName();
            String dbClass = datasource.getDBClass();

            // Construct DatasourceOAuthAttribute object
            DatasourceOAuthAttribute attributesObject = new DatasourceOAuthAttribute(datasourceName, "NoAssociatedCustomOAuthKey", datasourceUrl, dbClass);

            // Get data string
            String attributes = JSON_MAPPER.writeValueAsString(attributesObject);

            // Encode data string
            String encodedAttributes = URLEncoder.encode(attributes, "UTF-8");

            String language = localizationInfo.getLanguageCode();
            return LinkHelper.getDatasourceOAuthPageUrl(language, "", encodedAttributes);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean isRefreshTokenEnabled_aroundBody128(ClientXmlAppService service, String siteUrlSafe,
            JoinPoint point) {
        // The pod is validated before the site is read, so a request for a site on another pod
        // fails before any lookup.
        service.m_podAwarenessService.validateOnCorrectPod(siteUrlSafe, null, null);

        ISite site = service.m_siteService.getSiteByUrlNamespace(siteUrlSafe);
        return site.isRefreshTokenEnabled();
    }

}
