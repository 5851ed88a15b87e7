/*
 * Maps client XML requests under /api/clientxml onto calls to IClientXmlAppService and returns the
 * results as XML through JAXBElement wrappers. Most handlers pass their parameters straight
 * through; createSite and editSite first check and convert quota flags, content admin mode and
 * metrics level. Long operations (site deletion, CSV user imports, group sync) get a job id from
 * the service and pass it at once to monitorJob, so the reply is a job-status snapshot. Uploaded
 * CSV files are copied into temp files before the service reads them. The exception handlers at
 * the end map exception types to HTTP statuses and to error bodies built by the system app
 * service.
 */
package com.elverel.api.clientxml;

import com.elverel.api.clientxml.impl.ClientXmlAppService;
import com.elverel.api.clientxml.viewmodels.DomainViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModelList;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.GroupViewModel;
import com.elverel.api.clientxml.viewmodels.JobStatusViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.SiteUserViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModelList;
import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.MessageWithDetails;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.ConcurrentUpdateException;
import com.elverel.domain.exception.FileUploadException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exception.NativeException;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.exception.ResourceDisabledException;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;
import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

/**
 * A controller to handle client XML commands specific to tabcmd.
 */
@ClientXmlApiMethodCollection(prefix = "vizportal.urlprefix")
@Controller
@RequestMapping(value = "/api/clientxml", produces = MediaType.APPLICATION_XML_VALUE + ";charset=utf-8")
public class ClientXmlTabCmdController {

    /**
     * Logger named after the runtime class; logException writes to it at info level and
     * logExceptionWithStackTrace at error level.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Used only by setUp, to wait for application start.
     */
    private final AppLifecycle m_appLifeCycle;

    /**
     * In this controller it only builds ErrorViewModel bodies, both for the exception handlers and
     * for the success messages of the schedule and CSV group/user handlers.
     */
    private final IClientXmlSystemAppService m_clientXmlSystemAppService;
    /**
     * Every request handler delegates its work to this service.
     */
    private final IClientXmlAppService m_clientXmlAppService;
    /**
     * Supplies the localized headline of each error body, looked up by an "errors.xmlapi.*" key
     * and the request's language code.
     */
    private final LocalizedStrings m_localizedStrings;

    /**
     * Raw body written by the ResourceNotFoundException handler, so that case answers with an
     * empty element instead of an ErrorViewModel.
     */
    private static final byte[] RESOURCE_NOT_FOUND_RESPONSE_BODY = "<empty/>".getBytes();

    /**
     * Spring supplies the four collaborators here; the constructor only stores them, and the
     * blocking wait happens later in setUp.
     */
    @Autowired
    public ClientXmlTabCmdController(AppLifecycle appLifeCycle,
            IClientXmlAppService clientXmlAppService,
            IClientXmlSystemAppService clientXmlSystemAppService,
            LocalizedStrings localizedStrings) throws Exception {
        m_appLifeCycle = appLifeCycle;
        m_clientXmlAppService = clientXmlAppService;
        m_clientXmlSystemAppService = clientXmlSystemAppService;
        m_localizedStrings = localizedStrings;
    }

    /**
     * Runs once after injection; until waitUntilAppStart returns, initialization of this bean
     * cannot finish.
     */
    @PostConstruct
    public void setUp() throws Exception {
        m_appLifeCycle.waitUntilAppStart();

        // Reached only after the wait returns, so this line shows that startup has completed.
        m_logger.info("VizPortal ClientXML controller started successfully.");
    }

    /**
     * This is the one handler with no authenticated-user parameter; it takes the session id and
     * encrypted password as plain form fields. It returns void, so success gives an empty body,
     * and any failure goes through the exception handlers below.
     */
    @ClientXmlApiMethod(value = "InitialUserUrl", url = "/initialuser", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/initialuser", method = RequestMethod.POST)
    public @ResponseBody void initialUser(HttpServletRequest requestContext,
                                          @RequestParam("session_id") String sessionId,
                                          @RequestParam("username") String username,
                                          @RequestParam(value = "display_name", required = false) String displayName,
                                          @RequestParam("encrypted_password") String encryptedPassword,
                                          @LanguageCodeParam LanguageCode languageCode)
    {
        m_clientXmlAppService.initialUser(requestContext, sessionId, username, displayName, encryptedPassword, languageCode);
    }

    /**
     * The url template's %s matches the {username} path segment.
     */
    @ClientXmlApiMethod(value = "GetUserUrl", url = "/get/user/%s", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/get/user/{username}", method = RequestMethod.GET)
    public @ResponseBody JAXBElement<SiteUserViewModel> getUser(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                @PathVariable String username) throws Exception
    {
        return m_clientXmlAppService.getUserDetails(user, username);
    }

    /**
     * Returns the sites visible to the authenticated user, built by the service in the request's
     * language.
     */
    @ClientXmlApiMethod(value = "ListSitesUrl", url = "/list/sites", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/list/sites", method = RequestMethod.GET)
    public @ResponseBody JAXBElement<SiteViewModelList> listSites(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                  @LanguageCodeParam LanguageCode languageCode)
    {
        return m_clientXmlAppService.listSites(user, languageCode);
    }

    @ClientXmlApiMethod(value = "ListDomainsUrl", url = "/list/domains", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/list/domains", method = RequestMethod.GET)
    public @ResponseBody JAXBElement<DomainViewModelList> listDomains(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                      @LanguageCodeParam LanguageCode languageCode)
    {
        // Only the user reaches the service here.
        return m_clientXmlAppService.listDomains(user);
    }

    /**
     * domain_id is required. A missing or non-numeric value raises
     * MissingServletRequestParameterException (400) or TypeMismatchException (404 by the handler
     * below).
     */
    @ClientXmlApiMethod(value = "EditDomainUrl", url = "/edit/domain", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/edit/domain", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<DomainViewModel> editDomain(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                 @RequestParam("domain_id") Integer domainId,
                                                                 @RequestParam(value = "domain_name", required = false) String domainName,
                                                                 @RequestParam(value = "domain_shortname", required = false) String domainShortname,
                                                                 @LanguageCodeParam LanguageCode languageCode)
    {
        // At least one new value must be present. Both missing goes to
        // handleInvalidParameterException, which reports the UNEXPECTED_NULL_OR_EMPTY_PARAMETER
        // code. An empty string counts as present, so "domain_name=" passes this check.
        if (domainName == null && domainShortname == null) {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "One of domain_name or domain_shortname must be specified.");
        }

        // Whichever name is still null is passed through as null, and the service decides what
        // that means.
        return m_clientXmlAppService.editDomain(user, domainId, domainName, domainShortname);
    }

    /**
     * Absent optional primitive booleans bind as false. The two primitive ints carry defaultValue
     * strings, because a missing optional primitive int would make Spring throw
     * IllegalStateException. The boxed Integer, Long and Boolean parameters stay null when absent.
     */
    @ClientXmlApiMethod(value = "CreateSiteUrl", url = "/create/site", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/create/site", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<SiteViewModel> createSite(@AuthenticatedUserParam IAuthenticatedUser user,
                                            @RequestParam("site_name") String siteName,
                                            @RequestParam("url_namespace") String urlNamespace,
                                            @RequestParam(value = "user_quota", required = false) Integer userQuotaParam,
                                            @RequestParam(value = "has_user_quota", required = false) boolean hasUserQuota,
                                            @RequestParam(value = "content_admin_mode", required = false, defaultValue = "2") int contentAdminMode,
                                            @RequestParam(value = "storage_quota", required = false) Long storageQuotaParam,
                                            @RequestParam(value = "has_storage_quota", required = false) boolean hasStorageQuota,
                                            @RequestParam(value = "metrics_level", required = false, defaultValue = "0") int metricsLevel,
                                            @RequestParam(value = "has_custom_email", required = false) boolean hasCustomEmail,
                                            @RequestParam(value = "custom_subscription_email", required = false) String customSubscriptionEmail,
                                            @RequestParam(value = "has_custom_footer", required = false) boolean hasCustomFooter,
                                            @RequestParam(value = "custom_subscription_footer", required = false) String customSubscriptionFooter,
                                            @RequestParam(value = "allow_subscriptions", required = false) Boolean allowSubscriptions,
                                            @RequestParam(value = "authoring_enabled", required = false) boolean enableWebAuthoring,
                                            @RequestParam(value = "sheet_image_enabled", required = false) Boolean sheetImageEnabled,
                                            @RequestParam(value = "livedb_connections_whitelist_enabled", required = false) boolean liveDBConnectionsWhitelistEnabled,
                                            @RequestParam(value = "refresh_token_enabled", required = false) Boolean isRefreshTokenEnabled,
                                            @RequestParam(value = "version_history_enabled", required = false) boolean versionHistoryEnabled,
                                            @LanguageCodeParam LanguageCode languageCode) throws Exception
    {
        // A null quota means the site has none. It is set only when the has_user_quota flag is
        // true; otherwise any user_quota value is ignored.
        Integer userQuota = null;
        if (hasUserQuota) {
            // Quotas must be positive. For example, has_user_quota=true with user_quota=0 is
            // rejected with UNEXPECTED_PARAMETER_VALUE (400), and user_quota=25 with no flag
            // creates a site without a quota.
            if (userQuotaParam <= 0) {
                throw new InvalidParameterException(
                        CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "invalid user quota");
            }
            userQuota = userQuotaParam;
        }
        // Same rule as the user quota, in a Long so that large storage values fit.
        Long storageQuota = null;
        if (hasStorageQuota) {
            if (storageQuotaParam <= 0) {
                throw new InvalidParameterException(
                        CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "invalid storage quota");
            }
            storageQuota = storageQuotaParam;
        }

        // The email is required only when its flag is set. If the flag is false, any supplied
        // email is still passed into SiteParams as given.
        if (hasCustomEmail && (customSubscriptionEmail == null || customSubscriptionEmail.isEmpty())) {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "custom subscription email address is not provided");
        }

        // Same rule as the email, applied to the footer text.
        if (hasCustomFooter && (customSubscriptionFooter == null || customSubscriptionFooter.isEmpty())) {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "custom subscription footer is not provided");
        }

        // The numeric mode becomes a single boolean. Only the two ContentAdminMode values are
        // accepted, and any other number, including the default 2 if it matches neither, is
        // rejected with NOT_A_SUPPORTED_CONTENT_ADMIN_MODE.
        boolean siteAdminCanAddUsers;

        if (contentAdminMode == ISite.ContentAdminMode.CONTENT_AND_USERS.getValue()) {
            siteAdminCanAddUsers = true;
        } else if (contentAdminMode == ISite.ContentAdminMode.CONTENT_ONLY.getValue()){
            siteAdminCanAddUsers = false;
        } else {
            throw new InvalidParameterException(
                    VizportalErrorCode.NOT_A_SUPPORTED_CONTENT_ADMIN_MODE,
                    "unknown content admin mode.");
        }

        // Arguments are positional, so their order must match the SiteParams constructor. Metrics
        // are enabled by any nonzero level (1, 50 or 100), which is looser than editSite.
        SiteParams siteParams = new SiteParams(
                siteName,
                urlNamespace,
                userQuota,
                siteAdminCanAddUsers,
                storageQuota,
                metricsLevel != 0,
                customSubscriptionEmail,
                customSubscriptionFooter,
                allowSubscriptions,
                enableWebAuthoring,
                sheetImageEnabled,
                versionHistoryEnabled);

        // The live-DB whitelist and refresh-token flags travel in their own SiteAdminSiteParams,
        // apart from the ordinary site settings.
        return m_clientXmlAppService.createSite(
                                        user,
                                        siteParams,
                                        new SiteAdminSiteParams(liveDBConnectionsWhitelistEnabled, isRefreshTokenEnabled),
                                        languageCode);
    }

    /**
     * Partial update of the site named by site_uid. Optional boxed parameters stay null when
     * absent and are passed on as null. The quotas arrive as strings so that an empty value can be
     * told apart from a missing one.
     */
    @ClientXmlApiMethod(value = "EditSiteUrl", url = "/do_edit/sites", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/do_edit/sites", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<SiteViewModel> editSite(@AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("site_uid") String existingSiteNamespace,
            @RequestParam(value = "site_name",required = false) String siteName,
            @RequestParam(value = "url_namespace",required = false) String urlNamespace,
            @RequestParam(value = "user_quota", required = false) String userQuotaString,
            @RequestParam(value = "has_user_quota", required = false) boolean hasUserQuota,
            @RequestParam(value = "content_admin_mode", required = false) Integer contentAdminMode,
            @RequestParam(value = "status", required = false) String status,
            @RequestParam(value = "storage_quota", required = false) String storageQuotaString,
            @RequestParam(value = "has_storage_quota", required = false) boolean hasStorageQuota,
            @RequestParam(value = "metrics_level", required = false) Integer metricsLevel,
            @RequestParam(value = "has_custom_email", required = false) boolean hasCustomEmail,
            @RequestParam(value = "custom_subscription_email", required = false) String customSubscriptionEmail,
            @RequestParam(value = "has_custom_footer", required = false) boolean hasCustomFooter,
            @RequestParam(value = "custom_subscription_footer", required = false) String customSubscriptionFooter,
            @RequestParam(value = "allow_subscriptions", required = false) Boolean allowSubscriptions,
            @RequestParam(value = "authoring_enabled", required = false) Boolean enableWebAuthoring,
            @RequestParam(value = "sheet_image_enabled", required = false) Boolean sheetImageEnabled,
            @RequestParam(value = "livedb_connections_whitelist_enabled", required = false) Boolean liveDBConnectionsWhitelistEnabled,
            @RequestParam(value = "refresh_token_enabled", required = false) Boolean refreshTokenEnabled,
            @RequestParam(value = "version_history_enabled", required = false) boolean versionHistoryEnabled,
            @LanguageCodeParam LanguageCode languageCode) throws Exception
    {
        Integer userQuota = null;
        // An empty user_quota ("user_quota=") is checked first and becomes the REMOVE_USER_QUOTA
        // sentinel, whatever has_user_quota says. A missing user_quota with no flag leaves the
        // quota null.
        if (userQuotaString != null && userQuotaString.isEmpty()) {
            userQuota = ClientXmlAppService.REMOVE_USER_QUOTA;
        } else if (hasUserQuota) {
            // A non-numeric value, or a missing one while the flag is set (parseInt(null)), throws
            // NumberFormatException, which handleUserException turns into 400. For example, "abc"
            // gives 400 that way, and "-5" parses but then fails the positive check below.
            userQuota = Integer.parseInt(userQuotaString);
            if (userQuota <= 0) {
                throw new InvalidParameterException(
                        CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "invalid user quota");
            }
        }

        Long storageQuota = null;
        // Same three-way handling as the user quota: empty means remove, a flagged value must
        // parse as a positive long, and otherwise the quota is left null.
        if (storageQuotaString != null && storageQuotaString.isEmpty()) {
            storageQuota = ClientXmlAppService.REMOVE_STORAGE_QUOTA;
        } else if (hasStorageQuota) {
            storageQuota = Long.parseLong(storageQuotaString);
            if (storageQuota <= 0) {
                throw new InvalidParameterException(
                        CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "invalid storage quota");
            }
        }

        // Same email and footer rules as createSite.
        if (hasCustomEmail && (customSubscriptionEmail == null || customSubscriptionEmail.isEmpty())) {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "custom subscription email address is not provided");
        }

        if (hasCustomFooter && (customSubscriptionFooter == null || customSubscriptionFooter.isEmpty())) {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "custom subscription footer is not provided");
        }

        // Kept as a boxed Boolean so that "not sent" (null) stays distinct from an explicit mode.
        Boolean siteAdminCanAddUsers = null;
        if (contentAdminMode != null)
        {
            if (contentAdminMode == ISite.ContentAdminMode.CONTENT_AND_USERS.getValue()) {
                siteAdminCanAddUsers = true;
            } else if (contentAdminMode == ISite.ContentAdminMode.CONTENT_ONLY.getValue()){
                siteAdminCanAddUsers = false;
            } else {
                throw new InvalidParameterException(
                        VizportalErrorCode.NOT_A_SUPPORTED_CONTENT_ADMIN_MODE,
                        "unknown content admin mode.");
            }
        }

        // Three states: null when the parameter is absent, otherwise exactly 0 (off) or 100 (on).
        // For example, metrics_level=50 is rejected here, although createSite would accept it as
        // enabled.
        Boolean metricsEnabled = null;
        if (metricsLevel != null) {
            if (metricsLevel == 0) {
                metricsEnabled = false;
            } else if (metricsLevel == 100) {
                metricsEnabled = true;
            } else {
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_METRICS_LEVEL, "unknown metrics level.");
            }
        }

        // versionHistoryEnabled is a primitive, so an edit without that parameter always sends
        // false rather than null. updateSite's long positional list must keep this exact order.
        return m_clientXmlAppService.updateSite(
                user, existingSiteNamespace, siteName, urlNamespace, userQuota,
                siteAdminCanAddUsers, storageQuota, metricsEnabled, customSubscriptionEmail,
                customSubscriptionFooter, allowSubscriptions, enableWebAuthoring,
                sheetImageEnabled, status, versionHistoryEnabled, liveDBConnectionsWhitelistEnabled, refreshTokenEnabled, languageCode);
    }

    @ClientXmlApiMethod(value = "DeleteSiteUrl", url = "/delete/sites", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/delete/sites", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<JobStatusViewModel> deleteSites(@AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam(value="site_name") String siteName) throws Exception
    {
        // Deletion runs as a job. The returned id goes straight to monitorJob with type
        // "async_job", so the client gets a status snapshot and can poll /monitor/job with that
        // id.
        int jobId = m_clientXmlAppService.deleteSite(user, siteName);
        return m_clientXmlAppService.monitorJob(user, jobId, "async_job");
    }

    /**
     * A missing description becomes an empty string, never null.
     */
    @ClientXmlApiMethod(value = "CreateProjectUrl", url = "/create/projects", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/create/projects", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<ProjectViewModel> createProject(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                     @RequestParam("project") String projectName,
                                                                     @RequestParam(value = "description", required = false, defaultValue = "") String description,
                                                                     @LanguageCodeParam LanguageCode languageCode)
    {
        return m_clientXmlAppService.createProject(user, projectName, description, languageCode);
    }

    @ClientXmlApiMethod(value = "CreateGroupUrl", url = "/create/groups", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/create/groups", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<GroupViewModel> createGroup(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                 @RequestParam("group") String groupName,
                                                                 @LanguageCodeParam LanguageCode languageCode)
    {
        return m_clientXmlAppService.createGroup(user, groupName, languageCode);
    }

    /**
     * Success returns an empty body; a group that cannot be found or removed surfaces through the
     * exception handlers.
     */
    @ClientXmlApiMethod(value = "DeleteGroupUrl", url = "/destroy_by_name/groups", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/destroy_by_name/groups", method = RequestMethod.POST)
    public @ResponseBody void deleteGroup(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                 @RequestParam("group") String groupName)
    {
        m_clientXmlAppService.deleteGroup(user, groupName);
    }

    /**
     * Imports users at system level from an uploaded CSV as a job. The optional role and license
     * fields are passed as raw strings or null for the service to interpret.
     */
    @ClientXmlApiMethod(value = "CreateUsersUrl", url = "/upload_action/system_users", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/upload_action/system_users", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<JobStatusViewModel> importSystemUsersFromCsv(@AuthenticatedUserParam IAuthenticatedUser user,
                                                               @RequestParam(value = "level", required = false) String licenseLevel,
                                                               @RequestParam(value = "admin", required = false) String adminType,
                                                               @RequestParam(value = "publisher", required = false) Boolean allPublishers,
                                                               @RequestParam(value = "site_role", required = false) String siteRoleString,
                                                               @RequestParam(value = "system_admin", required = false) Boolean systemAdmin,
                                                               @RequestParam("uploaded_file") MultipartFile csvFile) throws IOException
    {
        // The temp file goes in the default temp directory with a generated name. If this call or
        // transferTo throws IOException, it matches none of the specific handlers and reaches
        // handleUnexpectedException (500). This method does not delete the file after handing it
        // to the service.
        File usersTmpFile = java.io.File.createTempFile("userList", ".csv");
        csvFile.transferTo(usersTmpFile);

        // The argument order differs from importUsersFromCsv below, so the two calls cannot be
        // swapped blindly.
        int jobId = m_clientXmlAppService.importSystemUsersFromCsv(user, usersTmpFile, licenseLevel, adminType,
                allPublishers, siteRoleString, systemAdmin);

        return m_clientXmlAppService.monitorJob(user, jobId, "async_job");
    }

    /**
     * Site-level version of the CSV import. It also takes auth_type, which is passed to the
     * service right after the license level.
     */
    @ClientXmlApiMethod(value = "CreateSiteUsersUrl", url = "/upload_action/users", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/upload_action/users", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<JobStatusViewModel> importUsersFromCsv(@AuthenticatedUserParam IAuthenticatedUser user,
                                                               @RequestParam(value = "level", required = false) String licenseLevel,
                                                               @RequestParam(value = "admin", required = false) String adminType,
                                                               @RequestParam(value = "publisher", required = false) Boolean allPublishers,
                                                               @RequestParam(value = "site_role", required = false) String siteRoleString,
                                                               @RequestParam(value = "system_admin", required = false) Boolean systemAdmin,
                                                               @RequestParam("uploaded_file") MultipartFile csvFile,
                                                               @RequestParam(value = "auth_type", required = false) String authType) throws IOException
    {
        File usersTmpFile = java.io.File.createTempFile("userList", ".csv");
        csvFile.transferTo(usersTmpFile);

        int jobId = m_clientXmlAppService.importUsersFromCsv(user, usersTmpFile,
                licenseLevel, authType, adminType, allPublishers, siteRoleString, systemAdmin);

        return m_clientXmlAppService.monitorJob(user, jobId, "async_job");
    }

    /**
     * Starts a job that brings the named group in from the directory, then returns its status as
     * the handlers above do. overwrite_site_role binds as false when absent.
     */
    @ClientXmlApiMethod(value = "SyncGroupUrl", url = "/group_chosen/groups", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/group_chosen/groups", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<JobStatusViewModel> syncOrImportGroup(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                        @RequestParam("group") String groupName,
                                                                        @RequestParam(value = "level", required = false) String licenseLevel,
                                                                        @RequestParam(value = "admin", required = false) String adminType,
                                                                        @RequestParam(value = "publisher", required = false) Boolean allPublishers,
                                                                        @RequestParam(value = "site_role", required = false) String siteRoleString,
                                                                        @RequestParam(value = "overwrite_site_role", required = false) boolean overwriteSiteRole,
                                                                        @RequestParam(value = "system_admin", required = false) Boolean systemAdmin)
    {
        int jobId = m_clientXmlAppService.syncActiveDirectoryGroup(user, groupName, licenseLevel, adminType, allPublishers,
                siteRoleString, overwriteSiteRole, systemAdmin);
        return m_clientXmlAppService.monitorJob(user, jobId, "async_job");
    }

    /**
     * job_type is optional and reaches the service as null when absent. A non-numeric job_id
     * raises TypeMismatchException, which maps to 404 here.
     */
    @ClientXmlApiMethod(value = "MonitorJobUrl", url = "/monitor/job", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/monitor/job", method = RequestMethod.GET)
    public @ResponseBody JAXBElement<JobStatusViewModel> monitorJob(@AuthenticatedUserParam IAuthenticatedUser user,
                                                                    @RequestParam(value = "job_id") int jobId,
                                                                    @RequestParam(value = "job_type", required = false) String jobType)
    {
        return m_clientXmlAppService.monitorJob(user, jobId, jobType);
    }

    /**
     * Uses HTTP DELETE with the project name in the path, unlike the other deletes, which are
     * POSTs with form fields.
     */
    @ClientXmlApiMethod(value = "DeleteProjectUrl", url = "/projects/%s", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/projects/{projectName}", method = RequestMethod.DELETE)
    public @ResponseBody void deleteProject(@AuthenticatedUserParam IAuthenticatedUser user,
                                            @PathVariable String projectName)
    {
        m_clientXmlAppService.deleteProject(user, projectName);
    }

    /**
     * project may be null, leaving the service to resolve the datasource by name alone.
     */
    @ClientXmlApiMethod(value = "DeleteDatasourceUrl", url = "/delete_by_name/datasources", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/delete_by_name/datasources", method = RequestMethod.POST)
    public @ResponseBody void deleteDatasource(@AuthenticatedUserParam IAuthenticatedUser user,
                                               @RequestParam("name") String name,
                                               @RequestParam(value = "project", required = false) String project)
    {
        m_clientXmlAppService.deleteDatasource(user, name, project);
    }

    /**
     * Same form as deleteDatasource, applied to workbooks.
     */
    @ClientXmlApiMethod(value = "DeleteWorkbookUrl", url = "/delete_by_name/workbooks", addedIn = ApiVersion.V031,  clients = ClientType.TABCMD)
    @RequestMapping(value = "/delete_by_name/workbooks", method = RequestMethod.POST)
    public @ResponseBody void deleteWorkbook(@AuthenticatedUserParam IAuthenticatedUser user,
                                             @RequestParam("name") String name,
                                             @RequestParam(value = "project", required = false) String project)
    {
        m_clientXmlAppService.deleteWorkbook(user, name, project);
    }

    /**
     * "val" is required and must convert to boolean. A missing value gives 400, and a value Spring
     * cannot convert raises TypeMismatchException (404 below).
     */
    @ClientXmlApiMethod(value = "SetSettingUrl", url = "/prefs/set_setting", addedIn = ApiVersion.V031, clients= ClientType.TABCMD)
    @RequestMapping(value = "/prefs/set_setting", method = RequestMethod.POST)
    public @ResponseBody void setSetting(@AuthenticatedUserParam IAuthenticatedUser user,
                                         @RequestParam("which") String name,
                                         @RequestParam("val") boolean value) throws Exception
    {
        m_clientXmlAppService.updateBooleanServerSetting(user, name, value);
    }

    /**
     * Success is reported through an ErrorViewModel with code 100, which here carries an
     * informational message rather than an error.
     */
    @ClientXmlApiMethod(value = "RunScheduleUrl", url = "/run/schedules", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/run/schedules", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<ErrorViewModel> runSchedule(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("name") String scheduleName, @LanguageCodeParam LanguageCode languageCode) {

        int taskCount = m_clientXmlAppService.runSchedule(user, scheduleName);

        // For example, 3 tasks from a schedule named Nightly gives "3 tasks from schedule
        // 'Nightly' submitted to run".
        final String msg = String.format("%d tasks from schedule '%s' submitted to run", taskCount, scheduleName);
        // Empty details and a null request id, because this is not an exception response.
        return m_clientXmlSystemAppService.createErrorResponse(100, msg, "", null, languageCode);
    }

    /**
     * with_transaction is bound to allRowsValid and passed to the service along with the group and
     * the CSV.
     */
    @ClientXmlApiMethod(value = "AddUsersToGroupUrl", url = "/upload_add_users/groups", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/upload_add_users/groups", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<ErrorViewModel> addUsers(@AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("group") String groupName,
            @RequestParam("with_transaction") boolean allRowsValid,
            @RequestParam("uploaded_file") MultipartFile file, @LanguageCodeParam LanguageCode languageCode) throws Exception {

        // The file is created before the try block, so if creation fails there is nothing to clean
        // up. Once it exists, the finally block removes it whether the service returns or throws.
        File usersTmpFile = java.io.File.createTempFile("userList", ".csv");
        try {
            file.transferTo(usersTmpFile);
            MessageWithDetails result = m_clientXmlAppService.addUsersToGroup(user, groupName, allRowsValid, usersTmpFile);
            // The service's message and details become the body, again as a code-100
            // ErrorViewModel.
            return m_clientXmlSystemAppService.createErrorResponse(100, result.getMessage(), result.getDetails(), null, languageCode);
        } finally {
            // The boolean result of delete() is ignored, so a failed removal leaves the file
            // behind without any error.
            usersTmpFile.delete();
        }
    }

    /**
     * Same temp-file pattern as addUsers, deleting system users listed in the CSV. Here the
     * language code also goes to the service.
     */
    @ClientXmlApiMethod(value = "DeleteUsersUrl", url = "/upload_delete/system_users", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/upload_delete/system_users", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<ErrorViewModel> deleteSystemUsers(@AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("uploaded_file") MultipartFile file, @LanguageCodeParam LanguageCode languageCode) throws Exception {

        File usersTmpFile = java.io.File.createTempFile("userList", ".csv");
        try {
            file.transferTo(usersTmpFile);
            MessageWithDetails result = m_clientXmlAppService.deleteSystemUsers(user, usersTmpFile, languageCode);
            return m_clientXmlSystemAppService.createErrorResponse(100, result.getMessage(), result.getDetails(), null, languageCode);
        } finally {
            usersTmpFile.delete();
        }
    }

    /**
     * Site-level counterpart of deleteSystemUsers, with the same temp-file cleanup.
     */
    @ClientXmlApiMethod(value = "DeleteSiteUsersUrl", url = "/upload_delete/users", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/upload_delete/users", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<ErrorViewModel> deleteUsers(@AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("uploaded_file") MultipartFile file, @LanguageCodeParam LanguageCode languageCode) throws Exception {
        File usersTmpFile = java.io.File.createTempFile("userList", ".csv");
        try{
            file.transferTo(usersTmpFile);
            MessageWithDetails result = m_clientXmlAppService.deleteUsers(user, usersTmpFile, languageCode);
            return m_clientXmlSystemAppService.createErrorResponse(100, result.getMessage(), result.getDetails(), null, languageCode);
        }
        finally {
            usersTmpFile.delete();
        }
    }

    /**
     * Mirror of addUsers that removes the CSV's users from the group, with the same transaction
     * flag and cleanup.
     */
    @ClientXmlApiMethod(value = "RemoveUsersFromGroupUrl", url = "/upload_remove_users/groups", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/upload_remove_users/groups", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<ErrorViewModel> removeUsers(@AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("group") String groupName,
            @RequestParam("with_transaction") boolean allRowsValid,
            @RequestParam("uploaded_file") MultipartFile file, @LanguageCodeParam LanguageCode languageCode) throws Exception {

        File usersTmpFile = java.io.File.createTempFile("userList", ".csv");
        try {
            file.transferTo(usersTmpFile);
            MessageWithDetails result = m_clientXmlAppService.removeUsersFromGroup(user, groupName, allRowsValid, usersTmpFile);
            return m_clientXmlSystemAppService.createErrorResponse(100, result.getMessage(), result.getDetails(), null, languageCode);
        } finally {
            usersTmpFile.delete();
        }
    }

    /**
     * incremental binds as false when absent, which requests a full refresh. The returned job
     * status comes directly from the service.
     */
    @ClientXmlApiMethod(value = "RefreshDatasourceUrl", url = "/refresh_extracts/datasources", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/refresh_extracts/datasources", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<JobStatusViewModel> refreshDatasource(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("name") String datasourceName,
            @RequestParam(value = "project", required = false) String projectName,
            @RequestParam(value = "incremental", required = false) boolean incremental, @LanguageCodeParam LanguageCode languageCode) {

        return m_clientXmlAppService.refreshDatasource(user, datasourceName, projectName, incremental);
    }

    /**
     * name and url are both optional and are not checked here; the service decides which one
     * identifies the workbook.
     */
    @ClientXmlApiMethod(value = "RefreshWorkbookUrl", url = "/refresh_extracts/workbooks", addedIn = ApiVersion.V031, clients = ClientType.TABCMD)
    @RequestMapping(value = "/refresh_extracts/workbooks", method = RequestMethod.POST)
    public @ResponseBody JAXBElement<JobStatusViewModel> refreshWorkbook(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam(value = "name", required = false) String workbookName,
            @RequestParam(value = "url", required = false) String workbookUrl,
            @RequestParam(value = "project", required = false) String projectName,
            @RequestParam(value = "incremental", required = false) boolean incremental, @LanguageCodeParam LanguageCode languageCode) {

        return m_clientXmlAppService.refreshWorkbook(user, workbookName, workbookUrl, projectName, incremental);
    }

    // ----- ExceptionHandlers -----

    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    @ExceptionHandler({
        // Spring sends an exception to the handler whose declared type is its closest match.
        // NoResultException therefore lands here (400), even though it is also a
        // PersistenceException, which has a 500 handler below.
        MissingServletRequestParameterException.class,
        FileUploadException.class, NoResultException.class,
        PublishingException.class, NumberFormatException.class,
        ForbiddenOperationException.class
    })
    @ResponseBody JAXBElement<ErrorViewModel> handleUserException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // Logged at info level without a stack trace, as are the other client-side errors below.
        logException(ex);
        // Every error body has the same shape: a code (100 unless the exception supplies one), a
        // localized headline, the exception message as detail, and the request id.
        return m_clientXmlSystemAppService.createErrorResponse(
            100,
            m_localizedStrings.get("errors.xmlapi.bad_request", languageCode),
            ex.getMessage(), requestId, languageCode);
    }

    /**
     * Session, login and missing-data failures all map to 401 with the "unauthorized" headline.
     */
    @ResponseStatus(value = HttpStatus.UNAUTHORIZED)
    @ExceptionHandler({
            InvalidSessionException.class,
            LoginFailedException.class,
            MissingDataException.class})
    @ResponseBody JAXBElement<ErrorViewModel> handleAuthenticationException(Exception ex, @RequestIdParam String requestId,
            @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return m_clientXmlSystemAppService.createErrorResponse(
            100, m_localizedStrings.get(
                "errors.xmlapi.unauthorized", languageCode), ex.getMessage(),
            requestId, languageCode);
    }

    /**
     * Permission failures and disabled resources share 403 and the "forbidden" headline.
     */
    @ResponseStatus(value = HttpStatus.FORBIDDEN)
    @ExceptionHandler(value = {
        PublishingPermissionDeniedException.class,
        PermissionDeniedException.class,
        ResourceDisabledException.class})
    @ResponseBody JAXBElement<ErrorViewModel> handlePermissionDeniedException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return m_clientXmlSystemAppService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.forbidden", languageCode), ex.getMessage(), requestId, languageCode);
    }

    /**
     * Any IllegalStateException, including one Spring raises while binding parameters, becomes 403
     * with its own "illegal_state" headline.
     */
    @ResponseStatus(value = HttpStatus.FORBIDDEN)
    @ExceptionHandler(value = IllegalStateException.class)
    @ResponseBody JAXBElement<ErrorViewModel> handleIllegalStateException(Exception ex,
            @RequestIdParam String requestId,
            @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return m_clientXmlSystemAppService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.illegal_state", languageCode), ex.getMessage(), requestId, languageCode);
    }

    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = {
            InvalidParameterException.class})
    @ResponseBody JAXBElement<ErrorViewModel> handleInvalidParameterException(InvalidParameterException ex,
            @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        // Uses the exception's own error code instead of 100. This is how codes such as
        // NOT_A_SUPPORTED_METRICS_LEVEL or UNEXPECTED_PARAMETER_VALUE from the handlers above
        // reach the client.
        return m_clientXmlSystemAppService.createErrorResponse(ex.getErrorCode().getErrorCode(),
                m_localizedStrings.get("errors.xmlapi.invalid_parameter", languageCode), ex.getMessage(),
                requestId, languageCode);
    }

    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = {
            AlreadyExistsException.class})
    @ResponseBody JAXBElement<ErrorViewModel> handleAlreadyExistException(AlreadyExistsException ex,
            @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        // Also keeps the exception's code, but sends an empty detail, so the exception message is
        // not returned to the client.
        return m_clientXmlSystemAppService.createErrorResponse(ex.getErrorCode().getErrorCode(),
                m_localizedStrings.get("errors.xmlapi.already_exists", languageCode), "", requestId,
                languageCode);
    }

    /**
     * Answers 200 with a raw empty-element body instead of an error, so "not found" here reads as
     * an empty result.
     */
    @ResponseStatus(value = HttpStatus.OK)
    @ExceptionHandler(ResourceNotFoundException.class)
    @ResponseBody void handleException(ResourceNotFoundException ex, HttpServletResponse response) {
            logException(ex);
            try {
                // The bytes are written straight to the servlet stream, since the method returns
                // void and builds no JAXB body.
                response.getOutputStream().write(RESOURCE_NOT_FOUND_RESPONSE_BODY);
            } catch (IOException exx) {
                logExceptionWithStackTrace(exx);
                // If writing the body fails, the status is switched to 500 and the IOException is
                // logged with its trace.
                response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            }
    }

    /**
     * TypeMismatchException covers parameters that cannot be converted, such as a non-numeric
     * job_id or a bad boolean "val", so these get 404 rather than 400.
     */
    @ResponseStatus(value = HttpStatus.NOT_FOUND)
    @ExceptionHandler(value = { TypeMismatchException.class, Return404Exception.class, NotFoundException.class })
    @ResponseBody JAXBElement<ErrorViewModel> handleException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return m_clientXmlSystemAppService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.not_found", languageCode), ex.getMessage(), requestId, languageCode);
    }

    /**
     * Concurrent modification conflicts answer 409 with the "concurrent_update" headline.
     */
    @ResponseStatus(value = HttpStatus.CONFLICT)
    @ExceptionHandler(value = ConcurrentUpdateException.class)
    @ResponseBody JAXBElement<ErrorViewModel> handleException(ConcurrentUpdateException ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return m_clientXmlSystemAppService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.concurrent_update", languageCode), ex.getMessage(), requestId, languageCode);
    }

    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = NativeException.class)
    @ResponseBody JAXBElement<ErrorViewModel> handleNativeException(Exception ex,
            @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // Unlike the other 400 handlers, this logs the full stack trace at error level.
        logExceptionWithStackTrace(ex);
        return m_clientXmlSystemAppService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.bad_request", languageCode), ex.getMessage(), requestId, languageCode);
    }

    /**
     * Any PersistenceException not claimed by a narrower handler gives 500.
     */
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(value = PersistenceException.class)
    @ResponseBody JAXBElement<ErrorViewModel> handlePersistenceException(Exception ex,
            @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logExceptionWithStackTrace(ex);
        // The headline here is a fixed English sentence rather than a localized string; the
        // language code only reaches createErrorResponse.
        return m_clientXmlSystemAppService.createErrorResponse(100, "Tableau Server cannot complete the operation because the repository is not available." +
            " Wait a few minutes and then try to publish again.", ex.getMessage(), requestId, languageCode);
    }

    /**
     * With no exception types listed, Spring takes the type from the Exception parameter, so this
     * catches whatever no more specific handler matches.
     */
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler
    @ResponseBody JAXBElement<ErrorViewModel> handleUnexpectedException(Exception ex,
            @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logExceptionWithStackTrace(ex);
        // The detail is only the exception's simple class name, so the message of an unexpected
        // exception is not returned to the client.
        return m_clientXmlSystemAppService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.internal_server_error", languageCode), ex.getClass().getSimpleName(), requestId, languageCode);
    }

    /**
     * Records only the class name and message, at info level, for errors the client caused.
     */
    private void logException(Exception ex){
        m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
    }

    private void logExceptionWithStackTrace(Exception ex)
    {
        // Passing the throwable as the second argument makes the logger record the full stack
        // trace.
        m_logger.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
    }
}
