/*
 * Spring MVC controller for the XML API under /api/clientxml, used by desktop, command-line and
 * mobile clients. Each handler unwraps request parameters, applies a few local checks
 * (authenticity token, site match, intent rewriting) and hands off to one of the injected app
 * services, which return JAXB elements that Spring writes as UTF-8 XML. The publish and precheck
 * endpoints copy directly uploaded multipart parts to temporary files, pass their paths on in a
 * string parameter map, and delete the files in a finally block once the service returns or
 * throws. Workbook and datasource downloads write no body and instead name the prepared file in an
 * X-SENDFILE header. Exceptions from handlers or services reach the @ExceptionHandler methods at
 * the end, which pick the HTTP status and build a localized ErrorViewModel, with a catch-all
 * answering 500. The one piece of shared mutable state is the ObjectMapper created in setUp, which
 * also blocks until the application has started.
 */
package com.elverel.api.clientxml;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.impl.ClientXmlAppUtils;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.util.PagingParam;
import com.elverel.api.clientxml.util.SortOrderClause;
import com.elverel.api.clientxml.util.SortingParam;
import com.elverel.api.clientxml.viewmodels.CredentialsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePrecheckViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.DesktopTrialViewModel;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.FileUploadResultViewModel;
import com.elverel.api.clientxml.viewmodels.GroupMemberViewModelList;
import com.elverel.api.clientxml.viewmodels.IdentityViewModel;
import com.elverel.api.clientxml.viewmodels.KeyInfoViewModel;
import com.elverel.api.clientxml.viewmodels.KeychainAvailabilityViewModel;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.LoginResponseViewModel;
import com.elverel.api.clientxml.viewmodels.MetadataViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModelList;
import com.elverel.api.clientxml.viewmodels.QuotaViewModel;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModelList;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SessionInfoViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModelList;
import com.elverel.api.clientxml.viewmodels.SystemInfoViewModel;
import com.elverel.api.clientxml.viewmodels.SystemStatusViewModel;
import com.elverel.api.clientxml.viewmodels.TagModelList;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.ValidationViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.ConcurrentUpdateException;
import com.elverel.domain.exception.FileUploadException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exception.NativeException;
import com.elverel.domain.exception.PermissionModificationException;
import com.elverel.domain.exception.PublishingConnectionCheckException;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.exception.ResourceDisabledException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.NativeLibraryException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTime;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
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
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The class-level mapping puts every handler path under /api/clientxml and declares an XML UTF-8
 * response type. Handlers that return a plain String such as "true" are sent under that declared
 * type, while the thumbnail and download handlers set their own content type on the response.
 */
@Controller
@ClientXmlApiMethodCollection(prefix = "vizportal.urlprefix")
@RequestMapping(value = "/api/clientxml", produces = "application/xml;charset=utf-8")
@SuppressWarnings("checkstyle:AbbreviationAsWordInName")
public class ClientXmlApiController {
    /**
     * Logger keyed by the runtime class, shared by both logging helpers at the bottom of the
     * class.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Used only in setUp to wait for application start.
     */
    private final AppLifecycle m_appLifeCycle;
    /**
     * Main content service: projects, workbooks, datasources, permissions lexicons, favorites,
     * quotas, publishing and searches all go through it.
     */
    private final IClientXmlAppService m_clientXmlAppService;
    /**
     * Handles public keys, chunked uploads, keychain availability and system info, and builds the
     * ErrorViewModel for every exception handler.
     */
    private final IClientXmlSystemAppService m_clientXmlSystemAppService;
    /**
     * Covers the calls that act on the login session itself: quota, session info and site
     * switching.
     */
    private final IClientXmlLoginAppService m_clientXmlLoginAppService;
    /**
     * Answers /auth/system_status, which takes no authenticated user.
     */
    private final IClientXmlHandshakeAppService m_clientXmlHandshakeAppService;
    /**
     * Writes the session identity into the response after switchSite has obtained a new session
     * id.
     */
    private final SessionCookieResolver m_sessionResolverService;
    /**
     * Configuration source, read only for the server name and publish whitelist shown in
     * connection-check errors.
     */
    private final IApp m_app;
    /**
     * Derives request-based values: the server URL passed to many services, host and port, the
     * caller's remote IP, and whether the caller may see systeminfo.
     */
    private final RemoteIP m_remoteIP;
    /**
     * Looks up localized error summaries by key and language code.
     */
    private final LocalizedStrings m_localizedStrings;
    /**
     * Not final because setUp creates it instead of the constructor; only getKeychainAvailability
     * reads it, so it must exist before that endpoint is called.
     */
    private ObjectMapper m_objectMapper;

    // fixed response body written when a resource is not found
    private static final byte[] RESOURCE_NOT_FOUND_RESPONSE_BODY = "<empty/>".getBytes();

    /**
     * Values of the connection's "class" attribute that select a service-specific message in
     * handlePublishingConnectionCheckException; the switch matches them exactly, case included.
     */
    private static final String REDSHIFT = "redshift";
    private static final String BIGQUERY = "bigquery";

    /**
     * Exception type names carried by PublishingConnectionCheckException; all three map to the
     * same bad-password message and override any message chosen by connection class.
     */
    private static final String BAD_PASSWORD = "BadPassword";
    private static final String EXPIRED_PASSWORD = "ExpiredPassword";
    private static final String NO_PASSWORD = "NoPassword";

    /**
     * Constructor injection only stores the collaborators and does no work, so creating the object
     * mapper and waiting for startup are left to setUp.
     */
    @Autowired
    public ClientXmlApiController(
        AppLifecycle appLifeCycle,
        IClientXmlAppService clientXmlAppService,
        IClientXmlSystemAppService clientXmlSystemAppService,
        IClientXmlLoginAppService clientXmlLoginAppService,
        IClientXmlHandshakeAppService clientXmlHandshakeAppService,
        RemoteIP remoteIP,
        LocalizedStrings localizedStrings,
        SessionCookieResolver sessionResolverService,
        IApp app) throws Exception {
        m_appLifeCycle = appLifeCycle;
        m_clientXmlAppService = clientXmlAppService;
        m_clientXmlSystemAppService = clientXmlSystemAppService;
        m_clientXmlLoginAppService = clientXmlLoginAppService;
        m_clientXmlHandshakeAppService = clientXmlHandshakeAppService;
        m_remoteIP = remoteIP;
        m_localizedStrings = localizedStrings;
        m_sessionResolverService = sessionResolverService;
        m_app = app;
    }

    /**
     * Runs once after injection, before Spring routes requests to the bean. It creates the shared
     * ObjectMapper first and then waits for application start, so context startup stalls here
     * until the app reports that it is up; the info line is logged only after the wait returns.
     */
    @PostConstruct
    public void setUp() throws Exception {
        m_objectMapper = new ObjectMapper();
        m_appLifeCycle.waitUntilAppStart();
        m_logger.info("VizPortal ClientXML controller started successfully.");
    }

    @ClientXmlApiMethod(
        value = "DefaultProjectUrl",
        url = "/default_project",
        addedIn = ApiVersion.V031,
        clients = ClientType.DESKTOP
    )
    @RequestMapping(value = "/default_project", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ProjectViewModel> getDefaultProject(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam(value = "show_contents", required = false, defaultValue = "false") boolean showContent,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // Delegates without any intent, unlike the "default" branch of getProjects, which reaches
        // the same service call.
        return m_clientXmlAppService.getDefaultProject(user, showContent, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ProjectsUrl",
        url = "/projects",
        addedIn = ApiVersion.V026,
        clients = ClientType.DESKTOP
    )
    @RequestMapping(value = "/projects/{projectName}", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ProjectViewModel> getProjects(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String projectName,
        @RequestParam(value = "intent", required = false, defaultValue = "open") Intent intent,
        @RequestParam(value = "show_contents", required = false, defaultValue = "false") boolean showContent,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // The project name is run through EncodingUtils before anything else, so the comparison
        // with "default" and the service lookup both use the decoded form.
        projectName = EncodingUtils.urlDecode(projectName);
        try {
            // The literal name "default" goes to the default project and ignores the intent
            // parameter; any other name is looked up with the intent, after unknown has been
            // replaced by write.
            if (projectName.equals("default")) {
                return m_clientXmlAppService.getDefaultProject(user, showContent, languageCode);
            } else {
                intent = getOverriddenUnknownIntent(intent);
                return m_clientXmlAppService.getProjectWithIntent(user, projectName, intent, showContent, languageCode);
            }
        } catch (PermissionDeniedException exc) {
            // A permission failure is rethrown as Return404Exception, so the client gets the 404
            // error body instead of the 403 that handlePermissionDeniedException would send; a
            // project the user may not see looks the same as one that does not exist.
            throw new Return404Exception(exc);
        }
    }

    @ClientXmlApiMethod(
        value = "ProjectExistsUrl",
        url = "/byname/projects",
        addedIn = ApiVersion.V026,
        clients = ClientType.DESKTOP
    )
    @RequestMapping(value = "/byname/projects", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ProjectViewModel> checkProjectExistence(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("name") String projectName,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // The name comes from the query string and is passed without the extra decoding done in
        // getProjects; a permission failure here is not converted and reaches the 403 handler.
        return m_clientXmlAppService.getProject(user, projectName, languageCode);
    }

    @ClientXmlApiMethod(
        value = "GetPublicKeyUrl",
        url = "/auth/pubkey",
        addedIn = ApiVersion.V030,
        clients = { ClientType.DESKTOP, ClientType.TABCMD }
    )
    @RequestMapping(value = "/auth/pubkey", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<KeyInfoViewModel> getPublicKey(
        @AuthenticatedUserParam(required = false) IAuthenticatedUser user) throws Exception {
        // The user is optional, so the key can be fetched before signing in; a missing user is
        // passed to the service as null.
        return m_clientXmlSystemAppService.getPublicKey(user);
    }

    @ClientXmlApiMethod(
        value = "GetWBPublishKeyUrl",
        url = "/auth/pubkey",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    public void getLegacyPublicKey() {
        // only declares the legacy API method name; served by getPublicKey
    }

    @ClientXmlApiMethod(
        value = "FileUploadCreateUrl",
        url = "/file_uploads/create",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.TABCMD }
    )
    @RequestMapping(value = "/file_uploads/create", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<FileUploadResultViewModel> fileUploadCreate(@AuthenticatedUserParam IAuthenticatedUser user)
        throws Exception {
        // Starts an upload; the id in the result is what the write and status endpoints take in
        // their path and what the publish endpoints accept as a *_upload_id parameter.
        return m_clientXmlSystemAppService.uploadCreate(user);
    }

    @ClientXmlApiMethod(
        value = "FileUploadAppendUrl",
        url = "/file_uploads/%s/write",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.TABCMD }
    )
    @RequestMapping(value = "/file_uploads/{uploadId}/write", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<FileUploadResultViewModel> fileUploadAppend(
        InputStream inputStream,
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String uploadId,
        @RequestParam("offset") long offset,
        @RequestParam(value = "md5", required = false) String md5Checksum) throws Exception {
        // The request body arrives as a raw InputStream and is handed over unread, together with
        // the byte offset where this chunk belongs and the optional md5 value, which is null when
        // not sent.
        return m_clientXmlSystemAppService.uploadAppend(user, inputStream, uploadId, offset, md5Checksum);
    }

    @ClientXmlApiMethod(
        value = "FileUploadStatusUrl",
        url = "/file_uploads/%s/status",
        addedIn = ApiVersion.V031,
        clients = { ClientType.TABCMD }
    )
    @RequestMapping(value = "/file_uploads/{uploadId}/status", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<FileUploadResultViewModel> fileUploadStatus(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String uploadId) throws Exception {
        // Reports the state of an upload by the id from its path.
        return m_clientXmlSystemAppService.uploadStatus(user, uploadId);
    }

    @ClientXmlApiMethod(
        value = "UpdateDSPublishUrl",
        url = "/update/datasources",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.TABCMD }
    )
    @RequestMapping(value = "/update/datasources", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    @ResponseBody
    public JAXBElement<DatasourceViewModel> updateDSPublish(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("authenticity_token") String authenticityToken,
        @RequestParam(value = "name", required = false) String datasourceName,
        @RequestParam(value = "project_name", required = false) String projectName,
        @RequestParam("tde_upload_id") String tdeUploadId,
        @RequestParam(value = "repository_url", required = false) String repositoryUrl,
        @RequestParam(value = "update_mode", required = true) String updateMode,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // The token check runs before any service work, so a mismatched token fails with
        // InvalidSessionException (401) and nothing is updated. update_mode is required, so a
        // request without it fails binding with MissingServletRequestParameterException and gets a
        // 400.
        validateXSRF(user, authenticityToken);
        try {
            return m_clientXmlAppService.updateDSPublish(user, tdeUploadId, datasourceName, projectName,
                repositoryUrl, updateMode, languageCode);
        } catch (NotFoundException exc) {
            // A not-found result becomes the 404 error body instead of the 200 response with the
            // fixed body that the NotFoundException handler would write.
            throw new Return404Exception(exc);
        }
    }

    @ClientXmlApiMethod(
        value = "PublishedDSUrl",
        url = "/published/datasources",
        addedIn = ApiVersion.V030,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/published/datasources", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<DatasourceViewModelList> getPublishedDS(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam(value = "query", required = false) String query,
        @PagingParam ClientXmlPagingParams pagingParams,
        @SortingParam List<SortOrderClause> sortClauses,
        @LanguageCodeParam LanguageCode languageCode
    ) throws Exception {
        // Paging and sorting arguments are built from request parameters by their argument
        // resolvers before this call; query may be null.
        return m_clientXmlAppService.getPublishedDatasource(user, query, pagingParams, sortClauses, languageCode);
    }

    @ClientXmlApiMethod(
        value = "DSExistsUrl",
        url = "/byname/datasources",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/byname/datasources", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<DatasourceViewModel> checkDatasourceExistence(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam(value = "name", required = true) String datasourceName,
        @RequestParam(value = "project_id", required = true) int projectId,
        @LanguageCodeParam LanguageCode languageCode
    ) throws Exception {
        // project_id is bound to a primitive int, so a non-numeric value fails conversion with a
        // TypeMismatchException, which the handlers map to 404.
        return m_clientXmlAppService.getDatasourceByProjectIdAndName(user, projectId, datasourceName, languageCode);
    }

    @ClientXmlApiMethod(
        value = "WorkbookExistsUrl",
        url = "/byname/workbooks",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/byname/workbooks", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<WorkbookViewModel> checkDownloadableWorkbookExistence(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("name") String workbookName,
        @RequestParam(value = "project_id", required = false) Integer projectId,
        @RequestParam(value = "no_children", required = false) Boolean hasNoChilden,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request
    ) throws Exception {
        // FULL is the default; only an explicit no_children=true selects the variant without
        // children, while an absent or false value keeps FULL.
        WorkbookViewModelType wbViewModelType = WorkbookViewModelType.FULL;
        if (hasNoChilden != null && hasNoChilden) {
            wbViewModelType = WorkbookViewModelType.WORKBOOK_NO_CHILDREN;
        }
        // The project id may be null and is passed through; the server URL derived from this
        // request goes along with the lookup keys.
        return m_clientXmlAppService.getDownloadableWorkbookByProjectIdAndName(user,
            projectId,
            workbookName,
            wbViewModelType,
            m_remoteIP.getServerUrl(request),
            languageCode
        );
    }

    @ClientXmlApiMethod(
        value = "LexiconUrl",
        url = "/lexicon/permissions",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = { "/lexicon/permissions", "/lexicon28/permissions" }, method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<LexiconViewModel> getLexicon(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestParam(value = "threshold", required = false) Integer threshold) throws Exception {
        // Both the /lexicon and /lexicon28 paths land here; threshold is optional and arrives as
        // null when absent.
        return m_clientXmlAppService.getLexicon(user, threshold, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ManagedMetadataUrl",
        url = "/auth/keychains",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/auth/keychains", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<KeychainAvailabilityViewModel> getKeychainAvailability(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam(value = "connection", required = true) String connectionStr)
        throws PermissionDeniedException, JsonParseException, JsonMappingException, IOException {

        // The anonymous TypeReference subclass keeps the generic HashMap<String,String> type at
        // runtime so Jackson builds a string-to-string map; for example
        // connection={"server":"db1","port":"5432"} yields two entries.
        TypeReference<HashMap<String,String>> typeRef
            = new TypeReference<HashMap<String,String>>() {};
        // Malformed JSON throws JsonParseException and a value that cannot map to a flat string
        // map, such as a top-level array, throws JsonMappingException; neither has a specific
        // handler, so both fall through to handleUnexpectedException and a 500.
        HashMap<String,String> connection = m_objectMapper.readValue(connectionStr, typeRef);
        return m_clientXmlSystemAppService.getKeychainAvailability(user, connection);
    }

    @ClientXmlApiMethod(
        value = "GetGroupMembers",
        url = "/get_members/groups/%s",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/get_members/groups/{groupId}", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<GroupMemberViewModelList> getGroupMembers(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @PathVariable Integer groupId,
            @RequestParam(value = "page", required = false) Integer page,
            @LanguageCodeParam LanguageCode languageCode
    ) throws Exception {
        // page is optional and passed as null when absent; the group id comes from the path.
        return m_clientXmlAppService.getGroupMembers(user, groupId, page, languageCode);
    }

    @ClientXmlApiMethod(
        value = "MetadataUrl",
        url = "/metadata",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/metadata", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<MetadataViewModel> getMetadata(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("authenticity_token") String authenticityToken,
        @RequestParam(value = "datasource_id", required = false) String datasourceUrl,
        @RequestParam(value = "workbook_id", required = false) String workbookUrl,
        @RequestParam(value = "view_id", required = false) String viewUrl,
        @LanguageCodeParam LanguageCode languageCode) {
        // Token check first, as in the other POST endpoints, so a bad token is rejected before the
        // ids are inspected.
        validateXSRF(user, authenticityToken);

        String repositoryUrl = null;
        IResource.Type resourceType = null;

        // Precedence is workbook, then datasource, then view: if several ids are sent, for example
        // workbook_id and view_id, only the workbook is used. Empty strings count as absent.
        if (workbookUrl != null && !workbookUrl.isEmpty()) {
            repositoryUrl = workbookUrl;
            resourceType = IResource.Type.WORKBOOK;
        } else if (datasourceUrl != null && !datasourceUrl.isEmpty()) {
            repositoryUrl = datasourceUrl;
            resourceType = IResource.Type.DATASOURCE;
        } else if (viewUrl != null && !viewUrl.isEmpty()) {
            repositoryUrl = viewUrl;
            resourceType = IResource.Type.VIEW;
        }

        // Each branch sets both variables together, so this fires only when all three ids are null
        // or empty; the InvalidParameterException is answered with a 400 by handleUserException.
        if (resourceType == null || repositoryUrl == null) {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                "datasource_id, workbook_id, or view_id must be specified.");
        }

        return m_clientXmlAppService.getMetadata(user, resourceType, repositoryUrl);
    }

    @ClientXmlApiMethod(
        value = "ProjectPermissionsUrlT",
        url = "/project_defaults/permissions/%s",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(
        value = {"/project_defaults/permissions/{projectName}", "/project_defaults28/permissions/{projectName}"},
        method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ProjectLexiconViewModel> getProjectPermissions(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String projectName,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestParam(value = "threshold", required = false) Integer threshold,
        @RequestParam(value = "object", required = false) String objectType) throws Exception {
        // Decoded the same way as in getProjects; threshold and object type are optional and may
        // be null.
        projectName = EncodingUtils.urlDecode(projectName);
        return m_clientXmlAppService.getProjectLexiconViewModel(user, projectName,
                                                                threshold, objectType, languageCode);
    }

    @ClientXmlApiMethod(
        value = "WBPermissionsUrlT",
        url = "/workbook/permissions/%s",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = { "/workbook/permissions/{workbookName}", "/workbook28/permissions/{workbookName}" }, method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<WorkbookLexiconViewModel> getWorkbookPermissions(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String workbookName,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestParam(value = "threshold", required = false) Integer threshold,
        @ClientTypeParam ClientType clientType,
        HttpServletRequest request) {
        // Only the MOBILE client type selects the mobile variant; every other value, null
        // included, counts as non-mobile.
        boolean isMobile = (clientType == ClientType.MOBILE);
        return m_clientXmlAppService.getWorkbookLexiconViewModel(user, workbookName, threshold,
            m_remoteIP.getServerUrl(request), isMobile, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ThumbnailLocalUnkUrlT",
        url = "/thumb/%s/%s",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/thumb/workbooks/{workbookName}", method = RequestMethod.GET)
    public void getWorkbookThumbnail(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String workbookName,
        HttpServletResponse response) throws IOException {
        // No @ResponseBody here, so the PNG bytes are written straight to the response; the
        // content type is set before the write because headers can no longer change once the body
        // starts going out.
        byte[] thumbnail = m_clientXmlAppService.getWorkbookThumbnail(user, workbookName);
        response.setContentType("image/png");
        response.getOutputStream().write(thumbnail);
    }

    @ClientXmlApiMethod(
        value = "GetWorkbookThumbnailUrl",
        url = "/thumb/workbooks/%s",
        addedIn = ApiVersion.V030,
        clients = { ClientType.MOBILE }
    )
    public void getWorkbookThumbnail() {
        // only declares the API method name for mobile clients; served by the mapped overload
    }

    @ClientXmlApiMethod(
        value = "GetViewThumbnailUrl",
        url = "/thumb/views/%s/%s",
        addedIn = ApiVersion.V031,
        clients = { ClientType.MOBILE }
    )
    @RequestMapping(value = "/thumb/views/{workbookRepositoryUrl}/{sheetId}", method = RequestMethod.GET)
    public void getViewThumbnail(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @PathVariable String workbookRepositoryUrl,
            @PathVariable String sheetId,
            HttpServletResponse response) throws IOException {
            // Same pattern as the workbook thumbnail, keyed by the workbook's repository URL and
            // the sheet id from the path.
            byte[] thumbnail = m_clientXmlAppService.getViewThumbnail(user, workbookRepositoryUrl, sheetId);
            response.setContentType("image/png");
            response.getOutputStream().write(thumbnail);
    }

    /**
     * Spring routes the .twb suffix here and the .twbx suffix to the next method; apart from the
     * suffix the two methods do the same steps and both send content type application/x-twb.
     */
    @RequestMapping(value = "/workbooks/{workbookUrl}.twb", method = RequestMethod.GET)
    public void getWorkbookTWB(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String workbookUrl,
        @RequestParam(":site") String siteUrlNamespace,
        @RequestParam(value = "no_extract", defaultValue = "false", required = false) Boolean noExtract,
        @LanguageCodeParam LanguageCode languageCode,
        @ClientTypeParam ClientType clientType,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        // verifySite runs outside the try, so a :site mismatch surfaces as InvalidSessionException
        // and a 401, not as a 404.
        verifySite(user, siteUrlNamespace);
        try {
            boolean isMobile = (clientType == ClientType.MOBILE);

            // no_extract defaults to false, so a plain request asks for the file with its extract;
            // no_extract=true turns withExtract off.
            boolean withExtract = !noExtract;
            String requestUrl = m_remoteIP.getServerUrl(request);
            File file = m_clientXmlAppService.getWorkbookFileDownload(user,
                                                                      workbookUrl,
                                                                      withExtract,
                                                                      requestUrl,
                                                                      isMobile,
                                                                      languageCode);

            // The response body stays empty: the absolute path of the prepared file goes in the
            // X-SENDFILE header, leaving the web server in front to send the file.
            response.addHeader("X-SENDFILE", file.getAbsolutePath());
            response.setContentType("application/x-twb");

        } catch (NotFoundException exc) {
            // Only NotFoundException is converted to 404; a permission failure from the service
            // still reaches the 403 handler.
            throw new Return404Exception(exc);
        }
    }

    @RequestMapping(value = "/workbooks/{workbookUrl}.twbx", method = RequestMethod.GET)
    public void getWorkbookTWBX(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String workbookUrl,
        @RequestParam(":site") String siteUrlNamespace,
        @RequestParam(value = "no_extract", defaultValue = "false", required = false) Boolean noExtract,
        @ClientTypeParam ClientType clientType,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        // Same flow as getWorkbookTWB for the .twbx form of the URL: site check first, then the
        // extract flag, the file lookup and the X-SENDFILE hand-off.
        verifySite(user, siteUrlNamespace);
        try {
            boolean isMobile = (clientType == ClientType.MOBILE);

            boolean withExtract = !noExtract;
            String requestUrl = m_remoteIP.getServerUrl(request);
            File file = m_clientXmlAppService.getWorkbookFileDownload(user,
                                                                      workbookUrl,
                                                                      withExtract,
                                                                      requestUrl,
                                                                      isMobile,
                                                                      languageCode);

            response.addHeader("X-SENDFILE", file.getAbsolutePath());
            response.setContentType("application/x-twb");

        } catch (NotFoundException exc) {
            throw new Return404Exception(exc);
        }
    }

    @ClientXmlApiMethod(
        value = "WorkbooksUrl",
        url = "/workbooks",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP, ClientType.MOBILE }
    )
    @RequestMapping(value = "/workbooks/{workbookUrl}", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<WorkbookViewModel> getWorkbook(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String workbookUrl,
        @ClientTypeParam ClientType clientType,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request) throws Exception {
        // MOBILE alone counts as mobile, as in the other workbook endpoints.
        boolean isMobile = (clientType == ClientType.MOBILE);
        try {
            // Permission failures become a 404 as in getProjects, so a workbook the user may not
            // see is reported like one that does not exist.
            return m_clientXmlAppService.getWorkbook(user, workbookUrl, m_remoteIP.getServerUrl(request), isMobile, languageCode);

        } catch (PermissionDeniedException exc) {
            throw new Return404Exception(exc);
        }
    }

    @RequestMapping(value = "/workbooks", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<WorkbookViewModelList> getWorkbookList(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam(value = ":id_only", required = false) Boolean idOnly,
            @RequestParam(value = "favorites", required = false) String favorites,
            @RequestParam(value = "recents", required = false) String recents,
            @RequestParam(value = "project", required = false) String projectId,
            @RequestParam(value = "p", required = false, defaultValue = "1") Integer pageNumber,
            @RequestParam(value = "sort", required = false) String sort1,
            @RequestParam(value = "order", required = false) String order1,
            @RequestParam(value = "sort2", required = false) String sort2,
            @RequestParam(value = "order2", required = false) String order2,
            @RequestParam(value = "sort3", required = false) String sort3,
            @RequestParam(value = "order4", required = false) String order3,
            @LanguageCodeParam LanguageCode languageCode,
            HttpServletRequest request) {
        // :id_only is collapsed to false when absent and the page number defaults to 1; the three
        // sort and order pairs are forwarded in order and each may be null.
        String requestUrl = m_remoteIP.getServerUrl(request);
        return m_clientXmlAppService.getWorkbooks(user, requestUrl, idOnly != null && idOnly,
                                                favorites, recents, projectId, pageNumber,
                                                sort1, order1, sort2, order2, sort3, order3, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ViewsUrl",
        url = "/views",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP, ClientType.MOBILE }
    )
    @RequestMapping(value = "/views", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ViewViewModelList> getViewList(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam(value = "favorites", required = false) String favorites,
            @RequestParam(value = "recents", required = false) String recents,
            @RequestParam(value = "p", required = false, defaultValue = "1") Integer pageNumber,
            @LanguageCodeParam LanguageCode languageCode,
            HttpServletRequest request) {
        // Same paging default as the workbook list; favorites and recents are passed as raw
        // strings and may be null.
        String requestUrl = m_remoteIP.getServerUrl(request);
        return m_clientXmlAppService.getViews(user, requestUrl, favorites, recents, pageNumber, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ListOAuthCredentialsUrl",
        url = "/keychains/oauth_credentials",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/keychains/oauth_credentials", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<CredentialsViewModel> getOAuthCredentials(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam(value = "p", required = false, defaultValue = "1") Integer pageNumber) {
        // Page defaults to 1; no language code is taken or passed.
        return m_clientXmlAppService.getOAuthCredentials(user, pageNumber);
    }

    /**
     * Favorite form keys are one of these prefixes followed by a numeric id, and the lengths are
     * computed once so substring can cut the id off: "star_Workbook_" has 14 characters and
     * "star_View_" has 10.
     */
    private static final String FAVORITE_WORKBOOK_PREFIX = "star_Workbook_";
    private static final int FAVORITE_WORKBOOK_PREFIX_LENGTH = FAVORITE_WORKBOOK_PREFIX.length();
    private static final String FAVORITE_VIEW_PREFIX = "star_View_";
    private static final int FAVORITE_VIEW_PREFIX_LENGTH = FAVORITE_VIEW_PREFIX.length();

    @ClientXmlApiMethod(
        value = "UpdateFavoriteUrl",
        url = "/update_favs/favorites",
        addedIn = ApiVersion.V029,
        clients = { ClientType.MOBILE }
    )
    @RequestMapping(value = "/update_favs/favorites", method = RequestMethod.POST)
    public void updateFavorite(@AuthenticatedUserParam IAuthenticatedUser user,
                               HttpServletRequest request,
                               HttpServletResponse response) {
        // Scans every request parameter, query string included, because getParameterMap merges
        // both; keys with neither prefix are ignored.
        Map<String, String[]> formParameters = request.getParameterMap();
        for (String key : formParameters.keySet()) {
            if (key.startsWith(FAVORITE_WORKBOOK_PREFIX)) {
                // For example the key "star_Workbook_42" gives substring(14) = "42" and id 42. A
                // suffix that is not a number throws NumberFormatException, which has no specific
                // handler, so the request ends in a 500 after any keys already processed have been
                // applied.
                int id = Integer.parseInt(key.substring(FAVORITE_WORKBOOK_PREFIX_LENGTH));
                // Only the first value of a repeated key is used; the workbook branch passes true
                // as the last argument and the view branch passes false.
                String value = formParameters.get(key)[0];
                m_clientXmlAppService.setFavorite(user, id, value, true);
            } else if (key.startsWith(FAVORITE_VIEW_PREFIX)) {
                int id = Integer.parseInt(key.substring(FAVORITE_VIEW_PREFIX_LENGTH));
                String value = formParameters.get(key)[0];
                m_clientXmlAppService.setFavorite(user, id, value, false);
            }
        }
    }

    @ClientXmlApiMethod(
        value = "DSPermissionsUrlT",
        url = "/datasource/permissions/%s",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = { "/datasource/permissions/{datasourceName}", "/datasource28/permissions/{datasourceName}" }, method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<DatasourceLexiconViewModel> getDatasourcePermissions(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String datasourceName,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestParam(value = "threshold", required = false) Integer threshold) {
        // Unlike the project variant, the name is passed on without the extra decoding step;
        // threshold may be null.
        return m_clientXmlAppService.getDatasourceLexiconViewModel(user, datasourceName, threshold, languageCode);
    }

    @ClientXmlApiMethod(
        value = "DSNoExtractUrlT",
        url = "/datasources/%s.tds?no_extract=true",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/datasources/{datasourceUrl}.tds", params = "no_extract=true", method = RequestMethod.GET)
    public void getDatasourceBinaryNoExtract(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String datasourceUrl,
        @RequestParam(":site") String siteUrlNamespace,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        verifySite(user, siteUrlNamespace);
        try {
            String requestUrl = m_remoteIP.getServerUrl(request);
            // Fixed to false: this route always asks for the datasource file without its extract.
            boolean withExtract = false;
            File file = m_clientXmlAppService.getDatasourceFileDownload(user, datasourceUrl, withExtract, requestUrl);

            response.addHeader("X-SENDFILE", file.getAbsolutePath());
            response.setContentType("application/x-tds");
        } catch (NotFoundException exc) {
            throw new Return404Exception(exc);
        }
    }

    @ClientXmlApiMethod(
        value = "DSUrl",
        url = "/datasources",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/datasources/{datasourceUrl}.tds", method = RequestMethod.GET)
    public void getDatasourceBinaryOriginal(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String datasourceUrl,
        @RequestParam(":site") String siteUrlNamespace,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        verifySite(user, siteUrlNamespace);
        try {
            String requestUrl = m_remoteIP.getServerUrl(request);
            // Fixed to true, since requests carrying no_extract=true are routed to the other
            // method.
            boolean withExtract = true;
            File file = m_clientXmlAppService.getDatasourceFileDownload(user, datasourceUrl, withExtract, requestUrl);

            response.addHeader("X-SENDFILE", file.getAbsolutePath());
            response.setContentType("application/x-tds");
        } catch (NotFoundException exc) {
            throw new Return404Exception(exc);
        }
    }

    /**
     * Three endpoints share the DSUrl name and URL and are told apart by suffix: .tds downloads
     * the file, .xml returns the datasource model, and no suffix redirects to the OAuth page.
     */
    @ClientXmlApiMethod(
        value = "DSUrl",
        url = "/datasources",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/datasources/{datasourceUrl}.xml", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<DatasourceViewModel> getDatasource(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PathVariable String datasourceUrl,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // Permission failures become a 404 here, as in getWorkbook.
        try {
            return m_clientXmlAppService.getDatasource(user, datasourceUrl, languageCode);

        } catch (PermissionDeniedException exc) {
            throw new Return404Exception(exc);
        }
    }

    @ClientXmlApiMethod(
        value = "DSUrl",
        url = "/datasources",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/datasources/{datasourceUrl}", method = RequestMethod.GET)
    // Redirects a signed-in user to the datasource OAuth page; otherwise redirects to sign-in
    // with the original URL as the external redirect.
    public void redirectToDatasourceOAuthPage(
            HttpServletRequest request,
            HttpServletResponse response,
            @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
            @RequestParam(":site") String siteUrlNamespace,
            @PathVariable String datasourceUrl) throws Exception {

        // With a signed-in user, the service builds the OAuth page URL from the request's accepted
        // locales, which getLocales lists in the client's order of preference.
        if (user != null) {
            String datasourcePageUrl = m_clientXmlAppService.getDatasourceOAuthPageUrl(user, Collections.list(request.getLocales()), datasourceUrl);
            response.sendRedirect(datasourcePageUrl);
        } else {
            // Rebuilds the URL the client asked for, with /t/<site> in front when the site is not
            // empty: site "finance" and URI "/api/clientxml/datasources/sales" give
            // "/t/finance/api/clientxml/datasources/sales", while an empty site leaves the URI
            // alone. :site is required, so it is never null here.
            String originalUrl = String.format("%s%s", siteUrlNamespace.isEmpty() ? "" : "/t/" + siteUrlNamespace, request.getRequestURI());
            // The sign-in page gets the site and that URL, e.g.
            // "/#/signin?site=finance&externalRedirect=/t/finance/api/clientxml/datasources/sales";
            // both values are inserted as they are.
            String redirectUrl = String.format("/#/signin?site=%s&externalRedirect=%s", siteUrlNamespace, originalUrl);
            response.sendRedirect(redirectUrl);
        }
    }

    @ClientXmlApiMethod(
        value = "CheckSiteQuotaWBUrl",
        url = "/check_site_quota/workbooks",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/check_site_quota/workbooks", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ErrorViewModel> checkSiteQuotaWB(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("size") long size,
        @RequestParam("project") Integer projectId,
        @RequestParam("name") String resourceName,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestIdParam String requestId,
        HttpServletResponse response) throws Exception {
        // The quota check is made for a workbook of the given byte size, project and name; the
        // request id is passed along.
        JAXBElement<ErrorViewModel> errorViewModel = m_clientXmlAppService.checkSiteQuota(user,
            IResource.Type.WORKBOOK,
            projectId,
            resourceName,
            size,
            requestId,
            languageCode);
        // A null result leaves the default 200 and, with @ResponseBody, no body; any returned
        // error model is sent with 403 set directly on the response, since the method has no
        // @ResponseStatus.
        if (errorViewModel != null) {
            response.setStatus(HttpStatus.FORBIDDEN.value());
        }
        return errorViewModel;
    }

    @ClientXmlApiMethod(
        value = "CheckSiteQuotaDSUrl",
        url = "/check_site_quota/datasources",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/check_site_quota/datasources", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ErrorViewModel> checkSiteQuota(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("size") long size,
        @RequestParam("project") Integer projectId,
        @RequestParam("name") String resourceName,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestIdParam String requestId,
        HttpServletResponse response) throws Exception {
        // Same as checkSiteQuotaWB, with the resource type set to datasource.
        JAXBElement<ErrorViewModel> errorViewModel = m_clientXmlAppService.checkSiteQuota(user,
            IResource.Type.DATASOURCE,
            projectId,
            resourceName,
            size,
            requestId,
            languageCode);
        if (errorViewModel != null) {
            response.setStatus(HttpStatus.FORBIDDEN.value());
        }
        return errorViewModel;
    }

    @ClientXmlApiMethod(
        value = "SchedulesUrl",
        url = "/schedules",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/schedules", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ScheduleViewModelList> getSchedules(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @LanguageCodeParam LanguageCode languageCode) {
        return m_clientXmlAppService.getAllNonHiddenSchedules(user, languageCode);
    }

    @ClientXmlApiMethod(
        value = "DatasourcePrecheckUrl",
        url = "/datasource/precheck",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/datasource/precheck", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public JAXBElement<DatasourcePrecheckViewModel> datasourcePrecheck(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("authenticity_token") String authenticityToken,
        @RequestParam("tds") MultipartFile tdsFile,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // Token check first; the multipart part is then copied to a temporary file because the
        // service takes a file path.
        validateXSRF(user, authenticityToken);
        File tdsTempFile = null;
        try {
            // tdsTempFile stays null if createTempFile throws, and deleteQuietly accepts null, so
            // the finally block needs no null check; the file is removed whether the precheck
            // returns or throws.
            tdsTempFile = File.createTempFile("precheckDatasource", "-tds.tmp");
            tdsFile.transferTo(tdsTempFile);

            return m_clientXmlAppService.datasourcePrecheck(user, tdsTempFile.getAbsolutePath(), languageCode);
        } finally {
            FileUtils.deleteQuietly(tdsTempFile);
        }
    }

    @ClientXmlApiMethod(
        value = "CreateDSPublishUrl",
        url = "/create/datasources",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP, ClientType.TABCMD }
    )
    @RequestMapping(value = "/create/datasources", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    @ResponseBody
    public JAXBElement<DatasourceViewModel> createDatasource(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("authenticity_token") String authenticityToken,
        @RequestParam("name") String name,
        @RequestParam(value = "caption", required = false, defaultValue = "") String caption,
        @RequestParam(value = "include-files", required = false, defaultValue = "false") boolean includeFiles,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestParam(value = "project", required = false) Integer projectId,
        @RequestParam(value = "project_name", required = false) String projectName,
        @RequestParam(value = "tags", required = false) String tags,
        @RequestParam(value = "full_keychain_key", required = false) String keychainKey,
        @RequestParam(value = "full_keychain", required = false) MultipartFile fullKeychainFile,
        @RequestParam(value = "managed_keychain_key", required = false) String managedKeychainKey,
        @RequestParam(value = "managed_keychain", required = false) MultipartFile managedKeychainFile,
        @RequestParam(value = "no_overwrite", required = false) boolean noOverwrite,
        @RequestParam(value = "discard_keychain", required = false, defaultValue = "true") boolean discardKeychain,
        @RequestParam(value = "compute_metadata", required = false, defaultValue = "false") boolean computeMetadata,
        @RequestParam(value = "permissions", required = false) MultipartFile permissionsFile,
        @RequestParam(value = "schedule_ids", required = false) String scheduleIds,
        @RequestParam(value = "incremental_schedule_ids", required = false) String incrementalScheduleIds,
        @RequestParam(value = "tds_upload_id", required = false) String tdsUploadId,
        @RequestParam(value = "tds", required = false) MultipartFile tdsFile,
        @RequestParam(value = "tde_upload_id", required = false) String tdeUploadId,
        @RequestParam(value = "tde", required = false) MultipartFile tdeFile,
        @RequestParam(value = "description", required = false) String description,
        @RequestParam(value = "oauth_username", required = false) String oAuthUsername,
        @RequestParam(value = "embed_oauth_credential", required = false, defaultValue = "false") boolean embedOAuthCredential,
        @RequestParam(value = "check_connection", required = false, defaultValue = "false") boolean checkConnection,
        HttpServletRequest request
    ) throws Exception {
        // The token is checked before any file is copied, so a bad token leaves nothing to clean
        // up.
        validateXSRF(user, authenticityToken);
        // Each temporary file below is added here right after its copy, and the finally block
        // deletes every file in the list.
        List<File> tempFilesToDelete = Lists.newArrayList();
        try {
            // Parameters reach the service as one string map. Optional values are put even when
            // null, which HashMap allows, so the key exists with a null value; project is added
            // only when given, and booleans are written as "true" or "false".
            HashMap<String, String> paramMap = Maps.newHashMap();
            paramMap.put("name", name);
            paramMap.put("caption", caption);
            if (projectId != null) {
                paramMap.put("project", Integer.toString(projectId));
            }
            paramMap.put("project_name", projectName);
            paramMap.put("description", description);
            paramMap.put("compute_metadata", Boolean.toString(computeMetadata));
            paramMap.put("include-files", Boolean.toString(includeFiles));
            paramMap.put("tags", tags);
            paramMap.put("no_overwrite", Boolean.toString(noOverwrite));
            paramMap.put("discard_keychain", Boolean.toString(discardKeychain));
            paramMap.put("schedule_ids", scheduleIds);
            paramMap.put("incremental_schedule_ids", incrementalScheduleIds);
            paramMap.put("check_connection", Boolean.toString(checkConnection));
            // Adds oauth_username and the embed flag only when a username was sent.
            addOAuthToParams(paramMap, oAuthUsername, embedOAuthCredential);
            // Files arrive either as ids from the upload endpoints (*_upload_id) or directly in the request.
            // Files sent directly are stored in temporary files and passed on by path.
            if (tdsFile != null) {
                File tdsTmpFile = File.createTempFile("publishDS", "-tds.tmp");
                tdsFile.transferTo(tdsTmpFile);
                // The map holds the temporary file's absolute path under the same name as the
                // multipart part, here "tds".
                paramMap.put("tds", tdsTmpFile.getAbsolutePath());
                tempFilesToDelete.add(tdsTmpFile);
                // Logged at info so publishes that skip the upload endpoints can be seen in the
                // log.
                m_logger.info("Received tds file directly in request, uploader was not used");
            }

            if (tdeFile != null) {
                File tdeTmpFile = File.createTempFile("publishDS", "-tde.tmp");
                tdeFile.transferTo(tdeTmpFile);
                // Same treatment as the tds part, under the key "tde".
                paramMap.put("tde", tdeTmpFile.getAbsolutePath());
                tempFilesToDelete.add(tdeTmpFile);
                m_logger.info("Received tde file directly in request, uploader was not used");

            }

            // The permissions document is also handed over by temporary path, under "permissions".
            if (permissionsFile != null) {
                File permissionTmpFile = File.createTempFile("publishDS", "-perm.tmp");
                permissionsFile.transferTo(permissionTmpFile);
                paramMap.put("permissions", permissionTmpFile.getAbsolutePath());
                tempFilesToDelete.add(permissionTmpFile);
            }

            // The keychains may either be uploaded as files or passed in as key values
            paramMap.put("full_keychain_key", keychainKey);
            // When both a key and a file are sent, both entries go into the map; which one wins is
            // up to the service.
            if (fullKeychainFile != null) {
                File fullKeychainTmpFile = File.createTempFile("publishDS", "-kc.tmp");
                fullKeychainFile.transferTo(fullKeychainTmpFile);
                paramMap.put("full_keychain", fullKeychainTmpFile.getAbsolutePath());
                tempFilesToDelete.add(fullKeychainTmpFile);
            }

            paramMap.put("managed_keychain_key", managedKeychainKey);
            if (managedKeychainFile != null) {
                File managedKeychainTmpFile = File.createTempFile("publishDS", "-mkc.tmp");
                managedKeychainFile.transferTo(managedKeychainTmpFile);
                paramMap.put("managed_keychain", managedKeychainTmpFile.getAbsolutePath());
                tempFilesToDelete.add(managedKeychainTmpFile);
            }

            // Options travel in a separate map from the parameters; here it carries only xmlbase,
            // the server URL derived from this request.
            HashMap<String, String> optsMap = Maps.newHashMap();
            optsMap.put("xmlbase", m_remoteIP.getServerUrl(request));

            // The upload ids are passed as separate arguments, not in the map, and are null when
            // the files came directly in the request.
            return m_clientXmlAppService.publishDatasource(user,
                optsMap, paramMap,
                tdsUploadId,
                tdeUploadId,
                languageCode);
        } finally {
            // Runs after the service has returned or thrown, so the temporary files are removed
            // only once the service is done with their paths.
            for (File tempFile : tempFilesToDelete) {
                tempFile.delete();
            }
        }
    }

    @ClientXmlApiMethod(
        value = "CreateWorkbooksUrl",
        url = "/create/workbooks",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP, ClientType.TABCMD }
    )
    @RequestMapping(value = "/create/workbooks", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    @ResponseBody
    public JAXBElement<WorkbookViewModel> createWorkbook(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("authenticity_token") String authenticityToken,
        @RequestParam("name") String name,
        @LanguageCodeParam LanguageCode languageCode,
        @RequestParam(value = "project", required = false) Integer projectId,
        @RequestParam(value = "project_name", required = false) String projectName,
        @RequestParam(value = "include-files", required = false, defaultValue = "false") boolean includeFiles,
        @RequestParam(value = "tags", required = false) String tags,
        @RequestParam(value = "impersonate_username", required = false) String impersonateUserName,
        @RequestParam(value = "impersonate_groupname", required = false) String impersonateGroupName,
        @RequestParam(value = "full_keychain_key", required = false) String keychainKey,
        @RequestParam(value = "full_keychain", required = false) MultipartFile fullKeychainFile,
        @RequestParam(value = "managed_keychain_key", required = false) String managedKeychainKey,
        @RequestParam(value = "managed_keychain", required = false) MultipartFile managedKeychainFile,
        @RequestParam(value = "no_overwrite", required = false, defaultValue = "false") boolean noOverwrite,
        @RequestParam(value = "discard_keychain", required = false, defaultValue = "true") boolean discardKeychain,
        @RequestParam(value = "compute_metadata", required = false, defaultValue = "false") boolean computeMetadata,
        @RequestParam(value = "tabs_allowed", required = false, defaultValue = "false") boolean tabsAllowed,
        @RequestParam(value = "deny_raw_data_access", required = false, defaultValue = "false") boolean denyRawAccess,
        @RequestParam(value = "permissions", required = false) MultipartFile permissionsFile,
        @RequestParam(value = "schedule_ids", required = false) String scheduleIds,
        @RequestParam(value = "incremental_schedule_ids", required = false) String incrementalScheduleIds,
        @RequestParam(value = "twb_upload_id", required = false) String twbUploadId,
        @RequestParam(value = "twb", required = false) MultipartFile twbFile,
        @RequestParam(value = "description", required = false) String description,
        @RequestParam(value = "oauth_username", required = false) String oAuthUsername,
        @RequestParam(value = "embed_oauth_credential", required = false, defaultValue = "false") boolean embedOAuthCredential,
        MultipartHttpServletRequest request
    ) throws Exception {
        // Token first, as in createDatasource, so a rejected request creates no temporary files.
        validateXSRF(user, authenticityToken);
        List<File> tempFilesToDelete = Lists.newArrayList();
        try {
            HashMap<String, String> paramMap = Maps.newHashMap();
            // Built like createDatasource's map, with workbook-only flags such as tabs_allowed and
            // deny_raw_data_access and the two impersonation names added.
            paramMap.put("name", name);
            if (projectId != null) {
                paramMap.put("project", Integer.toString(projectId));
            }
            paramMap.put("project_name", projectName);
            paramMap.put("description", description);
            paramMap.put("compute_metadata", Boolean.toString(computeMetadata));
            paramMap.put("include-files", Boolean.toString(includeFiles));
            paramMap.put("tabs_allowed", Boolean.toString(tabsAllowed));
            paramMap.put("impersonate_username", impersonateUserName);
            paramMap.put("impersonate_groupname", impersonateGroupName);
            paramMap.put("tags", tags);
            paramMap.put("no_overwrite", Boolean.toString(noOverwrite));
            paramMap.put("discard_keychain", Boolean.toString(discardKeychain));
            paramMap.put("deny_raw_data_access", Boolean.toString(denyRawAccess));
            paramMap.put("schedule_ids", scheduleIds);
            paramMap.put("incremental_schedule_ids", incrementalScheduleIds);
            addOAuthToParams(paramMap, oAuthUsername, embedOAuthCredential);

            // Files arrive either as ids from the upload endpoints (*_upload_id) or directly in the request,
            // along with an optional thumbnail per sheet.
            // Files sent directly are stored in temporary files and passed on by path.
            if (twbFile != null) {
                File twbTmpFile = File.createTempFile("publishWB", "-twb.tmp");
                twbFile.transferTo(twbTmpFile);
                paramMap.put("twb", twbTmpFile.getAbsolutePath());
                tempFilesToDelete.add(twbTmpFile);
                m_logger.info("Received twb file directly in request, uploader was not used");
            }
            // Unlike createDatasource, the upload id is also written into the map, and it is
            // passed again as an argument below.
            paramMap.put("twb_upload_id", twbUploadId);

            // Sheets are numbered from 0 and read until the first index whose _name parameter is
            // missing: with sheet0_name and sheet1_name present and sheet2_name absent, the loop
            // runs for 0 and 1 only, and a sheet3_name after that gap is never read.
            int viewIndex = 0;
            String[] paramSufix = {"_name", "_fields", "_title", "_caption", "_sheettype", "_hidden"};
            while (request.getParameter("sheet" + viewIndex + "_name") != null) { // while there is a view number X
                String paramSheetPrefix = "sheet" + viewIndex;
                for (String suffix: paramSufix) { // copy all non-file arguments for viewNameX
                    String parameterName = paramSheetPrefix + suffix;
                    // All six suffixes are copied even when absent, so the map holds null for,
                    // say, sheet0_caption when it was not sent.
                    paramMap.put(parameterName, request.getParameter(parameterName));
                }
                // look for the viewThumbnailX
                String parameterName = paramSheetPrefix + "_thumbnail";
                // Thumbnails are file parts, read with getFile rather than getParameter, which is
                // why this endpoint takes a MultipartHttpServletRequest; the temporary path is
                // stored under the same name, e.g. sheet0_thumbnail.
                MultipartFile thumbnailFile = request.getFile(parameterName);
                if (thumbnailFile != null) { // copy the thumbnail file to tmpFile
                    File thumbnailTmpFile = File.createTempFile("publishWB", "-thmb.tmp");
                    thumbnailFile.transferTo(thumbnailTmpFile);
                    paramMap.put(parameterName, thumbnailTmpFile.getAbsolutePath());
                    tempFilesToDelete.add(thumbnailTmpFile);
                }
                // Moves to the next sheet; the loop test then looks for that sheet's _name
                // parameter.
                viewIndex++;
            }

            // The permissions document is copied and passed by path, as in createDatasource.
            if (permissionsFile != null) {
                File permissionTmpFile = File.createTempFile("publishWB", "-perm.tmp");
                permissionsFile.transferTo(permissionTmpFile);
                paramMap.put("permissions", permissionTmpFile.getAbsolutePath());
                tempFilesToDelete.add(permissionTmpFile);
            }

            // The keychains may either be uploaded as files or passed in as key values
            paramMap.put("full_keychain_key", keychainKey);
            if (fullKeychainFile != null) {
                File fullKeychainTmpFile = File.createTempFile("publishWB", "-kc.tmp");
                fullKeychainFile.transferTo(fullKeychainTmpFile);
                paramMap.put("full_keychain", fullKeychainTmpFile.getAbsolutePath());
                tempFilesToDelete.add(fullKeychainTmpFile);
            }

            paramMap.put("managed_keychain_key", managedKeychainKey);
            if (managedKeychainFile != null) {
                File managedKeychainTmpFile = File.createTempFile("publishWB", "-mkc.tmp");
                managedKeychainFile.transferTo(managedKeychainTmpFile);
                paramMap.put("managed_keychain", managedKeychainTmpFile.getAbsolutePath());
                tempFilesToDelete.add(managedKeychainTmpFile);
            }

            // Besides xmlbase, workbooks also get the request host in the options.
            HashMap<String, String> optsMap = Maps.newHashMap();
            String requestUrl = m_remoteIP.getServerUrl(request);
            optsMap.put("xmlbase", requestUrl);

            // pass the request host name, without the port
            String host = m_remoteIP.getHostAndPort(request);
            // Keeps only the part before the first colon, e.g. "server1:8000" gives "server1"; a
            // value without a colon is used unchanged.
            int pos = host.indexOf(":");
            if (pos != -1) {
                host = host.substring(0, pos);
            }
            optsMap.put("host", host);

            // requestUrl goes both into the options and in as its own argument.
            return m_clientXmlAppService.publishWorkbook(user, optsMap, paramMap, twbUploadId, requestUrl, languageCode);
        } finally {
            for (File tempFile : tempFilesToDelete) {
                tempFile.delete();
            }
        }
    }

    /**
     * Package-private so both publish methods share it. Nothing is added when the username is
     * null, so embed_oauth_credential is then left out even if true was sent; an empty username
     * still counts as given. The username is logged at debug level.
     */
    void addOAuthToParams(Map<String, String> paramMap,
                          String oAuthUsername,
                          boolean embedOAuthCredential) {
        if (oAuthUsername != null) {
            m_logger.debug(String.format("Adding oAuth username '%s' to parameters", oAuthUsername));
            paramMap.put("oauth_username", oAuthUsername);
            paramMap.put("embed_oauth_credential", Boolean.toString(embedOAuthCredential));
        }
    }

    @ClientXmlApiMethod(
        value = "ListProjectsUrlT",
        url = "/projects?intent=%s",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/projects", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ProjectViewModelList> getProjectList(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam(value = "intent", required = false, defaultValue = "open") Intent intent,
        @PagingParam ClientXmlPagingParams pagingParams,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // Same unknown-to-write substitution as getProjects, applied before listing.
        intent = getOverriddenUnknownIntent(intent);
        return m_clientXmlAppService.getProjectList(user, intent, pagingParams, languageCode);
    }

    @ClientXmlApiMethod(
        value = "UsersUrl",
        url = "/users",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/users/{userName}", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<UserViewModel> getUserInfo(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @PathVariable String userName,
            @PagingParam ClientXmlPagingParams pagingParams,
            @LanguageCodeParam LanguageCode languageCode,
            HttpServletRequest request
    ) throws Exception {
        // The name or identifier from the path is decoded before the lookup, as project names are.
        String userIdentifier = EncodingUtils.urlDecode(userName);
        return m_clientXmlAppService.getUserInfo(user, userIdentifier, m_remoteIP.getServerUrl(request), pagingParams, languageCode);
    }

    @ClientXmlApiMethod(
        value = "RequestTrialUrl",
        url = "/request_trial",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/request_trial", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<DesktopTrialViewModel> requestTrial(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request) throws Exception {
        return m_clientXmlAppService.requestDesktopTrial(user);
    }

    @ClientXmlApiMethod(
        value = "TagsUrl",
        url = "/recents/tags",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/recents/tags", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<TagModelList> getRecentTags(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        return m_clientXmlAppService.getRecentTags(user, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ListUsersUrl",
        url = "/by_publisher/workbooks",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/by_publisher/workbooks", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<SimpleUserViewModelList> getWorkbookPublishers(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @PagingParam ClientXmlPagingParams pagingParams,
        @LanguageCodeParam LanguageCode languageCode)
        throws Exception {
        return m_clientXmlAppService.getViewableWorkbookPublishers(user, pagingParams, languageCode);
    }

    @ClientXmlApiMethod(
        value = "SearchUrlT",
        url = "/searches?&query=%s&intent=%s",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/searches", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<SearchResultViewModel> searchWorkbooksOrDatasources(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam Intent intent,
            @RequestParam String query,
            @PagingParam ClientXmlPagingParams pagingParams,
            @SortingParam List<SortOrderClause> sortClauses,
            @LanguageCodeParam LanguageCode languageCode)
            throws Exception {
        // Only workbook searches are supported; the type condition is stripped from the query.
        final String TYPE_WORKBOOK_CONDITION = " and type:workbook";
        // For example, "sales and type:workbook" ends with the 18-character condition, so criteria
        // becomes "sales"; a query without that exact suffix, such as one with a different case or
        // spacing, is passed whole and only logged.
        String criteria = query;
        if (query.endsWith(TYPE_WORKBOOK_CONDITION)) {
            criteria = query.substring(0, query.length() - TYPE_WORKBOOK_CONDITION.length());
        } else {
            m_logger.info("Not found expected type attribute in search query: [" + query + "] assuming 'workbooks' anyway");
        }

        // Checked after the query is rewritten: any intent other than open fails with
        // InvalidParameterException and a 400. intent is required here, with no default as in
        // getProjectList.
        if (intent != Intent.open) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                        "Got unexpected intent with SearchUrlT: " + intent);
        }

        return m_clientXmlAppService.searchWorkbooks(user, criteria, pagingParams, sortClauses, languageCode);
    }

    @RequestMapping(value = "/admin/systeminfo", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<SystemInfoViewModel> getSystemStatus(
        @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
        HttpServletRequest request
    ) throws Exception {
        // Works without a user; the service also learns whether the caller's IP is on the
        // systeminfo allow list, as decided by RemoteIP for this request. This handler shares its
        // name with the /auth/system_status handler and differs in its parameter list.
        boolean allowedIP = m_remoteIP.requestIsFromSysteminfoAllowedIP(request);

        return m_clientXmlSystemAppService.getSystemStatus(user, allowedIP);
    }

    @ClientXmlApiMethod(
        value = "SearchIdentitiesUrlT",
        url = "/groupsandusers?s=%s",
        addedIn = ApiVersion.V028,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/groupsandusers", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<IdentityViewModel> searchIdentities(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("s") String query,
        @RequestParam(value = "noguest", defaultValue = "false", required = false) boolean noGuest,
        @LanguageCodeParam LanguageCode languageCode) throws Exception {
        // noguest is inverted, so the service receives true, meaning guest included, unless
        // noguest=true was sent.
        return m_clientXmlAppService.searchIdentities(user, query, !noGuest, languageCode);
    }

    @ClientXmlApiMethod(
        value = "ResetPassword",
        url = "/auth/send_reset_link",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/auth/send_reset_link", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ScheduleViewModelList> resetPassword(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @LanguageCodeParam LanguageCode languageCode) {
        return null;
    }

    @ClientXmlApiMethod(
        value = "MyFileQuota",
        url = "/my_file_quota",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/my_file_quota", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<QuotaViewModel> getQuota(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("full_keychain_key") String fullKeychainKey,
        @RequestParam("datetime") String datetime
    ) throws Exception {
        // The keychain key and datetime are both required strings, passed through without parsing.
        return m_clientXmlLoginAppService.getQuota(user, fullKeychainKey, datetime);
    }

    /**
     * The only endpoint here whose API annotation sets useSsl.
     */
    @ClientXmlApiMethod(
        value = "WorkbookValidateUrl",
        url = "/workbook_validate_url",
        addedIn = ApiVersion.V026,
        useSsl = true,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/workbook_validate_url", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<ValidationViewModel> validateWorkbookUrl(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("id") String id,
        @RequestParam("full_keychain_key") String fullKeychainKey,
        @RequestParam("datetime") String datetime
    ) throws Exception {
        // Takes the same key and datetime pair as getQuota, plus the workbook id to validate.
        return m_clientXmlAppService.validateWorkbook(user, id, fullKeychainKey, datetime);
    }

    @ClientXmlApiMethod(
        value = "SystemStatusUrl",
        url = "/auth/system_status",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/auth/system_status", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<SystemStatusViewModel> getSystemStatus(
        @RequestParam("full_keychain_key") String fullKeychainKey,
        @RequestParam("datetime") String datetime
    ) throws Exception {
        // No user parameter: the status is resolved from the keychain key and datetime alone.
        return m_clientXmlHandshakeAppService.getSystemStatus(fullKeychainKey, datetime);
    }

    @ClientXmlApiMethod(
        value = "MemberOfUrl",
        url = "/member_of/users",
        addedIn = ApiVersion.V026,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/member_of/users", method = RequestMethod.GET)
    @ResponseBody
    public String checkUserGroupMembership(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("group") String groupName,
        @RequestParam(value = "user", required = false, defaultValue = "") String userName
    ) throws Exception {
        // Both names are decoded before the check; the user parameter defaults to an empty string,
        // which is decoded and passed as it is.
        String decodedUserName = EncodingUtils.urlDecode(userName);
        String decodedGroupName = EncodingUtils.urlDecode(groupName);

        boolean isMember = m_clientXmlAppService.checkGroupMembership(user, decodedGroupName, decodedUserName);

        // The response body is the text "true" or "false", not an XML element.
        return Boolean.toString(isMember);
    }

    @ClientXmlApiMethod(
        value = "SessionInfoUrl",
        url = "/auth/session_info",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/auth/session_info", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<SessionInfoViewModel> getSessionInfo(
        @AuthenticatedUserParam IAuthenticatedUser user
    ) throws Exception  {
        return m_clientXmlLoginAppService.getSessionInfo(user);
    }

    @ClientXmlApiMethod(
        value = "SwitchSiteUrl",
        url = "/switch_site",
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.MOBILE }
    )
    @RequestMapping(value = "/switch_site", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<LoginResponseViewModel> switchSite(
        @AuthenticatedUserParam IAuthenticatedUser user,
        @RequestParam("target_site") String urlNamespace,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // Order matters: the service returns the login response carrying the new session id, which
        // must be read before the cookie can be written. The remote IP and server URL of this
        // request go to the service.
        JAXBElement<LoginResponseViewModel> loginResponseViewModel =
            m_clientXmlLoginAppService.switchSite(user, urlNamespace, m_remoteIP.getRemoteIp(request), m_remoteIP.getServerUrl(request));

        String sessionId = loginResponseViewModel.getValue().getWorkgroupSessionId();
        // Writes that session into the response so later requests from the client run under the
        // switched site.
        m_sessionResolverService.setAuthenticatedUserInResponse(request, response, sessionId);

        return loginResponseViewModel;
    }

    @ClientXmlApiMethod(
            value = "isRefreshTokenEnabledUrl",
            url = "/refresh_token_enabled",
            addedIn = ApiVersion.V032,
            clients = { ClientType.DESKTOP }
    )
    @RequestMapping(value = "/refresh_token_enabled", method = RequestMethod.GET)
    @ResponseBody
    public String isRefreshTokenEnabled(@RequestParam("site") String siteUrlNamespace) {
        // Needs no user; the site namespace from the query is decoded and the answer is the text
        // "true" or "false".
        String decodedSiteUrlNamespace = EncodingUtils.urlDecode(siteUrlNamespace);
        boolean enabled = m_clientXmlAppService.isRefreshTokenEnabled(decodedSiteUrlNamespace);
        return Boolean.toString(enabled);
    }

    /**
     * Compares the posted authenticity token with the one stored on the user's session, ignoring
     * case, so "AbC1" matches "abc1". A missing token or any mismatch throws
     * InvalidSessionException, which handleAuthenticationException answers with 401. When no user
     * is given the method returns without comparing.
     */
    private void validateXSRF(IAuthenticatedUser user, String authenticityToken) {
        if (user == null) {
            return;
        }
        String savedToken = user.getSession().getAuthenticityToken();
        if (authenticityToken == null || savedToken.compareToIgnoreCase(authenticityToken) != 0) {
            throw new InvalidSessionException("Session not found.");
        }
    }

    /**
     * Client-side mistakes (missing parameters, upload and publishing failures, empty query
     * results and invalid parameters) get a 400 with the localized bad-request summary. Spring
     * picks the handler whose listed type is nearest in the exception's class hierarchy, so a
     * subclass with its own handler does not land here.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({
        MissingServletRequestParameterException.class,
        FileUploadException.class,
        NoResultException.class,
        PublishingException.class,
        InvalidParameterException.class
    })
    @ResponseBody
    JAXBElement<ErrorViewModel> handleUserException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // Every error handler has the same shape: log, then ask the system service for an
        // ErrorViewModel built from an error code, a localized summary, a detail string, the
        // request id and the language.
        logException(exc);
        // The error code comes from ClientXmlAppUtils, with 100 passed along with the exception;
        // the detail is the message of the root cause.
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.bad_request", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(PermissionModificationException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handlePermissionModificationException(
        Exception exc,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode
    ) {
        // Same 400 status as handleUserException, but with a summary specific to permission
        // changes.
        logException(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.permission_modification", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler({
        InvalidSessionException.class,
        LoginFailedException.class,
        MissingDataException.class
    })
    @ResponseBody
    JAXBElement<ErrorViewModel> handleAuthenticationException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // Session, login and missing-data failures, including those from validateXSRF and
        // verifySite, are answered with 401.
        logException(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.unauthorized", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler({
        PermissionDeniedException.class,
        ResourceDisabledException.class,
        PublishingPermissionDeniedException.class
    })
    @ResponseBody
    JAXBElement<ErrorViewModel> handlePermissionDeniedException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // 403 for denied permissions and disabled resources, unless an endpoint has already
        // converted the denial into Return404Exception.
        logException(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.forbidden", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(PublishingConnectionCheckException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handlePublishingConnectionCheckException(
            PublishingConnectionCheckException exc,
            HttpServletRequest request,
            @RequestIdParam String requestId,
            @AuthenticatedUserParam IAuthenticatedUser user,
            @LanguageCodeParam LanguageCode languageCode
    ) {
        // Takes the concrete exception type so it can read the connection attributes and the error
        // list; the request and user are needed only for the settings link.
        logException(exc);

        // dbClass is the connection's "class" attribute, used to pick a message variant.
        String dbClass = exc.getConnectionAttrs().get("class");
        String serverName = m_app.getString("wgserver.name");
        String serverWhitelist = m_app.getString("wgserver.publish.server_whitelist");

        // Default message with the server name and the configured whitelist as arguments; the
        // switch and the password check below may replace it, and the last replacement wins.
        String message = m_localizedStrings.get("errors.publish.datasource.connection_check", languageCode, serverName, serverWhitelist);

        // No default branch, so any other class keeps the general message. REDSHIFT swaps in a
        // variant with the same arguments; BIGQUERY puts the user's settings URL in place of the
        // whitelist.
        switch (dbClass) {
            case REDSHIFT:
                message = m_localizedStrings.get("errors.publish.datasource.connection_check.redshift", languageCode, serverName, serverWhitelist);
                break;
            case BIGQUERY:
                // The settings link is built for the user behind the authenticated session.
                message = m_localizedStrings.get("errors.publish.datasource.connection_check.bigquery", languageCode, serverName, getUserSettingsUrl(request, user.getSession().getUser()));
                break;
        }

        // Runs after the class switch, so a password problem overrides a class-specific message;
        // all three type names give the same bad-password text with no arguments.
        if (exc.getExceptionTypeName() != null) {
            switch (exc.getExceptionTypeName()) {
                case BAD_PASSWORD:
                    message = m_localizedStrings.get("errors.publish.datasource.connection_check.bad_password", languageCode);
                    break;
                case EXPIRED_PASSWORD:
                    message = m_localizedStrings.get("errors.publish.datasource.connection_check.bad_password", languageCode);
                    break;
                case NO_PASSWORD:
                    message = m_localizedStrings.get("errors.publish.datasource.connection_check.bad_password", languageCode);
                    break;
            }
        }

        // Each error from the exception becomes one line of the detail, so errors "e1" and "e2"
        // give "e1\ne2".
        String details = Joiner.on("\n").join(exc.getErrors());

        // Here the summary is the chosen message instead of a fixed xmlapi key, and the detail is
        // the joined list instead of the root message.
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            message,
            details,
            requestId,
            languageCode
        );
    }

    String getUserSettingsUrl(HttpServletRequest request, IUser user) {
        String serverUrl = m_remoteIP.getServerUrl(request);
        String siteNamespace = user.getSite().getUrlNamespace();
        String sitePrefix = Strings.isNullOrEmpty(siteNamespace) ? "" : "/site/" + siteNamespace;
        ISystemUser systemUser = user.getSystemUser();
        String url =  UriComponentsBuilder.fromUriString(serverUrl)
            .path("/")
            .fragment("{sitePrefix}/user/{domainName}/{userName}/settings")
            .buildAndExpand(
                ImmutableMap.of(
                    "sitePrefix", sitePrefix,
                    "domainName", systemUser.getDomain().getName(),
                    "userName", systemUser.getName()
                )
            )
            .toUriString();

        m_logger.debug("Settings URL: " + url);
        return url;
    }

    /**
     * Not an error status: the client gets 200 with the fixed body, so endpoints that need a real
     * 404 catch NotFoundException themselves and rethrow Return404Exception.
     */
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(NotFoundException.class)
    // writes the fixed not-found response body
    void handleException(NotFoundException ex,
                         HttpServletResponse response) {
        logException(ex);
        try {
            // Written straight to the output stream because this handler has no @ResponseBody; if
            // the write fails the status is set to 500, which only takes effect while the response
            // is not yet committed.
            response.getOutputStream().write(RESOURCE_NOT_FOUND_RESPONSE_BODY);
        } catch (IOException exc) {
            logExceptionWithStackTrace(exc);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Same treatment for ResourceNotFoundException, a separate type from NotFoundException that
     * needs its own handler.
     */
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(ResourceNotFoundException.class)
    // writes the fixed not-found response body
    void handleException(ResourceNotFoundException ex,
                         HttpServletResponse response) {
        logException(ex);
        try {
            response.getOutputStream().write(RESOURCE_NOT_FOUND_RESPONSE_BODY);
        } catch (IOException exc) {
            logExceptionWithStackTrace(exc);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Receives every Return404Exception thrown above and also TypeMismatchException, so a
     * parameter that cannot be converted, such as a non-numeric project_id, is reported as not
     * found.
     */
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler({
        TypeMismatchException.class,
        Return404Exception.class
    })
    @ResponseBody
    JAXBElement<ErrorViewModel> handleException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.not_found", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(ConcurrentUpdateException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleException(ConcurrentUpdateException exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // 409 for concurrent updates, with its own localized summary.
        logException(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.concurrent_update", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(NativeException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleNativeException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // The cast holds because this handler is registered only for NativeException. Its own
        // error code is used instead of ClientXmlAppUtils, the detail is the top-level message
        // rather than the root cause's, and the full stack trace is logged at error level.
        logExceptionWithStackTrace(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ((NativeException) exc).getErrorCode(),
            m_localizedStrings.get("errors.xmlapi.bad_request", languageCode),
            exc.getMessage(),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(NativeLibraryException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleNativeLibraryException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // Same 400 response as handleUserException, but the stack trace is logged at error level.
        logExceptionWithStackTrace(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.bad_request", languageCode),
            ClientXmlAppUtils.getThrowableRootMessage(exc),
            requestId,
            languageCode
        );
    }

    // fallback for any exception not handled by a more specific handler
    @ExceptionHandler
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleUnexpectedException(Exception exc, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // With no types listed, Spring takes the handled type from the Exception parameter, so
        // this catches anything without a nearer match. The detail is only the exception's simple
        // class name, such as "NullPointerException", not its message.
        logExceptionWithStackTrace(exc);
        return m_clientXmlSystemAppService.createErrorResponse(
            ClientXmlAppUtils.getErrorCode(exc, 100),
            m_localizedStrings.get("errors.xmlapi.internal_server_error", languageCode),
            exc.getClass().getSimpleName(),
            requestId,
            languageCode
        );
    }

    @ResponseStatus(HttpStatus.MOVED_PERMANENTLY)
    @ExceptionHandler(RedirectToOtherPodException.class)
    @ResponseBody
    void handleRedirectToOtherPodException(RedirectToOtherPodException ex,
                                           HttpServletRequest request,
                                           HttpServletResponse response) {
        logException(ex);

        String location = String.format("%s%s?%s", ex.getRedirectURL(), request.getRequestURI(), request.getQueryString());
        response.setHeader("Location", location);
        // Expires is set thirty days ahead, in epoch milliseconds.
        response.setDateHeader("Expires", DateTime.now().plusDays(30).getMillis());
    }

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(PersistenceException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handlePersistenceException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        // Repository failures get a fixed English summary instead of a localized one, error code
        // 100 directly, and the exception's own message as detail; the stack trace is logged at
        // error level.
        logExceptionWithStackTrace(ex);
        String humanReadableMessage = "Tableau Server cannot complete the operation because the repository is not available. Wait a few minutes and then try to publish again.";
        int errorCode = 100;
        String errorMessage = ex.getMessage();
        return m_clientXmlSystemAppService.createErrorResponse(
            errorCode,
            humanReadableMessage,
            errorMessage,
            requestId,
            languageCode
        );
    }

    /**
     * Any other value, including write and open, is returned unchanged.
     */
    private Intent getOverriddenUnknownIntent(Intent intent) {
        // requests with intent=unknown are treated as "write"
        return (intent == Intent.unknown ? Intent.write : intent);
    }

    /**
     * Exact, case-sensitive comparison of the user's site namespace with the :site parameter, so
     * "Sales" against "sales" fails. A mismatch throws the same InvalidSessionException as a bad
     * token and is answered with 401.
     */
    private void verifySite(IAuthenticatedUser user, String siteUrlNamespace) {
        if (!user.getSite().getUrlNamespace().equals(siteUrlNamespace)) {
            throw new InvalidSessionException("Session not found.");
        }
    }

    /**
     * Info gets only the class name and message; the stack trace appears only when debug logging
     * is enabled.
     */
    private void logException(Exception exc) {
        m_logger.info(exc.getClass().getName() + ": " + exc.getMessage());
        m_logger.debug("Client XML API failed", exc);
    }

    /**
     * Used by handlers where the trace matters for diagnosis; logs the class name, message and
     * trace at error level.
     */
    private void logExceptionWithStackTrace(Exception exc) {
        m_logger.error(exc.getClass().getName() + ": " + exc.getMessage(), exc);
    }
}
