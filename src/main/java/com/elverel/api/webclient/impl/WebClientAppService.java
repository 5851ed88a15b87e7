package com.elverel.api.webclient.impl;
import com.elverel.api.webclient.ISiteNameSearchService;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.util.HttpService;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.ICommentService;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.mobile.IMobileService;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.notifications.INotificationService;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.domain.user.auth.RemoteIPChain;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This marks the class as a collection of web client API methods for the remoting layer, which
 * discovers the methods through the annotation.
 */
@WebClientApiMethodCollection
public class WebClientAppService {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    final Log m_logger = LogFactory.getLog(getClass());

    /**
     * A single static mapper is shared by every instance and every request. It is configured once
     * here and must not be reconfigured at runtime.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * Used as the fallback time zone name when no other zone is given.
     */
    private static final String DEFAULT_TIMEZONE_GMT = "GMT";
    /**
     * This is a configuration key name, not the page size itself. The actual limit is read from
     * configuration under this key.
     */
    private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";
    /**
     * This is also a configuration key name. It holds the limit on project count above which
     * sorting by counts is allowed or refused.
     */
    private static final String MAX_PROJECTS_ALLOW_SORT_BY_COUNTS = "vizportal.max_projects_allow_sort_by_counts";
    /**
     * Exception type names are matched as strings, so renaming the exception class elsewhere
     * breaks the match silently.
     */
    private static final String BAD_OAUTH_CREDENTIALS_EXCEPTION = "BadOAuthCredentials";
    /**
     * This is matched by name as a string, the same way as BAD_OAUTH_CREDENTIALS_EXCEPTION.
     */
    private static final String NO_ASSOCIATED_OAUTH_KEY_EXCEPTION = "NoAssociatedCustomOAuthKey";
    /**
     * This value is used together with DEFAULT_PERIODS_COUNT. Seven days per period times 12
     * periods covers 84 days by default.
     */
    private static final int DEFAULT_DAYS_PER_PERIOD = 7;
    /**
     * Changing either this count or DEFAULT_DAYS_PER_PERIOD changes the default span. For example,
     * 12 periods of 7 days is 84 days.
     */
    private static final int DEFAULT_PERIODS_COUNT = 12;
    /**
     * Used as the fallback start page when none is configured. It points at the root path.
     */
    private static final String DEFAULT_START_PAGE = "/";

    final IAuthorizationService m_authorizationService;
    final IUnifiedDatasourceService m_unifiedDatasourceService;
    final IDataConnectionService m_dataConnectionService;
    final IDatasourceService m_datasourceService;
    final IProjectService m_projectService;
    final IWorkbookService m_workbookService;
    final ISearchService m_searchService;
    final ISiteService m_siteService;
    final ISiteManagementService m_siteManagementService;
    final ISchedulingService m_schedulingService;
    final ISubscriptionService m_subscriptionService;
    final IEncryptionService m_encryptionService;
    final IContentManagementService m_contentManagementService;
    final IKeychainService m_keychainService;

    private final ConfigurationSupportService m_configurationSupportService;
    private final IGroupService m_groupService;
    private final IInternationalizationService m_i18nService;
    private final IUserService m_userService;
    private final ITagService m_tagService;
    private final ILoginAppService m_loginAppService;
    private final IAdminService m_adminService;
    private final IServerLicenseService m_serverLicenseService;
    private final RemoteIP m_remoteIP;
    private final HttpService m_httpService;
    private final IApp m_app;
    private final IGlobalSettingService m_globalSettingService;
    private final IManagedKeychainService m_managedKeychainService;
    private final ISystemUserService m_systemUserService;
    private final IDataConnectionInformationService m_dataConnectionInformationService;
    private final IUsageService m_usageService;
    private final IAsyncJobService m_asyncJobService;
    private final ISiteCustomizationService m_siteCustomizationService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final IAlertService m_alertService;
    private final IFavoritesService m_favoritesService;
    private final ICommentService m_commentService;
    private final IAuthenticationService m_authenticationService;
    private final IMobileService m_mobileService;
    private final ServerInitializationAppService m_serverInitializationAppService;
    private final ILicensingRoleService m_licensingRoleService;
    private final INotificationService m_notificationService;
    private final WorkerSupportService m_workerSupportService;
    private final IVizPortalRemoteAgentService m_remoteAgentService;
    private final ISiteNameSearchService m_siteNameSearchService;
    private final IRefreshTokenService m_refreshTokenService;
    private final WebDataConnectorHelper m_webdataConnectorHelper;
    private final IAnalyticsService m_analyticsService;

    /**
     * One shared, stateless instance built with every optional value null and the flag false.
     * Because it is static and shared by all callers, nothing may modify it per request.
     */
    private static final CustomizationViewModel SITE_LOGO_DISABLED = new CustomizationViewModel(false, null, null, null, null, null);

    /**
     * Spring injects every dependency through this constructor, and each one is stored in a final
     * field. Adding a service means adding both a parameter and an assignment here.
     */
    @Autowired
    public WebClientAppService(IAuthorizationService authorizationService,
                               IUnifiedDatasourceService unifiedDatasourceService,
                               IDataConnectionService dataConnectionService,
                               IDatasourceService datasourceService,
                               IGroupService groupService,
                               IInternationalizationService i18nService,
                               IProjectService projectService,
                               IUserService userService,
                               IWorkbookService workbookService,
                               ITagService tagService,
                               ILoginAppService loginAppService,
                               IAdminService adminService,
                               IServerLicenseService serverLicenseService,
                               IApp app,
                               RemoteIP remoteIP,
                               HttpService httpService,
                               IGlobalSettingService globalSettingService,
                               IManagedKeychainService managedKeychainService,
                               IKeychainService keychainService,
                               ISystemUserService systemUserService,
                               IDataConnectionInformationService dataConnectionInformationService,
                               IUsageService usageService,
                               ISearchService searchService,
                               IAsyncJobService asyncJobService,
                               ISiteService siteService,
                               ISiteManagementService siteManagementService,
                               ISchedulingService schedulingService,
                               ISubscriptionService subscriptionService,
                               IAlertService alertService,
                               IFavoritesService favoritesService,
                               IAuthenticationService authenticationService,
                               ICommentService commentService,
                               IEncryptionService encryptionService,
                               ConfigurationSupportService configurationSupportService,
                               IMobileService mobileService,
                               ServerInitializationAppService initializationAppService,
                               ILicensingRoleService licensingRoleService,
                               INotificationService notificationService,
                               ISiteSAMLConfigurationService siteSAMLConfigurationService,
                               WorkerSupportService workerSupportService,
                               IContentManagementService contentManagementService,
                               IVizPortalRemoteAgentService remoteAgentService,
                               ISiteNameSearchService siteNameSearchService,
                               IRefreshTokenService refreshTokenService,
                               WebDataConnectorHelper webdataConnectorHelper,
                               ISiteCustomizationService siteCustomizationService,
                               IAnalyticsService analyticsService) {
        // Each assignment only stores the reference it receives; no null checks are done at this
        // point.
        m_authorizationService = authorizationService;
        m_unifiedDatasourceService = unifiedDatasourceService;
        m_dataConnectionService = dataConnectionService;
        m_datasourceService = datasourceService;
        m_groupService = groupService;
        m_i18nService = i18nService;
        m_projectService = projectService;
        m_userService = userService;
        m_workbookService = workbookService;
        m_tagService = tagService;
        m_loginAppService = loginAppService;
        m_adminService = adminService;
        m_serverLicenseService = serverLicenseService;
        m_app = app;
        m_remoteIP = remoteIP;
        m_httpService = httpService;
        m_globalSettingService = globalSettingService;
        m_managedKeychainService = managedKeychainService;
        m_keychainService = keychainService;
        m_systemUserService = systemUserService;
        m_dataConnectionInformationService = dataConnectionInformationService;
        m_usageService = usageService;
        m_searchService = searchService;
        m_asyncJobService = asyncJobService;
        m_siteService = siteService;
        m_siteManagementService = siteManagementService;
        m_schedulingService = schedulingService;
        m_subscriptionService = subscriptionService;
        m_alertService = alertService;
        m_favoritesService = favoritesService;
        m_commentService = commentService;
        m_authenticationService = authenticationService;
        m_encryptionService = encryptionService;
        m_configurationSupportService = configurationSupportService;
        m_mobileService = mobileService;
        m_serverInitializationAppService = initializationAppService;
        m_licensingRoleService = licensingRoleService;
        m_notificationService = notificationService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_workerSupportService = workerSupportService;
        m_contentManagementService = contentManagementService;
        m_remoteAgentService = remoteAgentService;
        m_siteNameSearchService = siteNameSearchService;
        m_refreshTokenService = refreshTokenService;
        m_webdataConnectorHelper = webdataConnectorHelper;
        m_siteCustomizationService = siteCustomizationService;
        m_analyticsService = analyticsService;
    }

    // Signs the user in through single sign-on and returns the resulting session info
    private SessionViewModel ssoLogin(IRequestContext requestContext, IResponseContext responseContext,
            String userName) throws Exception {

        // Read from the request context rather than computed here, so proxies and forwarding
        // handled by that context are reflected in what login receives.
        RemoteIPChain remoteIPChain = requestContext.getRemoteIPChain();
        String requestHost = requestContext.getServerUrl();
        // The login call takes the caller's IP chain and the server URL read above, so both must
        // come from this same request. The remaining arguments are passed as fixed null and false
        // values; check the ILoginAppService.ssoLogin signature before changing any of them.
        final IAuthenticatedUser user = m_loginAppService.ssoLogin(null, userName, null, remoteIPChain, false, false,
                requestHost);
        // The user is attached to the response before the session info is built, so the response
        // carries the signed-in identity. If the login call throws, this line never runs and no
        // user is set.
        responseContext.setUser(user);

        // The session info is built from the user object the login call just returned, not looked
        // up again from the request context.
        return getSessionInfo(requestContext, user);
    }
}
