/*
 * Implements the REST API operations for permissions, users, groups, projects, sites, file uploads
 * and publishing by turning request payloads, LUIDs and string query parameters into calls on the
 * injected domain services. Most public methods follow the same path: check the caller's role,
 * resolve the target resource by LUID, call a domain service, then build a TsResponse through
 * ViewModelObjectFactory. Each domain exception is caught and rethrown as a REST exception that
 * carries a RestApiErrorResponseCode and a message key, which together decide the HTTP outcome.
 * The class holds no per-request state, and behaviour is gated on RestApiVersion in several
 * places. Private helpers share the permission, site-parameter, user-add and AD-group logic across
 * the public entry points.
 */
package com.elverel.api.rest.impl;

import static com.google.common.base.Strings.isNullOrEmpty;
import static com.google.common.collect.Sets.newHashSet;
import static java.lang.String.format;
import static org.apache.commons.lang.StringUtils.isBlank;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.api.rest.IPermissionService;
import com.elverel.api.rest.IPublishingService.PublishingFileType;
import com.elverel.api.rest.IRestApiAppService;
import com.elverel.api.rest.IUserManagementRestApiService.RestApiSiteRole;
import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ForbiddenRestException;
import com.elverel.api.rest.exceptions.ResourceConflictRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.rest.util.FileCheckUtils;
import com.elverel.api.rest.util.Grantee;
import com.elverel.api.rest.util.ParameterUtils;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.api.rest.util.RestApiContentAdminMode;
import com.elverel.api.rest.util.RestApiContentPermissionMode;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.api.rest.util.RestApiErrorResponseCode;
import com.elverel.api.rest.util.RestApiHelper;
import com.elverel.api.rest.util.RestApiParser;
import com.elverel.api.rest.util.RestApiSiteStatus;
import com.elverel.api.rest.util.RestApiUtils;
import com.elverel.api.rest.util.RestApiVersion;
import com.elverel.api.rest.viewmodels.ConnectionType;
import com.elverel.api.rest.viewmodels.DataSourceType;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.api.rest.viewmodels.GroupType;
import com.elverel.api.rest.viewmodels.ImportSourceType;
import com.elverel.api.rest.viewmodels.PermissionsType;
import com.elverel.api.rest.viewmodels.ProjectType;
import com.elverel.api.rest.viewmodels.SiteType;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.api.rest.viewmodels.UserType;
import com.elverel.api.rest.viewmodels.WorkbookType;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.content.DataConnectionService;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.WorkbookFileData;
import com.elverel.domain.content.exceptions.ProjectDescriptionLengthExceededException;
import com.elverel.domain.content.exceptions.ProjectNameExistsException;
import com.elverel.domain.content.exceptions.ProjectNameLengthExceededException;
import com.elverel.domain.content.exceptions.errorcodes.ProjectErrorCode;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exception.PublishingOverwriteException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.exception.StorageQuotaException;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.GroupNameInvalidCharacterException;
import com.elverel.domain.exceptions.GroupNameLengthExceededException;
import com.elverel.domain.exceptions.InvalidGroupNameException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.LdapConnectException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.site.exceptions.DefaultSiteDeletionException;
import com.elverel.domain.site.exceptions.DefaultSiteModificationException;
import com.elverel.domain.site.exceptions.InvalidStorageQuotaException;
import com.elverel.domain.site.exceptions.InvalidSubscriptionEmailException;
import com.elverel.domain.site.exceptions.InvalidUserQuotaException;
import com.elverel.domain.site.exceptions.ServerSubscriptionDisabledException;
import com.elverel.domain.site.exceptions.SiteCustomizationNotEnabledException;
import com.elverel.domain.site.exceptions.SiteLogoUpdatePermissionDeniedException;
import com.elverel.domain.site.exceptions.SiteNameExistsException;
import com.elverel.domain.site.exceptions.SiteNameLengthExceededException;
import com.elverel.domain.site.exceptions.SiteQuotaWrongAdminModeException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceExistsException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceLengthExceededException;
import com.elverel.domain.site.exceptions.SiteUserQuotaExceededLicenseLimitException;
import com.elverel.domain.site.exceptions.SiteUserQuotaLimitExceededException;
import com.elverel.domain.site.exceptions.StorageQuotaTooLowException;
import com.elverel.domain.site.exceptions.UserQuotaTooLowException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.exceptions.EmailAlreadyExistsException;
import com.elverel.domain.user.exceptions.GuestModificationException;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.InsufficientSiteQuotaException;
import com.elverel.domain.user.exceptions.InvalidEmailException;
import com.elverel.domain.user.exceptions.InvalidUserFriendlyNameException;
import com.elverel.domain.user.exceptions.LocalAuthRequiredException;
import com.elverel.domain.user.exceptions.SelfModificationException;
import com.elverel.domain.user.exceptions.SystemAdminModificationException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.persistence.NoResultException;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose fields are all final and set once by the constructor, so a single
 * instance holds no per-request data and can serve every call. Each public method receives the
 * authenticated caller explicitly rather than reading it from shared state.
 */
@Component
public class RestApiAppService implements IRestApiAppService {

    /**
     * Immutable empty set passed as the "add" argument when only a template deletion is wanted.
     * Collections.emptySet rejects modification, so a callee that tried to add to it would throw.
     */
    private static final Set<ExplicitPermission> EMPTY_PERMISSIONS = Collections.emptySet();

    /**
     * Read only to report the configured maximum page size when a user listing fails with a
     * page-size limit error.
     */
    private final IApp m_app;
    private final IAuthorizationService m_authorizationService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final DataConnectionService m_dataConnectionService;
    private final IDatasourceService m_datasourceService;
    private final IFileUploadService m_fileUploadService;
    private final IGroupService m_groupService;
    /**
     * Builds GranteeViewModel lists from a resource's current permissions or a project's
     * templates, and builds an ExplicitPermission from a template when one is deleted.
     */
    private final RestApiPermissionHelper m_permissionHelper;
    private final IProjectService m_projectService;
    /**
     * Resolves projects, groups, users, workbooks and grantee ids from LUIDs on behalf of the
     * caller; most public methods call it before touching a domain service.
     */
    private final RestApiHelper m_restApiHelper;
    /**
     * Turns permission payloads into ExplicitPermission sets and publish payloads into the string
     * parameter maps that the publish calls consume.
     */
    private final RestApiParser m_restApiParser;
    /**
     * Locates the file to publish, whether it is a direct attachment or an upload session, reads
     * boolean publish options, and adds connection credentials to the parameter map.
     */
    private final RestApiPublishingHelper m_publishingHelper;
    private final ISchedulingService m_schedulingService;
    private final ISiteService m_siteService;
    private final IUserManagementService m_userManagementService;
    private final IUserService m_userService;
    private final IWorkbookService m_workbookService;
    private final ISiteManagementService m_siteManagementService;
    /**
     * Starts background workers for AD group import and sync and looks up the started job so its
     * state can be returned to the caller.
     */
    private final IAsyncJobService m_asyncJobService;
    private final ILdapSearchService m_ldapSearchService;
    private final IContentManagementService m_contentManagementService;

    /**
     * Logger named after getClass(), so the category is the runtime class of the instance.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Constructor injection by Spring; the references are stored without any check, so every
     * collaborator must be supplied.
     */
    @Autowired
    public RestApiAppService(IApp app, IAuthorizationService authorizationService,
                             ConfigurationSupportService configurationSupportService, DataConnectionService dataConnectionService,
                             IDatasourceService datasourceService, IFileUploadService fileUploadService, IGroupService groupService,
                             RestApiPermissionHelper permissionHelper, IProjectService projectService,
                             RestApiHelper restApiHelper, RestApiParser restApiParser, RestApiPublishingHelper publishingHelper,
                             ISchedulingService schedulingService, ISiteService siteService, IUserManagementService userManagementService,
                             IUserService userService, IWorkbookService workbookService, ISiteManagementService siteManagementService,
                             IAsyncJobService asyncJobService, ILdapSearchService ldapSearchService, IContentManagementService contentManagementService) {
        m_app = app;
        m_authorizationService = authorizationService;
        m_configurationSupportService = configurationSupportService;
        m_dataConnectionService = dataConnectionService;
        m_datasourceService = datasourceService;
        m_fileUploadService = fileUploadService;
        m_groupService = groupService;
        m_permissionHelper = permissionHelper;
        m_projectService = projectService;
        m_restApiHelper = restApiHelper;
        m_restApiParser = restApiParser;
        m_publishingHelper = publishingHelper;
        m_schedulingService = schedulingService;
        m_siteService = siteService;
        m_userManagementService = userManagementService;
        m_userService = userService;
        m_workbookService = workbookService;
        m_siteManagementService = siteManagementService;
        m_asyncJobService = asyncJobService;
        m_ldapSearchService = ldapSearchService;
        m_contentManagementService = contentManagementService;
    }

    /**
     * Parses the payload, looks up the datasource by LUID, adds the permissions, then rereads
     * every grant on the datasource for the response. A UserCannotSeeException from the lookup
     * becomes 403 and a NotFoundException becomes 404 with DATASOURCE_NOT_FOUND.
     */
    @Override
    public TsResponse addDatasourcePermissions(RestApiVersion apiVersion, IAuthenticatedUser authUser, String datasourceLuid, PermissionsType permissionsPayload) {
        ISite site = authUser.getSite();

        // Parse XML payload, if it exists, and get a set of explicit permissions from it
        Set<ExplicitPermission> explicitPermissions = m_restApiParser.getExplicitPermissions(permissionsPayload, site);

        IDatasource datasource;

        try {
            // The lookup runs as the caller, so a datasource the caller cannot see fails here,
            // before any permission is changed.
            datasource = m_datasourceService.getDatasourceByLuid(authUser, datasourceLuid);
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.datasource.add_permission", e, authUser.getName(), datasourceLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATASOURCE_NOT_FOUND, "errors.resource_not_found.detail.datasource", e, datasourceLuid);
        }

        // DATASOURCE_NOT_FOUND is passed in so that a resource that vanishes between the lookup
        // and the add is reported with the same code as a failed lookup.
        addPermissionsForResource(authUser, IResource.Type.DATASOURCE, datasource.getId(), datasourceLuid, explicitPermissions, RestApiErrorResponseCode.DATASOURCE_NOT_FOUND);

        // Reread after the add so the response lists all current grants, including those that
        // existed before this request, rather than only the ones just added.
        List<GranteeViewModel> newPermissions = m_permissionHelper.getGranteePermissionsForResource(authUser, IResource.Type.DATASOURCE, datasource.getId(), datasourceLuid);
        IUser owner = m_userService.getUserForId(datasource.getOwnerId());
        // The owner and the project are fetched only to fill in the response body.
        IProject project = m_projectService.getProject(authUser, datasource.getProjectId());

        return ViewModelObjectFactory.createDatasourcePermissionsResponse(apiVersion, owner, datasource, project, newPermissions);
    }

    /**
     * Same flow as the datasource variant but for projects and without an API version. Only a
     * PermissionDeniedException from the project lookup is mapped here; any other failure from the
     * helper propagates unchanged.
     */
    @Override
    public TsResponse addProjectPermissions(IAuthenticatedUser authUser, String projectLuid, PermissionsType permissionsPayload) {
        ISite site = authUser.getSite();

        // Parse payload if exists
        Set<ExplicitPermission> explicitPermissions = m_restApiParser.getExplicitPermissions(permissionsPayload, site);

        IProject project;
        try {
            project = m_restApiHelper.getProject(authUser, projectLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.project.add_permission", e, authUser.getName(), projectLuid);
        }

        // PROJECT_NOT_FOUND becomes the not-found code for this add, and the resource type
        // lowercased builds the message keys inside the helper.
        addPermissionsForResource(authUser, IResource.Type.PROJECT, project.getId(), projectLuid, explicitPermissions, RestApiErrorResponseCode.PROJECT_NOT_FOUND);

        List<GranteeViewModel> newPermissions = m_permissionHelper.getGranteePermissionsForResource(authUser, IResource.Type.PROJECT, project.getId(), projectLuid);
        IUser owner = m_userService.getUserForId(project.getOwnerId());

        return ViewModelObjectFactory.createProjectPermissionsResponse(owner, project, newPermissions);
    }

    /**
     * Adds default permission templates of the given type, workbook or datasource, to a project
     * and returns every template of that type on the project. A null payload is rejected with 400
     * before any lookup takes place.
     */
    @Override
    public TsResponse addProjectPermissionTemplates(IAuthenticatedUser authUser, String projectLuid, IPermissionTemplate.TemplateType templateType, PermissionsType permissionsPayload) {
        if (permissionsPayload == null) {
            throw new BadRequestRestException("Missing permissions information in the request.");
        }
        ISite site = authUser.getSite();
        IProject project;

        try {
            project = m_restApiHelper.getProject(authUser, projectLuid);

            ProjectType projectType = permissionsPayload.getProject();
            // When the payload names a project, its id must match the URI LUID ignoring case. For
            // example "ABC" in the URI with "abc" in the body passes, while any other id gives 404
            // with MISMATCHED_LUID.
            if (projectType != null && !project.getLuid().equalsIgnoreCase(projectType.getId())) {
                throw new ResourceNotFoundRestException(RestApiErrorResponseCode.MISMATCHED_LUID, "errors.resource_not_found.detail.mismatched_id", projectLuid, projectType.getId());
            }
            // A payload carrying a datasource or workbook element is rejected here, so only a
            // project element, or none, reaches the parser.
            if (permissionsPayload.getDatasource() != null || permissionsPayload.getWorkbook() != null) {
                throw new BadRequestRestException("The permissions payload must contain either a datasource or workbook element.",
                        RestApiErrorResponseCode.REQUEST_PERMISSIONS_PAYLOAD_CONTAINS_UNEXPECTED_ELEMENT, "errors.bad_request.detail.invalid_resource_qualifier", "project");
            }

            // Parsing happens only after the LUID and element checks, so an inconsistent payload
            // fails before its permissions are read.
            Set<ExplicitPermission> templatesToAdd = m_restApiParser.getExplicitPermissions(permissionsPayload, site);

            // Set the permission templateTypes
            addPermissionTemplates(authUser, project, templatesToAdd, templateType);
        } catch (PermissionDeniedException e) {
            // A PermissionDeniedException from the lookup or from adding templates is mapped by
            // template type: Datasource gets its own code and key, and every other type falls
            // through to the workbook code.
            if (templateType == IPermissionTemplate.TemplateType.Datasource) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.ADD_PERMISSION_TEMPLATES_FOR_DATASOURCE_FORBIDDEN,
                        "errors.forbidden.detail.project.add_default_permissions.datasource", e, authUser.getName(), projectLuid);
            }
            throw new ForbiddenRestException(RestApiErrorResponseCode.ADD_PERMISSION_TEMPLATES_FOR_WORKBOOK_FORBIDDEN,
                    "errors.forbidden.detail.project.add_default_permissions.workbook", e, authUser.getName(), projectLuid);
        }

        // Build the return object from all of the permissions for the project
        List<GranteeViewModel> allTemplates =  m_permissionHelper.getProjectPermissionTemplates(project, authUser, templateType);
        // The response is rebuilt from the project's full template list of this type, not from the
        // set that was just added.
        IUser owner = m_userService.getUserForId(project.getOwnerId());

        return ViewModelObjectFactory.createProjectPermissionsResponse(owner, project, allTemplates);
    }

    /**
     * Checks password rules by API version, then sends 1.0 callers down the stricter V1 path and
     * every later version down the V2 path.
     */
    @Override
    public TsResponse addUserToSite(RestApiVersion apiVersion, IAuthenticatedUser authUser, UserType userPayload, String suppressGettingStarted) {

        if ((userPayload == null || userPayload.getName() == null)) {
            throw new BadRequestRestException("Missing user information in the request.");
        }

        // From 2.1 on, a password in the payload is refused with 403 when the server does not use
        // local authentication, because only local users have a password stored here.
        if (apiVersion.isEqualToOrAfter(RestApiVersion.V2_1) && !m_configurationSupportService.isLocalAuth() && userPayload.getPassword() != null) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_CHANGE_NON_LOCAL_USER_PASSWORD,
                    "errors.forbidden.detail.user.cannot_change_non_local_password");
        }

        // Passwords in the payload are only honored from API 2.1 on
        if (apiVersion.isBefore(RestApiVersion.V2_1) ) {
            // For versions before 2.1 the password is cleared rather than rejected, so such a
            // request still succeeds but never sets a password.
            userPayload.setPassword(null);
        }

        // Only an exact 1.0 version takes the V1 path, which requires a system admin and reads the
        // getting-started flag from the payload instead of from the query parameter.
        if (RestApiVersion.V1_0.isEqualTo(apiVersion)) {
            return addUserToSiteV1(authUser, userPayload);
        }
        else {
            return addUserToSite(authUser, userPayload, suppressGettingStarted);
        }
    }

    /**
     * Adds one existing user to one group. The caller must be a system or content admin, both
     * LUIDs must resolve, and the user must not already belong to the group.
     */
    @Override
    public TsResponse addUserToGroup(IAuthenticatedUser authUser, String groupLuid, UserType requestPayload) {
        if (requestPayload == null || requestPayload.getId() == null) {
            throw new BadRequestRestException("Missing user information in the request.");
        }

        // The role check runs before any lookup, so a non-admin gets 403 even when the group or
        // user LUID does not exist.
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException("The user must be a system or content admin to add user to group.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.user.add_user_to_group", authUser.getName(), requestPayload.getId(), groupLuid);
        }

        IGroup group = m_restApiHelper.getGroup(authUser, groupLuid);
        IUser user = m_restApiHelper.getUser(authUser, requestPayload.getId());

        // Membership is checked against the user's group ids so that a repeat add returns 409
        // USER_ALREADY_IN_GROUP instead of reaching the update call.
        if (user.getGroupIds().contains(group.getId())) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ALREADY_IN_GROUP, "errors.resource_conflict.detail.user_already_in_group",user.getLuid(), groupLuid);
        }

        try {
            // The last two sets are the groups to join and the groups to leave; passing an empty
            // leave set makes this a pure add of one user to one group.
            m_userManagementService.updateUsersGroupMembership(null, authUser, newHashSet(user.getId()), newHashSet(group.getId()), Sets.<Integer>newHashSet());
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.ADD_USER_TO_GROUP_FORBIDDEN,
                    "errors.forbidden.detail.user.add_user_to_group",authUser.getName(), user.getLuid(), groupLuid);
        } catch (ForbiddenOperationException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GROUP_MEMBERSHIP_UPDATE_FORBIDDEN,
                    "errors.bad_request.detail.invalid_group_membership_update", e);
        } catch (Exception e) {
            // Any failure not mapped above becomes 400 GENERIC_ADD_USER_TO_GROUP_ERROR and carries
            // both LUIDs for the message.
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_ADD_USER_TO_GROUP_ERROR,
                    "errors.bad_request.detail.generic_add_user_to_group_error", e, user.getLuid(), groupLuid);
        }

        // The response is always shaped as V2_0 with no getting-started value, whatever API
        // version the caller used.
        return ViewModelObjectFactory.createAddUserResponse(RestApiVersion.V2_0, user, null);
    }

    /**
     * Workbook counterpart of addDatasourcePermissions; the only difference is that the workbook
     * lookup is limited to the caller's site id.
     */
    @Override
    public TsResponse addWorkbookPermissions(RestApiVersion apiVersion, IAuthenticatedUser authUser, String workbookLuid, PermissionsType permissionsPayload) {
        ISite site = authUser.getSite();

        // Parse XML payload and get a set of explicit permissions from it
        Set<ExplicitPermission> explicitPermissions = m_restApiParser.getExplicitPermissions(permissionsPayload, site);

        IWorkbook workbook;
        try {
            // UserCannotSeeException becomes 403 and NotFoundException becomes 404
            // WORKBOOK_NOT_FOUND, both before any permission is written.
            workbook = m_workbookService.getWorkbookByLuid(authUser, workbookLuid, site.getId());
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.workbook.add_permission", e, authUser.getName(), workbookLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND, "errors.resource_not_found.detail.workbook", e, workbookLuid);
        }

        addPermissionsForResource(authUser, IResource.Type.WORKBOOK, workbook.getId(), workbookLuid, explicitPermissions, RestApiErrorResponseCode.WORKBOOK_NOT_FOUND);

        List<GranteeViewModel> newPermissions = m_permissionHelper.getGranteePermissionsForResource(authUser, IResource.Type.WORKBOOK, workbook.getId(), workbookLuid);
        IUser owner = m_userService.getUserForId(workbook.getOwnerId());
        IProject project = m_projectService.getProject(authUser, workbook.getProjectId());

        return ViewModelObjectFactory.createWorkbookPermissionsResponse(apiVersion, owner, workbook, project, newPermissions);

    }

    /**
     * Appends a chunk of streamed data to an existing upload session. Only content admins, system
     * admins and publishers may do this, and the session must resolve for this caller.
     */
    @Override
    public TsResponse appendFileUpload(IAuthenticatedUser authUser, String uploadId, InputStream inputStream) throws Exception {

        // Must be an Admin, or Publisher to append to a file upload
        if (!(authUser.isContentAdmin() || authUser.isSystemAdmin() || authUser.isPublisher())) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CREATE_FILE_UPLOAD_FORBIDDEN,
                    "errors.forbidden.detail.file_upload.append", authUser.getName(), uploadId);
        }

        // The session is looked up first so that a missing one gives 404 instead of failing inside
        // the append.
        IFileUpload fileUpload;
        try {
            // The lookup is keyed by the caller and the upload id; a NoResultException becomes 404
            // FILE_UPLOAD_NOT_FOUND, and the message names the caller's user LUID.
            fileUpload = m_fileUploadService.findByOwnerAndUploadId(authUser, uploadId);
        } catch (NoResultException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.FILE_UPLOAD_NOT_FOUND, "errors.resource_not_found.detail.file_upload",
                    e, uploadId, authUser.getUser().getLuid());
        }

        // The session's current file size is passed to the append, and the returned session
        // replaces the looked-up one, so the response reports its state after this chunk.
        fileUpload = m_fileUploadService.append(authUser, uploadId, inputStream, fileUpload.getFileSize(), null);

        return ViewModelObjectFactory.createAppendFileUploadResponse(fileUpload);
    }

    /**
     * Creates either a local group or, when the payload has an import element, an AD-based group
     * that may run as a background job. All exceptions from both paths are mapped in the single
     * catch list at the end.
     */
    @Override
    public TsResponse createGroup(IAuthenticatedUser authUser, GroupType requestPayload, String asJob) {
        // A null result means the asJob text could not be read as a boolean, which gives 400
        // INVALID_SYNC_MODE before the payload is even inspected.
        Boolean asJobBool = ParameterUtils.parseBooleanParameter(asJob);
        if (asJobBool == null) {
            throw new BadRequestRestException(format("Invalid value %s for boolean type request parameter 'asJob'.", asJob),
                    RestApiErrorResponseCode.INVALID_SYNC_MODE, "errors.bad_request.detail.invalid_sync_mode", asJob);
        }

        // Blankness is tested before trimming, so a name made only of spaces is rejected rather
        // than stored as an empty name.
        if (requestPayload == null || isBlank(requestPayload.getName())) {
            throw new BadRequestRestException("Missing group name or group name is blank in the request.");
        }

        // Strip surrounding whitespace from the group name
        requestPayload.setName(requestPayload.getName().trim());

        try {
            IGroup resultGroup;

            // The presence of the import element alone picks the path; its contents are validated
            // later by the AD prechecks.
            if (requestPayload.getImport() == null) {
                // Scenario: Create a new local group with group name
                m_logger.info(format("Creating local group %s.", requestPayload.getName()));
                resultGroup = m_userManagementService.createLocalGroup(null, authUser, requestPayload.getName());

                // The new group is reloaded by id so the response reflects the stored record, not
                // the object returned by the create call.
                return  ViewModelObjectFactory.createGroupResponse(m_groupService.findGroupById(resultGroup.getId()));
            } else {
                m_logger.info(format("Creating AD based group %s.",requestPayload.getName()));
                // Scenario: Import a AD group with group name, domain name and site role
                return  createADBasedGroup(authUser, requestPayload, asJobBool);
            }
        } catch (ForbiddenOperationException e) {
            // ForbiddenOperationException is raised by groupPayloadPreChecks when the server is
            // not configured for AD authentication, hence the AD_NOT_CONFIGURED code.
            throw new ForbiddenRestException(RestApiErrorResponseCode.AD_NOT_CONFIGURED, "errors.forbidden.detail.ad_not_configured", e);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER, "errors.forbidden.detail.admin_only_create_group_operation", e);
        } catch (LdapConnectException e) {
            // These two handlers read the import element's domain name; they apply to the AD path,
            // where that element is present. NotFoundException is what verifyADGroupExists throws
            // for a group the directory does not know.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.AD_DOMAIN_NOT_FOUND, "errors.resource_not_found.detail.ad_domain_invalid", e, requestPayload.getImport().getDomainName());
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.AD_GROUP_NOT_FOUND, "errors.resource_not_found.detail.ad_group_invalid", e, requestPayload.getName(), requestPayload.getImport().getDomainName());
        } catch (GroupNameLengthExceededException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_CREATE_GROUP_ERROR, "errors.bad_request.detail.attribute_value_exceeds_limit", e, "name", e.getServerLimit());
        } catch (GroupNameInvalidCharacterException e) {
            // The two characters are passed as message arguments so the error text can name the
            // characters that group names may not contain.
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_CREATE_GROUP_ERROR, "errors.bad_request.detail.group_name_invalid_characters", e, requestPayload.getName(), "@", "\\");
        } catch (InvalidGroupNameException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_CREATE_GROUP_ERROR, "errors.bad_request.detail.generic_create_group_error", e, requestPayload.getName());
        } catch (AlreadyExistsException e) {
            // AlreadyExistsException comes either from verifyGroupDoesNotExist or from the create
            // call, and both become 409 GROUP_NAME_EXISTS.
            throw new ResourceConflictRestException(RestApiErrorResponseCode.GROUP_NAME_EXISTS, "errors.resource_conflict.detail.group_name_exists", e, requestPayload.getName());
        }
    }

    /**
     * Creates a project from the payload's name, description and lock setting and maps the domain
     * validation failures to 403, 400 or 409 responses.
     */
    @Override
    public TsResponse createProject(RestApiVersion apiVersion, IAuthenticatedUser authUser, ProjectType projectPayload) {
        if (projectPayload == null || isBlank(projectPayload.getName())) {
            throw new BadRequestRestException("The request payload is missing the project element, or the project name is blank.");
        }

        String name = projectPayload.getName();
        // A missing description is stored as an empty string, never null.
        String description = MoreObjects.firstNonNull(projectPayload.getDescription(), "");
        // The default of false keeps the Boolean result non-null, so the unboxing into boolean
        // cannot fail; the lock value comes from the payload only for 2.1 or later.
        boolean lockPermissions = getLocksPermissions(apiVersion, projectPayload, false);
        try {
            // The name is passed untrimmed; length and uniqueness checks happen in the service and
            // come back as the exceptions handled below.
            IProject project = m_projectService.createProject(null, authUser, name, description, lockPermissions);
            return ViewModelObjectFactory.createProjectResponse(apiVersion, project);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CREATE_PROJECT_FORBIDDEN,
                    "errors.forbidden.detail.project.create", e, authUser.getName(), authUser.getSite().getLuid());
        } catch (ProjectNameLengthExceededException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.ATTRIBUTE_VALUE_EXCEEDS_LIMIT,
                    "errors.bad_request.detail.attribute_value_exceeds_limit", e, "name", e.getServerLimit());
        } catch (ProjectNameExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.PROJECT_NAME_EXISTS,
                    "errors.resource_conflict.detail.project_name_exists", e, name);
        } catch (ProjectDescriptionLengthExceededException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.ATTRIBUTE_VALUE_EXCEEDS_LIMIT,
                    "errors.bad_request.detail.attribute_value_exceeds_limit", e, "description", e.getServerLimit());
        }
    }

    /**
     * Validates the payload, builds fresh SiteParams from it and creates the site. Most validation
     * failures are returned as ResourceConflictRestException with INVALID_PARAMETER plus a detail
     * key.
     */
    @Override
    public TsResponse createSite(RestApiVersion apiVersion, IAuthenticatedUser authUser, SiteType requestPayload) {
        // Prechecks must run first: constructSiteParams parses the quota strings, and prechecks
        // have already rejected values that cannot be parsed.
        createSitePrechecks(requestPayload);

        // The single-argument overload is used here, which sets defaults for every field the
        // payload cannot carry.
        SiteParams siteParams = constructSiteParams(requestPayload);

        ISite newSite;
        try {
            newSite = m_siteManagementService.createSite(null, authUser, siteParams, null);
            return ViewModelObjectFactory.createSiteResponse(apiVersion, newSite);
        } catch (PermissionDeniedException e) {
            // PermissionDeniedException is reported without its cause, unlike most handlers in
            // this class.
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_create_site_operation");
        } catch (SiteNameExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.SITE_NAME_EXISTS,
                    "errors.resource_conflict.detail.site_name_exists", requestPayload.getName());
        } catch (SiteUrlNamespaceExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.SITE_URL_EXISTS,
                    "errors.resource_conflict.detail.site_url_exists", requestPayload.getContentUrl());
        } catch (SiteNameLengthExceededException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.attribute_value_exceeds_limit", e, "name", e.getServerLimit());
        } catch (SiteUrlNamespaceLengthExceededException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.attribute_value_exceeds_limit", e, "contentUrl", e.getServerLimit());
        } catch(SiteQuotaWrongAdminModeException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_no_admin_mode", e, "adminMode", RestApiContentAdminMode.CONTENT_ONLY.toString(), "userQuota");
        } catch(SiteUserQuotaLimitExceededException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_exceed_server_limit", e);
        } catch (SiteUserQuotaExceededLicenseLimitException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_exceed_license_limit", e, e.getServerLimit());
        } catch (ServerSubscriptionDisabledException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.server_subscription_disabled", e);
        } catch (Exception e) {
            // The final catch turns any other failure into the generic create-site message, so the
            // more specific handlers above must stay ahead of it.
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.generic_create_site", e);
        }
    }

    /**
     * Looks up and deletes a datasource in one try block. Visibility and permission failures give
     * 403, a missing datasource gives 404, and anything else gives 400.
     */
    @Override
    public void deleteDatasource(IAuthenticatedUser authUser, String datasourceLuid) {
        try {
            // The LUID is resolved to the internal id that the delete call requires.
            IDatasource datasource = m_datasourceService.getDatasourceByLuid(authUser, datasourceLuid);
            m_datasourceService.deleteDatasource(null, authUser, datasource.getId());
        } catch (UserCannotSeeException | PermissionDeniedException e) {
            // UserCannotSeeException from the lookup and PermissionDeniedException from the delete
            // both give the same 403, so the caller cannot tell "hidden" from "not allowed".
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.datasource.delete_forbidden", e, authUser.getName(), datasourceLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATASOURCE_NOT_FOUND,
                    "errors.resource_not_found.detail.datasource", e, datasourceLuid);
        } catch (Exception e) {
            // Catch-all for other failures, reported as 400 GENERIC_DELETE_DATASOURCE_ERROR.
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_DELETE_DATASOURCE_ERROR,
                    "errors.bad_request.detail.delete_datasource_error", e, datasourceLuid);
        }
    }

    /**
     * Resolves the datasource, mapping lookup failures, then hands the grantee and capability
     * strings to the shared delete helper.
     */
    @Override
    public void deleteDatasourcePermission(IAuthenticatedUser authUser, String datasourceLuid,
            IPermission.GranteeType granteeType, String granteeLuid, String capabilityName, String capabilityMode) {

        IDatasource datasource;
        try {
            datasource = m_datasourceService.getDatasourceByLuid(authUser, datasourceLuid);
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.datasource.delete_permission", e, authUser.getName(), datasourceLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATASOURCE_NOT_FOUND,
                    "errors.resource_not_found.detail.datasource", e, datasourceLuid);
        }

        // Parsing the capability and mode, and mapping every delete failure, happen inside
        // deletePermissionForResource.
        deletePermissionForResource(authUser, IResource.Type.DATASOURCE, datasource.getId(), datasourceLuid, granteeType, granteeLuid, capabilityName, capabilityMode);
    }

    /**
     * Workbook counterpart of deleteDatasourcePermission; the lookup is limited to the caller's
     * site.
     */
    @Override
    public void deleteWorkbookPermission(IAuthenticatedUser authUser, String workbookLuid,
            IPermission.GranteeType granteeType, String granteeLuid, String capabilityName, String capabilityMode) {

        ISite site = authUser.getSite();
        IWorkbook workbook;
        try {
            // A workbook the caller cannot see gives 403 and a missing one gives 404 before any
            // permission parsing takes place.
            workbook = m_workbookService.getWorkbookByLuid(authUser, workbookLuid, site.getId());
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.workbook.delete_permission", e, authUser.getName(), workbookLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND,
                    "errors.resource_not_found.detail.workbook", e, workbookLuid);
        }

        deletePermissionForResource(authUser, IResource.Type.WORKBOOK, workbook.getId(), workbookLuid, granteeType, granteeLuid, capabilityName, capabilityMode);
    }

    /**
     * Deletes a project unless it is the site's default project. Lookup, the default check and the
     * delete share one try block so that every failure goes through the catches below.
     */
    @Override
    public void deleteProject(IAuthenticatedUser authUser, String projectLuid) {
        IProject project;
        try {
            project = m_restApiHelper.getProject(authUser, projectLuid);

            // The default-project rule is enforced here by throwing InvalidParameterException
            // inside the try, which the catch below turns into 403 CANNOT_DELETE_DEFAULT_PROJECT.
            if (project.isDefaultProject()){
                throw new InvalidParameterException(ProjectErrorCode.DELETING_DEFAULT_PROJECT, "Cannot delete the default project.");
            }

            m_projectService.deleteProject(authUser, project.getId(), null);
        } catch (NotFoundException e){
            m_logger.debug("The project was deleted by a different process right before this attempt to delete it.");
            // NotFoundException can come from the lookup or from the delete, and both become 404
            // PROJECT_NOT_FOUND.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.PROJECT_NOT_FOUND, "errors.resource_not_found.detail.project", e,
                    projectLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.DELETE_PROJECT_FORBIDDEN,
                    "errors.forbidden.detail.project.delete", e, authUser.getName(), projectLuid, authUser.getSite().getLuid());
        } catch (InvalidParameterException e) {
            // Only the locally thrown default-project case is expected here, although any
            // InvalidParameterException from the service would map the same way.
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_DELETE_DEFAULT_PROJECT,
                    "errors.forbidden.detail.project.delete_default", e);
        }
    }

    /**
     * Deletes the caller's current site. Only system admins may do this, and the default site is
     * refused.
     */
    @Override
    public void deleteSite(IAuthenticatedUser authUser) {
        // The check uses the caller's flag alone, before the site is read, so a non-admin always
        // gets 403.
        if (!authUser.isSystemAdmin()) {
            m_logger.error("The user must be a system to update sites");

            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.site.delete_site");
        }

        // Declared final so the anonymous progress callback below can capture it.
        final ISite site = authUser.getSite();
        try {
            // The callback only logs progress at debug level and does not change how the delete
            // runs.
            m_siteManagementService.deleteSite(authUser, site.getId(), new IProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(int progress) {
                    m_logger.debug(format("Progress for deleting site '%s': '%d'.", site.getLuid(), progress));
                }
            });
            return;
        } catch(DefaultSiteDeletionException e) {
            // DefaultSiteDeletionException becomes 403; every other failure becomes 400 with the
            // site LUID.
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_DELETE_DEFAULT_SITE, "errors.forbidden.detail.cannot_delete_default_site",
                    e);
        } catch(Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_DELETE_SITE_ERROR, "errors.bad_request.detail.generic_delete_site_error",
                    e, site.getLuid());
        }
    }

    /**
     * Resolves the project, turning PermissionDeniedException into 403, then delegates to the
     * shared permission delete helper.
     */
    @Override
    public void deleteProjectPermission(IAuthenticatedUser authUser, String projectLuid,
            IPermission.GranteeType granteeType, String granteeLuid, String capabilityName, String capabilityMode) {

        IProject project;
        try {
            // Only PermissionDeniedException is mapped here; other lookup failures propagate from
            // the helper.
            project = m_restApiHelper.getProject(authUser, projectLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.project.delete_permission", e, authUser.getName(), projectLuid);
        }

        deletePermissionForResource(authUser, IResource.Type.PROJECT, project.getId(), projectLuid, granteeType, granteeLuid, capabilityName, capabilityMode);
    }

    /**
     * Workbook counterpart of deleteDatasource, with the lookup limited to the caller's site.
     */
    @Override
    public void deleteWorkbook(IAuthenticatedUser authUser, String workbookLuid) {
        try {
            // The LUID lookup and the delete share the try so that the catches cover both calls.
            IWorkbook workbook = m_workbookService.getWorkbookByLuid(authUser, workbookLuid, authUser.getSiteId());
            m_workbookService.deleteWorkbook(null, authUser, workbook.getId());
        } catch (UserCannotSeeException | PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.workbook.delete_forbidden", e, authUser.getName(), workbookLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND,
                    "errors.resource_not_found.detail.workbook", e, workbookLuid);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_DELETE_WORKBOOK_ERROR,
                    "errors.bad_request.detail.", e, workbookLuid);
        }
    }

    /**
     * Returns the stored datasource file with a download name whose extension follows the file's
     * actual content.
     */
    @Override
    public DatasourceFileData downloadDatasource(IAuthenticatedUser authUser, String datasourceLuid, String requestUrl) {
        try {
            IDatasource datasource = m_datasourceService.getDatasourceByLuid(authUser, datasourceLuid);
            // The file is located by the datasource's repository URL, not its LUID, and the
            // request URL is passed along.
            DatasourceFileData dsfile = m_datasourceService.getDatasourceFile(authUser, datasource.getRepositoryUrl(), true, requestUrl);

            // FileCheckUtils.isXMLFile inspects the content: a plain XML file gets the TDS
            // extension and anything else the TDSX extension. A datasource named "Sales" stored as
            // a binary archive is offered as "Sales." plus the TDSX extension.
            if (FileCheckUtils.isXMLFile(dsfile.getFile())) {
                m_logger.debug("Downloading datasource:" + datasourceLuid + " has XML signature.");
                dsfile.setFilename(dsfile.getDatasource().getName() + "." + PublishingFileType.TDS.getExtension());
            }
            else {
                m_logger.debug("Downloading datasource:" + datasourceLuid + " is in binary format.");
                dsfile.setFilename(dsfile.getDatasource().getName() + "." + PublishingFileType.TDSX.getExtension());
            }
            return dsfile;
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATASOURCE_NOT_FOUND,
                    "errors.resource_not_found.detail.datasource",  e, datasourceLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.DOWNLOAD_DATASOURCE_FORBIDDEN,
                    "errors.forbidden.detail.datasource.download_forbidden",  e, authUser.getName(), datasourceLuid);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_DOWNLOAD_DATASOURCE_ERROR,
                    "errors.bad_request.detail.generic_download_datasource_error",  e, datasourceLuid);
        }
    }

    /**
     * Workbook counterpart of downloadDatasource, with the caller's locale passed through to the
     * file fetch.
     */
    @Override
    public WorkbookFileData downloadWorkbook(IAuthenticatedUser authUser, String workbookLuid, String requestUrl, String locale) {
        ISite site = authUser.getSite();
        try {
            IWorkbook workbook = m_workbookService.getWorkbookByLuid(authUser, workbookLuid, site.getId());
            WorkbookFileData workbookfile = m_workbookService.getWorkbookFile(authUser, workbook.getRepositoryUrl(),
                    true, true, requestUrl, locale);

            // Same content check: XML gives the TWB extension and anything else the TWBX
            // extension. The base name comes from the workbook held in the returned file data.
            if (FileCheckUtils.isXMLFile(workbookfile.getFile())) {
                m_logger.debug("Downloading workbook: " + workbookLuid + " has XML signature.");
                workbookfile.setFilename(workbookfile.getWorkbook().getName() + "." + PublishingFileType.TWB.getExtension());
            }
            else {
                m_logger.debug("Downloading workbook: " + workbookLuid + " is in binary format.");
                workbookfile.setFilename(workbookfile.getWorkbook().getName() + "." + PublishingFileType.TWBX.getExtension());
            }
            return workbookfile;
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND,
                    "errors.resource_not_found.detail.workbook", e, workbookLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.DOWNLOAD_WORKBOOK_FORBIDDEN,
                    "errors.forbidden.detail.workbook.download_forbidden", e, authUser.getName(), workbookLuid);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_DOWNLOAD_WORKBOOK_ERROR,
                    "errors.bad_request.detail.generic_download_workbook_error", e, workbookLuid);
        }
    }

    /**
     * Read-only counterpart of addDatasourcePermissions; it returns every current grant on the
     * datasource together with its owner and project.
     */
    @Override
    public TsResponse getDatasourcePermissions(RestApiVersion apiVersion, IAuthenticatedUser authUser, String datasourceLuid) {

        IDatasource datasource;
        try {
            datasource = m_datasourceService.getDatasourceByLuid(authUser, datasourceLuid);
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.datasource.query_permissions", e, authUser.getName(), datasourceLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATASOURCE_NOT_FOUND, "errors.resource_not_found.detail.datasource", e, datasourceLuid);
        }

        // Both UserCannotSeeException and NotFoundException are handled before this point, so the
        // datasource id here is known to resolve.
        List<GranteeViewModel> permissions = m_permissionHelper.getGranteePermissionsForResource(authUser, IResource.Type.DATASOURCE, datasource.getId(), datasourceLuid);
        IUser owner = m_userService.getUserForId(datasource.getOwnerId());
        IProject project = m_projectService.getProject(authUser, datasource.getProjectId());

        return ViewModelObjectFactory.createDatasourcePermissionsResponse(apiVersion, owner, datasource, project, permissions);
    }

    /**
     * Returns every grant on the project together with the project owner. Only
     * PermissionDeniedException from the lookup is mapped.
     */
    @Override
    public TsResponse getProjectPermissions(IAuthenticatedUser authUser, String projectLuid) {
        IProject project;
        try {
            project = m_restApiHelper.getProject(authUser, projectLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.project.query_permissions", e, authUser.getName(), projectLuid);
        }

        List<GranteeViewModel> permissions = m_permissionHelper.getGranteePermissionsForResource(authUser, IResource.Type.PROJECT, project.getId(), projectLuid);
        IUser owner = m_userService.getUserForId(project.getOwnerId());

        return ViewModelObjectFactory.createProjectPermissionsResponse(owner, project, permissions);
    }

    /**
     * Returns one page of schedules with no filter clauses and no sort order.
     */
    @Override
    public TsResponse getSchedules(IAuthenticatedUser authUser, PagingParams pagingParams) {
        // An empty clause list means no filtering; only the paging parameters limit the result.
        FilterParams filterParams = new FilterParams(true, new ArrayList<FilterClause>());
        PageOfItems<ISchedule> schedules = m_schedulingService.getSchedules(authUser, filterParams, new ArrayList<SortOrderClause>(), pagingParams);

        // The bound check runs after the fetch because it needs the real total, so a start index
        // beyond the total is reported only once that total is known.
        RestApiUtils.verifyPagingParamsIsInBound(pagingParams, schedules.totalCount);

        return ViewModelObjectFactory.createSchedulesResponse(schedules, pagingParams);
    }

    /**
     * Same pattern as getSchedules, for the projects on the caller's site.
     */
    @Override
    public TsResponse getProjects(RestApiVersion apiVersion, IAuthenticatedUser authUser, PagingParams pagingParams) {
        FilterParams filterParams = new FilterParams(true, Lists.<FilterClause>newArrayList());
        PageOfItems<IProject> pageOfItems = m_projectService.getProjectsForUserSite(authUser, filterParams, new ArrayList<SortOrderClause>(), pagingParams);

        RestApiUtils.verifyPagingParamsIsInBound(pagingParams, pageOfItems.totalCount);

        return ViewModelObjectFactory.createProjectsResponse(apiVersion, pageOfItems, pagingParams);
    }

    /**
     * Lists groups on the caller's site, one page at a time. Only system and content admins may
     * call it.
     */
    @Override
    public TsResponse queryGroups(IAuthenticatedUser authUser, PagingParams pagingParams) {
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException(format("User '%s' is not a content or system admin and is unauthorized to query groups on site '%s'.", authUser.getName(), authUser.getSite().getLuid()),
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER, "errors.forbidden.detail.group.list", authUser.getName(), authUser.getSite().getLuid());
        }

        // Limit the search to the user's site
        FilterClause siteFilterClause = new FilterClause("siteId", FilterClause.Operator.EQUALS, authUser.getSiteId() + "");

        // The site clause is the only filter, so every group on the caller's site can be returned;
        // the site id becomes a string by concatenation, so site 7 gives "7".
        List<FilterClause> filterClauses = new ArrayList<>();
        filterClauses.add(siteFilterClause);

        FilterParams filterParams = new FilterParams(true, filterClauses);

        List<SortOrderClause> sortOrderClauses = new ArrayList<>();

        PageOfItems<IGroupSearchResult> pageOfItems;
        try {
            // Any search failure, including bad paging values, becomes 400
            // GENERIC_QUERY_GROUPS_ERROR.
            pageOfItems = m_groupService.searchGroups(authUser, filterParams, sortOrderClauses, pagingParams);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_QUERY_GROUPS_ERROR, "errors.bad_request.detail.generic_query_groups_error", e, authUser.getSite().getLuid());
        }

        // The page bound is checked against the total only after a successful search.
        RestApiUtils.verifyPagingParamsIsInBound(pagingParams, pageOfItems.totalCount);

        return ViewModelObjectFactory.createGroupsResponse(pageOfItems, pagingParams);
    }

    /**
     * Deletes a group on the caller's site after an admin check and a LUID lookup.
     */
    @Override
    public void deleteGroup(IAuthenticatedUser authUser, String groupLuid) {
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            String errorMessage = format("User '%s' is not a content or system admin and is unauthorized to delete a group '%s' on site '%s'.",
                    authUser.getName(), groupLuid, authUser.getSite().getLuid());
            throw new ForbiddenRestException(errorMessage, RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.group.delete", authUser.getName(), groupLuid, authUser.getSite().getLuid());
        }

        // Group resolution runs after the role check and outside the try, so lookup errors from
        // the helper are not remapped here.
        IGroup group = m_restApiHelper.getGroup(authUser, groupLuid);

        try {
            m_userManagementService.deleteGroup(null, authUser, group.getId());
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.group.delete", e, authUser.getName(), groupLuid, authUser.getSite().getLuid());
        } catch (ForbiddenOperationException e) {
            // The service reports a forbidden delete of the all-users group as
            // ForbiddenOperationException, which maps to 403 DELETE_ALL_USERS_GROUP_FORBIDDEN.
            throw new ForbiddenRestException(RestApiErrorResponseCode.DELETE_ALL_USERS_GROUP_FORBIDDEN,
                    "errors.forbidden.detail.group.delete_all_users", authUser.getName(), groupLuid, e);
        } catch (Exception e) {
            // The failure is logged before the generic 400 is thrown.
            m_logger.error(format("There was a problem deleting group '%s' on site '%s'.", groupLuid, authUser.getSite().getLuid()));
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_DELETE_GROUP_ERROR,
                    "errors.bad_request.detail.generic_delete_groups_error", e, groupLuid, authUser.getSite().getLuid());
        }
    }

    /**
     * Returns the project's workbook templates; a PermissionDeniedException from the shared helper
     * is mapped to a workbook-specific 403.
     */
    @Override
    public TsResponse getProjectPermissionTemplatesForWorkbooks(IAuthenticatedUser authUser, String projectLuid) {
        try {
            return getProjectPermissionTemplates(authUser, projectLuid, IPermissionTemplate.TemplateType.Workbook);
        } catch (PermissionDeniedException e) {
            // The shared helper does not catch this exception itself, so each public wrapper picks
            // the error code that fits its template type.
            throw new ForbiddenRestException(RestApiErrorResponseCode.QUERY_PERMISSION_TEMPLATES_FOR_WORKBOOK_FORBIDDEN,
                    "errors.forbidden.detail.project.query_default_permissions.workbook", e, authUser.getName(), projectLuid);
        }
    }

    @Override
    public TsResponse getProjectPermissionTemplatesForDatasources(IAuthenticatedUser authUser, String projectLuid) {
        try {
            return getProjectPermissionTemplates(authUser, projectLuid, IPermissionTemplate.TemplateType.Datasource);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.QUERY_PERMISSION_TEMPLATES_FOR_DATASOURCE_FORBIDDEN,
                    "errors.forbidden.detail.project.query_default_permissions.datasource", e, authUser.getName(), projectLuid) ;
        }
    }

    /**
     * Deletes one default permission template from a project. The caller must be an admin, the
     * project owner or a project leader, and the grantee, capability and mode must match an
     * existing template exactly.
     */
    @Override
    public void deleteProjectPermissionTemplate(IAuthenticatedUser authUser, String projectLuid,
                                                IPermission.GranteeType granteeType, String granteeLuid, String capabilityName, String capabilityMode,
                                                IPermissionTemplate.TemplateType templateType) {
        try {
            IProject project = m_restApiHelper.getProject(authUser, projectLuid);

            // Authorization is checked here explicitly, not left to the service, and a failure
            // throws PermissionDeniedException inside the try so that it is mapped by template
            // type below.
            boolean isProjectLeaderOrAdmin = m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(authUser, project.getOwnerId(), project.getId());
            if (!isProjectLeaderOrAdmin) {
                throw new PermissionDeniedException(RestApiErrorCode.INSUFFICIENT_PROJECT_PERMISSIONS,
                        format("User '%s' does not have 'project_leader' permissions for project '%s'",
                                authUser.getUser().getLuid(), project.getLuid()));
            }

            // The grantee LUID is resolved within the caller's site.
            int granteeId = m_restApiHelper.getGranteeId(granteeType, granteeLuid, authUser.getSite());
            // Grantee bundles id, LUID and type so that the delete helper can compare it with each
            // template's grantee.
            Grantee grantee = new Grantee(granteeId, granteeLuid, granteeType);

            // This call throws ResourceNotFoundRestException itself when nothing matches, so that
            // case never reaches the catches below.
            deletePermissionTemplateForResource(authUser, project, grantee, templateType, capabilityName, capabilityMode) ;

        } catch (PermissionDeniedException e) {
            if (templateType == IPermissionTemplate.TemplateType.Datasource) {
                // Datasource templates get their own 403 code; any other template type uses the
                // workbook code.
                throw new ForbiddenRestException(RestApiErrorResponseCode.DELETE_PERMISSION_TEMPLATES_FOR_DATASOURCE_FORBIDDEN,
                        "errors.forbidden.detail.project.delete_default_permissions.datasource", e, authUser.getName(), projectLuid);
            }
            throw new ForbiddenRestException(RestApiErrorResponseCode.DELETE_PERMISSION_TEMPLATES_FOR_WORKBOOK_FORBIDDEN,
                    "errors.forbidden.detail.project.delete_default_permissions.workbook", e, authUser.getName(), projectLuid);
        } catch (ResourceNotFoundException e) {
            // ResourceNotFoundException from the project lookup or the authorization check becomes
            // 404 PROJECT_NOT_FOUND.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.PROJECT_NOT_FOUND,
                    "errors.resource_not_found.detail.project", e, projectLuid);
        }
    }


    /**
     * Returns the caller's site, optionally with the user count and storage used. 1.0 requires a
     * system admin; later versions also accept content admins.
     */
    @Override
    public TsResponse getSite(RestApiVersion apiVersion, IAuthenticatedUser authUser, String includeUsage) {

        // REST API 1.0 allows only system admins
        if (RestApiVersion.V1_0.isEqualTo(apiVersion) && !authUser.isSystemAdmin()) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_site_operation");
        }

        // Reads are allowed by server and site admins
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_query_site_operation");
        }

        // Boolean.parseBoolean gives true only for "true" in any case, so null, "yes" or "1"
        // quietly mean no usage data rather than an error.
        Boolean includeUsageBool = Boolean.parseBoolean(includeUsage);

        ISite site = authUser.getSite();

        if (includeUsageBool) {
            // The site user count is fetched only when usage is requested, since it costs an extra
            // query.
            int numUsers = m_userService.getCountBySite(site.getId(), false, false);
            // Storage is returned in bytes and converted to whole megabytes below.
            long storageUsedInBytes = m_siteService.getTotalStorageUsed(site.getId());
            long storageUsedInMegaBytes = 0;
            // Zero stays zero; any non-zero byte count becomes at least 1 MB.
            if (storageUsedInBytes != 0.0) {
                // Integer division by 1,048,576 rounds down, with a floor of 1. For example
                // 500,000 bytes gives 0, raised to 1; 3,500,000 bytes gives 3.
                storageUsedInMegaBytes = Long.max(storageUsedInBytes / (1024*1024), 1);
            }

            m_logger.debug(format("includeUsage was true. Returning usage stats in site xml. numUsers is %d, and storage in MB is %d", numUsers, (int) storageUsedInMegaBytes));
            return ViewModelObjectFactory.createSiteResponse(apiVersion, site, includeUsageBool, numUsers, (int)storageUsedInMegaBytes);
        } else {
            m_logger.debug("Returning site xml without usage stats.");
            return ViewModelObjectFactory.createSiteResponse(apiVersion, site);
        }


    }

    /**
     * Lists every site on the server, one page at a time. Only system admins may call it.
     */
    @Override
    public TsResponse getSites(RestApiVersion apiVersion, IAuthenticatedUser authUser, PagingParams pagingParams) {
        if (!authUser.isSystemAdmin()) {
            throw new ForbiddenRestException(format("User '%s' is not a system admin and is unauthorized to query the list of all sites.",
                    authUser.getName()), RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_query_all_sites_operation");
        }

        // Sites are fetched by offset and page size directly, not through filter and sort
        // parameters.
        PageOfItems<ISite> sites = m_siteService.getSitesWithOffset(authUser, pagingParams.startIndex, pagingParams.maxItems);

        RestApiUtils.verifyPagingParamsIsInBound(pagingParams, sites.totalCount);

        return ViewModelObjectFactory.createSitesResponse(apiVersion, sites, pagingParams);
    }

    /**
     * Lists the users on the caller's site. 1.0 requires a system admin and returns every user
     * without paging; later versions accept content admins and page the result.
     */
    @Override
    public TsResponse getSiteUsers(RestApiVersion apiVersion, IAuthenticatedUser authUser, PagingParams pagingParams) {
        // REST API 1.0 allows only system admins; later versions also allow site admins
        if (apiVersion.isEqualTo(RestApiVersion.V1_0) && !authUser.isSystemAdmin()) {
            throw new ForbiddenRestException("The user must be a system admin to get users on site for V1.0.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_user_operation");
        }
        // This second gate applies to every version, so a 1.0 caller has already passed the
        // stricter system-admin check above.
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException("The user must be a system or content admin to get users on site.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.user.list", authUser.getName(), authUser.getSite().getLuid());
        }

        PageOfItems<IUser> users;
        try {
            // The 1.0 branch returns all site users as a single page whose total equals the list
            // size, so the bound check below is skipped.
            if (apiVersion == RestApiVersion.V1_0) {
                List<IUser> userList = m_userService.getAllSiteUsers(authUser.getSiteId(), false);
                // The total is the list size, so the page always reports itself as complete.
                PageOfItems<IUser> userPage = new PageOfItems<>(userList, userList.size(), false);

                return ViewModelObjectFactory.createUsersResponse(userPage);
            }

            // The paged query used for versions after 1.0.
            users = m_userService.getSiteUsers(authUser.getSiteId(), true, pagingParams);
        } catch (InvalidParameterException e) {
            // The service signals an oversized page with InvalidParameterException; the reply
            // names the requested size and the configured maximum.
            throw new ForbiddenRestException(RestApiErrorResponseCode.PAGE_SIZE_LIMIT_EXCEEDED,
                    "errors.forbidden.detail.page_size_limit_exceeded", pagingParams.maxItems.toString(), m_app.getInt("vizportal.max_page_size").toString());
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_QUERY_SITE_USERS_ERROR,
                    "errors.bad_request.detail.generic_query_site_users_error", e, authUser.getSite().getLuid());
        }

         // Verify paging size
        RestApiUtils.verifyPagingParamsIsInBound(pagingParams, users.totalCount);

        return ViewModelObjectFactory.createUsersResponse(users, pagingParams);
    }

    /**
     * Lists one page of the users in a group that the caller can see. Only system and content
     * admins may call it.
     */
    @Override
    public TsResponse getGroupUsers(IAuthenticatedUser authUser, String groupLuid, PagingParams pagingParams) {
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException("The user must be a system or content admin to get users in group.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.user.query_users_in_group", authUser.getName(), groupLuid);
        }

        // The group is resolved before the try, so helper lookup failures pass through unmapped.
        IGroup group = m_restApiHelper.getGroup(authUser, groupLuid);

        PageOfItems<IUser> users;
        try {
            // Only users visible to the caller are returned, and the page total is taken from this
            // filtered result.
            users = m_userService.getVisibleUsersByGroupId(authUser, group.getId(), pagingParams);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.QUERY_GROUP_USERS_FORBIDDEN,
                    "errors.forbidden.detail.user.query_users_in_group", authUser.getName(), groupLuid);
        } catch (InvalidParameterException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.PAGE_SIZE_LIMIT_EXCEEDED,
                    "errors.forbidden.detail.page_size_limit_exceeded", pagingParams.maxItems.toString(), m_app.getInt("vizportal.max_page_size").toString());
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_QUERY_GROUPS_ERROR,
                    "errors.bad_request.detail.generic_query_group_users_error", e, groupLuid);
        }

         // Verify paging size
        RestApiUtils.verifyPagingParamsIsInBound(pagingParams, users.totalCount);

        return ViewModelObjectFactory.createUsersResponse(users, pagingParams);
    }

    /**
     * Inverse of addUserToGroup: the same role check and lookups, a membership check that fails
     * with 404, then an update with an empty join set and this group in the leave set.
     */
    @Override
    public void removeUserFromGroup(IAuthenticatedUser authUser, String groupLuid, String userLuid) {
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException("The user must be a system or content admin to remove user from group.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.user.remove_user_from_group", authUser.getName(), userLuid, groupLuid);
        }

        IGroup group = m_restApiHelper.getGroup(authUser, groupLuid);
        IUser user = m_restApiHelper.getUser(authUser, userLuid);

        // A user who is not in the group gives 404 USER_NOT_FOUND_IN_GROUP rather than a silent
        // no-op.
        if (!user.getGroupIds().contains(group.getId())){
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND_IN_GROUP, "errors.resource_not_found.detail.user_not_found_in_group", userLuid, groupLuid);
        }

        try {
            // The join set is empty and the leave set holds only this group, so no other
            // membership changes.
            m_userManagementService.updateUsersGroupMembership(null, authUser, newHashSet(user.getId()), Sets.<Integer>newHashSet(), newHashSet(group.getId()));
        }
        catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.user.remove_user_from_group", e, authUser.getName(), userLuid, groupLuid);
        }
        catch (ForbiddenOperationException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GROUP_MEMBERSHIP_UPDATE_FORBIDDEN,
                    "errors.bad_request.detail.invalid_group_membership_update", e);
        }
        catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_GROUP_ERROR,
                    "errors.bad_request.detail.generic_remove_user_from_group_error", e, userLuid, groupLuid);
        }
    }

    /**
     * Updates the server, port, user name, password and embed flag of a datasource's connection,
     * then returns the connection as it is stored after the update.
     */
    @Override
    public TsResponse updateDatasourceConnection(IAuthenticatedUser authUser, String datasourceLuid, ConnectionType connectionPayload) {

        if (connectionPayload == null) {
            throw new BadRequestRestException("Missing connection information in the request.");
        }

        try {
            IDatasource datasource = m_datasourceService.getDatasourceByLuid(authUser, datasourceLuid);
            // The datasource is treated as having a single connection, fetched by the datasource
            // id.
            IDataConnection connection = m_datasourceService.getDataConnectionForDatasource(authUser, datasource.getId());

            // This is a synchronous request, so a handler that discards progress is passed in.
            IJobProgressHandler nullHandler = RestApiUtils.getNullJobHandler();
            // When the payload omits embedPassword the password is embedded; only an explicit
            // false turns that off.
            Boolean embedPassword = BooleanUtils.toBooleanDefaultIfNull(connectionPayload.isEmbedPassword(), Boolean.TRUE);
            // The numeric port is passed as a string; a missing port stays null.
            String serverPort = connectionPayload.getServerPort() == null ? null: connectionPayload.getServerPort().toString();

            // Stop at the first failed connection update
            boolean continueOnFailure = false;
            // The service takes a list of connection ids, so the one connection is wrapped in a
            // single-element list.
            m_dataConnectionService.updateConnections(nullHandler, authUser, Lists.newArrayList(connection.getId()),
                    connectionPayload.getServerAddress(), serverPort, connectionPayload.getUserName(), embedPassword,
                    connectionPayload.getPassword(), continueOnFailure);

            // Refresh connection object
            connection = m_datasourceService.getDataConnectionForDatasource(authUser, datasource.getId());

            return ViewModelObjectFactory.createConnectionResponse(connection);
        } catch (PermissionDeniedException | UserCannotSeeException e) {
            // Both a hidden datasource and a denied update give the same 403 code.
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_DATASOURCE_CONNECTIONS_FORBIDDEN,
                    "errors.forbidden.detail.datasource.update_connection_forbidden", e, authUser.getName(), datasourceLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATASOURCE_NOT_FOUND,
                    "errors.resource_not_found.detail.datasource", e, datasourceLuid);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_DATASOURCE_CONNECTIONS_ERROR,
                    "errors.bad_request.detail.generic_update_datasource_connections_error", e, datasourceLuid);
        }

    }

    /**
     * Updates a site user's email, full name, site role and password, and maps each validation or
     * permission failure to a distinct response.
     */
    @Override
    public TsResponse updateUser(RestApiVersion restApiVersion, IAuthenticatedUser authUser, String userLuid, UserType userPayload) {
        if (userPayload == null) {
            throw new BadRequestRestException("Missing user information in the request.");
        }

        // The user is looked up within the caller's site; null gives 404 before any update is
        // attempted.
        IUser user = m_userService.getUserForLuid(userLuid, authUser.getSite());
        if (user == null) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND, "errors.resource_not_found.detail.user", userLuid);
        }

        IUser.SiteRole siteRole = null;
        // The site role is parsed only when present; otherwise null is passed to the update call.
        if (userPayload.getSiteRole() != null) {
            siteRole = RestApiUtils.getSiteRole(restApiVersion, userPayload);
        }

        try {
            // The update is keyed by the system user id behind the site user, together with the
            // site's URL namespace.
            IUser updatedUser = m_userManagementService.updateUser(null, authUser, authUser.getSite().getUrlNamespace(),
                    user.getSystemUser().getId(), userPayload.getEmail(), userPayload.getFullName(), null, siteRole,
                    userPayload.getPassword());

            return ViewModelObjectFactory.createUpdateUserResponse(updatedUser);
        } catch (GuestModificationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_USER_FORBIDDEN,
                    "errors.forbidden.detail.user.update_guest_user", userLuid);
        } catch (SelfModificationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_USER_FORBIDDEN,
                    "errors.forbidden.detail.user.update_self_site_role", userLuid);
        } catch (SystemAdminModificationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_USER_FORBIDDEN,
                    "errors.forbidden.detail.user.update_system_admin_as_non_admin", userLuid);
        } catch (EmailAlreadyExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.EMAIL_EXISTS,
                    "errors.resource_conflict.detail.user_email_already_exists", userPayload.getEmail());
        } catch (InvalidEmailException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_USER_EMAIL,
                    "errors.bad_request.detail.invalid_email", e, userPayload.getEmail());
        } catch (InvalidUserFriendlyNameException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_USER_FULL_NAME,
                    "errors.bad_request.detail.invalid_user_full_name", e, userPayload.getFullName());
        } catch (InsufficientLicenseException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INSUFFICIENT_USER_LICENSES,
                    "errors.resource_conflict.detail.insufficient_user_licenses", userLuid, userPayload.getSiteRole());
        } catch (InsufficientSiteQuotaException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.UPDATE_USER_SITE_USER_QUOTA_REACHED,
                    "errors.resource_conflict.detail.update_user_site_user_quota_reached", userLuid, userPayload.getSiteRole(), authUser.getSite().getLuid());
        } catch (LocalAuthRequiredException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_CHANGE_NON_LOCAL_USER_PASSWORD,
                    "errors.forbidden.detail.user.cannot_change_non_local_password", userLuid);
        } catch (PermissionDeniedException e) {
            // A denied update of a system admin gets a specific message; any other target gets the
            // general update-forbidden message.
            if (user.isSystemAdmin()) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_USER_FORBIDDEN,
                        "errors.forbidden.detail.user.update_system_admin", userLuid);
            }
            else {
                throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_USER_FORBIDDEN,
                        "errors.forbidden.detail.user.update", authUser.getName(),userLuid);
            }
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_USER_ERROR,
                    "errors.bad_request.detail.generic_update_user_error", e, userLuid);
        }
    }

    /**
     * Updates one connection of a workbook, identified by its own LUID, using the same parameter
     * handling as updateDatasourceConnection.
     */
    @Override
    public TsResponse updateWorkbookConnection(IAuthenticatedUser authUser, String workbookLuid, String connectionLuid, ConnectionType connectionPayload) {
        if (connectionPayload == null) {
            throw new BadRequestRestException("Missing connection information in the request.");
        }

        IWorkbook workbook;
        try {
            // Only UserCannotSeeException from the workbook lookup is mapped here; the second try
            // covers the connection steps.
            workbook = m_restApiHelper.getWorkbook(authUser, workbookLuid);
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_WORKBOOK_CONNECTION_FORBIDDEN,
                    "errors.forbidden.detail.workbook.update_connection_forbidden", e, authUser.getName(), workbookLuid, connectionLuid);
        }

        try {
            // The connection is looked up by LUID within this workbook, so a connection from
            // another workbook does not resolve.
            IDataConnection connection = m_workbookService.getDataConnectionForWorkbookByConnectionLuid(authUser,
                    workbook.getId(), connectionLuid);

            IJobProgressHandler nullHandler = RestApiUtils.getNullJobHandler();

            Boolean embedPassword = BooleanUtils.toBooleanDefaultIfNull(connectionPayload.isEmbedPassword(), Boolean.TRUE);
            String serverPort = connectionPayload.getServerPort() == null ? null: connectionPayload.getServerPort().toString();
            // Stop at the first failed connection update
            boolean continueOnFailure = false;

            // We are only updating one connection but create a list here for
            // updateConnections() method.
            m_dataConnectionService.updateConnections(nullHandler, authUser, Lists.newArrayList(connection.getId()),
                    connectionPayload.getServerAddress(), serverPort, connectionPayload.getUserName(),
                    embedPassword, connectionPayload.getPassword(), continueOnFailure);
            // Reload the connection to return its updated state
            connection = m_workbookService.getDataConnectionForWorkbookByConnectionLuid(authUser, workbook.getId(), connectionLuid);

            return ViewModelObjectFactory.createConnectionResponse(connection);
        } catch (NotFoundException e) {
            // NotFoundException from either connection lookup becomes 404 naming both the
            // connection and the workbook LUIDs.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.DATA_CONNECTION_NOT_FOUND,
                    "errors.resource_not_found.detail.dataconnection", e, connectionLuid, workbookLuid);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_WORKBOOK_CONNECTION_FORBIDDEN,
                    "errors.forbidden.detail.workbook.update_connection_forbidden", e, authUser.getName(), connectionLuid, workbookLuid);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_WORKBOOK_CONNECTION_ERROR,
                    "errors.bad_request.detail.generic_update_workbook_connection_error", e, connectionLuid, workbookLuid);
        }

    }

    /**
     * Renames a local group or syncs an AD-based group from the directory, optionally as a
     * background job.
     */
    @Override
    public TsResponse updateGroup(IAuthenticatedUser authUser, GroupType requestPayload, String groupLuid, String asJob) {

        // The admin check comes before the asJob parse and the payload check, so a non-admin gets
        // 403 even for a malformed request.
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.group.update", authUser.getName(), groupLuid);
        }

        // Parsed exactly as in createGroup; null means the text was not a boolean.
        Boolean asJobBool = ParameterUtils.parseBooleanParameter(asJob);
        if (asJobBool == null) {
            throw new BadRequestRestException(format("Invalid value %s for boolean type request parameter 'asJob'.", asJob),
                    RestApiErrorResponseCode.INVALID_SYNC_MODE, "errors.bad_request.detail.invalid_sync_mode", asJob);
        }


        // The payload check comes after the asJob check, so an invalid asJob wins over a missing
        // payload.
        if (requestPayload == null) {
            throw new BadRequestRestException("Missing group information in the request.");
        }

        // The group is looked up within the caller's site; null gives 404.
        IGroup group = m_groupService.getGroupForLuid(groupLuid, authUser.getSiteId());
        if (group == null) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.GROUP_NOT_FOUND, "errors.resource_not_found.detail.group", groupLuid);
        }
        // Strip surrounding whitespace from the group name
        if (requestPayload.getName() != null) {
            requestPayload.setName(requestPayload.getName().trim());
        }

        try {
            // Local groups only support renaming; an import element in the payload is ignored for
            // them.
            if (group.isLocalGroup()) {
                if (requestPayload.getName() == null) {
                    m_logger.info("No group name specified for update local group, no-op");
                }
                else {
                    m_userManagementService.updateGroupName(null, authUser, group.getId(), requestPayload.getName());
                }
                // The group is reloaded after a rename, or after the no-op, so the response shows
                // the stored name.
                return ViewModelObjectFactory.createGroupResponse(m_groupService.findGroupById(group.getId()));
            }

            // A non-local group needs an import element to describe the sync; without it the
            // request is malformed.
            if (requestPayload.getImport() == null) {
                throw new BadRequestRestException(
                        "The import element must have a source of 'ActiveDirectory' and a site role.",
                        RestApiErrorResponseCode.MALFORMED_IMPORT_ELEMENT,
                        "errors.bad_request.detail.malformed_import_element");
            }

            // Scenario: Sync AD group. Group name and domain name, if
            // provided, has to match the group being updated.
            validateGroupNameAndDomainNameUnchangedForADGroupSync(requestPayload.getName(), requestPayload.getImport().getDomainName(), group);
            // syncADBasedGroup uses the stored name and domain, so the payload's name and domain
            // serve only as the checks made just above.
            return syncADBasedGroup(authUser, group, requestPayload, asJobBool);

        } catch (PermissionDeniedException e) {
            // PermissionDeniedException from the rename or the sync becomes 403
            // MUST_BE_ADMIN_USER.
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.group.update", e, authUser.getName(), groupLuid);
        } catch (ForbiddenOperationException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_GROUP_ERROR, "errors.bad_request.detail.generic_update_group_error", e, groupLuid);
        } catch (AlreadyExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.GROUP_NAME_EXISTS, "errors.resource_conflict.detail.group_name_exists", e, requestPayload.getName());
        } catch (LdapConnectException e) {
            // These handlers name the group's stored domain, since the payload's domain may be
            // absent.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.AD_DOMAIN_NOT_FOUND, "errors.resource_not_found.detail.ad_domain_invalid", e, group.getDomain().getName());
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.AD_GROUP_NOT_FOUND, "errors.resource_not_found.detail.ad_group_invalid", e,  group.getName(), group.getDomain().getName());
        } catch (GroupNameLengthExceededException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_GROUP_ERROR, "errors.bad_request.detail.attribute_value_exceeds_limit", e, "name", e.getServerLimit());
        } catch (GroupNameInvalidCharacterException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_GROUP_ERROR, "errors.bad_request.detail.group_name_invalid_characters", e, requestPayload.getName(), "@", "\\");
        } catch (InvalidGroupNameException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_UPDATE_GROUP_ERROR, "errors.bad_request.detail.generic_update_group_error", e, group.getName());
        }
    }

    /**
     * Checks that a sync request does not try to change an AD group's name or domain; a null value
     * skips its check. Both comparisons ignore case, so "sales" matches a stored "Sales".
     */
    private void validateGroupNameAndDomainNameUnchangedForADGroupSync(String groupName, String domainName, IGroup group) {
        // If the group name is specified, it must be the same in the group object
        if (groupName != null && !group.getName().equalsIgnoreCase(groupName)) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_MODIFY_AD_GROUP_NAME,
                    "errors.forbidden.detail.group.cannot_modify_ad_group_name", group.getName(), groupName);
        }

        // If the domainName is specified, it must be the same in the group object
        if (domainName != null && !group.getDomain().getName().equalsIgnoreCase(domainName)){
            // A domain mismatch is reported as 404 MISMATCH_AD_GROUP_DOMAIN_NAME_ON_SYNC, while a
            // name mismatch above is 403.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.MISMATCH_AD_GROUP_DOMAIN_NAME_ON_SYNC,
                    "errors.resource_not_found.detail.mismatch_ad_group_domain_name_on_sync", domainName, group.getDomain().getName(), group.getLuid());
        }
    }

    /**
     * Updates a project's name, description and lock state. Only system and content admins may
     * call it, and the payload id, when given, must equal the URI LUID.
     */
    @Override
    public TsResponse updateProject(RestApiVersion apiVersion, IAuthenticatedUser authUser, String projectLuid, ProjectType projectPayload) {
        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            m_logger.debug("The user must be a system or site admin to update projects");
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_PROJECT_FORBIDDEN,
                    "errors.forbidden.detail.project.update", authUser.getName(), projectLuid);
        }

        // The project is resolved before the payload is checked, so a bad LUID is reported ahead
        // of a missing payload.
        IProject project = m_restApiHelper.getProject(authUser, projectLuid);
        if (projectPayload == null) {
            throw new BadRequestRestException("The request did not include a valid project request payload");
        }

        // Ensure the project luid matches the one included in the body, if present
        if (projectPayload.getId() != null && !projectLuid.equals(projectPayload.getId())) {
            m_logger.debug("The project LUID specified in the URI does not match that in the request payload");
            // Unlike the template path, this comparison uses equals, so the case of the ids must
            // match exactly.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.MISMATCHED_LUID, "errors.resource_not_found.detail.mismatched_id", projectLuid, projectPayload.getId());
        }

        String newName = projectPayload.getName();
        String newDescription = projectPayload.getDescription();
        // A null default leaves the lock state unchanged when the payload omits contentPermissions
        // or the version is before 2.1.
        Boolean lockPermissions = getLocksPermissions(apiVersion, projectPayload, null);

        try {
            // Null name or description values are passed through to the service as they are.
            project = m_projectService.updateProject(null, authUser, project.getId(), newName, newDescription, lockPermissions);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.UPDATE_PROJECT_FORBIDDEN,
                    "errors.forbidden.detail.project.update", e, authUser.getName(), projectLuid);
        } catch (ProjectNameLengthExceededException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.ATTRIBUTE_VALUE_EXCEEDS_LIMIT,
                    "errors.bad_request.detail.attribute_value_exceeds_limit", e, "name", e.getServerLimit());
        } catch (ProjectNameExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.PROJECT_NAME_EXISTS, "errors.resource_conflict.detail.project_name_exists", e, newName);
        } catch (ProjectDescriptionLengthExceededException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.ATTRIBUTE_VALUE_EXCEEDS_LIMIT,
                    "errors.bad_request.detail.attribute_value_exceeds_limit", e, "description", e.getServerLimit());
        } catch (ForbiddenOperationException e) {
            // ForbiddenOperationException is how the service refuses to rename the default
            // project.
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_RENAME_DEFAULT_PROJECT,
                    "errors.forbidden.detail.project.rename_default", e);
        }

        return ViewModelObjectFactory.createProjectResponse(apiVersion, project);
    }

    /**
     * Updates the caller's site settings, its logo, or both in a single service call, optionally
     * unlicensing users above a new user quota.
     */
    @Override
    public TsResponse updateSite(RestApiVersion apiVersion, IAuthenticatedUser authUser, SiteType requestPayload, byte[] siteLogo) {

        ISite site;
        SiteParams siteParams = null;
        // Starts true so that a quota change unlicenses users above it, unless the rules below
        // turn it off.
        boolean unlicenseExceedingUsers = true; // We want to unlicense users above the maximum allowed.
        ISite.Status siteStatus = null;

        // At least one of payload and logo is required; a logo-only request leaves the settings
        // and status null.
        if (requestPayload == null && siteLogo == null) {
            throw new BadRequestRestException("The request did not include a valid site request payload nor a site logo");
        }

        site = authUser.getSite();
        if (requestPayload != null) {
            // Settings start from the site's current values, so fields the payload omits keep
            // their values.
            siteParams = constructSiteParams(site, requestPayload);

            // From REST API 2.0 on, a missing user quota or a quota of '-1' skips unlicensing users
            boolean updateUsersNeedsToBeSkipped = apiVersion.isEqualToOrAfter(RestApiVersion.V2_0) &&
                                (requestPayload.getUserQuota() == null || requestPayload.getUserQuota().equals("-1"));

            // Before 2.0 this is never set false, so an older request always unlicenses users
            // above the quota.
            if (updateUsersNeedsToBeSkipped) {
                // Scenario: No user quota in update payload - skip unlicensing users
                m_logger.debug(format("Updating site '%s' without unlicensing exceeding users.", site.getLuid()));
                unlicenseExceedingUsers = false;
            }

            // A blank state leaves the status null; a non-blank state must map to a known
            // RestApiSiteStatus.
            if (!StringUtils.isBlank(requestPayload.getState())) {
                String stateString = requestPayload.getState();
                // fromString returns null for an unknown value, which gives 400
                // INVALID_SITE_UPDATE_VALUE.
                RestApiSiteStatus restApiSiteStatus = RestApiSiteStatus.fromString(stateString);

                if (restApiSiteStatus == null) {
                    throw new BadRequestRestException(format("The value '%s' is not a valid status.", stateString),
                            RestApiErrorResponseCode.INVALID_SITE_UPDATE_VALUE, "errors.bad_request.detail.invalid_site_state", requestPayload.getState());
                }

                siteStatus = restApiSiteStatus.getStatus();
            }
        }
        try {
            // Settings, status and logo are applied together, and the returned site replaces the
            // local reference for the response.
            site = m_siteManagementService.updateSiteAndLogo(null, authUser, site.getId(), siteParams, unlicenseExceedingUsers, siteStatus, siteLogo);
            return ViewModelObjectFactory.createSiteResponse(apiVersion, site);
        } catch (SiteLogoUpdatePermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.site.update_site_logo", e);
        } catch (SiteCustomizationNotEnabledException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.site.update_site_logo_not_enabled", e);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.site.update_site", e);
        } catch (NotFoundException e) {
            // The site LUID comes from the caller's site, since site has not been reassigned when
            // the update throws.
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.SITE_NOT_FOUND, "errors.resource_not_found.detail.site", e, site.getLuid());
        } catch (SiteNameLengthExceededException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.attribute_value_exceeds_limit", e, "name", e.getServerLimit());
        } catch (SiteNameExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.SITE_NAME_EXISTS,
                    "errors.resource_conflict.detail.site_name_exists", e, requestPayload.getName());
        } catch (DefaultSiteModificationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.site.update_default_site_url", e);
        } catch (SiteUrlNamespaceExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.SITE_URL_EXISTS,
                    "errors.resource_conflict.detail.site_url_exists", e, requestPayload.getContentUrl());
        } catch (SiteUrlNamespaceLengthExceededException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.attribute_value_exceeds_limit", e, "contentUrl", e.getServerLimit());
        } catch (InvalidUserQuotaException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.invalid_user_quota", e, requestPayload.getUserQuota());
        } catch (UserQuotaTooLowException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_too_low", e, requestPayload.getUserQuota());
        } catch(SiteQuotaWrongAdminModeException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_no_admin_mode",
                    e, "adminMode", RestApiContentAdminMode.CONTENT_ONLY.toString(), "userQuota");
        } catch (SiteUserQuotaLimitExceededException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_exceed_server_limit", e);
        } catch (SiteUserQuotaExceededLicenseLimitException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.user_quota_exceed_license_limit", e, e.getServerLimit());
        } catch (InvalidStorageQuotaException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.invalid_storage_quota", e, requestPayload.getStorageQuota());
        } catch(StorageQuotaTooLowException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.storage_quota_too_low", e, requestPayload.getStorageQuota(), e.getSiteStorage());
        } catch (InvalidSubscriptionEmailException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.invalid_email", e,  siteParams.getCustomSubscriptionEmail());
        } catch (ServerSubscriptionDisabledException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site.server_subscription_disabled", e);
        }
    }

    // Start from the site's current settings and apply the values given in the request payload
    private SiteParams constructSiteParams(ISite site, SiteType requestPayload) {
        // Every field starts from the site's current value; blank payload fields keep it. Only
        // name, content URL, user quota, admin mode, storage quota and the subscriptions flag can
        // be changed here.
        String name = site.getName();
        String contentUrl = site.getUrlNamespace();
        Integer userQuota = site.getUserQuota();
        ISite.ContentAdminMode contentAdminMode = site.getContentAdminMode();
        Long storageQuota = site.getStorageQuota();
        boolean isMetricsEnabled = site.isMetricsEnabled();
        String customSubscriptionEmail = site.getCustomSubscriptionsEmail();
        String customSubscriptionFooter = site.getCustomSubscriptionsFooter();
        Boolean isSubscriptionsEnabled = site.isSubscriptionsEnabled();
        boolean isWebAuthoringEnabled = site.isAuthoringEnabled();
        boolean isSheetImageEnabled = site.isSheetImageEnabled();
        boolean isVersionHistoryEnabled = site.isVersionHistoryEnabled();

        // Blank means null, empty or whitespace only, so a name of spaces keeps the current name.
        if (!isBlank(requestPayload.getName())) {
            name = requestPayload.getName();
        }
        if (!isBlank(requestPayload.getContentUrl())) {
            contentUrl = requestPayload.getContentUrl();
        }
        // A numeric user quota replaces the current one, for example "25" gives 25; "-1" clears
        // it; text that is not a number gives 400.
        if (!isBlank(requestPayload.getUserQuota())) {
            try {
                int parsedUserQuota = Integer.parseInt(requestPayload.getUserQuota());
                // A quota of -1 removes the user quota
                if (parsedUserQuota == -1) {
                    m_logger.debug("User quota provided is '-1', the user quota for site will now be removed.");
                    userQuota = null;
                }
                else {
                    userQuota = parsedUserQuota;
                }
            } catch (NumberFormatException e) {
                m_logger.error("The user quota '" + requestPayload.getUserQuota() + "' provided is not a valid number");
                throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_SITE_UPDATE_VALUE,
                        "errors.bad_request.detail.invalid_user_quota", e, requestPayload.getUserQuota());
            }
        }
        // The admin mode must be a value RestApiContentAdminMode.fromString recognizes; null from
        // it gives 400.
        if (!isBlank(requestPayload.getAdminMode())) {
            RestApiContentAdminMode parsedContentAdminMode = RestApiContentAdminMode.fromString(requestPayload.getAdminMode());
            if (parsedContentAdminMode == null) {
                throw new BadRequestRestException("The content admin mode must be 'ContentOnly' or 'ContentAndUsers'.",
                        RestApiErrorResponseCode.INVALID_SITE_UPDATE_VALUE, "errors.bad_request.detail.invalid_content_admin_mode", requestPayload.getAdminMode());
            }
            contentAdminMode = parsedContentAdminMode.getContentAdminMode();
        }
        // The storage quota arrives in megabytes and is stored in bytes via convertMBToBytes; "-1"
        // clears it and any non-number gives 400.
        if (!isBlank(requestPayload.getStorageQuota())) {
            try {
                long parsedStorageQuota = Long.parseLong(requestPayload.getStorageQuota());
                // A quota of -1 removes the storage quota
                if (parsedStorageQuota == -1L) {
                    m_logger.debug("Storage quota provided is '-1', the storage quota for site will now be removed.");
                    storageQuota = null;
                }
                else {
                    // The conversion applies only to values other than -1.
                    storageQuota = RestApiUtils.convertMBToBytes(parsedStorageQuota);
                }
            } catch (NumberFormatException e) {
                throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_SITE_UPDATE_VALUE,
                        "errors.bad_request.detail.invalid_storage_quota", e, requestPayload.getStorageQuota());
            }
        }
        // The payload carries disableSubscriptions, so its value is inverted; null keeps the
        // site's current setting.
        if (requestPayload.isDisableSubscriptions() != null) {
            isSubscriptionsEnabled = !requestPayload.isDisableSubscriptions();
        }

        // Derived from the final admin mode, whether that came from the payload or from the site;
        // only CONTENT_AND_USERS lets site admins add users.
        boolean siteAdminsCanAddUsers = contentAdminMode == ISite.ContentAdminMode.CONTENT_AND_USERS;
        // Metrics, subscription email and footer, web authoring, sheet image and version history
        // are copied unchanged from the site, so this path cannot alter them.
        SiteParams siteParams = new SiteParams(name, contentUrl, userQuota, siteAdminsCanAddUsers, storageQuota,
                isMetricsEnabled, customSubscriptionEmail, customSubscriptionFooter, isSubscriptionsEnabled,
                isWebAuthoringEnabled, isSheetImageEnabled, isVersionHistoryEnabled);

        return siteParams;
    }

    /**
     * Adds explicit permissions to a resource and maps each service failure to a REST error.
     * Message keys are built from the resource type's toString lowercased, so a type printing
     * "DATASOURCE" yields keys under the "datasource" segment.
     */
    private void addPermissionsForResource(IAuthenticatedUser authUser, IResource.Type resourceType, int resourceId,
                                           String resourceLuid, Set<ExplicitPermission> explicitPermissions, RestApiErrorResponseCode notFoundResponseCode)  {
        try {
            // The whole set is passed in one call, and conflicts are reported by the service
            // through the exceptions below.
            m_authorizationService.addPermissionsForResource(null, authUser, resourceType, resourceId, explicitPermissions);
        } catch(PermissionDeniedException e) {
            // The key is assembled per resource type, matching the fixed keys that the public add
            // methods use for their own lookup failures.
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail." + resourceType.toString().toLowerCase() + ".add_permission", e, authUser.getName(), resourceLuid);
        } catch(ResourceNotFoundException e) {
            throw new ResourceNotFoundRestException(notFoundResponseCode,
                    "errors.resource_not_found.detail." + resourceType.toString().toLowerCase(), e, resourceLuid);
        } catch(InvalidCapabilityException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_CAPABILITY_FOR_RESOURCE,
                    "errors.bad_request.detail.invalid_capability." + resourceType.toString().toLowerCase(), e,
                    e.getCapability().toString());
        } catch (PermissionConflictException e) {
            // The conflicting capability is converted back to its REST name; the grantee id is
            // resolved to a LUID through the user service for users and the group service
            // otherwise.
            IPermissionService.RestApiCapability cap = IPermissionService.RestApiCapability.fromCapability(e.getCapability());
            if (e.getGranteeType() == IPermission.GranteeType.User) {
                IUser user = m_userService.getUserForId(e.getGranteeId());
                throw new ResourceConflictRestException(RestApiErrorResponseCode.CONFLICTING_PERMISSION,
                        "errors.resource_conflict.detail.permission." + resourceType.toString().toLowerCase() + ".user", e, resourceLuid, cap.toString(), user.getLuid());
            }
            IGroup group = m_groupService.getGroupById(authUser, e.getGranteeId());
            throw new ResourceConflictRestException(RestApiErrorResponseCode.CONFLICTING_PERMISSION,
                    "errors.resource_conflict.detail.permission." + resourceType.toString().toLowerCase() + ".group", e, resourceLuid, cap.toString(), group.getLuid());
        } catch (ForbiddenOperationException e) {
            // ForbiddenOperationException means the project's permissions are locked, so the add
            // is refused with 403.
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_FORBIDDEN_PROJECT_LOCKED,
                    "errors.forbidden.detail.project.locked");
        }
    }

    /**
     * Deletes one explicit permission from a resource, identified by grantee, capability name and
     * mode strings. Unknown capability or mode values give 404 before the service is called.
     */
    private void deletePermissionForResource(IAuthenticatedUser authUser, IResource.Type resourceType, int resourceId,
                                             String resourceLuid, IPermission.GranteeType granteeType, String granteeLuid, String capabilityName, String capabilityMode) {
        // The grantee LUID is resolved within the caller's site before any parsing.
        int granteeId = m_restApiHelper.getGranteeId(granteeType, granteeLuid, authUser.getSite());

        // The mode is parsed with the grantee type, since the helper takes that type into account
        // when reading the mode string.
        IPermissionService.RestApiCapability restApiCap = IPermissionService.RestApiCapability.fromString(capabilityName);
        IPermission.ExplicitPermissionMode mode = RestApiUtils.getPermissionFromStringAndGranteeType(capabilityMode, granteeType);

        // Either part failing to parse gives 404 CAPABILITY_NOT_FOUND naming both strings.
        if (restApiCap == null || mode == null) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.CAPABILITY_NOT_FOUND,
                    "errors.resource_not_found.detail.capability", capabilityName, capabilityMode);
        }

        // The REST capability is turned into the service's ICapability object that
        // ExplicitPermission requires.
        ICapability cap = m_authorizationService.getCapability(restApiCap.getCapability());
        ExplicitPermission explicitPermission = new ExplicitPermission(granteeId, granteeType, cap, mode);
        try {
            // The service removes the permission that matches grantee, capability and mode.
            m_authorizationService.deletePermissionForResource(null, authUser, resourceType, resourceId, explicitPermission);
        } catch (ResourceNotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.PERMISSION_NOT_FOUND,
                    "errors.resource_not_found.detail.permission." + resourceType.toString().toLowerCase() + ".group", resourceLuid, capabilityName, capabilityMode);
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail." + resourceType.toString().toLowerCase() + ".delete_permission", authUser.getName(), resourceLuid);
        } catch (UnsupportedOperationException e) {
            // UnsupportedOperationException means the capability does not apply to this resource
            // type, so it becomes 400 INVALID_CAPABILITY_FOR_RESOURCE.
            throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_CAPABILITY_FOR_RESOURCE,
                    "errors.bad_request.detail.invalid_capability." + resourceType.toString().toLowerCase(), e, capabilityName);
        } catch (ForbiddenOperationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_FORBIDDEN_PROJECT_LOCKED,
                    "errors.forbidden.detail.project.locked");
        }
    }

    /**
     * Applies the getting-started preference for a newly added user. Null for a content admin is
     * written as false; null for anyone else writes nothing; true or false is always written.
     */
    private void updateSuppressGettingStarted(IUser user, Boolean suppressGettingStartedNotifications) {
        // Content admins with no explicit choice get notifications enabled, by writing false.
        if (suppressGettingStartedNotifications == null && user.isContentAdmin()) {
            suppressGettingStartedNotifications = false;
        }
        // The preference is stored against the system user id, not the site user id.
        if (suppressGettingStartedNotifications != null) {
            m_userService.setSuppressGettingStartedNotifications(user.getSystemUser().getId(), suppressGettingStartedNotifications);
        }
    }

    /**
     * V2 add-user path: validates the suppressGettingStarted parameter, parses the site role with
     * 2.0 rules, refuses a visible existing user, then delegates the add.
     */
    private TsResponse addUserToSite(IAuthenticatedUser authUser, UserType userPayload, String suppressGettingStarted) {
        ISite site = authUser.getSite();

        Boolean suppressGettingStartedNotifications = null;
        // An absent parameter stays null; a present value that does not read as a boolean gives
        // 400 INVALID_PARAMETER_VALUE.
        if (suppressGettingStarted != null) {
            suppressGettingStartedNotifications = ParameterUtils.parseBooleanParameter(suppressGettingStarted);
            if (suppressGettingStartedNotifications == null) {
                throw new BadRequestRestException(format("Invalid value %s for boolean type request parameter 'suppressGettingStarted'.", suppressGettingStarted),
                        RestApiErrorResponseCode.INVALID_PARAMETER_VALUE, "errors.bad_request.detail.invalid_boolean_parameter",
                        suppressGettingStarted, "suppressGettingStarted");
            }
        }

        // The role is parsed with V2_0 rules for every version that reaches this path.
        IUser.SiteRole siteRole = RestApiUtils.getSiteRole(RestApiVersion.V2_0, userPayload);

        // The user is looked up by name on the caller's site to detect an existing member.
        IUser siteUser = m_userService.getUserByName(userPayload.getName(), site.getId(), false);

        // A hidden user on the site may still be added explicitly
        if (siteUser != null && !siteUser.isHidden()) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ALREADY_MEMBER_OF_SITE, "errors.resource_conflict.detail.user_already_on_site",
                    userPayload.getName(), site.getLuid());
        }

        // A hidden existing user reaches this call and is added through the same auth-specific
        // path as a new user.
        IUser user = addUserToSiteHelper(authUser, siteRole, userPayload, suppressGettingStartedNotifications);

        return ViewModelObjectFactory.createAddUserResponse(RestApiVersion.V2_0, user, null);
    }

    /**
     * 1.0 add-user path: requires a system admin, refuses any existing user on the site, and
     * reports the getting-started value in the response.
     */
    private TsResponse addUserToSiteV1(IAuthenticatedUser authUser, UserType userPayload) {
        // Only server admins can create users in a site with this API version
        if (!authUser.isSystemAdmin()) {
            m_logger.error("The user must be a server admin to add a user to the site");
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_user_operation");
        }

        ISite site = authUser.getSite();

        // In 1.0 the flag comes from the payload
        Boolean suppressGettingStartedNotifications = userPayload.isSuppressGettingStarted();

        IUser.SiteRole siteRole = RestApiUtils.getSiteRole(RestApiVersion.V1_0, userPayload);
        IUser siteUser = m_userService.getUserByName(userPayload.getName(), site.getId(), false);
        // Any existing user, hidden or not, gives 409 here, unlike the V2 path.
        if (siteUser != null) {
            // A system admin already on the site can't be added explicitly with API 1.0
            if (siteUser.isSystemAdmin()) {
                // A system admin already present on the site gets its own conflict code,
                // IMPLICITLY_ADDED_SYSTEM_ADMIN.
                m_logger.debug("User is a system admin and can't be added explicitly to the site with the 1.0 version of add user to site");
                throw new ResourceConflictRestException(RestApiErrorResponseCode.IMPLICITLY_ADDED_SYSTEM_ADMIN,
                        "errors.resource_conflict.detail.system_admin_implicitly_added", userPayload.getName(), site.getLuid());
            }
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ALREADY_MEMBER_OF_SITE, "errors.resource_conflict.detail.user_already_on_site",
                    userPayload.getName(), site.getLuid());
        }
        IUser user = addUserToSiteHelper(authUser, siteRole, userPayload, suppressGettingStartedNotifications);

        // When the payload gave no value, the reported value is worked out after the add; it is
        // used only in the response and is not written back.
        if (suppressGettingStartedNotifications == null) {
            // No value was passed in: use the stored preference, or suppress for non-content admins
            IUserPref userPref = m_userService.getUserPref(user.getSystemUser());
            if (userPref == null) {
                // With no stored preference, content admins are reported as not suppressed and
                // everyone else as suppressed.
                suppressGettingStartedNotifications = !user.isContentAdmin();
            }
            else {
                suppressGettingStartedNotifications = userPref.getSuppressGettingStartedNotifications();
            }
            m_logger.debug(format("Suppress Getting Started notification was set to %s", suppressGettingStartedNotifications));
        }

        // The response is shaped for 1.0 and includes the resolved getting-started value.
        return ViewModelObjectFactory.createAddUserResponse(RestApiVersion.V1_0, user, suppressGettingStartedNotifications);
    }

    /**
     * Adds a user to the caller's site by the server's authentication mode, then applies the
     * getting-started preference. The checks run in a fixed order: AD first, then external, then
     * local.
     */
    private IUser addUserToSiteHelper(IAuthenticatedUser authUser, IUser.SiteRole siteRole, UserType userPayload, Boolean suppressGettingStartedNotifications) {
        IUserOperationResult result;
        try {
            // In AD mode the user is imported by name, and any payload password is not used.
            if (m_configurationSupportService.isActiveDirectoryAuth()) {
                m_logger.debug(format("Adding user with name %s to site %s with AD based authentication.", userPayload.getName(), authUser.getSiteId()));
                result = m_userManagementService.importUserFromActiveDirectory(null, authUser, userPayload.getName(), siteRole, null);
            }
            else if (m_configurationSupportService.isExternalAuth()) {
                m_logger.debug(format("Adding user with name %s to site %s with external authentication.", userPayload.getName(), authUser.getSiteId()));
                result = m_userManagementService.importExternalUser(null, authUser, userPayload.getName(), siteRole);
            }
            else {
                // Local authentication: create the user or add the existing one to the site
                m_logger.debug(format("Adding user with name %s to site %s with local  authentication.", userPayload.getName(), authUser.getSiteId()));
                // Only the local branch passes the payload password.
                result = m_userManagementService.createOrAddLocalUser(null, authUser, userPayload.getName(), userPayload.getPassword(), siteRole);
            }

        }  catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND, "errors.resource_not_found.detail.user",
                    userPayload.getName());
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.ADD_USER_TO_SITE_FORBIDDEN,
                    "errors.forbidden.detail.admin_only_user_operation");
        } catch (ForbiddenOperationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CANNOT_ADD_USER_WITH_GUEST_ROLE,
                    "errors.add_guest_user.detail");
        } catch (AlreadyExistsException e) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ALREADY_MEMBER_OF_SITE, "errors.resource_conflict.detail.user_already_on_site",
                    userPayload.getName(), authUser.getSite().getLuid());
        } catch (Exception ex) {
            // Any failure not mapped above becomes 400 USER_VALIDATION_ERROR with the general
            // message.
            throw new BadRequestRestException(RestApiErrorResponseCode.USER_VALIDATION_ERROR,
                    "errors.bad_request.detail.general", ex);
        }
        // The preference is written only after the add succeeded, and against the user the service
        // returned.
        updateSuppressGettingStarted(result.getUser(), suppressGettingStartedNotifications);
        return result.getUser();
    }

    /**
     * Moves everything a departing user owns to a new owner, who must be an admin.
     */
    private void transferContents(IAuthenticatedUser authUser, IUser userToRemove, String newAssetOwnerLuid) {
        IUser newAssetOwner = m_restApiHelper.getUser(authUser, newAssetOwnerLuid);

        // Verify that the new owner exists and is an admin
        if (!newAssetOwner.isAdmin()) {
            // The target is resolved first, so an unknown LUID fails in the helper; a non-admin
            // target gives 403 NEW_CONTENT_OWNER_MUST_BE_ADMIN.
            throw new ForbiddenRestException("The new content owner must be a system or site admin.", RestApiErrorResponseCode.NEW_CONTENT_OWNER_MUST_BE_ADMIN, "errors.bad_request.detail.admin_only_content_owner");
        }

        try {
            // A denied transfer gives the same 403 as a denied removal, naming the caller, the
            // target and the site.
            m_contentManagementService.transferUserOwnedContents(null, authUser, userToRemove.getId(), newAssetOwner.getId());
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.REMOVE_USER_FROM_SITE_FORBIDDEN, "errors.forbidden.detail.user.remove_user_from_site",
                    e, authUser.getUser().getLuid(), userToRemove.getLuid(), authUser.getSite().getLuid());
        }
    }

    // Gets the permission templates of the given template type for a specified project
    private TsResponse getProjectPermissionTemplates(IAuthenticatedUser authUser, String projectLuid, IPermissionTemplate.TemplateType templateType) {

        // A PermissionDeniedException from this lookup is not caught here; the public wrappers
        // catch it and choose a code per template type.
        IProject project = m_restApiHelper.getProject(authUser, projectLuid);

        IUser owner = m_userService.getUserForId(project.getOwnerId());
        List<GranteeViewModel> permissions = m_permissionHelper.getProjectPermissionTemplates(project, authUser, templateType);

        return ViewModelObjectFactory.createProjectPermissionsResponse(owner, project, permissions);
    }

    /**
     * Validates a create-site payload in a fixed order: payload present, content URL non-null,
     * name not blank, admin mode one of two values, and quotas positive numbers.
     */
    private void createSitePrechecks(SiteType requestPayload) {
        if (requestPayload == null) {
            throw new BadRequestRestException("The request did not include a valid site request payload");
        }
        // Only null is rejected here, so an empty content URL passes this check.
        if (requestPayload.getContentUrl() == null) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.invalid_parameter_error.detail.create_site_invalid_parameter", null, "contentUrl");
        }
        // Unlike the content URL, the name must be non-blank.
        if (isBlank(requestPayload.getName())) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.INVALID_PARAMETER,
                    "errors.invalid_parameter_error.summary", "errors.bad_request.detail.site_name_null", null, "name");
        }

        // The admin mode is compared with exact strings, so "contentonly" fails even though it
        // differs only in case.
        String adminMode = requestPayload.getAdminMode();
        if (adminMode != null && !RestApiContentAdminMode.CONTENT_ONLY.toString().equals(adminMode)
                && !RestApiContentAdminMode.CONTENT_AND_USERS.toString().equals(adminMode)) {
            throw new BadRequestRestException("The content admin mode must be 'ContentOnly' or 'ContentAndUsers'.",
                    RestApiErrorResponseCode.BAD_REQUEST, "errors.bad_request.detail.invalid_content_admin_mode", adminMode);
        }
        try {
            // Absent quotas pass. "0" or "-1" fail as non-positive, while "abc" fails in the parse
            // and reaches the catch; creation does not accept "-1" as "no quota" the way an update
            // does.
            if (requestPayload.getUserQuota() != null && Integer.parseInt(requestPayload.getUserQuota()) <= 0) {
                throw new BadRequestRestException("The user quota must be a positive integer.",
                        RestApiErrorResponseCode.BAD_REQUEST, "errors.bad_request.detail.invalid_user_quota", requestPayload.getUserQuota());
            }
        }
        catch (NumberFormatException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.BAD_REQUEST, "errors.bad_request.detail.invalid_user_quota",
                    e, requestPayload.getUserQuota());
        }
        try {
            // Same rule as the user quota, parsed as a long.
            if (requestPayload.getStorageQuota() != null && Long.parseLong(requestPayload.getStorageQuota()) <= 0) {
                throw new BadRequestRestException("The storage quota must be a positive integer.",
                        RestApiErrorResponseCode.BAD_REQUEST, "errors.bad_request.detail.invalid_storage_quota", requestPayload.getStorageQuota());
            }
        }
        catch (NumberFormatException e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.BAD_REQUEST, "errors.bad_request.detail.invalid_storage_quota",
                    e, requestPayload.getStorageQuota());
        }
    }

    /**
     * Builds SiteParams for a new site from the payload alone. It depends on createSitePrechecks
     * having confirmed that both quota strings parse.
     */
    private SiteParams constructSiteParams(SiteType requestPayload) {

        boolean siteAdminsCanAddUsers = true;

        // Only the exact CONTENT_ONLY string turns off user adding by site admins; a missing admin
        // mode leaves it on.
        if (requestPayload.getAdminMode() != null && requestPayload.getAdminMode().equals(RestApiContentAdminMode.CONTENT_ONLY.toString())) {
            m_logger.debug("Setting create site param siteAdminsCanAddUsers to false.");
            siteAdminsCanAddUsers = false;
        }

        // Left null when the payload doesn't set disableSubscriptions
        Boolean isSubscriptionsEnabled = null;
        if(requestPayload.isDisableSubscriptions() != null) {
            isSubscriptionsEnabled = !requestPayload.isDisableSubscriptions();
            m_logger.debug(format("Setting isSubscriptionsEnabled:%s", isSubscriptionsEnabled.toString()));
        }

        // The fixed values follow the constructor order: metrics false, subscription email and
        // footer null, web authoring true, sheet image null, version history false.
        SiteParams siteParams = new SiteParams(requestPayload.getName(), requestPayload.getContentUrl(),
                requestPayload.getUserQuota() == null ? null : Integer.parseInt(requestPayload.getUserQuota()),
                        siteAdminsCanAddUsers,
                requestPayload.getStorageQuota() == null ? null : RestApiUtils.convertMBToBytes(Long.parseLong(requestPayload.getStorageQuota())),
                false, null, null, isSubscriptionsEnabled, true, null, false);

        return siteParams;
    }

    // Delete a default permission of a project granted to the grantee
    private void deletePermissionTemplateForResource(IAuthenticatedUser authUser, IResource resource, Grantee grantee, IPermissionTemplate.TemplateType templateType, String capabilityName, String capabilityMode) {
        // Get current template state
        List<IPermissionTemplate> permissionTemplates = m_authorizationService.fetchPermissionTemplatesForProject(authUser, templateType, resource.getId());

        // The templates are fetched before the capability name is checked, and an unknown name
        // gives 404 CAPABILITY_NOT_FOUND.
        IPermissionService.RestApiCapability restApiCap = IPermissionService.RestApiCapability.fromString(capabilityName);
        if (restApiCap == null) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.CAPABILITY_NOT_FOUND,
                    "errors.resource_not_found.detail.capability", capabilityName, capabilityMode);
        }

        // Mode parsing depends on the grantee type, just as in deletePermissionForResource.
        IPermission.ExplicitPermissionMode mode = RestApiUtils.getPermissionFromStringAndGranteeType(capabilityMode, grantee.getGranteeType());
        // Linear scan for the first template whose grantee, capability and mode all match; the
        // first match is deleted and the method returns.
        for (IPermissionTemplate template : permissionTemplates) {
            Grantee permissionGrantee = new Grantee(template.getGranteeId(), null, template.getGranteeType());
            // The candidate Grantee has no LUID, so the match relies on isSameGrantee comparing id
            // and type.
            boolean isGranteeSame = grantee.isSameGrantee(permissionGrantee);
            // The capabilities are compared by identity with ==.
            boolean isCapabilitySame = restApiCap.getCapability() == template.getCapability().getCap();
            boolean isPermissionModeSame = (mode == template.getPermission());

            if (isGranteeSame && isCapabilitySame && isPermissionModeSame) {
                ExplicitPermission explicitPermission = m_permissionHelper.generateExplicitPermission(template.getCapability(), grantee, resource.getLuid(), capabilityMode);
                Set<ExplicitPermission> permissionsToDelete = newHashSet(explicitPermission);

                try {
                    // An empty add set and a single-element delete set remove just this template
                    // and leave the others in place.
                    m_authorizationService.setPermissionTemplates(null, authUser, templateType, resource.getId(), EMPTY_PERMISSIONS, permissionsToDelete);
                } catch (InvalidParameterException ipe) {
                    // InvalidParameterException is mapped to a capability error keyed by template
                    // type: Datasource or workbook.
                    if (templateType == IPermissionTemplate.TemplateType.Datasource) {
                        throw new BadRequestRestException(
                                RestApiErrorResponseCode.INVALID_CAPABILITY_FOR_RESOURCE,
                                "errors.bad_request.detail.invalid_capability.datasource", ipe,
                                capabilityName);
                    } else {
                        throw new BadRequestRestException(
                                RestApiErrorResponseCode.INVALID_CAPABILITY_FOR_RESOURCE,
                                "errors.bad_request.detail.invalid_capability.workbook", ipe,
                                capabilityName);
                    }
                }

                m_logger.debug(String.format("Default %s permission '%s':'%s' for %s '%s', user '%s' was deleted successfully.",
                        templateType.getName(), restApiCap.getCapability().name(), mode.name(), resource.getType().name(), resource.getLuid(), grantee.getLuid()));
                // Returning here skips the not-found throw that follows the loop.
                return;
            }
        }

        // If we reach here it means this permission does not exist
        throw new ResourceNotFoundRestException(RestApiErrorResponseCode.CAPABILITY_NOT_ASSIGNED,
                "errors.resource_not_assigned.detail.capability", capabilityName, capabilityMode, grantee.getGranteeType().name().toLowerCase(), grantee.getLuid());
    }

    // Add default permissions of the given template type to a project
    private void addPermissionTemplates(IAuthenticatedUser authUser, IProject project, Set<ExplicitPermission> templatesToAdd, IPermissionTemplate.TemplateType templateType) {

        // Kept in a local because every conflict message below needs the project LUID.
        String projectLuid = project.getLuid();
        try {
            // Exceptions other than the two caught below, such as PermissionDeniedException,
            // propagate to addProjectPermissionTemplates, which maps them.
            m_authorizationService.addPermissionTemplates(null, authUser, project, templatesToAdd, templateType);
        } catch (InvalidCapabilityException e) {
            throw new BadRequestRestException(
                    RestApiErrorResponseCode.INVALID_CAPABILITY_FOR_RESOURCE,
                    String.format("errors.bad_request.detail.invalid_capability.%s", templateType.getName()), e,
                    IPermissionService.RestApiCapability.fromCapability(e.getCapability()).toString());

        } catch (PermissionConflictException e) {
            // As in addPermissionsForResource, the conflicting grantee id is resolved to a LUID
            // for the message: users through the user service, otherwise groups.
            IPermissionService.RestApiCapability cap = IPermissionService.RestApiCapability.fromCapability(e.getCapability());
            String capabilityName = cap.toString();
            String templateName = templateType.getName();
            if (IPermission.GranteeType.User == e.getGranteeType()) {
                IUser user = m_userService.getUserForId(e.getGranteeId());
                throw new ResourceConflictRestException(
                        RestApiErrorResponseCode.CONFLICTING_PERMISSION,
                        String.format("errors.resource_conflict.detail.default_permission.%s.user", templateName),
                        e, capabilityName, projectLuid, user.getLuid());
            }else {
                IGroup group = m_groupService.getGroupById(authUser, e.getGranteeId());
                throw new ResourceConflictRestException(
                        RestApiErrorResponseCode.CONFLICTING_PERMISSION,
                        format("errors.resource_conflict.detail.default_permission.%s.group", templateName),
                        e, capabilityName, projectLuid, group.getLuid());
            }
        }
    }

    /**
     * Lists every data connection of a workbook visible to the caller, with visibility and
     * not-found failures mapped.
     */
    @Override
    public TsResponse getWorkbookConnections(IAuthenticatedUser authUser, String workbookLuid) {
        try {
            IWorkbook workbook = m_workbookService.getWorkbookByLuid(authUser, workbookLuid, authUser.getSiteId());
            List<IDataConnection> dataConnections = m_workbookService.getDataConnectionsForWorkbook(authUser, workbook.getId());

            return ViewModelObjectFactory.createWorkbookConnectionsResponse(dataConnections);
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.QUERY_WORKBOOK_DATA_CONNECTIONS_FORBIDDEN,
                    "errors.forbidden.detail.workbook.query_data_connections", e, authUser.getName(), workbookLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND, "errors.resource_not_found.detail.workbook", e, workbookLuid);
        }

    }

    /**
     * Read-only workbook counterpart of getDatasourcePermissions.
     */
    @Override
    public TsResponse getWorkbookPermissions(RestApiVersion apiVersion, IAuthenticatedUser authUser, String workbookLuid) {
        IWorkbook workbook;
        try {
            workbook = m_workbookService.getWorkbookByLuid(authUser, workbookLuid, authUser.getSiteId());
        } catch (UserCannotSeeException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
                    "errors.forbidden.detail.workbook.query_permissions", e, authUser.getName(), workbookLuid);
        } catch (NotFoundException e) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND, "errors.resource_not_found.detail.workbook", e, workbookLuid);
        }

        List<GranteeViewModel> permissions = m_permissionHelper.getGranteePermissionsForResource(authUser, IResource.Type.WORKBOOK, workbook.getId(), workbookLuid);
        IUser owner = m_userService.getUserForId(workbook.getOwnerId());
        IProject project = m_projectService.getProject(authUser, workbook.getProjectId());

        return ViewModelObjectFactory.createWorkbookPermissionsResponse(apiVersion, owner, workbook, project, permissions);
    }

    /**
     * Creates an upload session and returns its id; later append and publish calls refer to that
     * id.
     */
    @Override
    public TsResponse initiateFileUpload(IAuthenticatedUser authUser) {

        // Need to be admin or Publisher to create a file upload object.
        if (!(authUser.isContentAdmin() || authUser.isSystemAdmin() || authUser.isPublisher())) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.CREATE_FILE_UPLOAD_FORBIDDEN,
                    "errors.forbidden.detail.file_upload.create", authUser.getName());
        }

        // The session is created for the caller, which is why later append and publish calls look
        // it up with the same user.
        String fileUploadSessionId = m_fileUploadService.createUpload(authUser, IFileUploadService.ProcessType.VIZPORTAL);

        return ViewModelObjectFactory.createInitiateFileUploadResponse(fileUploadSessionId);

    }

    /**
     * Returns one user on the caller's site. 1.0 requires a system admin; later versions also
     * accept content admins.
     */
    @Override
    public TsResponse queryUserOnSite(RestApiVersion apiVersion, IAuthenticatedUser authUser, String userLuid) {
        // REST API 1.0 allows only system admins; later versions also allow site admins
        if (apiVersion.isEqualTo(RestApiVersion.V1_0) && !authUser.isSystemAdmin()) {
            throw new ForbiddenRestException("The user must be a system or content admin to query for a user on site.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_user_operation");
        }

        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException("The user must be a system or content admin to query for a user on site.",
                    RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.user.query", authUser.getName(), userLuid);
        }

        // The lookup is limited to the caller's site; null gives 404.
        IUser user = m_userService.getUserForLuid(userLuid, authUser.getSite());

        if (user == null) {
            throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND, "errors.resource_not_found.detail.user", userLuid);
        }

        return ViewModelObjectFactory.createQueryUserOnSiteResponse(user);
    }

    /**
     * Publishes a datasource from a direct file or an upload session. It builds the parameter map
     * the service expects, maps publish failures, and deletes the upload session after a
     * successful publish.
     */
    @Override
    public TsResponse publishDatasource(IAuthenticatedUser authUser, Map<String, String> options, File file, DataSourceType datasourcePayload,
                                        String uploadSessionId, String datasourceType, String overwrite, LanguageCode languageCode) {
        // The map holds values from the payload, including the target project LUID and the name
        // read by the overwrite error message.
        Map<String, String> parameters = m_restApiParser.getDatasourceParameters(datasourcePayload);

        // Checks that the file, upload session and type arguments form a valid combination before
        // any lookup.
        RestApiUtils.validatePublishingParameter(file, uploadSessionId, datasourceType);

        // The original file name comes from the options map and is passed in to locate the
        // publishing resource.
        PublishingResource publishingResource = m_publishingHelper.getPublishingResource(authUser, file, options.get("originalFilename"), uploadSessionId, datasourceType);
        IProject project = m_restApiHelper.getProject(authUser, parameters.get("project_luid"));
        // The type is chosen by extension and must belong to the datasource resource type;
        // otherwise the request is 400.
        PublishingFileType publishingFileType = PublishingFileType.fromString(publishingResource.getExtension());
        if (publishingFileType == null || publishingFileType.getResourceType() != IResource.Type.DATASOURCE) {
            throw new BadRequestRestException(format("Invalid file to publish as a datasource: '%s'.", publishingResource.getFilePath()),
                    RestApiErrorResponseCode.INVALID_DATASOURCE_ATTACHMENT, "errors.publishing.invalid_datasource_attachment");
        }
        else {
            parameters.put("project_name", project.getName());
            // The file path is stored under the key named by the file type itself.
            parameters.put(publishingFileType.getFileType(), publishingResource.getFilePath());
            // "include-files" is true only for the TDSX type.
            parameters.put("include-files", Boolean.toString(publishingFileType == PublishingFileType.TDSX));

            // Overwrite defaults to false when the parameter is absent.
            boolean allowOverwrite = m_publishingHelper.getBooleanParameter("overwrite", overwrite, false);
            // The service reads the inverse flag, so overwrite "true" becomes no_overwrite
            // "false".
            parameters.put("no_overwrite", BooleanUtils.negate(allowOverwrite).toString());
            // Credentials are added last, after every other key is set.
            m_publishingHelper.addConnectionCredentials(parameters);
            IDatasource datasource;

            m_logger.debug("Finished parsing parameters");
            try {
                datasource = m_datasourceService.publishDatasource(authUser, options, parameters, languageCode.getCode());
            } catch (PublishingOverwriteException e) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.PUBLISHING_UNAUTHORIZED,
                        "errors.publishing.cannot_overwrite_datasource",e, parameters.get("name"));
            } catch (PublishingPermissionDeniedException e) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.PUBLISHING_UNAUTHORIZED,
                        "errors.publishing.unauthorized",e, authUser.getName(), publishingResource.getName());
            } catch (PermissionDeniedException e) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.PUBLISHING_UNAUTHORIZED,
                        "errors.publishing.unauthorized",e, authUser.getName(), publishingResource.getName());
            } catch (StorageQuotaException e){
                ISite site = authUser.getSite();
                // The remaining quota is fetched only to fill in the error message, alongside the
                // file size and the site's quota.
                long storageRemaining = m_siteService.getRemainingSiteQuota(authUser, authUser.getSiteId(), 0L, 0L);
                throw new ForbiddenRestException(RestApiErrorResponseCode.INSUFFICIENT_SITE_STORAGE_REMAINING,
                        "errors.publishing.storage_quota_exceeded.message",
                        "errors.publishing.insufficient_site_storage_remaining", e,
                        publishingResource.getName(), publishingResource.getFileSize().toString(),
                        site.getLuid(), Long.toString(storageRemaining), Long.toString(site.getStorageQuota()));

            }
            catch (Exception e) {
                // Catch-all for any other publish failure; it must stay last.
                throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_PUBLISHING_ERROR,
                        "errors.publishing.generic_error",e, publishingResource.getName());
            }
            // The upload is deleted only after a successful publish from a session; a failed
            // publish leaves it in place for a retry.
            if(publishingResource.getFileSource() == PublishingResource.PublishSource.FILE_UPLOAD) {
                m_logger.debug(format("Deleting the existing file upload '%s' after publish", uploadSessionId));
                m_fileUploadService.deleteByOwnerAndUploadId(authUser, uploadSessionId);
            }

            return ViewModelObjectFactory.createDatasourceResponse(authUser.getUser(), datasource, project);
        }
    }

    /**
     * Workbook counterpart of publishDatasource, which also records the tabs option, passes the
     * caller's locale, and returns the published views.
     */
    @Override
    public TsResponse publishWorkbook(IAuthenticatedUser authUser, Map<String, String> options, File file, WorkbookType workbookPayload, String uploadSessionId, String workbookType, String overwrite, Locale locale) throws Exception {
        Map<String, String> parameters = m_restApiParser.getWorkbookParameters(workbookPayload);

        RestApiUtils.validatePublishingParameter(file, uploadSessionId, workbookType);

        PublishingResource publishingResource = m_publishingHelper.getPublishingResource(authUser, file, options.get("originalFilename"), uploadSessionId, workbookType);
        IProject project = m_restApiHelper.getProject(authUser, parameters.get("project_luid"));
        // Unlike the datasource path, the project name and file path are added before the file
        // type is checked.
        parameters.put("project_name", project.getName());
        // The path is always stored under the "twb" key, whichever workbook extension was
        // uploaded.
        parameters.put("twb", publishingResource.getFilePath());
        // The extension must map to a workbook type; anything else gives 400
        // INVALID_WORKBOOK_ATTACHMENT.
        PublishingFileType publishingFileType = PublishingFileType.fromString(publishingResource.getExtension());
        if (publishingFileType == null || publishingFileType.getResourceType() != IResource.Type.WORKBOOK) {
            throw new BadRequestRestException(format("Invalid file to publish as a workbook: '%s'.", publishingResource.getFilePath()),
                    RestApiErrorResponseCode.INVALID_WORKBOOK_ATTACHMENT, "errors.publishing.invalid_workbook_attachment");
        }
        else {
            // "include-files" is true only for the TWBX type.
            parameters.put("include-files", Boolean.toString(publishingFileType == PublishingFileType.TWBX));

            // Tabs are off unless requested
            boolean showTabs = m_publishingHelper.getBooleanParameter("showTabs", workbookPayload.getShowTabs(), false);
            parameters.put("tabs_allowed", Boolean.toString(showTabs));

            // Overwrite handling is the same as for datasources: default false, stored inverted as
            // no_overwrite.
            boolean allowOverwrite = m_publishingHelper.getBooleanParameter("overwrite", overwrite, false);
            parameters.put("no_overwrite", BooleanUtils.negate(allowOverwrite).toString());

            m_publishingHelper.addConnectionCredentials(parameters);
            IWorkbook workbook;
            try {
                // Publish the workbook;
                m_logger.debug("Finished parsing parameters and will now attempt to publish the workbook");
                // Both the language alone and the full locale string are passed to the service.
                workbook = m_workbookService.publishWorkbook(authUser, options, parameters, locale.getLanguage(), locale.toString());
            } catch (PublishingOverwriteException e) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.PUBLISHING_UNAUTHORIZED,
                        "errors.publishing.cannot_overwrite_workbook",e, parameters.get("name"));
            } catch (PublishingPermissionDeniedException e) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.PUBLISHING_UNAUTHORIZED,
                        "errors.publishing.unauthorized",e, authUser.getName(), publishingResource.getName());
            } catch (PermissionDeniedException e) {
                throw new ForbiddenRestException(RestApiErrorResponseCode.PUBLISHING_UNAUTHORIZED,
                        "errors.publishing.unauthorized",e, authUser.getName(), publishingResource.getName());
            } catch (StorageQuotaException e){
                ISite site = authUser.getSite();
                long storageRemaining = m_siteService.getRemainingSiteQuota(authUser, authUser.getSiteId(), 0L, 0L);
                throw new ForbiddenRestException(RestApiErrorResponseCode.INSUFFICIENT_SITE_STORAGE_REMAINING,
                        "errors.publishing.storage_quota_exceeded.message",
                        "errors.publishing.insufficient_site_storage_remaining", e,
                        publishingResource.getName(), publishingResource.getFileSize().toString(),
                        site.getLuid(), Long.toString(storageRemaining), Long.toString(site.getStorageQuota()));
            } catch (Exception e) {
                throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_PUBLISHING_ERROR,
                        "errors.publishing.generic_error",e, publishingResource.getName());
            }

            // Get views for workbook
            SortedSet<IView> views = m_workbookService.getViewsForWorkbook(authUser, workbook.getId());

            // The views are fetched after a successful publish and included in the response.
            m_logger.info(format("Workbook is published with %d views", views.size()));

            // Remove the file upload once it has been published
            if(publishingResource.getFileSource() == PublishingResource.PublishSource.FILE_UPLOAD) {
                m_logger.debug(format("Deleting the existing file upload '%s' after publish", uploadSessionId));
                m_fileUploadService.deleteByOwnerAndUploadId(authUser, uploadSessionId);
            }

            // The response names the caller as the owner of the newly published workbook.
            return ViewModelObjectFactory.createWorkbookResponse(authUser.getUser(), workbook, project, views);
        }
    }

    /**
     * Removes a user from the caller's site. It optionally transfers their content first, refuses
     * while they still own projects, workbooks or datasources, and treats system admins
     * differently.
     */
    @Override
    public void removeUserFromSite(RestApiVersion apiVersion, IAuthenticatedUser authUser, String targetUserLuid, String newAssetOwnerLuid) {
        // REST API 1.0 allows only system admins; later versions also allow site admins
        if (RestApiVersion.V1_0.isEqualTo(apiVersion) && !authUser.isSystemAdmin()) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.MUST_BE_ADMIN_USER,
                    "errors.forbidden.detail.admin_only_user_operation");
        }

        if (!authUser.isSystemAdmin() && !authUser.isContentAdmin()) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.REMOVE_USER_FROM_SITE_FORBIDDEN,
                    "errors.forbidden.detail.user.remove_user_from_site", authUser.getUser().getLuid(),
                    targetUserLuid, authUser.getSite().getLuid());
        }

        // The target is resolved through the helper before any ownership check.
        IUser userToRemove = m_restApiHelper.getUser(authUser, targetUserLuid);

        // New asset owner was specified, we transfer the user's contents.
        if (newAssetOwnerLuid != null) {
            transferContents(authUser, userToRemove, newAssetOwnerLuid);
        }

        // Verify whether the user is an owner of projects, datasources, or workbooks.
        if (m_projectService.isUserOwnerOfAnyProject(authUser, userToRemove.getId())) {
            // Ownership checks run after the optional transfer, so a successful transfer lets the
            // removal proceed; otherwise each asset kind gives its own 409 message.
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ASSET_CONFLICT, "errors.resource_conflict.detail.user_has_projects", targetUserLuid);
        }

        if (m_workbookService.isUserOwnerOfAnyWorkbook(authUser, userToRemove.getId())){
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ASSET_CONFLICT, "errors.resource_conflict.detail.user_has_workbooks", targetUserLuid);
        }

        if (m_datasourceService.isUserOwnerOfAnyDatasources(authUser, userToRemove.getId())) {
            throw new ResourceConflictRestException(RestApiErrorResponseCode.USER_ASSET_CONFLICT, "errors.resource_conflict.detail.user_has_datasources", targetUserLuid);
        }

        try {
            // System admins are only detached from this site through a separate call, while other
            // users are deleted.
            if (userToRemove.isSystemAdmin()) {
                // A system admin is only removed from this site
                m_userManagementService.deleteSiteUserOfSystemAdmin(null, authUser, userToRemove.getId());
            }
            else {
                // SelfModificationException and GuestModificationException below distinguish
                // removing oneself and removing the guest user.
                m_userManagementService.deleteUser(null, authUser, userToRemove.getId());
            }
        } catch (PermissionDeniedException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.REMOVE_USER_FROM_SITE_FORBIDDEN,
                    "errors.forbidden.detail.user.remove_user_from_site", e, authUser.getUser().getLuid(),
                    targetUserLuid, authUser.getSite().getLuid());
        } catch (SelfModificationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.REMOVE_USER_FROM_SITE_FORBIDDEN,
                    "errors.forbidden.detail.user.remove_self", e);
        } catch (GuestModificationException e) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.REMOVE_USER_FROM_SITE_FORBIDDEN,
                    "errors.forbidden.detail.user.remove_guest", e, targetUserLuid);
        } catch (Exception e) {
            throw new BadRequestRestException(RestApiErrorResponseCode.GENERIC_REMOVE_USER_FROM_SITE_ERROR,
                    "errors.bad_request.detail.generic_remove_user_from_site_error", e, targetUserLuid, authUser.getSite().getLuid());
        }
    }

    /**
     * Syncs an existing AD-based group from the directory using its stored name and domain. The
     * import element must name the AD source and a site role, and the work runs inline or as a
     * job.
     */
    private TsResponse syncADBasedGroup(final IAuthenticatedUser authUser,
            final IGroup group, final GroupType requestPayload,
            boolean asJob) {
        // The domain name is not required here, because the group's stored domain is used.
        if (requestPayload.getImport().getSource() == ImportSourceType.ACTIVE_DIRECTORY
                && !isNullOrEmpty(requestPayload.getImport().getSiteRole())) {

            // Checks that the role is valid and that the server uses AD authentication before the
            // directory is searched.
            groupPayloadPreChecks(authUser, requestPayload);
            // A group missing from the directory throws NotFoundException, which updateGroup maps
            // to 404 AD_GROUP_NOT_FOUND.
            verifyADGroupExists(group.getDomain().getName(), group.getName());

            // Already known to be valid from the prechecks; declared final so the job worker can
            // capture it.
            final RestApiSiteRole restApiSiteRole = RestApiSiteRole.fromString(requestPayload
                    .getImport().getSiteRole());

            // With asJob the sync runs in a worker and the response describes the job; without it
            // the sync runs inline and returns the group.
            if (asJob) {
                m_logger.debug(format("Launching job to sync group %s from AD.", requestPayload.getName()));

                // The anonymous worker captures the final parameters, and its progress is
                // forwarded through the reporter.
                Integer jobId = m_asyncJobService.start(authUser,
                        new IAsyncWorker() {
                            @Override
                            public void execute(IJobProgressHandler jobProgress)
                                    throws Exception {
                                // Existing profile images are not ignored during the sync.
                                boolean  ignoreExistingProfileImage = false;
                                m_userManagementService
                                .syncActiveDirectoryGroup(
                                        null,
                                        authUser,
                                        group.getName(),
                                        group.getDomain().getName(),
                                        restApiSiteRole
                                        .getSiteRole(),
                                        ignoreExistingProfileImage,
                                        null,
                                        new ActiveDirectoryGroupSyncProgressReporterRestAPI(
                                                true, jobProgress));
                            };

                            @Override
                            public IAsyncJob.Type getType() {
                                return IAsyncJob.Type.SYNC_ACTIVE_DIRECTORY_GROUP; };
                        });
                // The job is looked up again by id so the response shows its state right after
                // start.
                return ViewModelObjectFactory.createJobResponse(m_asyncJobService.findById(authUser, jobId), "GroupSync");
            }
            else {
                m_logger.debug(format("Syncing group %s from AD.", requestPayload.getName()));
                // The inline sync passes no progress reporter.
                boolean ignoreExistingProfileImage = false;
                final IGroup resultGroup = m_userManagementService
                        .syncActiveDirectoryGroup(
                                null,
                                authUser,
                                group.getName(),
                                group.getDomain().getName(),
                                restApiSiteRole.getSiteRole(),
                                ignoreExistingProfileImage, null, null);
                // The group is reloaded by id for the response, as in the other group paths.
                return  ViewModelObjectFactory.createGroupResponse(m_groupService.findGroupById(resultGroup.getId()));
            }
        }
        else {
            // A non-AD source or a missing site role gives 400 MALFORMED_IMPORT_ELEMENT.
            throw new BadRequestRestException(
                    "The import element must have a source of 'ActiveDirectory' and a site role.",
                    RestApiErrorResponseCode.MALFORMED_IMPORT_ELEMENT,
                    "errors.bad_request.detail.malformed_import_element");
        }
    }

    /**
     * Confirms that the directory has the group, failing with NotFoundException when the search
     * returns null.
     */
    private void verifyADGroupExists(String domainName, String groupName) {
        // The search string is domain, a single backslash, then group; domain "corp" and group
        // "Sales" give corp\Sales.
        String groupSearchString = domainName + "\\" + groupName;
        ILdapGroup ldapGroup = m_ldapSearchService.findGroup(groupSearchString);
        if (ldapGroup == null) {
            // The create and update catch lists turn this into 404 AD_GROUP_NOT_FOUND.
            throw new NotFoundException(CommonErrorCode.AD_GROUP_NOT_FOUND, "Group " + groupSearchString + " was not found on AD");
        }
    }

    /**
     * Fails when a group with this name and domain already exists, so an import cannot duplicate
     * it.
     */
    private void verifyGroupDoesNotExist(IAuthenticatedUser authenticatedUser, String groupName, String domainName) {
        IGroup group = m_groupService.findGroupByNameAndDomain(authenticatedUser, groupName, domainName);
        // AlreadyExistsException becomes 409 GROUP_NAME_EXISTS in createGroup.
        if (group != null) {
            throw new AlreadyExistsException(RestApiErrorCode.GROUP_ALREADY_EXISTS,
                    format("Cannot create group %s with domain %s on site %d, same as group %d.",
                            groupName, domainName, authenticatedUser.getSiteId(), group.getId()));
        }
    }

    /**
     * Shared AD checks for import and sync: the site role must parse, then the server must use AD
     * authentication.
     */
    private void groupPayloadPreChecks(IAuthenticatedUser authUser, GroupType requestPayload) {
        // Verify the site role parameter is valid
        String siteRoleString = requestPayload.getImport().getSiteRole();
        // The role is checked before the auth mode, so a bad role on a non-AD server gives 400
        // rather than the auth error.
        RestApiSiteRole restApiSiteRole = RestApiSiteRole.fromString(siteRoleString);
        if (restApiSiteRole == null) {
            throw new BadRequestRestException(format("The value '%s' is not a valid site role.", siteRoleString),
                    RestApiErrorResponseCode.INVALID_SITE_ROLE, "errors.bad_request.detail.invalid_site_role",
                    Strings.nullToEmpty(requestPayload.getImport().getSiteRole()));
        }

        // The ForbiddenOperationException maps to AD_NOT_CONFIGURED in createGroup but to a
        // generic 400 in updateGroup.
        if (!m_configurationSupportService.isActiveDirectoryAuth()) {
            throw new ForbiddenOperationException(CommonErrorCode.OPERATION_REQUIRES_ACTIVE_DIRECTORY_AUTH_TYPE, "Requested operation requires server to be configured for Active Directory auth");
        }
    }

    /**
     * Validates an AD import request: the source must be AD and the domain and role non-empty,
     * then the shared checks, directory existence and local uniqueness run in that order.
     */
    private void createADBasedGroupPreChecks(IAuthenticatedUser authUser, GroupType requestPayload) {
        // Unlike sync, import also needs the domain name, since no stored group supplies it.
        if (requestPayload.getImport().getSource() == ImportSourceType.ACTIVE_DIRECTORY
                && !isNullOrEmpty(requestPayload.getImport().getDomainName())
                && !isNullOrEmpty(requestPayload.getImport().getSiteRole())) {

            // Runs before any directory search, so a bad role or a non-AD server fails without
            // contacting the directory.
            groupPayloadPreChecks(authUser, requestPayload);

            // Check the AD group first, then that no local group already has the name
            verifyADGroupExists(requestPayload.getImport().getDomainName(), requestPayload.getName());
            // Runs after the directory check, so a name the directory lacks reports not-found
            // rather than a conflict.
            verifyGroupDoesNotExist(authUser, requestPayload.getName(), requestPayload.getImport().getDomainName());
        }
        else {
            // Any missing part of the import element gives 400 MALFORMED_IMPORT_ELEMENT.
            throw new BadRequestRestException(
                    "The import element must have a source of 'ActiveDirectory' and a domain name and site role.",
                    RestApiErrorResponseCode.MALFORMED_IMPORT_ELEMENT,
                    "errors.bad_request.detail.malformed_import_element");
        }

    }

    /**
     * Imports an AD group by name and domain, inline or as a background job, after prechecks have
     * validated the request.
     */
    private TsResponse createADBasedGroup(final IAuthenticatedUser authUser,
            final GroupType requestPayload, boolean asJob) {
        // Must run first; the role parse below assumes that the prechecks accepted the role
        // string.
        createADBasedGroupPreChecks(authUser, requestPayload);
        // Declared final so the job worker can capture it.
        final RestApiSiteRole restApiSiteRole = RestApiSiteRole
                .fromString(requestPayload.getImport().getSiteRole());
        // The same job-or-inline split as syncADBasedGroup, with the IMPORT job type and the
        // "GroupImport" label.
        if (asJob) {
            m_logger.debug(format("Launching job to import group %s from AD.", requestPayload.getName()));
            Integer jobId = m_asyncJobService.start(authUser,
                    new IAsyncWorker() {
                        @Override
                        public void execute(IJobProgressHandler jobProgress)
                                throws Exception {
                            m_userManagementService
                            .importActiveDirectoryGroup(
                                    null,
                                    authUser,
                                    requestPayload.getName(),
                                    requestPayload.getImport()
                                    .getDomainName(),
                                    restApiSiteRole.getSiteRole(),
                                    null,
                                    new ActiveDirectoryGroupSyncProgressReporterRestAPI(
                                            true, jobProgress));
                        };

                        @Override
                        public IAsyncJob.Type getType() {
                            return IAsyncJob.Type.IMPORT_ACTIVE_DIRECTORY_GROUP; };
                    });
            // The job is looked up by id for the response, not the group, which may not exist yet.
            return ViewModelObjectFactory.createJobResponse(m_asyncJobService.findById(authUser, jobId), "GroupImport");
        }
        else {
            m_logger.debug(format("Importing group %s from AD.", requestPayload.getName()));
            // The inline import passes no progress reporter, and its result is reloaded by id for
            // the response.
            final IGroup resultGroup = m_userManagementService
                    .importActiveDirectoryGroup(
                            null,
                            authUser,
                            requestPayload.getName(),
                            requestPayload.getImport().getDomainName(),
                            restApiSiteRole.getSiteRole(), null, null);
            return  ViewModelObjectFactory.createGroupResponse(m_groupService.findGroupById(resultGroup.getId()));
        }
    }

    /**
     * Reads the project lock setting from contentPermissions for 2.1 or later; otherwise it
     * returns the caller's default. createProject passes false and updateProject passes null.
     */
    Boolean getLocksPermissions(RestApiVersion apiVersion, ProjectType projectPayload, Boolean defaultValue){
        // Before 2.1 any contentPermissions value is ignored rather than rejected.
        if (projectPayload.getContentPermissions() != null && apiVersion.isEqualToOrAfter(RestApiVersion.V2_1)){
            String permissionModeString = projectPayload.getContentPermissions();
            RestApiContentPermissionMode permissionMode = RestApiContentPermissionMode.fromString(permissionModeString);
            if (permissionMode == null){
                throw new BadRequestRestException("The contentPermissions value is invalid.",
                        RestApiErrorResponseCode.INVALID_PARAMETER_VALUE,
                        "errors.bad_request.detail.invalid_content_permission_mode", permissionModeString);
            }
            // The lock state is whatever the parsed mode reports through isPermissionsLocked.
            return permissionMode.isPermissionsLocked();
        }
        // Reached when the value is absent or the version is before 2.1, never after an invalid
        // value, which has already thrown.
        return defaultValue;
    }
}
