package com.elverel.api.rest.impl;

import com.google.common.base.Strings;
import com.elverel.api.rest.util.RestApiContentAdminMode;
import com.elverel.api.rest.util.RestApiContentPermissionMode;
import com.elverel.api.rest.util.RestApiErrorResponseCode;
import com.elverel.api.rest.util.RestApiPermission;
import com.elverel.api.rest.util.RestApiScheduleFrequency;
import com.elverel.api.rest.util.RestApiScheduleType;
import com.elverel.api.rest.util.RestApiUtils;
import com.elverel.api.rest.util.RestApiVersion;
import com.elverel.api.rest.viewmodels.CapabilityType;
import com.elverel.api.rest.viewmodels.ConnectionListType;
import com.elverel.api.rest.viewmodels.ConnectionType;
import com.elverel.api.rest.viewmodels.DataSourceType;
import com.elverel.api.rest.viewmodels.DomainDirectiveType;
import com.elverel.api.rest.viewmodels.ErrorType;
import com.elverel.api.rest.viewmodels.FileUploadType;
import com.elverel.api.rest.viewmodels.GranteeCapabilitiesType;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.api.rest.viewmodels.GroupListType;
import com.elverel.api.rest.viewmodels.GroupType;
import com.elverel.api.rest.viewmodels.JobType;
import com.elverel.api.rest.viewmodels.ObjectFactory;
import com.elverel.api.rest.viewmodels.PaginationType;
import com.elverel.api.rest.viewmodels.ParentType;
import com.elverel.api.rest.viewmodels.PermissionsType;
import com.elverel.api.rest.viewmodels.ProjectListType;
import com.elverel.api.rest.viewmodels.ProjectType;
import com.elverel.api.rest.viewmodels.ScheduleListType;
import com.elverel.api.rest.viewmodels.ScheduleType;
import com.elverel.api.rest.viewmodels.SiteListType;
import com.elverel.api.rest.viewmodels.SiteType;
import com.elverel.api.rest.viewmodels.StateType;
import com.elverel.api.rest.viewmodels.CredentialsType;
import com.elverel.api.rest.viewmodels.TagListType;
import com.elverel.api.rest.viewmodels.TagType;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.api.rest.viewmodels.UserListType;
import com.elverel.api.rest.viewmodels.UserType;
import com.elverel.api.rest.viewmodels.ViewListType;
import com.elverel.api.rest.viewmodels.ViewType;
import com.elverel.api.rest.viewmodels.WorkbookType;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * Class with static methods used to create the view models returned by the
 * Tableau Server REST API.
 */
public final class ViewModelObjectFactory {

    private static final ObjectFactory OBJECT_FACTORY = new ObjectFactory();
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, and this one instance is shared
     * by every static method, so its formatting calls are synchronized. The X pattern
     * letter writes the zone offset, and because the zone is set to UTC below, a value comes out
     * as e.g. 2015-03-04T17:05:09Z.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX") {
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };
    private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("UTC");

    static {
        // All timestamps are formatted in UTC
        DATE_FORMAT.setTimeZone(TIME_ZONE);
    }

    /**
     * Private so the class cannot be instantiated; every entry point is a static factory method
     * returning a freshly built TsResponse.
     */
    private ViewModelObjectFactory() {
        // Static factory methods only
    }

    /**
     * Builds the add-user response. Version 1.0 reports the licensing role, publish and
     * content-admin flags and the caller's suppress flag. Every later version instead reports a
     * single site role string, and the suppress flag is ignored there.
     */
    public static TsResponse createAddUserResponse(
        RestApiVersion apiVersion,
        IUser user,
        Boolean suppressGettingStartedNotifications) {

        // Create UserType for UserViewModel and populate
        UserType userModel = OBJECT_FACTORY.createUserType();
        userModel.setId(user.getLuid());
        userModel.setName(user.getSystemUser().getName());

        // Add REST API Version specific attributes
        if (apiVersion == RestApiVersion.V1_0) {
            userModel.setRole(user.getLicensingRole().getName());
            // Unlike the 1.0 branch of createUserType, which reads isExplicitPublisher, this reads
            // isPublisher, so the two responses may disagree for the same user.
            userModel.setPublish(user.isPublisher());
            userModel.setContentAdmin(user.isContentAdmin());
            userModel.setSuppressGettingStarted(suppressGettingStartedNotifications);
        } else {
            // A system administrator is reported with the fixed site role "ServerAdministrator"
            // whatever getSiteRole returns; only non-admins go through getSiteRole.
            if (user.isSystemAdmin()) {
                userModel.setSiteRole("ServerAdministrator");
            } else {
                userModel.setSiteRole(user.getSiteRole().toString());
            }
        }

        // Create TsResponse and add UserModel
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setUser(userModel);

        return responseViewModel;
    }

    /**
     * Reports an upload session after a chunk is appended. The size is sent as a string in
     * megabytes, converted by RestApiUtils, rather than as a byte count.
     */
    public static TsResponse createAppendFileUploadResponse(IFileUpload fileUpload) {
        // Create FileUploadType for FileUploadResponseModel and populate
        FileUploadType fileUploadModel = OBJECT_FACTORY.createFileUploadType();
        fileUploadModel.setUploadSessionId(fileUpload.getUploadId());
        fileUploadModel.setFileSize(RestApiUtils.convertBytesToMB(fileUpload.getFileSize()).toString());

        // Create TsResponse and add FileUploadModel
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setFileUpload(fileUploadModel);

        return responseViewModel;
    }

    /**
     * Creates an error TsResponse.
     * @param errorCode error code and HTTP status code
     * @param summary summary of error
     * @param detail details of error instance
     * @return error TsResponse
     */
    public static TsResponse createErrorResponse(
        RestApiErrorResponseCode errorCode,
        String summary,
        String detail) {

        // Create ErrorType for ErrorResponseModel and populate
        ErrorType errorViewModel = OBJECT_FACTORY.createErrorType();
        // The code value comes from the enum constant, which also carries the HTTP status per the
        // Javadoc; summary and detail are copied as given, including null.
        errorViewModel.setCode(errorCode.getValue());
        errorViewModel.setSummary(summary);
        errorViewModel.setDetail(detail);

        // Create TsResponse and add ErrorModel
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setError(errorViewModel);

        return responseViewModel;
    }

    public static TsResponse createGroupResponse(IGroup group) {
        // Built with new rather than OBJECT_FACTORY, unlike the other models; only id and name are
        // set, and no domain is included.
        GroupType groupModel = new GroupType();
        groupModel.setId(group.getLuid());
        groupModel.setName(group.getName());

        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setGroup(groupModel);

        return responseViewModel;
    }

    /**
     * A freshly initiated upload has received no data yet, so its size is reported as the string
     * "0" instead of being read from an upload object.
     */
    public static TsResponse createInitiateFileUploadResponse(String fileuploadSessionId) {
        // Create FileUploadType for FileUploadResponseModel and populate
        FileUploadType fileUploadModel = OBJECT_FACTORY.createFileUploadType();
        fileUploadModel.setUploadSessionId(fileuploadSessionId);
        fileUploadModel.setFileSize("0");

        // Create TsResponse and add FileUploadModel
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setFileUpload(fileUploadModel);

        return responseViewModel;
    }

    /**
     * Creates a job response TsResponse given an IAsyncJob and a job type.
     * The job type is passed in explicitly by the caller.
     */
    public static TsResponse createJobResponse(IAsyncJob jobInfo, String jobType) {
        // Create JobType for jobViewModel and populate
        JobType job = new JobType();
        job.setId(jobInfo.getLuid());

        job.setMode("Asynchronous");
        job.setType(jobType);
        // Formatted through the shared UTC DATE_FORMAT, so the creation time has the same layout
        // as every other timestamp in these responses.
        job.setCreatedAt(DATE_FORMAT.format(jobInfo.getCreatedAt()));
        // Progress is fixed at 0 and mode at "Asynchronous"; the job object's actual state is not
        // consulted here.
        job.setProgress(0);  // Progress is always reported as 0

        // Create TsResponse and add JobModel
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setJob(job);

        return responseViewModel;
    }

    /**
     * Creates a Login Response View Model with site url name and authenticity token pulled
     * from a successfully logged in IAuthenticatedUser.
     * @param user the authenticated Tableau user
     * @param authenticityToken the authenticity token to be sent to the client
     * @return Login response view model
     */
    public static TsResponse createLoginResponse(
        IAuthenticatedUser user,
        String authenticityToken) {

        // Create SiteType for CredentialsType and populate
        SiteType siteModel = OBJECT_FACTORY.createSiteType();
        // Only the site's URL namespace is returned as the content URL; this older login response
        // carries no site id and no user id.
        siteModel.setContentUrl(user.getSite().getUrlNamespace());

        // Create CredentialsType for LoginResponse and populate
        CredentialsType credentialViewModel = OBJECT_FACTORY.createCredentialsType();
        // The token is whatever the caller passes in, not a value taken from the user, unlike
        // createSigninResponse, which reads the session id.
        credentialViewModel.setToken(authenticityToken);
        credentialViewModel.setSite(siteModel);

        // Create TsResponse with login and populate
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setCredentials(credentialViewModel);

        return responseViewModel;
    }

    /**
     * The datasource permissions response names the owner by id only. It adds a parent element for
     * 2.1 and later when the project locks permissions, followed by one capability set per grantee
     * in list order.
     */
    public static TsResponse createDatasourcePermissionsResponse(
        RestApiVersion apiVersion,
        IUser owner,
        IDatasource datasource,
        IProject project,
        List<GranteeViewModel> grantees) {

        // Create Owner for DatasourcePermissionsGetModel and populate
        UserType ownerModel = OBJECT_FACTORY.createUserType();
        ownerModel.setId(owner.getLuid());

        // Create DataSourceType for PermissionsType and populate
        DataSourceType datasourceModel = OBJECT_FACTORY.createDataSourceType();
        datasourceModel.setId(datasource.getLuid());
        datasourceModel.setName(datasource.getName());
        datasourceModel.setOwner(ownerModel);

        // Create PermissionsType for DatasourcePermissionsResponse and populate
        PermissionsType permissionsModel = OBJECT_FACTORY.createPermissionsType();
        // The parent must come from the project that contains the content; the owner and
        // datasource do not affect whether it is added.
        setParentForContentPermissions(apiVersion, permissionsModel, project);
        permissionsModel.setDatasource(datasourceModel);
        setGranteeCapabilitiesForPermissionsModel(grantees, permissionsModel);

        // Create TsResponse and add PermissionsType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setPermissions(permissionsModel);

        return responseViewModel;
    }

    /**
     * Same layout as the datasource permissions response, with a workbook element in place of the
     * datasource.
     */
    public static TsResponse createWorkbookPermissionsResponse(
        RestApiVersion apiVersion,
        IUser owner,
        IWorkbook workbook,
        IProject project,
        List<GranteeViewModel> grantees) {

        // Create Owner for WorkbookPermissionsGetResponse and populate
        UserType ownerModel = OBJECT_FACTORY.createUserType();
        ownerModel.setId(owner.getLuid());

        // Create WorkbookType for WorkbookPermissionsGetResponse and populate
        WorkbookType workbookModel = OBJECT_FACTORY.createWorkbookType();
        workbookModel.setId(workbook.getLuid());
        workbookModel.setName(workbook.getName());
        workbookModel.setOwner(ownerModel);

        // Create PermissionsType for WorkbookPermissionsResponse and populate
        PermissionsType permissionsModel = OBJECT_FACTORY.createPermissionsType();
        setParentForContentPermissions(apiVersion, permissionsModel, project);
        permissionsModel.setWorkbook(workbookModel);
        setGranteeCapabilitiesForPermissionsModel(grantees, permissionsModel);

        // Create TsResponse and add PermissionsType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setPermissions(permissionsModel);

        return responseViewModel;
    }

    /**
     * Create a project permissions response view model object with project id, name and owner.
     * @param owner project owner
     * @param project IProject object containing id and name
     * @param grantees List of grantees for permissions on the project
     * @return view model containing the project permissions information
     */
    public static TsResponse createProjectPermissionsResponse(
        IUser owner,
        IProject project,
        List<GranteeViewModel> grantees) {

        // Create Owner for ProjectPermissionsGetModel and populate
        UserType ownerModel = OBJECT_FACTORY.createUserType();
        ownerModel.setId(owner.getLuid());

        // Create ProjectType for ProjectPermissionsResponse and populate
        ProjectType projectType = OBJECT_FACTORY.createProjectType();
        projectType.setId(project.getLuid());
        projectType.setName(project.getName());
        projectType.setOwner(ownerModel);

        // Create PermissionsType for ProjectPermissionsResponse and populate
        PermissionsType permissionsModel = OBJECT_FACTORY.createPermissionsType();
        permissionsModel.setProject(projectType);
        setGranteeCapabilitiesForPermissionsModel(grantees, permissionsModel);

        // Create TsResponse and add PermissionsType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setPermissions(permissionsModel);

        return responseViewModel;
    }

    /**
     * Create a project response view model object with project name and description.
     * @param apiVersion REST API version
     * @param project IProject object containing name and description
     * @return view model containing the project
     */
    public static TsResponse createProjectResponse(RestApiVersion apiVersion, IProject project) {
        // Create ProjectType for ProjectResponse and populate
        ProjectType projectType = createProjectType(apiVersion, project);

        // Create TsResponse and add ProjectType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setProject(projectType);

        return responseViewModel;
    }

    /**
     * Create a list of projects response view model object with project name and description.
     * Used so projects populated into the response can be given pagination terminology
     * @param apiVersion REST API version
     * @param projects page of IProject objects
     * @param pagingParams paging parameters for this request
     * @return view model containing a page of projects
     */
    public static TsResponse createProjectsResponse(
        RestApiVersion apiVersion,
        PageOfItems<IProject> projects,
        PagingParams pagingParams) {

        // Create ProjectListType for ProjectsResponse and populate
        ProjectListType projectList = OBJECT_FACTORY.createProjectListType();
        // Projects are added in the order the page supplies them; an empty page yields an empty
        // list with pagination still present.
        for (IProject project : projects.itemsInPage) {
            ProjectType projectType = createProjectType(apiVersion, project);
            projectList.getProject().add(projectType);
        }

        // Create TsResponse and add ProjectType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        // totalCount is the count across all pages, not the size of this page, so clients can
        // compute how many pages remain.
        addPagination(responseViewModel, pagingParams, projects.totalCount);
        responseViewModel.setProjects(projectList);

        return responseViewModel;
    }

    /**
     * Create a list of IGroupSearchResult response view model object with group ID,
     * group name, and domain name.
     * <br>
     * Used so groups populated into the response can be given pagination terminology.
     * @param groups page of IGroupSearchResult objects
     * @param pagingParams paging parameters for this request
     * @return view model containing a set of IGroupSearchResults
     */
    public static TsResponse createGroupsResponse(
        PageOfItems<IGroupSearchResult> groups,
        PagingParams pagingParams) {

        // Create GroupListType for GroupsResponse and populate
        GroupListType groupList = OBJECT_FACTORY.createGroupListType();
        // Each group carries its domain name through createGroupType; the order follows the page.
        for (IGroupSearchResult group : groups.itemsInPage) {
            GroupType groupType = createGroupType(group);
            groupList.getGroup().add(groupType);
        }

        // Create TsResponse and add GroupListType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        addPagination(responseViewModel, pagingParams, groups.totalCount);
        responseViewModel.setGroups(groupList);

        return responseViewModel;
    }

    /**
     * The user is always formatted with version 2.0 rules, so the result carries a site role and a
     * null last login for users who have never signed in.
     */
    public static TsResponse createQueryUserOnSiteResponse(IUser user) {
        ISystemUser sysUser = user.getSystemUser();

        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        UserType userModel = createUserType(RestApiVersion.V2_0, user);
        userModel.setFullName(sysUser.getFriendlyName());

        // Handle local users
        DomainDirectiveType domainModel = OBJECT_FACTORY.createDomainDirectiveType();
        // A user whose domain is null is a local user; an empty name is sent so the domain element
        // is still present.
        if (sysUser.getDomain() != null) {
            domainModel.setName(sysUser.getDomain().getName());
        } else {
            // Users without a domain get an empty domain name
            domainModel.setName("");
        }
        userModel.setDomain(domainModel);
        responseViewModel.setUser(userModel);

        return responseViewModel;
    }

    /** 
     * Creates a schedules response.
     * @param schedules the PageOfItems object containing zero or more schedules
     * @param pagingParams the client paging parameters
     * @return schedules view model object
     */
    public static TsResponse createSchedulesResponse(
        PageOfItems<ISchedule> schedules,
        PagingParams pagingParams) {

        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        // Pagination is added before the list, matching the other paged responses; the page is not
        // empty-checked.
        addPagination(responseViewModel, pagingParams, schedules.totalCount);
        ScheduleListType scheduleListModel = OBJECT_FACTORY.createScheduleListType();
        for (ISchedule schedule : schedules.itemsInPage) {
            ScheduleType scheduleModel = OBJECT_FACTORY.createScheduleType();

            scheduleModel.setId(schedule.getLuid());
            scheduleModel.setName(schedule.getName());
            // Only two states are produced: an active schedule is ACTIVE and any other is
            // SUSPENDED.
            scheduleModel.setState(schedule.isActive() 
                    ? StateType.ACTIVE : StateType.SUSPENDED);
            scheduleModel.setPriority(schedule.getPriority());
            scheduleModel.setCreatedAt(DATE_FORMAT.format(schedule.getCreatedAt()));
            scheduleModel.setUpdatedAt(DATE_FORMAT.format(schedule.getUpdatedAt()));
            scheduleModel.setType(RestApiScheduleType.fromScheduledAction(
                    schedule.getScheduledAction()).toString());
            scheduleModel.setFrequency(RestApiScheduleFrequency.fromScheduleType(
                    schedule.getScheduleType()).toString());
            // Unlike the end time, the next-run time is formatted without a null check, so a
            // schedule must have one.
            scheduleModel.setNextRunAt(DATE_FORMAT.format(schedule.getRunNextAt()));
            // The end time is optional; when it is null the element is simply left out rather than
            // sent empty.
            if (schedule.getEndScheduleAt() != null) {
                scheduleModel.setEndScheduleAt(DATE_FORMAT.format(schedule.getEndScheduleAt()));
            }

            scheduleListModel.getSchedule().add(scheduleModel);
        }
        responseViewModel.setSchedules(scheduleListModel);
        return responseViewModel;
    }

    public static TsResponse createSiteResponse(RestApiVersion apiVersion, ISite site) {
        // Convenience overload with usage turned off; the null user and storage counts are never
        // read because includeUsage is false.
        return createSiteResponse(apiVersion, site, false, null, null);
    }

    /**
     * Builds a datasource response with tags, project id and name, and owner id. An empty tag set
     * yields an empty tag list, not a missing one.
     */
    public static TsResponse createDatasourceResponse(
        IUser owner,
        IDatasource datasource,
        IProject project) {

        //Represents the TagListType given in the response
        TagListType tagListType = OBJECT_FACTORY.createTagListType();
        //for every tag stored in the datasource, add to the tagListType
        for (String tag : datasource.getTags()) {
            TagType tagType = OBJECT_FACTORY.createTagType();
            tagType.setLabel(tag);
            tagListType.getTag().add(tagType);
        }

        ProjectType projectType = OBJECT_FACTORY.createProjectType();
        projectType.setId(project.getLuid());
        projectType.setName(project.getName());

        UserType userType = OBJECT_FACTORY.createUserType();
        userType.setId(owner.getLuid());

        // Create DataSourceType and populate
        DataSourceType datasourceType = OBJECT_FACTORY.createDataSourceType();
        datasourceType.setId(datasource.getLuid());
        datasourceType.setName(datasource.getName());
        datasourceType.setType(datasource.getDatasourceType());
        datasourceType.setTags(tagListType);
        datasourceType.setProject(projectType);
        datasourceType.setOwner(userType);

        // Create TsResponse and add DataSourceType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setDatasource(datasourceType);

        return responseViewModel;
    }

    /**
     * Builds a workbook response. The views come from the caller's set, so their order is whatever
     * that set iterates in.
     */
    public static TsResponse createWorkbookResponse(
        IUser owner,
        IWorkbook workbook,
        IProject project,
        Set<IView> views) {

        //Represents the ViewListType given in the response
        ViewListType viewListType = OBJECT_FACTORY.createViewListType();
        //for every view stored in the workbook, add to the viewListType
        for (IView view : views) {
            ViewType viewType = OBJECT_FACTORY.createViewType();
            viewType.setId(view.getLuid());
            viewType.setName(view.getName());
            viewType.setContentUrl(view.getRepositoryUrl());
            viewListType.getView().add(viewType);
        }

        //Represents the TagListType given in the response
        TagListType tagListType = OBJECT_FACTORY.createTagListType();
        //for every tag stored in the workbooks, add to the tagListType
        for (String tag : workbook.getTags()) {
            TagType tagType = OBJECT_FACTORY.createTagType();
            tagType.setLabel(tag);
            tagListType.getTag().add(tagType);
        }

        ProjectType projectType = OBJECT_FACTORY.createProjectType();
        projectType.setId(project.getLuid());
        projectType.setName(project.getName());

        UserType userType = OBJECT_FACTORY.createUserType();
        userType.setId(owner.getLuid());

        // Create WorkbookType and populate
        WorkbookType workbookType = OBJECT_FACTORY.createWorkbookType();
        workbookType.setId(workbook.getLuid());
        workbookType.setName(workbook.getName());
        workbookType.setContentUrl(workbook.getRepositoryUrl());
        // The display-tabs flag is sent as the string "true" or "false", not as a boolean.
        workbookType.setShowTabs(Boolean.toString(workbook.getDisplayTabs()));
        workbookType.setViews(viewListType);
        workbookType.setTags(tagListType);
        workbookType.setProject(projectType);
        workbookType.setOwner(userType);

        // Create TsResponse and add WorkbookType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setWorkbook(workbookType);

        return responseViewModel;
    }

    /**
     * Lists a workbook's connections. The list-level response adds the database class as type,
     * which the single connection response omits.
     */
    public static TsResponse createWorkbookConnectionsResponse(
        List<IDataConnection> dataConnections) {

        ConnectionListType connectionListModel = OBJECT_FACTORY.createConnectionListType();
        for (IDataConnection dataConnection : dataConnections) {
            // Common properties of ConnectionType that are defined
            ConnectionType connectionModel = createConnectionType(dataConnection);
            // Additional properties of ConnectionType of the REST API model
            connectionModel.setType(StringUtils.defaultString(dataConnection.getDBClass()));
            connectionListModel.getConnection().add(connectionModel);
        }

        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setConnections(connectionListModel);
        return responseViewModel;
    }

    public static TsResponse createConnectionResponse(IDataConnection connection) {
        ConnectionType connectionModel = createConnectionType(connection);
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setConnection(connectionModel);

        return responseViewModel;
    }

    /**
     * Creates a Signin Response View Model with site URL name and user ID
     * pulled from a successfully logged in IAuthenticatedUser.
     * @param user IAuthenticatedUser of the currently logged in user
     * @return response to a successful login to Tableau Server
     */
    public static TsResponse createSigninResponse(IAuthenticatedUser user) {
        // Create SiteType for CredentialsType and populate
        SiteType siteModel = OBJECT_FACTORY.createSiteType();
        // Unlike the login response, sign-in returns the site id and the user id, and the token is
        // the authenticated user's session id.
        siteModel.setId(user.getSite().getLuid());
        siteModel.setContentUrl(user.getSite().getUrlNamespace());

        // Create UserType for CredentialsType and populate
        UserType userModel = OBJECT_FACTORY.createUserType();
        userModel.setId(user.getUser().getLuid());

        // Create CredentialsType for SigninResponse and populate
        CredentialsType credentialViewModel = OBJECT_FACTORY.createCredentialsType();
        credentialViewModel.setToken(user.getSessionId());
        credentialViewModel.setSite(siteModel);
        credentialViewModel.setUser(userModel);

        // Create TsResponse with login and populate
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setCredentials(credentialViewModel);

        return responseViewModel;
    }

    /**
     * Overload for API 1.0: no paging parameters are needed because the helper skips pagination
     * for that version.
     */
    public static TsResponse createUsersResponse(PageOfItems<IUser> users) {
        // No pagination terminology for pre-2.0 API
        return createUsersResponseHelper(RestApiVersion.V1_0, users, null);
    }

    /**
     * The paged overload always formats users with 2.0 rules, so pagingParams must be non-null
     * here.
     */
    public static TsResponse createUsersResponse(
        PageOfItems<IUser> users,
        PagingParams pagingParams) {

        // 2.0 API responses include pagination terminology
        return createUsersResponseHelper(RestApiVersion.V2_0, users, pagingParams);
    }

    /**
     * includeUsage is a Boolean unboxed in the if test below, so passing null throws
     * NullPointerException. The usage counts are copied as given and may be null.
     */
    public static TsResponse createSiteResponse(
        RestApiVersion apiVersion,
        ISite site,
        Boolean includeUsage,
        Integer numUsers,
        Integer storageUsed) {

        // Create TsResponse and add SiteModel
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();

        // Create SiteType for SiteModel and populate
        SiteType siteModel = createSiteType(apiVersion, site);
        // The model stores the negation of the site flag: a site with subscriptions enabled
        // reports disableSubscriptions false.
        siteModel.setDisableSubscriptions(!site.isSubscriptionsEnabled());

        // Add usage only when requested
        if (includeUsage) {
            SiteType.Usage usageModel = OBJECT_FACTORY.createSiteTypeUsage();
            usageModel.setNumUsers(numUsers);
            usageModel.setStorage(storageUsed);
            siteModel.setUsage(usageModel);
        }

        responseViewModel.setSite(siteModel);

        return responseViewModel;
    }

    public static TsResponse createSitesResponse(
        RestApiVersion apiVersion,
        PageOfItems<ISite> sites,
        PagingParams pagingParams) {

        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        // Pagination uses the total across all sites, while the list holds only the items of this
        // page.
        addPagination(responseViewModel, pagingParams, sites.totalCount);

        // Create SiteListType for SitesModel and populate
        SiteListType siteListModel = OBJECT_FACTORY.createSiteListType();
        for (ISite site : sites.itemsInPage) {
            SiteType siteModel = createSiteType(apiVersion, site);
            siteListModel.getSite().add(siteModel);
        }

        responseViewModel.setSites(siteListModel);

        return responseViewModel;
    }

    /**
     * @param apiVersion 
     * The REST API version the response is for, so that the appropriate version properties
     * can be set.
     * @param site the site to convert
     * @return SiteType from ISite object used for SiteListType and SiteType
     */
    private static SiteType createSiteType(RestApiVersion apiVersion, ISite site) {
        // Create SiteType for SiteModel and populate
        SiteType siteModel = OBJECT_FACTORY.createSiteType();
        siteModel.setId(site.getLuid());
        siteModel.setName(site.getName());
        siteModel.setContentUrl(site.getUrlNamespace());
        siteModel.setAdminMode(RestApiContentAdminMode.fromAdminMode(
                site.getContentAdminMode()).toString());
        // Version 1.0 always writes the quota, as an empty string when unlimited (null). Later
        // versions omit it entirely when null.
        if (apiVersion == RestApiVersion.V1_0 || site.getUserQuota() != null) {
            siteModel.setUserQuota(site.getUserQuota() == null ? "" : site.getUserQuota().toString());
        }
        if (apiVersion == RestApiVersion.V1_0 || site.getStorageQuota() != null) {
            // Storage quota is held in bytes and reported in megabytes, as a string; the same 1.0
            // empty-string rule applies.
            siteModel.setStorageQuota(site.getStorageQuota() == null ? "" 
                    : RestApiUtils.convertBytesToMB(site.getStorageQuota()).toString());
        }
        // The status enum's text is sent with only its first character upper-cased.
        siteModel.setState(StringUtils.capitalize(site.getStatus().toString()));   

        return siteModel;
    }

    /**
     * @return UserType from IUser object to be used by 1.0 and 2.0 versions of the REST API
     */
    private static UserType createUserType(RestApiVersion apiVersion, IUser user) {
        ISystemUser sysUser = user.getSystemUser();

        // Create a UserType and populate with ISystemUser values
        UserType userModel = OBJECT_FACTORY.createUserType();
        userModel.setId(user.getLuid());
        userModel.setName(sysUser.getName());

        // Handle last login time as well as attributes specific to each particular
        // version of the REST API
        if (apiVersion == RestApiVersion.V1_0) {
            userModel.setRole(user.getLicensingRole().getName());
            // Version 1.0 reads the explicit publisher flag; createAddUserResponse reads
            // isPublisher instead.
            userModel.setPublish(user.isExplicitPublisher());
            userModel.setContentAdmin(user.isContentAdmin());
        } else {
            if (user.isSystemAdmin()) {
                userModel.setSiteRole("ServerAdministrator");
            } else {
                userModel.setSiteRole(user.getSiteRole().toString());
            }
        }

        // Starting from version 2.0 users who haven't logged in yet return a nil
        // timestamp for the last login
        if (user.getLoginAt() == null) {
            if (apiVersion == RestApiVersion.V1_0) {
                userModel.setLastLogin("");
            } else {
                userModel.setLastLogin(null);
            }
        } else {
            userModel.setLastLogin(DATE_FORMAT.format(user.getLoginAt()));
        }

        // A null external auth id is sent as an empty string, so this attribute is always present.
        userModel.setExternalAuthUserId(Strings.nullToEmpty(sysUser.getAuthUserId()));

        return userModel;
    }

    /**
     * Sets the grantee capabilities for a permissions model. This helper method is
     * used by datasource, workbook and project permissions.
     * @param grantees list of grantees to be added to the permissions model
     * @param permissionsModel PermissionsType model used by Tableau Server REST API
     */
    private static void setGranteeCapabilitiesForPermissionsModel(
        List<GranteeViewModel> grantees,
        PermissionsType permissionsModel) {

        for (GranteeViewModel grantee : grantees) {
            // Create GranteeCapabilitiesType for PermissionsType and populate
            GranteeCapabilitiesType granteeCapabilitiesModel = OBJECT_FACTORY.createGranteeCapabilitiesType();
            setGranteeForGranteeCapabilitiesModel(grantee, granteeCapabilitiesModel);
            addCapabilitiesToGranteeCapabilitiesModel(grantee.getPermissions(), granteeCapabilitiesModel);
            permissionsModel.getGranteeCapabilities().add(granteeCapabilitiesModel);
        }
    }

    /**
     * Sets the appropriate grantee in the grantee capabilities model, either a user
     * or a group.
     * @param grantee the grantee to set in the model
     * @param granteeCapabilitiesModel GranteeCapabilitiesModel model used by Tableau
     * Server REST API
     */
    private static void setGranteeForGranteeCapabilitiesModel(
        GranteeViewModel grantee,
        GranteeCapabilitiesType granteeCapabilitiesModel) {

        // Set grantee as user or group
        if (grantee.getGranteeType() == IPermission.GranteeType.User) {
            UserType userModel = OBJECT_FACTORY.createUserType();
            userModel.setId(grantee.getLuid());
            granteeCapabilitiesModel.setUser(userModel);
        } else {
            GroupType groupModel = OBJECT_FACTORY.createGroupType();
            groupModel.setId(grantee.getLuid());
            granteeCapabilitiesModel.setGroup(groupModel);
        }
    }

    /**
     * Sets the parent of the permissions model for this set of content permissions.
     * The parent is set only if the REST API version is 2.1 or later and the project
     * has controlled permissions enabled.
     * @param apiVersion REST API version
     * @param permissionsModel PermissionsType model used by Tableau Server REST API
     * @param project the project containing the content item
     */
    private static void setParentForContentPermissions(
        RestApiVersion apiVersion,
        PermissionsType permissionsModel,
        IProject project) {

        // Both conditions are required: clients before 2.1 never see a parent, and a project whose
        // permissions are managed by the owner adds none.
        if (apiVersion.isEqualToOrAfter(RestApiVersion.V2_1)
                && project.isControlledPermissionsEnabled()) {
            ParentType parentModel = OBJECT_FACTORY.createParentType();
            // The parent type is the text of the Project authorizable type and its id is the
            // project's id.
            parentModel.setType(IPermission.AuthorizableType.Project.toString());
            parentModel.setId(project.getLuid());
            permissionsModel.setParent(parentModel);
        }
    }
   
    /**
     * Adds a list of capabilities to a GranteeCapabilitiesType.
     * @param permissions the permissions to be added as capabilities
     * @param granteeCapabilitiesModel GranteeCapabilitiesType model used by Tableau Server
     * REST API
     */
    private static void addCapabilitiesToGranteeCapabilitiesModel(
        List<RestApiPermission> permissions,
        GranteeCapabilitiesType granteeCapabilitiesModel) {

        // Create Capabilities for Grantee Capabilities and populate
        GranteeCapabilitiesType.Capabilities capabilitiesModel = OBJECT_FACTORY.createGranteeCapabilitiesTypeCapabilities();
        for (RestApiPermission permission : permissions) {
            // Create CapabilityType for Capabilities and populate
            CapabilityType capabilityModel = OBJECT_FACTORY.createCapabilityType();
            capabilityModel.setName(permission.getCapability());
            capabilityModel.setMode(permission.getMode());
            capabilitiesModel.getCapability().add(capabilityModel);
        }
        granteeCapabilitiesModel.setCapabilities(capabilitiesModel);
    }

    /**
     * Add paging terminology into the response view model.
     * @param responseViewModel TsResponse to append pagination to
     * @param pagingParams paging parameters for this request
     * @param totalCount total number of content items
     */
    private static void addPagination(
        TsResponse responseViewModel,
        PagingParams pagingParams,
        int totalCount) {

        PaginationType paginationModel = OBJECT_FACTORY.createPaginationType();
        // The reported page size is the requested maximum, not the number of items actually
        // returned on this page.
        paginationModel.setPageSize(pagingParams.maxItems);
        paginationModel.setPageNumber(RestApiUtils.getPageNumber(
                pagingParams.maxItems, pagingParams.startIndex));
        paginationModel.setTotalAvailable(totalCount);
        responseViewModel.setPagination(paginationModel);
    }

    /**
     * Builds a project with id, name and description. From 2.1 on it also sends the
     * content-permission mode, which is derived only from the controlled-permissions flag.
     */
    private static ProjectType createProjectType(RestApiVersion apiVersion, IProject project) {
        ProjectType projectType = OBJECT_FACTORY.createProjectType();
        projectType.setId(project.getLuid());
        projectType.setName(project.getName());
        projectType.setDescription(project.getDescription());

        if (apiVersion.isEqualToOrAfter(RestApiVersion.V2_1)) {
            if (project.isControlledPermissionsEnabled()) {
                projectType.setContentPermissions(
                        RestApiContentPermissionMode.LOCKED_TO_PROJECT.getName());
            } else {
                projectType.setContentPermissions(
                        RestApiContentPermissionMode.MANAGED_BY_OWNER.getName());
            }
        }

        return projectType;
    }

    /**
     * The domain name is copied as returned, with no null substitution, unlike
     * createQueryUserOnSiteResponse.
     */
    private static GroupType createGroupType(IGroupSearchResult group) {
        // Create a DomainDirectiveType and populate
        DomainDirectiveType domain = OBJECT_FACTORY.createDomainDirectiveType();
        domain.setName(group.getDomainName());

        // Create a GroupType and populate
        GroupType groupType = OBJECT_FACTORY.createGroupType();
        groupType.setId(group.getLuid());
        groupType.setName(group.getName());
        groupType.setDomain(domain);

        return groupType;
    }

    /**
     * Creates a ConnectionType from an IDataConnection with the common set of
     * properties: id, server address, server port and user name.
     * @return ConnectionType from IDataConnection object
     */
    private static ConnectionType createConnectionType(IDataConnection connection) {
        ConnectionType connectionModel = OBJECT_FACTORY.createConnectionType();
        connectionModel.setId(connection.getLuid());
        connectionModel.setServerAddress(StringUtils.defaultString(connection.getServer()));
        connectionModel.setServerPort(connection.getPort());
        connectionModel.setUserName(StringUtils.defaultString(connection.getUsername()));

        return connectionModel;
    }

    /**
     * Creates a UsersResponse view model for the given REST API version. Pagination
     * is added for every version except 1.0.
     * @param apiVersion REST API version the response is for
     * @param users page of users to include
     * @param pagingParams paging parameters for this request
     * @return users view model
     */
    private static TsResponse createUsersResponseHelper(
        RestApiVersion apiVersion,
        PageOfItems<IUser> users,
        PagingParams pagingParams) {

        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        if (apiVersion != RestApiVersion.V1_0) {
            addPagination(responseViewModel, pagingParams, users.totalCount);
        }

        // Create UserListType for AllUsersModel and populate
        UserListType userListModel = OBJECT_FACTORY.createUserListType();
        for (IUser user : users.itemsInPage) {
            userListModel.getUser().add(createUserType(apiVersion, user));
        }
        responseViewModel.setUsers(userListModel);

        return responseViewModel;
    }

    /** 
     * Creates an update user response.
     * @param user the updated user
     * @return update user response view model
     */
    public static TsResponse createUpdateUserResponse(IUser user) {
        UserType userModel = OBJECT_FACTORY.createUserType();
        userModel.setName(user.getSystemUser().getName());
        userModel.setFullName(user.getSystemUser().getFriendlyName());
        userModel.setEmail(user.getEmail());

        if (user.isSystemAdmin()) {
            // System administrators are reported with the ServerAdministrator site role
            userModel.setSiteRole("ServerAdministrator");
        } else {
            userModel.setSiteRole(user.getSiteRole().toString());
        }

        // Create TsResponse and add UserType
        TsResponse responseViewModel = OBJECT_FACTORY.createTsResponse();
        responseViewModel.setUser(userModel);

        return responseViewModel;
    }
}
