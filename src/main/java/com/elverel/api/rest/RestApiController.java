/*
 * Exposes a versioned REST API that produces XML, covering sites, users, groups, projects,
 * workbooks, datasources, permissions, schedules, file uploads and sign-in. Each endpoint forwards
 * to IRestApiAppService or IRestApiAuthenticationAppService. A typical call gets the API version
 * and authenticated user from custom argument annotations and takes one element out of the
 * TsRequest body. It then calls the service, sets a Location header or status when something is
 * created, and returns the TsResponse passed through wrapResponseWithVersion. Failures travel as
 * exceptions to the handlers at the end, which log them, localize summary and detail text, and
 * return an error TsResponse with a status fixed per exception type.
 */
package com.elverel.api.rest;

import com.google.common.collect.Maps;
import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ForbiddenRestException;
import com.elverel.api.rest.exceptions.ResourceConflictRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.rest.exceptions.UnauthorizedRestException;
import com.elverel.api.rest.exceptions.UserNotFoundRestException;
import com.elverel.api.rest.impl.ViewModelObjectFactory;
import com.elverel.api.rest.util.GranteeTypeParam;
import com.elverel.api.rest.util.ResponseWrapperWithVersion;
import com.elverel.api.rest.util.RestApiAuthenticatedUserParam;
import com.elverel.api.rest.util.RestApiErrorResponseCode;
import com.elverel.api.rest.util.RestApiMethod;
import com.elverel.api.rest.util.RestApiPagingParams;
import com.elverel.api.rest.util.RestApiUtils;
import com.elverel.api.rest.util.RestApiVersion;
import com.elverel.api.rest.util.RestApiVersionParam;
import com.elverel.api.rest.viewmodels.SiteType;
import com.elverel.api.rest.viewmodels.TsRequest;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.AuthUtils;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.FileData;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.WorkbookFileData;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RestController
@RequestMapping(value = "/{apiVersion}", produces = "application/xml;charset=utf-8")
public class RestApiController {
	
	//
	// Constants
	//
	
    // Maximum site logo size, in bytes
	private static final int MAX_SITE_LOGO_SIZE_BYTES = 2000000;
    
	//
	// Member variables
	//
	
	private final Log m_logger = LogFactory.getLog(getClass());
	/**
	 * Used only by setUp, to hold initialization until the application reports that it has
	 * started.
	 */
	private final AppLifecycle m_appLifeCycle;
	/**
	 * Read only by checkForDeprecatedProjectPermissionsApi, where
	 * isProjectPermissionsTemplatesEnabled decides whether V2_0 project-permission calls are
	 * refused.
	 */
	private final ConfigurationSupportService m_configurationSupportService;
	/**
	 * Serves only login, signIn and signOut; every other endpoint talks to m_restApiAppService
	 * instead.
	 */
	private final IRestApiAuthenticationAppService m_restApiAuthenticationAppService;
	/**
	 * Receives the business calls. String flags such as asJob, overwrite, includeUsage and
	 * suppressGettingStarted are passed to it unparsed, so their meaning is decided there.
	 */
	private final IRestApiAppService m_restApiAppService;
	/**
	 * Used only by the exception handlers, to turn message keys plus the request's language into
	 * the summary and detail text of error replies.
	 */
	private final LocalizedStrings m_localizedStrings;
	/**
	 * Supplies the server URL for downloads and publishing, and builds the RemoteIPChain handed to
	 * login and signIn along with the credentials.
	 */
	private final RemoteIP m_remoteIP;	
	
	//
	// Public methods
	//

	@Autowired
    public RestApiController(final AppLifecycle appLifeCycle,
    						 final ConfigurationSupportService configurationSupportService,
    						 final IRestApiAuthenticationAppService restApiAuthenticationAppService,
    						 final RemoteIP remoteIP,
    						 final IRestApiAppService restApiAppService,
    						 final LocalizedStrings localizedStrings) throws Exception {
        // Spring injects the six collaborators through this constructor, which only stores them;
        // the wait for application start happens later in setUp, not here.
        m_appLifeCycle = appLifeCycle;
        m_configurationSupportService = configurationSupportService;
        m_restApiAuthenticationAppService = restApiAuthenticationAppService;
        m_remoteIP = remoteIP;
        m_restApiAppService = restApiAppService;
        m_localizedStrings = localizedStrings;
    }

	/**
	 * Runs once after construction and injection. An InterruptedException from waitUntilAppStart
	 * propagates out and fails this bean's initialization, and the success message is logged only
	 * after the wait has returned normally.
	 */
	@PostConstruct
	public void setUp() throws InterruptedException {
        m_appLifeCycle.waitUntilAppStart();
        m_logger.info("REST API controller started successfully.");
	}
	
    /**
     * Adds the permissions listed in the request body to one datasource and answers 200 with the
     * service's reply. The {siteLuid} segment is matched by the mapping but not bound to a
     * parameter here. Unlike the project variant, the version is forwarded to the service and no
     * deprecation check runs.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/datasources/{datasourceLuid}/permissions", method = RequestMethod.PUT)
    public IRestApiResponse addDatasourcePermissions(@RestApiVersionParam final RestApiVersion apiVersion,
    												 @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,                                                 
                                                     @PathVariable final String datasourceLuid,
                                                     @RequestBody final TsRequest tsRequest,
                                                     final HttpServletRequest request,
                                                     final HttpServletResponse response) throws Exception {        
        final TsResponse result = m_restApiAppService.addDatasourcePermissions(apiVersion,
        																	   authUser,
                                                                               datasourceLuid,
                                                                               tsRequest.getPermissions());
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Adds permissions to a project, but only after the deprecation check. With project permission
     * templates enabled, a V2_0 caller gets ForbiddenRestException, which handleForbiddenException
     * turns into a 403 before the service is touched, so nothing is changed. Later versions, or
     * V2_0 while templates are disabled, go on to the service.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/permissions", method = RequestMethod.PUT)
    public IRestApiResponse addProjectPermissions(@RestApiVersionParam final RestApiVersion apiVersion,
    											  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                  @PathVariable final String projectLuid,
                                                  @RequestBody final TsRequest tsRequest,
                                                  final HttpServletRequest request,
                                                  final HttpServletResponse response) throws Exception {
    	
        checkForDeprecatedProjectPermissionsApi(apiVersion);
        
        final TsResponse result = m_restApiAppService.addProjectPermissions(authUser,
                                                                            projectLuid,
                                                                            tsRequest.getPermissions());
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Writes a project's default permissions for datasources by calling the shared template method
     * with TemplateType.Datasource. The workbook method below differs only in its path and that
     * constant, and no deprecation check applies to either.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/default-permissions/datasources", method = RequestMethod.PUT)
    public IRestApiResponse addProjectPermissionTemplatesForDatasources(@RestApiVersionParam final RestApiVersion apiVersion,
    																	@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                                        @PathVariable final String projectLuid,
                                                                        @RequestBody final TsRequest tsRequest,
                                                                        final HttpServletRequest request,
                                                                        final HttpServletResponse response) throws Exception {

        final TsResponse result = m_restApiAppService.addProjectPermissionTemplates(authUser,
                                                                                    projectLuid,
                                                                                    IPermissionTemplate.TemplateType.Datasource,
                                                                                    tsRequest.getPermissions());
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Mirror of the datasource method with TemplateType.Workbook. If the path and the constant
     * fell out of step, workbook defaults would be stored as datasource defaults or the reverse.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/default-permissions/workbooks", method = RequestMethod.PUT)
    public IRestApiResponse addProjectPermissionTemplatesForWorkbooks(@RestApiVersionParam final RestApiVersion apiVersion,
    																   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                                        @PathVariable final String projectLuid,
                                                                        @RequestBody final TsRequest tsRequest,
                                                                        final HttpServletRequest request,
                                                                        final HttpServletResponse response) throws Exception {

        final TsResponse result = m_restApiAppService.addProjectPermissionTemplates(authUser,
                                                                                    projectLuid,
                                                                                    IPermissionTemplate.TemplateType.Workbook,
                                                                                    tsRequest.getPermissions());
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Adds the user described in the body to the caller's site and answers 201 Created.
     * suppressGettingStarted is optional, arrives as null when absent and is passed on as a raw
     * string.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "/sites/{siteLuid}/users", method = RequestMethod.POST)
    public IRestApiResponse addUserToSite(@RestApiVersionParam final RestApiVersion apiVersion,
    									  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                          @RequestBody final TsRequest tsRequest,
                                          @RequestParam(value = "suppressGettingStarted",
                                                        required = false) final String suppressGettingStarted,
                                          final HttpServletRequest request,
                                          final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.addUserToSite(apiVersion,
        															authUser,
                                                                    tsRequest.getUser(),
                                                                    suppressGettingStarted);
        // Builds the Location from the version name, the caller's site LUID taken from authUser
        // and the new user's id, rather than from the {siteLuid} path segment. If getName() gave
        // 2.0, the site were s1 and the user u9, it would read /api/2.0/sites/s1/users/u9. This
        // line dereferences result.getUser(), so the service has to return the created user.
        final String userPath = String.format("/api/%s/sites/%s/users/%s", apiVersion.getName(),
                															authUser.getSite().getLuid(),
                															result.getUser().getId());
        // The header is set before the method returns, because the body is written afterwards, and
        // once a servlet response is committed its headers can no longer change.
        response.setHeader("Location", userPath);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Adds the user from the body to the group named in the path. It answers 200 OK rather than
     * 201 and sets no Location header, unlike addUserToSite.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/groups/{groupLuid}/users", method = RequestMethod.POST)
    public IRestApiResponse addUserToGroup(@RestApiVersionParam final RestApiVersion apiVersion,
    									   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser, 
                                           @PathVariable final String groupLuid,
                                           @RequestBody final TsRequest tsRequest,
                                           final HttpServletRequest request,
                                           final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.addUserToGroup(authUser,
                groupLuid, tsRequest.getUser());
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Adds permissions to a workbook. Like the datasource variant it forwards apiVersion to the
     * service, and no deprecation check applies.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}/permissions", method = RequestMethod.PUT)
    public IRestApiResponse addWorkbookPermissions(@RestApiVersionParam final RestApiVersion apiVersion,
    											   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                   @PathVariable final String workbookLuid,
                                                   @RequestBody final TsRequest tsRequest,
                                                   final HttpServletRequest request,
                                                   final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.addWorkbookPermissions(apiVersion,
        																	 authUser,
                                                                             workbookLuid,
                                                                             tsRequest.getPermissions());
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/fileUploads/{uploadId}", method = RequestMethod.PUT,
                    consumes = "multipart/mixed")
    public IRestApiResponse appendFileUpload(@RestApiVersionParam final RestApiVersion apiVersion,
    										 @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                             @PathVariable final String uploadId,
                                             @RequestPart("tableau_file") final MultipartFile file,
                                             final MultipartHttpServletRequest request,
                                             final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.appendFileUpload(authUser,
                                                                          uploadId,
                                                                          file.getInputStream());
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @RequestMapping(value = "/sites/{siteLuid}/groups", method = RequestMethod.POST)
    public IRestApiResponse createGroup(@RestApiVersionParam final RestApiVersion apiVersion,
    									@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                        @RequestBody final TsRequest tsRequest,
                                        @RequestParam(value = "asJob",
                                                      required = false,
                                                      defaultValue = "false") final String asJob,
                                        final HttpServletResponse response) {
    	final TsResponse result = m_restApiAppService.createGroup(authUser,
                tsRequest.getGroup(), asJob);
    	String resultLoc;
        HttpStatus statusCode;
        // A non-null job in the result gives 202 Accepted and a Location pointing at the job.
        // Otherwise the client gets 201 Created and the group's Location, which needs
        // result.getGroup() to be set. Example: with a version name of 2.0, site s1 and job j3,
        // the header is /api/2.0/sites/s1/jobs/j3.
        if (result.getJob() != null) {
        	resultLoc = String.format("/api/%s/sites/%s/jobs/%s", apiVersion.getName(),
							        									authUser.getSite().getLuid(),
							        									result.getJob().getId());
            statusCode = HttpStatus.ACCEPTED;
        } else {
        	resultLoc = String.format("/api/%s/sites/%s/groups/%s", apiVersion.getName(),
					        									  authUser.getSite().getLuid(),
					        									  result.getGroup().getId());
            statusCode = HttpStatus.CREATED;
        }
        response.setHeader("Location", resultLoc);
        // setStatus is used because the status is chosen at run time, and it has to be called
        // before the body is written.
        response.setStatus(statusCode.value());

        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Creates a project in the caller's site and answers 201 with a Location built from the new
     * project's id. The parameter order differs from the other methods, which does not matter
     * because Spring binds arguments by annotation and type, not by position.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "/sites/{siteLuid}/projects", method = RequestMethod.POST)
    public IRestApiResponse createProject(@RestApiVersionParam final RestApiVersion apiVersion,
    									  final @RequestBody TsRequest tsRequest,
                                          @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                          final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.createProject(apiVersion, authUser, tsRequest.getProject());
        final String projectPath =
                String.format("/api/%s/sites/%s/projects/%s", apiVersion.getName(),
                																authUser.getSite().getLuid(),
                																result.getProject().getId());
        response.setHeader("Location", projectPath);
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Creates a site, with the user resolved with siteScoped = false. The Location holds only the
     * new site's id and no site LUID from the caller: for a version name of 2.0 and an id of abc
     * it is /api/2.0/sites/abc.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "/sites", method = RequestMethod.POST)
    public IRestApiResponse createSite(@RestApiVersionParam final RestApiVersion apiVersion,
    								   @RestApiAuthenticatedUserParam(siteScoped = false) final IAuthenticatedUser authUser,
                                       @RequestBody final TsRequest tsRequest,
                                       final HttpServletRequest request,
                                       final HttpServletResponse response) {
        final TsResponse result = m_restApiAppService.createSite(apiVersion,
        														 authUser,
                                                                 tsRequest.getSite());
        final String resultLoc = String.format("/api/%s/sites/%s", apiVersion.getName(),
                															result.getSite().getId());
        response.setHeader("Location", resultLoc);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Deletes a datasource and answers 204 No Content with no body. A failure surfaces only as an
     * exception, which the handlers at the end turn into a status and an error body.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/datasources/{datasourceLuid}", method = RequestMethod.DELETE)
    public void deleteDatasource(@RestApiVersionParam final RestApiVersion version,
    		                     @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                 @PathVariable final String datasourceLuid) {
        m_restApiAppService.deleteDatasource(authUser, datasourceLuid);
    }
    
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/datasources/{datasourceLuid}/permissions/"
                            + "{granteeType}/{granteeLuid}/{capabilityName}/{capabilityMode}",
                    method = RequestMethod.DELETE)
    public void deleteDatasourcePermission(@RestApiVersionParam final RestApiVersion apiVersion,
    									   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
    									   @PathVariable final String datasourceLuid,
                                           @GranteeTypeParam final IPermission.GranteeType granteeType,
                                           @PathVariable final String granteeLuid,
                                           @PathVariable final String capabilityName,
                                           @PathVariable final String capabilityMode) {
        m_restApiAppService.deleteDatasourcePermission(authUser,
        											   datasourceLuid,
                                                       granteeType,
                                                       granteeLuid,
                                                       capabilityName,
                                                       capabilityMode);

    }
    
    /**
     * Deletes a project and answers 204. The deprecation check is not run here; it guards only the
     * project permission endpoints.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}", method = RequestMethod.DELETE)
    public void deleteProject(@RestApiVersionParam final RestApiVersion apiVersion,
    						  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                              @PathVariable final String projectLuid) throws Exception {
        m_restApiAppService.deleteProject(authUser, projectLuid);
    }
    
    /**
     * Deletes a site, with the user resolved with useSiteKey = true. The service receives nothing
     * but authUser, so whatever site it acts on can come only from that object.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}", method = RequestMethod.DELETE)
    public void deleteSite(@RestApiVersionParam final RestApiVersion apiVersion,
    					   @RestApiAuthenticatedUserParam(useSiteKey = true) final IAuthenticatedUser authUser) throws Exception {
        m_restApiAppService.deleteSite(authUser);
    }
    
    /**
     * Workbook counterpart of deleteDatasourcePermission, with the same six path values. Like it,
     * and unlike the project variant, it has no deprecation check.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}/permissions/"
                            + "{granteeType}/{granteeLuid}/{capabilityName}/{capabilityMode}",
                    method = RequestMethod.DELETE)
    public void deleteWorkbookPermission(@RestApiVersionParam final RestApiVersion apiVersion,
    													@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                       	@PathVariable final String workbookLuid,
                                                       	@GranteeTypeParam final IPermission.GranteeType granteeType,
                                                       	@PathVariable final String granteeLuid,
                                                       	@PathVariable final String capabilityName,
                                                       	@PathVariable final String capabilityMode) {
        m_restApiAppService.deleteWorkbookPermission(authUser,
        											 workbookLuid,
                                                     granteeType,
                                                     granteeLuid,
                                                     capabilityName,
                                                     capabilityMode);
    }
    
    /**
     * Removes one project permission after the same V2_0 deprecation check used by the add and get
     * methods. With templates enabled, a V2_0 client gets 403 and no deletion takes place.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/permissions/{granteeType}/{granteeLuid}/"
                            + "{capabilityName}/{capabilityMode}",
                    method = RequestMethod.DELETE)
    public void deleteProjectPermission(@RestApiVersionParam final RestApiVersion apiVersion,
    										   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                               @PathVariable final String projectLuid,
                                               @GranteeTypeParam final IPermission.GranteeType granteeType,
                                               @PathVariable final String granteeLuid,
                                               @PathVariable final String capabilityName,
                                               @PathVariable final String capabilityMode) {
        checkForDeprecatedProjectPermissionsApi(apiVersion);
        
        m_restApiAppService.deleteProjectPermission(authUser,
                                                       projectLuid,
                                                       granteeType,
                                                       granteeLuid,
                                                       capabilityName,
                                                       capabilityMode);
    }
    
    /**
     * Deletes a workbook and answers 204 No Content; the service receives only the caller and the
     * workbook LUID.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}", method = RequestMethod.DELETE)
    public void deleteWorkbook(@RestApiVersionParam final RestApiVersion apiVersion,
    										@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                            @PathVariable final String workbookLuid) throws Exception {
        m_restApiAppService.deleteWorkbook(authUser, workbookLuid);
    }
    
    /**
     * Opens an upload session and answers 201. The session id from the result ends the Location
     * header; uploadId in appendFileUpload and uploadSessionId in the publish methods are named
     * for it.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "/sites/{siteLuid}/fileUploads", method = RequestMethod.POST)
    public IRestApiResponse initiateFileUpload(@RestApiVersionParam final RestApiVersion apiVersion,
    										   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                               final HttpServletRequest request,
                                               final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.initiateFileUpload(authUser);
        final String fileUploadPath = String.format("/api/%s/sites/%s/fileUploads/%s", apiVersion.getName(),
        																				authUser.getSite().getLuid(),
        																				result.getFileUpload()
                                                                     					.getUploadSessionId());
        response.setHeader("Location", fileUploadPath);
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Sends a datasource file by setting headers only. The service resolves the file from the LUID
     * and the server URL derived from the request. setDownloadHeaders then picks the content type
     * from the file's extension and points X-SENDFILE at the file on disk.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/datasources/{datasourceLuid}/content",
                    method = RequestMethod.GET)
    public void downloadDatasource(@RestApiVersionParam final RestApiVersion apiVersion,
    							   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
    							   @PathVariable final String datasourceLuid,
                                   final HttpServletRequest request,
                                   final HttpServletResponse response) throws Exception {
        
    	final String requestUrl = m_remoteIP.getServerUrl(request);
        final DatasourceFileData datasourceFileData = m_restApiAppService.downloadDatasource(authUser,
        																					 datasourceLuid,
                                                                             				 requestUrl);
        
        setDownloadHeaders(response, datasourceFileData,
        		IPublishingService.PublishingFileType.TDSX.getExtension(), "tableau_datasource");
    }

    /**
     * Same header-only pattern as downloadDatasource, plus the caller's language. The locale is
     * sent in its toString form, so a locale for English in the United States arrives as en_US.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}/content",
                    method = RequestMethod.GET)
    public void downloadWorkbook(@RestApiVersionParam final RestApiVersion apiVersion,
    							 @LanguageCodeParam final LanguageCode languageCode,
    							 @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
    							 @PathVariable final String workbookLuid,
                                 final HttpServletRequest request,
                                 final HttpServletResponse response) throws Exception {

        final String requestUrl = m_remoteIP.getServerUrl(request);
        final WorkbookFileData workbookFileData = m_restApiAppService.downloadWorkbook(authUser,
                workbookLuid, requestUrl, languageCode.getLocale().toString());

        setDownloadHeaders(response, workbookFileData,
            IPublishingService.PublishingFileType.TWBX.getExtension(), "tableau_workbook");
    }

    /**
     * Reads the permissions on one datasource. The version is forwarded to the service as well as
     * used to wrap the reply.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/datasources/{datasourceLuid}/permissions",
                    method = RequestMethod.GET)
    public IRestApiResponse getDatasourcePermissions(@RestApiVersionParam final RestApiVersion apiVersion,
    												 @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                     @PathVariable final String datasourceLuid,
                                                     final HttpServletRequest request,
                                                     final HttpServletResponse response) throws Exception {

        final TsResponse result = m_restApiAppService.getDatasourcePermissions(apiVersion,
        																	   authUser,
                                                                               datasourceLuid);
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects", method = RequestMethod.GET)
    public IRestApiResponse getProjects(@RestApiVersionParam final RestApiVersion apiVersion,
    										  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                              @RestApiPagingParams final PagingParams pagingParams)
                                              throws Exception {
        final TsResponse result = m_restApiAppService.getProjects(apiVersion,
                                                                 authUser,
                                                                 pagingParams);
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Lists groups a page at a time. Unlike getProjects, the version is used only for wrapping and
     * is not forwarded to the service.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/groups", method = RequestMethod.GET)
    public IRestApiResponse queryGroups(@RestApiVersionParam final RestApiVersion apiVersion,
    									@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                        @RestApiPagingParams final PagingParams pagingParams)
                                                    throws Exception {
        final TsResponse result = m_restApiAppService.queryGroups(authUser,
        																 pagingParams);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Deletes a group and answers 204. Its annotation marks it as added in V2_1, while creating
     * and updating groups are marked V2_0.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/groups/{groupLuid}", method = RequestMethod.DELETE)
    public void deleteGroup(@RestApiVersionParam final RestApiVersion apiVersion,
    										@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,                                           
                                            @PathVariable final String groupLuid) throws Exception {
        m_restApiAppService.deleteGroup(authUser, groupLuid);
    }

    /**
     * Reads a project's permissions, subject to the V2_0 deprecation check, which runs before the
     * service call.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/permissions",
                    method = RequestMethod.GET)
    public IRestApiResponse getProjectPermissions(@RestApiVersionParam final RestApiVersion apiVersion,
    													 @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                         @PathVariable final String projectLuid,
                                                         final HttpServletRequest request,
                                                         final HttpServletResponse response) throws Exception {
        
        checkForDeprecatedProjectPermissionsApi(apiVersion);
        
        final TsResponse result = m_restApiAppService.getProjectPermissions(authUser, projectLuid);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    

    /**
     * Lists schedules. It is mapped at /{apiVersion}/schedules with no site segment, and the user
     * is resolved with siteScoped = false.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_2)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/schedules", method = RequestMethod.GET)
    public IRestApiResponse getSchedules(@RestApiVersionParam final RestApiVersion apiVersion,
    									 @RestApiAuthenticatedUserParam(siteScoped = false) final IAuthenticatedUser authUser,
                                         @RestApiPagingParams final PagingParams pagingParams) {
        final TsResponse result = m_restApiAppService.getSchedules(authUser, pagingParams);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Returns one site, with the user resolved with useSiteKey = true as in deleteSite.
     * includeUsage becomes the string false when the parameter is left out, and the service
     * receives it unparsed.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}", method = RequestMethod.GET)
    public IRestApiResponse getSite(@RestApiVersionParam final RestApiVersion apiVersion,
    								@RestApiAuthenticatedUserParam(useSiteKey = true) final IAuthenticatedUser authUser,
                                    @RequestParam(value = "includeUsage", required = false,
                                                  defaultValue = "false") final String includeUsage) {
        final TsResponse result = m_restApiAppService.getSite(apiVersion, authUser, includeUsage);
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Lists sites a page at a time at /sites, with no site segment in the path and the user
     * resolved with siteScoped = false.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites", method = RequestMethod.GET)
    public IRestApiResponse getSites(@RestApiVersionParam final RestApiVersion apiVersion,
							    	 @RestApiAuthenticatedUserParam(siteScoped = false) final IAuthenticatedUser authUser,
                                     @RestApiPagingParams final PagingParams pagingParams) {
        final TsResponse result = m_restApiAppService.getSites(apiVersion,
        																		   authUser,
        																		   pagingParams);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Lists a site's users a page at a time; the version is forwarded to the service.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/users", method = RequestMethod.GET)
    public IRestApiResponse getSiteUsers(@RestApiVersionParam final RestApiVersion apiVersion,
    									 @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                         @RestApiPagingParams final PagingParams pagingParams) {
        final TsResponse result = m_restApiAppService.getSiteUsers(apiVersion,
                                                                            authUser,
                                                                            pagingParams);
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Lists the members of the group named in the path, a page at a time. The group LUID and the
     * paging values go to the service together.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/groups/{groupLuid}/users", method = RequestMethod.GET)
    public IRestApiResponse getGroupUsers(@RestApiVersionParam final RestApiVersion apiVersion,
                                     	  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                          @RestApiPagingParams final PagingParams pagingParams,
                                          @PathVariable final String groupLuid) {
        final TsResponse result = m_restApiAppService.getGroupUsers(authUser,
                                                                          groupLuid,
                                                                          pagingParams);
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Removes one user from one group and answers 204; both LUIDs come from the path.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/groups/{groupLuid}/users/{userLuid}", method = RequestMethod.DELETE)
    public void removeUserFromGroup(@RestApiVersionParam final RestApiVersion apiVersion,
    								@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                    @PathVariable final String groupLuid,
                                    @PathVariable final String userLuid) {
        m_restApiAppService.removeUserFromGroup(authUser, groupLuid, userLuid);
    }

    /**
     * Updates a datasource's connection from the connection element in the body. The path names no
     * connection id, unlike the workbook variant below.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/datasources/{datasourceLuid}/connection",
                    method = RequestMethod.PUT)
    public IRestApiResponse updateDatasourceConnection(@RestApiVersionParam final RestApiVersion apiVersion,
    		                                           @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                       @PathVariable final String datasourceLuid,
                                                       @RequestBody final TsRequest tsRequest) throws Exception {
        final TsResponse result = m_restApiAppService.updateDatasourceConnection(authUser,
                                                                                    datasourceLuid,
                                                                                    tsRequest.getConnection());
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Updates one connection of a workbook, identified by both the workbook LUID and the
     * connection LUID in the path.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}/connections/{connectionLuid}",
                    method = RequestMethod.PUT)
    public IRestApiResponse updateWorkbookConnection(@RestApiVersionParam final RestApiVersion apiVersion,
                                                    @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                    @PathVariable final String workbookLuid,
                                                    @PathVariable final String connectionLuid,
                                                    @RequestBody final TsRequest tsRequest) throws Exception {
        final TsResponse result = m_restApiAppService.updateWorkbookConnection(authUser,
                                                                                  workbookLuid,
                                                                                  connectionLuid,
                                                                                  tsRequest.getConnection());
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Updates the user named in the path with the user element from the body, forwarding the
     * version, and answers 200.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/users/{userLuid}", method = RequestMethod.PUT)
    public IRestApiResponse updateUser(@RestApiVersionParam final RestApiVersion apiVersion,
    								   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                       @PathVariable final String userLuid,
                                       @RequestBody final TsRequest tsRequest,
                                       final HttpServletRequest request,
                                       final HttpServletResponse response) {
    	final TsResponse result = m_restApiAppService.updateUser(apiVersion,
	    														 authUser,
	                                                             userLuid,
	                                                             tsRequest.getUser());
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Lists a workbook's connections. Here the local variable named response holds the TsResponse;
     * this method takes no servlet response.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}/connections",
                    method = RequestMethod.GET)
    public IRestApiResponse getWorkbookConnections(@RestApiVersionParam final RestApiVersion apiVersion,
    											   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                   @PathVariable final String workbookLuid) throws Exception {
        final TsResponse response = m_restApiAppService.getWorkbookConnections(authUser, workbookLuid);
        return wrapResponseWithVersion(apiVersion, response);
    }
    
    /**
     * Reads the permissions on one workbook, forwarding the version to the service as the
     * datasource variant does.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks/{workbookLuid}/permissions",
                    method = RequestMethod.GET)
    public IRestApiResponse getWorkbookPermissions(@RestApiVersionParam final RestApiVersion apiVersion,
    													  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                          @PathVariable final String workbookLuid,
                                                          final HttpServletRequest request,
                                                          final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.getWorkbookPermissions(apiVersion,
                                                                                authUser,
                                                                                workbookLuid);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Reads a project's default permissions for workbooks through a dedicated service method. The
     * add and delete template endpoints instead pass a TemplateType to a shared method.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/default-permissions/workbooks",
                    method = RequestMethod.GET)
    public IRestApiResponse getProjectTemplatePermissionsForWorkbooks(@RestApiVersionParam final RestApiVersion apiVersion,
    																  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                                      @PathVariable final String projectLuid,
                                                                      final HttpServletRequest request,
                                                                      final HttpServletResponse response) throws Exception {
        
        final TsResponse result = m_restApiAppService.getProjectPermissionTemplatesForWorkbooks(authUser,
                                                                                                   projectLuid);
                                                                                                   
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Datasource counterpart of the method above, again using a dedicated service method rather
     * than a TemplateType argument.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/default-permissions/datasources",
                    method = RequestMethod.GET)
    public IRestApiResponse getProjectTemplatePermissionsForDatasources(@RestApiVersionParam final RestApiVersion apiVersion,
    																	@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                                        @PathVariable final String projectLuid,
                                                                        final HttpServletRequest request,
                                                                        final HttpServletResponse response) throws Exception {
        
        final TsResponse result = m_restApiAppService.getProjectPermissionTemplatesForDatasources(authUser,
                                                                                                    projectLuid);
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Returns one user of the site, forwarding the version and the user LUID from the path.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/users/{userLuid}", method = RequestMethod.GET)
    public IRestApiResponse queryUserOnSite(@RestApiVersionParam final RestApiVersion apiVersion,
    										@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                            @PathVariable final String userLuid,
                                            final HttpServletRequest request,
                                            final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.queryUserOnSite(apiVersion,
        															  authUser,
                                                                      userLuid);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Publishes a datasource from a multipart/mixed request. The request_payload part carries the
     * XML description, and the file comes either as the optional file part or through
     * uploadSessionId. Both are passed to the service, which decides between them. It answers 201
     * with a Location for the new datasource.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "sites/{siteLuid}/datasources", method = RequestMethod.POST,
                    consumes = "multipart/mixed")
    public IRestApiResponse publishDatasource(@RestApiVersionParam final RestApiVersion apiVersion,
    		                                  @LanguageCodeParam final LanguageCode languageCode,
    										  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                              @RequestPart("request_payload") final TsRequest tsRequest,
                                              @RequestPart(value = "tableau_datasource",
                                                           required = false) final MultipartFile file,
                                              @RequestParam(value = "uploadSessionId",
                                                            required = false) final String uploadSessionId,
                                              @RequestParam(value = "datasourceType",
                                                            required = false) final String datasourceType,
                                              @RequestParam(value = "overwrite",
                                                            required = false) final String overwrite,
                                              final MultipartHttpServletRequest request,
                                              final HttpServletResponse response) throws Exception {

        // Holds extra string settings for the service: originalFilename is added only when a file
        // part exists, and xmlbase always.
        final Map<String, String> options = Maps.newHashMap();
        File tempFile = null;
        try {
            // Copies the file part to disk before the service call; a null result means no file
            // part was sent.
            tempFile = createTempFileIfNecessary(file, options);
            options.put("xmlbase", m_remoteIP.getServerUrl(request));

            // The whole language code is passed here, while publishWorkbook passes only its
            // Locale.
            final TsResponse result = m_restApiAppService.publishDatasource(authUser,
                                                                               options,
                                                                               tempFile,
                                                                               tsRequest.getDatasource(),
                                                                               uploadSessionId,
                                                                               datasourceType,
                                                                               overwrite,
                                                                               languageCode);
            // Built only after a successful publish and requires result.getDatasource() to be set;
            // if anything here throws, the handlers produce the error reply and the finally block
            // still runs.
            final String resultLoc = String.format("/api/%s/sites/%s/datasources/%s", apiVersion.getName(),
                                                       authUser.getSite().getLuid(),
                                                       result.getDatasource().getId());
            response.setHeader("Location", resultLoc);
            
            return wrapResponseWithVersion(apiVersion, result);
        } finally {
            // Runs on success and on failure, so the temporary copy is removed whether the service
            // returned or threw.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }
    
    /**
     * Workbook counterpart of publishDatasource, with the same optional file part and
     * uploadSessionId. It also records the request's server name under host, and passes the Locale
     * rather than the whole language code.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "/sites/{siteLuid}/workbooks", method = RequestMethod.POST,
                    consumes = "multipart/mixed")
    public IRestApiResponse publishWorkbook(@RestApiVersionParam final RestApiVersion apiVersion,
    										@LanguageCodeParam final LanguageCode languageCode,
    										@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                            @RequestPart("request_payload") final TsRequest tsRequest,
                                            @RequestPart(value = "tableau_workbook",
                                                         required = false) final MultipartFile file,
                                            @RequestParam(value = "uploadSessionId",
                                                          required = false) final String uploadSessionId,
                                            @RequestParam(value = "workbookType",
                                                          required = false) final String workbookType,
                                            @RequestParam(value = "overwrite",
                                                          required = false) final String overwrite,
                                            final MultipartHttpServletRequest request,
                                            final HttpServletResponse response) throws Exception {
        final Map<String, String> options = Maps.newHashMap();
        File tempFile = null;
        try {
            tempFile = createTempFileIfNecessary(file, options);
            // host is the bare server name from the request, while xmlbase is the server URL from
            // RemoteIP; the datasource path sets only xmlbase.
            options.put("host", request.getServerName());
            options.put("xmlbase", m_remoteIP.getServerUrl(request));
            final TsResponse result = m_restApiAppService.publishWorkbook(authUser,
                                                                             options,
                                                                             tempFile,
                                                                             tsRequest.getWorkbook(),
                                                                             uploadSessionId,
                                                                             workbookType,
                                                                             overwrite,
                                                                             languageCode.getLocale());
            final String resultLoc = String.format("/api/%s/sites/%s/workbooks/%s", apiVersion.getName(),
                                                                        						authUser.getSite().getLuid(),
                                                                        						result.getWorkbook()
                                                                                    						.getId());
            response.setHeader("Location", resultLoc);
            
            return wrapResponseWithVersion(apiVersion, result);
        } finally {
            // Removes the temporary copy whether publishing succeeded or threw, since nothing else
            // keeps a reference to it after this method returns.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    /**
     * Deletes one default-permission entry for datasources in a project. The shared service method
     * receives TemplateType.Datasource, and the workbook method below differs only in its path and
     * that constant.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/default-permissions/datasources/{granteeType}/{granteeLuid}/{capabilityName}/{capabilityMode}",
                    method = RequestMethod.DELETE)
    public void deleteProjectPermissionTemplateForDatasources(@RestApiVersionParam final RestApiVersion apiVersion,
    		                                                  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                              @PathVariable final String projectLuid,
                                                              @GranteeTypeParam final IPermission.GranteeType granteeType,
                                                              @PathVariable final String granteeLuid,
                                                              @PathVariable final String capabilityName,
                                                              @PathVariable final String capabilityMode,
                                                              final HttpServletRequest request,
                                                              final HttpServletResponse response) throws Exception {

        m_restApiAppService.deleteProjectPermissionTemplate(authUser,
                                                                      	 projectLuid,
                                                                      	 granteeType,
                                                                      	 granteeLuid,
                                                                      	 capabilityName,
                                                                      	 capabilityMode,
                                                                      	 IPermissionTemplate.TemplateType.Datasource);
    }

    /**
     * Workbook counterpart of the method above, passing TemplateType.Workbook to the same service
     * method and answering 204.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}/default-permissions/workbooks/{granteeType}/{granteeLuid}/{capabilityName}/{capabilityMode}",
                    method = RequestMethod.DELETE)
    public void deleteProjectPermissionTemplateForWorkbooks(@RestApiVersionParam final RestApiVersion apiVersion,
    														@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                                            @PathVariable final String projectLuid,
                                                            @GranteeTypeParam final IPermission.GranteeType granteeType,
                                                            @PathVariable final String granteeLuid,
                                                            @PathVariable final String capabilityName,
                                                            @PathVariable final String capabilityMode,
                                                            final HttpServletRequest request,
                                                            final HttpServletResponse response) throws Exception {
        m_restApiAppService.deleteProjectPermissionTemplate(authUser,
                                                                      	 projectLuid,
                                                                      	 granteeType,
                                                                      	 granteeLuid,
                                                                      	 capabilityName,
                                                                      	 capabilityMode,
                                                                      	 IPermissionTemplate.TemplateType.Workbook);
    }

    /**
     * Removes a user from the site and answers 204. The optional mapAssetsTo query value, null
     * when absent, is passed to the service as newAssetOwnerLuid.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/sites/{siteLuid}/users/{userLuid}", method = RequestMethod.DELETE)
    public void removeUserFromSite(@RestApiVersionParam final RestApiVersion apiVersion,
				    			   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                   @PathVariable final String userLuid,
                                   @RequestParam(value = "mapAssetsTo", 
                                		   		 required = false) final String newAssetOwnerLuid) {
        m_restApiAppService.removeUserFromSite(apiVersion, authUser, userLuid, newAssetOwnerLuid);
    }

    /**
     * Annotated as added in V1_0 and dropped in V2_0. It authenticates the credentials together
     * with the caller's IP chain and sets the session cookie itself. It returns a bare TsResponse
     * without version wrapping, unlike signIn and every other endpoint here.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0, droppedIn= RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/auth/login", method = RequestMethod.POST)
    public TsResponse login(@RestApiVersionParam final RestApiVersion apiVersion,
                            @RequestBody final TsRequest tsRequest,
                            final HttpServletRequest request,
                            final HttpServletResponse response) throws Exception {


        // Built from the request, so the authentication service receives the caller's addresses
        // alongside the credentials.
        final RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
        final IAuthenticatedUser authUser = m_restApiAuthenticationAppService.login(tsRequest.getCredentials(), remoteIPChain);

        // Add the cookie
        final Cookie cookie = new Cookie(SessionCookieResolver.SESSION_COOKIE_NAME, authUser.getSessionId());
        // Path / makes the client send the cookie for every path on this host, not only under
        // /auth. No max age is set, so it stays a session cookie that ends when the client
        // discards it.
        cookie.setPath("/");
        response.addCookie(cookie);

        // The reply body carries the authenticity token of the new session, which is not part of
        // the cookie.
        return ViewModelObjectFactory.createLoginResponse(authUser, authUser.getSession().getAuthenticityToken());
    }

    /**
     * Sign-in for V2_0 and later. The authentication service builds the whole TsResponse from the
     * credentials and the IP chain, and this method sets no cookie or header of its own before
     * wrapping it.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/auth/signin", method = RequestMethod.POST)
    public IRestApiResponse signIn(@RestApiVersionParam final RestApiVersion apiVersion,
                                   @RequestBody final TsRequest tsRequest,
                                   final HttpServletRequest request,
                                   final HttpServletResponse response) throws Exception {

        final RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
        final TsResponse result = m_restApiAuthenticationAppService.signIn(tsRequest.getCredentials(),
                												   remoteIPChain);
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Ends the caller's session through the authentication service and answers 204; the user is
     * resolved with siteScoped = false.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/auth/signout", method = RequestMethod.POST)
    public void signOut(@RestApiVersionParam final RestApiVersion apiVersion,
    					@RestApiAuthenticatedUserParam(siteScoped = false) final IAuthenticatedUser authUser,
                        final HttpServletRequest request,
                        final HttpServletResponse response) throws Exception {
        m_restApiAuthenticationAppService.signOut(authUser);
    }

    /**
     * Updates the project named in the path from the body's project element, forwarding the
     * version, and answers 200.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}/projects/{projectLuid}", method = RequestMethod.PUT)
    public IRestApiResponse updateProject(@RestApiVersionParam final RestApiVersion apiVersion,
    									  @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                          @PathVariable final String projectLuid,
                                          @RequestBody final TsRequest tsRequest,
                                          final HttpServletRequest request,
                                          final HttpServletResponse response) throws Exception {
        final TsResponse result = m_restApiAppService.updateProject(apiVersion,
        															authUser,
                                                                    projectLuid,
                                                                    tsRequest.getProject());
        
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Site update for bodies that are not multipart. The null last argument sits where the
     * multipart variant below passes logo bytes, so this path never changes the logo through that
     * argument.
     */
    @RestApiMethod(addedIn = RestApiVersion.V1_0)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}", method = RequestMethod.PUT)
    public IRestApiResponse updateSite(@RestApiVersionParam final RestApiVersion apiVersion,
    								   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                       @RequestBody final TsRequest tsRequest) throws Exception {
        final TsResponse result = m_restApiAppService.updateSite(apiVersion,
        														authUser,
                                                                tsRequest.getSite(),
                                                                null);
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Multipart variant of updateSite on the same path and verb. Spring picks it when the
     * Content-Type is multipart/mixed, because its consumes condition is more specific than the
     * variant above, which has none. Both parts are optional, so a logo can be sent without a
     * payload or the other way round.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_1)
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sites/{siteLuid}", method = RequestMethod.PUT,
                    consumes = "multipart/mixed")
    public IRestApiResponse updateSite(@RestApiVersionParam final RestApiVersion apiVersion,
    								   @RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                       @RequestPart(value = "request_payload",
                                                    required = false) final TsRequest tsRequest,
                                       @RequestPart(value = "site_logo",
                                                    required = false) final MultipartFile siteLogoFile) throws Exception {
        // The size check comes before getBytes copies the part into a byte array; what happens
        // above the limit is decided in RestApiUtils.
        RestApiUtils.checkAttachmentSize(siteLogoFile, MAX_SITE_LOGO_SIZE_BYTES);

        // Missing parts become null instead of failing: no logo gives null bytes and no payload
        // gives a null site, so the service may receive either or both as null.
        final byte[] siteLogoBytes = siteLogoFile == null ? null : siteLogoFile.getBytes();
        final SiteType site = tsRequest == null ? null : tsRequest.getSite();
        
        final TsResponse result = m_restApiAppService.updateSite(apiVersion,
        														 authUser,
                                                                 site,
                                                                 siteLogoBytes);
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Updates a group, returning either the group or a job. As in createGroup, the status is set
     * at run time, but when no job is returned the reply is 200 OK with the group's Location
     * instead of 201.
     */
    @RestApiMethod(addedIn = RestApiVersion.V2_0)
    @RequestMapping(value = "/sites/{siteLuid}/groups/{groupLuid}", method = RequestMethod.PUT)
    public IRestApiResponse updateGroup(@RestApiVersionParam final RestApiVersion apiVersion,
    									@RestApiAuthenticatedUserParam final IAuthenticatedUser authUser,
                                        @RequestBody final TsRequest tsRequest,
                                        @PathVariable final String groupLuid,
                                        @RequestParam(value = "asJob",
                                                      required = false,
                                                      defaultValue = "false") final String asJob,
                                        final HttpServletResponse response) {
        final TsResponse result = m_restApiAppService.updateGroup(authUser,
                                                                        tsRequest.getGroup(),
                                                                        groupLuid,
                                                                        asJob);
        String resultLoc;
        HttpStatus statusCode;
        // Same branch as createGroup: a job in the result gives 202 and a job Location, otherwise
        // the group Location is used, which needs result.getGroup() to be set.
        if (result.getJob() != null) {
        	resultLoc = String.format("/api/%s/sites/%s/jobs/%s", apiVersion.getName(),
							        									authUser.getSite().getLuid(),
							        									result.getJob().getId());
            statusCode = HttpStatus.ACCEPTED;
        } else {
        	resultLoc = String.format("/api/%s/sites/%s/groups/%s", apiVersion.getName(),
					        									  authUser.getSite().getLuid(),
					        									  result.getGroup().getId());
            // An update answers 200 in this branch, where createGroup answers 201.
            statusCode = HttpStatus.OK;
        }
        response.setHeader("Location", resultLoc);
        response.setStatus(statusCode.value());

        return wrapResponseWithVersion(apiVersion, result);
    }
    
    //
    // Private methods
    //
    
    private void setDownloadHeaders(final HttpServletResponse response, final FileData fileData,
    		final String octetStreamExtension, final String contentDispositionName) {
    	
        // Chooses the content type from the file name and points the response at the file on disk
        // instead of writing it. FilenameUtils.getExtension returns the text after the last dot,
        // without the dot, or an empty string when there is none. The comparison uses equals, so
        // it is case sensitive: with octetStreamExtension abc, report.abc goes out as
        // application/octet-stream, while report.ABC, report.xml or a name without a dot goes out
        // as application/xml.
        final String filename = fileData.getFilename();
        
        // Packaged files are sent as binary, anything else as XML
        if (FilenameUtils.getExtension(filename).equals(octetStreamExtension)) {
            response.setHeader("Content-Type", "application/octet-stream");
        } else {
            response.setHeader("Content-Type", "application/xml");
        }

        // Produces a value of the form name="n"; filename="f": with contentDispositionName item
        // and file name a.xml it becomes name="item"; filename="a.xml".
        response.setHeader("Content-Disposition",
        				   new StringBuilder("name=\"").append(contentDispositionName).append("\"; filename=\"")
        				   								.append(filename).append("\"").toString());
        // Nothing in the download path writes a body; only this header tells whatever consumes
        // X-SENDFILE which file to send, by absolute path.
        response.setHeader("X-SENDFILE", fileData.getFile().getAbsolutePath());
    }

    /**
     * Refuses project permission calls made with V2_0 once project permission templates are
     * enabled; later versions pass, and so does V2_0 while templates are disabled. The exception
     * carries the version name as its detail parameter, which handleForbiddenException fills into
     * the localized detail, and the caller gets 403. Callers run it before any service call, so a
     * refused request changes nothing.
     */
    private void checkForDeprecatedProjectPermissionsApi(final RestApiVersion apiVersion) {
        if (m_configurationSupportService.isProjectPermissionsTemplatesEnabled() && apiVersion.isEqualTo(RestApiVersion.V2_0)) {
            throw new ForbiddenRestException(RestApiErrorResponseCode.API_VERSION_DEPRECATED,
                                             "errors.forbidden.detail.api_deprecated",
                                             apiVersion.getName());
        }
    }
    
    /**
     * Copies an optional multipart file to a new temporary file and records the client's original
     * file name in options. A null file yields null and leaves options untouched. The caller owns
     * the returned file and deletes it, as both publish methods do in their finally blocks.
     */
    private File createTempFileIfNecessary(final MultipartFile file, final Map<String, String> options)
                                            throws IOException {
        // A null part happens when the optional file part is left out of the publish request.
        if (file == null) {
            return null;
        }

        // The original file name becomes the prefix and .tmp the suffix, with random characters
        // from createTempFile in between. A name shorter than three characters makes
        // createTempFile throw IllegalArgumentException.
        final File tempFile = File.createTempFile(file.getOriginalFilename(), ".tmp");
        // transferTo writes the part's contents into the new file, which must succeed before
        // originalFilename is recorded below.
        file.transferTo(tempFile);
        options.put("originalFilename", file.getOriginalFilename());
        
        return tempFile;
    }
    
	//
	// Package-level methods.
	//
	
	IRestApiResponse wrapResponseWithVersion(final RestApiVersion apiVersion, final TsResponse responseObj) {
		// Every reply body in this class except login's passes through here, successful ones and
		// the error replies from the handlers below alike, pairing the TsResponse with the
		// requested version. It is package-private rather than private, so other classes in this
		// package can call it.
		return new ResponseWrapperWithVersion(apiVersion, responseObj);
	}
	
    //
    // Exception handlers
    //
    
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(ForbiddenRestException.class)
    IRestApiResponse handleForbiddenException(final ForbiddenRestException exc,
    		          @LanguageCodeParam final LanguageCode languageCode,
    		          @RestApiVersionParam final RestApiVersion apiVersion) {
        // Spring routes a ForbiddenRestException thrown from this controller's endpoints here and
        // fixes the status at 403. The exception is logged with its stack trace, and its summary
        // key and detail key are looked up in the request's language. The two texts and the
        // exception's code form an error TsResponse, wrapped like a normal reply. The not-found,
        // conflict, bad-request and unauthorized handlers below repeat this pattern with other
        // statuses.
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get(exc.getSummaryKey(), languageCode);
        // Only the detail lookup receives exc.getParams(), so parameter values can appear in the
        // detail text but not in the summary.
        final String detail = m_localizedStrings.get(exc.getDetailKey(), languageCode, exc.getParams());
        // The error code comes from the exception rather than being fixed, so one 403 status can
        // carry different codes such as API_VERSION_DEPRECATED.
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(exc.getErrorResponseCode(), summary, detail);
        
        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Handles HttpMessageConversionException, which Spring raises when a body or part cannot be
     * converted, for example malformed XML that cannot become a TsRequest. Such an exception
     * carries no message keys, so fixed bad-request keys and the BAD_REQUEST code are used with
     * status 400. The parameter is declared as Exception, which still binds because the handled
     * type is a subclass of it.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(HttpMessageConversionException.class)
    IRestApiResponse handleGenericInvalidPayloadException(final Exception exc, @LanguageCodeParam final LanguageCode languageCode,
            												@RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get("errors.bad_request.summary", languageCode);
        final String detail = m_localizedStrings.get("errors.bad_request.detail.general", languageCode);
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(RestApiErrorResponseCode.BAD_REQUEST, summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Maps BadRequestRestException to 400 using the exception's own keys, parameters and code.
     * Conversion failures without such keys go to the generic handler above instead.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(BadRequestRestException.class)
    IRestApiResponse handleInvalidPayloadException(final BadRequestRestException exc,
            			@LanguageCodeParam final LanguageCode languageCode,
            			@RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get(exc.getSummaryKey(), languageCode);
        final String detail = m_localizedStrings.get(exc.getDetailKey(), languageCode, exc.getParams());
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(exc.getErrorResponseCode(), summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Answers 401 for InvalidSessionException and tells two cases apart from the request rather
     * than the exception. When AuthUtils finds no auth token in the header, or a blank one, the
     * code becomes NO_AUTH_CREDENTIALS with the matching detail. Otherwise a token was sent but
     * the session was invalid, and INVALID_AUTH_CREDENTIALS stays, with its own detail text.
     */
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler(InvalidSessionException.class)
    IRestApiResponse handleInvalidSessionException(final Exception exc, final HttpServletRequest request,
    				@LanguageCodeParam final LanguageCode languageCode, @RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        
        // Starts as the invalid-credentials code; only the blank-token branch below replaces it.
        RestApiErrorResponseCode responseCode = RestApiErrorResponseCode.INVALID_AUTH_CREDENTIALS;
        String summary = m_localizedStrings.get("errors.unauthorized_access.summary", languageCode);
        String detail = "";
        
        // isBlank is true for null, empty and whitespace-only values, so a token header holding
        // only spaces counts as no credentials at all.
        if (StringUtils.isBlank(AuthUtils.getRestApiAuthTokenFromHeader(request))) {
            responseCode = RestApiErrorResponseCode.NO_AUTH_CREDENTIALS;
            detail = m_localizedStrings.get("errors.unauthorized_access.detail.no_auth_credentials", languageCode);
        } else {
            detail = m_localizedStrings.get("errors.unauthorized_access.detail.invalid_auth_credentials", languageCode);
        }

        final TsResponse result = ViewModelObjectFactory.createErrorResponse(responseCode, summary, detail);
        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Maps ResourceNotFoundRestException to 404 using the exception's own keys, parameters and
     * code.
     */
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(ResourceNotFoundRestException.class)
    IRestApiResponse handleNotFoundException(final ResourceNotFoundRestException exc,
    				@LanguageCodeParam final LanguageCode languageCode, @RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get(exc.getSummaryKey(), languageCode);
        final String detail = m_localizedStrings.get(exc.getDetailKey(), languageCode, exc.getParams());
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(exc.getErrorResponseCode(), summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Maps ResourceConflictRestException to 409, with the same lookup and wrapping as the other
     * keyed handlers.
     */
    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(ResourceConflictRestException.class)
    IRestApiResponse handleResourceConflictException(final ResourceConflictRestException exc,
    				@LanguageCodeParam final LanguageCode languageCode, @RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get(exc.getSummaryKey(), languageCode);
        final String detail = m_localizedStrings.get(exc.getDetailKey(), languageCode, exc.getParams());
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(exc.getErrorResponseCode(), summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Maps UnauthorizedRestException to 401. Unlike handleInvalidSessionException, it takes the
     * code and both texts from the exception rather than from the request's token header.
     */
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler(UnauthorizedRestException.class)
    IRestApiResponse handleUnauthorizedException(final UnauthorizedRestException exc, final HttpServletRequest request,
    				@LanguageCodeParam final LanguageCode languageCode, @RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get(exc.getSummaryKey(), languageCode);
        final String detail = m_localizedStrings.get(exc.getDetailKey(), languageCode, exc.getParams());
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(exc.getErrorResponseCode(), summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }

    /**
     * Maps UserNotFoundRestException to 404. Its detail text gets a single parameter, the user
     * LUID from exc.getLuid(), instead of exc.getParams(); for a LUID of u9, the detail's first
     * placeholder is filled with u9.
     */
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(UserNotFoundRestException.class)
    IRestApiResponse handleUserNotFoundException(final UserNotFoundRestException exc,
    				@LanguageCodeParam final LanguageCode languageCode, @RestApiVersionParam final RestApiVersion apiVersion) {
        m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get(exc.getSummaryKey(), languageCode);
        final String detail = m_localizedStrings.get(exc.getDetailKey(), languageCode, new Object[]{exc.getLuid()});
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(exc.getErrorResponseCode(), summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }
    
    /**
     * Catch-all for exceptions no handler above matches. Spring picks the handler whose exception
     * type is closest in the hierarchy, so the specific handlers win and only the rest end up here
     * with 500. The log line starts with Unhandled exception, and the client gets only fixed
     * internal-error texts and code, never the exception's message.
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(Exception.class)
    IRestApiResponse handleException(final Exception exc, @LanguageCodeParam final LanguageCode languageCode,
    		@RestApiVersionParam final RestApiVersion apiVersion) {
        // Last resort handler for any exception not handled above
        m_logger.error(new StringBuilder("Unhandled exception ").append(exc.getClass().getName()).append(": ")
                       .append(exc.getMessage()).toString(), exc);
        final String summary = m_localizedStrings.get("errors.internal_server_error.summary", languageCode);
        final String detail = m_localizedStrings.get("errors.internal_server_error.detail", languageCode);
        final TsResponse result = ViewModelObjectFactory.createErrorResponse(RestApiErrorResponseCode.INTERNAL_SERVER_ERROR,
                									summary, detail);

        return wrapResponseWithVersion(apiVersion, result);
    }    
}
