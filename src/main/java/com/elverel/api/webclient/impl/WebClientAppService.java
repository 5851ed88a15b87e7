package com.elverel.api.webclient.impl;
import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.api.webclient.ISiteNameSearchService;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.AllowGuest;
import com.elverel.api.webclient.remoting.AllowRestrictedTrustedUser;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandler;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ConfigurationHelper;
import com.elverel.api.webclient.util.ContentActionsHelper;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.PermissionsHelper.Authorizable;
import com.elverel.api.webclient.util.PermissionsHelper.Grantee;
import com.elverel.api.webclient.util.PermissionsHelper.WebClientResourceType;
import com.elverel.api.webclient.util.PermissionsHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.ActionInfoListViewModel;
import com.elverel.api.webclient.viewmodels.ActionInfoViewModel;
import com.elverel.api.webclient.viewmodels.AlertCountViewModel;
import com.elverel.api.webclient.viewmodels.AlertListViewModel;
import com.elverel.api.webclient.viewmodels.AlertViewModel;
import com.elverel.api.webclient.viewmodels.AllowedAuthenticationModeViewModel;
import com.elverel.api.webclient.viewmodels.AuthViewModel;
import com.elverel.api.webclient.viewmodels.AuthenticationInformationViewModel;
import com.elverel.api.webclient.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CapabilityViewModel;
import com.elverel.api.webclient.viewmodels.CheckConnectionViewModel;
import com.elverel.api.webclient.viewmodels.CommentListViewModel;
import com.elverel.api.webclient.viewmodels.CommentViewModel;
import com.elverel.api.webclient.viewmodels.CommonUserOAuthCredentialViewModel;
import com.elverel.api.webclient.viewmodels.ConnectedDeviceListViewModel;
import com.elverel.api.webclient.viewmodels.ConnectedDeviceViewModel;
import com.elverel.api.webclient.viewmodels.ContentVersionListViewModel;
import com.elverel.api.webclient.viewmodels.ContentVersionViewModel;
import com.elverel.api.webclient.viewmodels.CoreLicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.CredentialListViewModel;
import com.elverel.api.webclient.viewmodels.CredentialViewModel;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.api.webclient.viewmodels.DataConnectionTypeListViewModel;
import com.elverel.api.webclient.viewmodels.DataConnectionTypeViewModel;
import com.elverel.api.webclient.viewmodels.DatabaseConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceListViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceVersionViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceViewModel;
import com.elverel.api.webclient.viewmodels.DetailedDatasourceViewModel;
import com.elverel.api.webclient.viewmodels.DetailedProjectViewModel;
import com.elverel.api.webclient.viewmodels.DetailedSiteListViewModel;
import com.elverel.api.webclient.viewmodels.DetailedSiteViewModel;
import com.elverel.api.webclient.viewmodels.DetailedViewViewModel;
import com.elverel.api.webclient.viewmodels.DetailedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.EffectivePermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.ExplicitPermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.FavoriteListViewModel;
import com.elverel.api.webclient.viewmodels.FavoriteViewModel;
import com.elverel.api.webclient.viewmodels.FeatureFlagsViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueListViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueViewModel;
import com.elverel.api.webclient.viewmodels.FileConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.GroupViewModel;
import com.elverel.api.webclient.viewmodels.IdNameViewModel;
import com.elverel.api.webclient.viewmodels.IdsViewModel;
import com.elverel.api.webclient.viewmodels.KeychainViewModel;
import com.elverel.api.webclient.viewmodels.LanguageListViewModel;
import com.elverel.api.webclient.viewmodels.LanguageViewModel;
import com.elverel.api.webclient.viewmodels.LicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.LimitedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.LocaleListViewModel;
import com.elverel.api.webclient.viewmodels.LocaleViewModel;
import com.elverel.api.webclient.viewmodels.LogoutViewModel;
import com.elverel.api.webclient.viewmodels.MobileSettingsViewModel;
import com.elverel.api.webclient.viewmodels.NotificationsViewModel;
import com.elverel.api.webclient.viewmodels.PreloginCustomizationViewModel;
import com.elverel.api.webclient.viewmodels.ProductKeyInfoViewModel;
import com.elverel.api.webclient.viewmodels.ProjectListViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameListViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameViewModel;
import com.elverel.api.webclient.viewmodels.ProjectViewModel;
import com.elverel.api.webclient.viewmodels.PublicKeyViewModel;
import com.elverel.api.webclient.viewmodels.RefreshTokenCountViewModel;
import com.elverel.api.webclient.viewmodels.RemoteAgentListViewModel;
import com.elverel.api.webclient.viewmodels.RemoteAgentViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleListViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleListViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleViewModel;
import com.elverel.api.webclient.viewmodels.SeatLicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.ServerInfoViewModel;
import com.elverel.api.webclient.viewmodels.ServerSettingsUnauthenticatedViewModel;
import com.elverel.api.webclient.viewmodels.ServerVersionViewModel;
import com.elverel.api.webclient.viewmodels.SessionSiteViewModel;
import com.elverel.api.webclient.viewmodels.SessionUserViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameWithIdListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameWithIdViewModel;
import com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel;
import com.elverel.api.webclient.viewmodels.SiteSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteViewModel;
import com.elverel.api.webclient.viewmodels.SourceAuthorizableViewModel;
import com.elverel.api.webclient.viewmodels.SubscriptionListViewModel;
import com.elverel.api.webclient.viewmodels.SubscriptionViewModel;
import com.elverel.api.webclient.viewmodels.TabadminResponseViewModel;
import com.elverel.api.webclient.viewmodels.TableauServerConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.TagListViewModel;
import com.elverel.api.webclient.viewmodels.TagViewModel;
import com.elverel.api.webclient.viewmodels.TaskListViewModel;
import com.elverel.api.webclient.viewmodels.TaskViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.api.webclient.viewmodels.UsersRemainingViewModel;
import com.elverel.api.webclient.viewmodels.ViewListViewModel;
import com.elverel.api.webclient.viewmodels.ViewViewModel;
import com.elverel.api.webclient.viewmodels.WebdataConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookListViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookVersionViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessInfoListViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessInfoViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessStatusViewModel;
import com.elverel.api.webclient.viewmodels.ZipLogFileInfoViewModel;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.app.vizportal.exceptions.VizportalException;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LanguagePref;
import com.elverel.core.tabadmin.ExitCode;
import com.elverel.core.util.DomainFamily;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.HttpService;
import com.elverel.core.util.Pair;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.IServerSettingsUnauthenticated;
import com.elverel.domain.admin.IWorkerFilestoreProcessStatus;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;
import com.elverel.domain.alerts.AlertData;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.backgroundjobs.ScheduleAttributesBuilder;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IComment;
import com.elverel.domain.content.ICommentService;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDataConnectionType;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.ILimitedWorkbook;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceName;
import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.content.IRevertResourceParams;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.KeychainAttributes;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exception.ServerErrorException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ICoreLicense;
import com.elverel.domain.licensing.ILicenseInfo;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.mobile.IMobileService;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.notifications.INotificationResult;
import com.elverel.domain.notifications.INotificationService;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteLogo;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteNamePair;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IAuthenticationType;
import com.elverel.domain.user.auth.ICommonUserOAuthCredential;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.IRefreshTokenDevice;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.model.workgroup.service.publishing.RevertResourceParams;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import javax.servlet.http.HttpServletRequest;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromDayOfMonthName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromDayOfWeekNames;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromResourceTypeName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromScheduleTypeName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromScheduledActionName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromString;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromTargetTypeName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromTaskTypeName;
import static com.elverel.api.webclient.util.ContentActionsHelper.getContentActionString;

/**
 * This marks the class as a collection of web client API methods for the remoting layer, which
 * discovers the methods through the annotation.
 * <p>
 * The app service class implements application logic for web clients, remoting its methods
 * through the performance measurement aspect.
 * <p>
 * The web client app service class. This class calls into the domain layer to perform operations.
 * <p>
 * The annotation marks this class as a collection of web client API methods. Each method
 * described in ajc$preClinit is public, so it can be reached through that collection.
 */
@WebClientApiMethodCollection
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class WebClientAppService {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    final Log m_logger = LogFactory.getLog(getClass());

    /**
     * A single static mapper is shared by every instance and every request. It is configured once
     * here and must not be reconfigured at runtime.
     */
    private static final org.codehaus.jackson.map.ObjectMapper OBJECT_MAPPER =
            new org.codehaus.jackson.map.ObjectMapper();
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
     * Each ajc$tjp_N field holds the static join point for one method execution of this class.
     * Advice gets this object to read the method's name, signature and source line without
     * reflection on every call. One static part per remoted method: each wrapper uses its own
     * index so measurements are attributed to the right method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_41;
    private static JoinPoint.StaticPart ajc$tjp_42;
    private static JoinPoint.StaticPart ajc$tjp_43;
    private static JoinPoint.StaticPart ajc$tjp_44;
    private static JoinPoint.StaticPart ajc$tjp_45;
    private static JoinPoint.StaticPart ajc$tjp_46;
    private static JoinPoint.StaticPart ajc$tjp_47;
    private static JoinPoint.StaticPart ajc$tjp_48;
    private static JoinPoint.StaticPart ajc$tjp_49;
    private static JoinPoint.StaticPart ajc$tjp_50;
    private static JoinPoint.StaticPart ajc$tjp_51;
    private static JoinPoint.StaticPart ajc$tjp_52;
    private static JoinPoint.StaticPart ajc$tjp_53;
    private static JoinPoint.StaticPart ajc$tjp_54;
    private static JoinPoint.StaticPart ajc$tjp_55;
    private static JoinPoint.StaticPart ajc$tjp_56;
    private static JoinPoint.StaticPart ajc$tjp_57;
    private static JoinPoint.StaticPart ajc$tjp_58;
    private static JoinPoint.StaticPart ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;
    private static JoinPoint.StaticPart ajc$tjp_65;
    private static JoinPoint.StaticPart ajc$tjp_66;
    private static JoinPoint.StaticPart ajc$tjp_67;
    private static JoinPoint.StaticPart ajc$tjp_68;
    private static JoinPoint.StaticPart ajc$tjp_69;
    private static JoinPoint.StaticPart ajc$tjp_70;
    private static JoinPoint.StaticPart ajc$tjp_71;
    private static JoinPoint.StaticPart ajc$tjp_72;
    private static JoinPoint.StaticPart ajc$tjp_73;
    private static JoinPoint.StaticPart ajc$tjp_74;
    private static JoinPoint.StaticPart ajc$tjp_75;
    private static JoinPoint.StaticPart ajc$tjp_76;
    private static JoinPoint.StaticPart ajc$tjp_77;
    private static JoinPoint.StaticPart ajc$tjp_78;
    private static JoinPoint.StaticPart ajc$tjp_79;
    private static JoinPoint.StaticPart ajc$tjp_80;
    private static JoinPoint.StaticPart ajc$tjp_81;
    private static JoinPoint.StaticPart ajc$tjp_82;
    private static JoinPoint.StaticPart ajc$tjp_83;
    private static JoinPoint.StaticPart ajc$tjp_84;
    private static JoinPoint.StaticPart ajc$tjp_85;
    private static JoinPoint.StaticPart ajc$tjp_86;
    private static JoinPoint.StaticPart ajc$tjp_87;
    private static JoinPoint.StaticPart ajc$tjp_88;
    private static JoinPoint.StaticPart ajc$tjp_89;
    private static JoinPoint.StaticPart ajc$tjp_90;
    private static JoinPoint.StaticPart ajc$tjp_91;
    private static JoinPoint.StaticPart ajc$tjp_92;
    private static JoinPoint.StaticPart ajc$tjp_93;
    private static JoinPoint.StaticPart ajc$tjp_94;
    private static JoinPoint.StaticPart ajc$tjp_95;
    private static JoinPoint.StaticPart ajc$tjp_96;
    private static JoinPoint.StaticPart ajc$tjp_97;
    private static JoinPoint.StaticPart ajc$tjp_98;
    private static JoinPoint.StaticPart ajc$tjp_99;
    private static JoinPoint.StaticPart ajc$tjp_100;
    private static JoinPoint.StaticPart ajc$tjp_101;
    private static JoinPoint.StaticPart ajc$tjp_102;
    private static JoinPoint.StaticPart ajc$tjp_103;
    private static JoinPoint.StaticPart ajc$tjp_104;
    private static JoinPoint.StaticPart ajc$tjp_105;
    private static JoinPoint.StaticPart ajc$tjp_106;
    private static JoinPoint.StaticPart ajc$tjp_107;
    private static JoinPoint.StaticPart ajc$tjp_108;
    private static JoinPoint.StaticPart ajc$tjp_109;
    private static JoinPoint.StaticPart ajc$tjp_110;
    private static JoinPoint.StaticPart ajc$tjp_111;
    private static JoinPoint.StaticPart ajc$tjp_112;
    private static JoinPoint.StaticPart ajc$tjp_113;
    private static JoinPoint.StaticPart ajc$tjp_114;
    private static JoinPoint.StaticPart ajc$tjp_115;
    private static JoinPoint.StaticPart ajc$tjp_116;
    private static JoinPoint.StaticPart ajc$tjp_117;
    private static JoinPoint.StaticPart ajc$tjp_118;
    private static JoinPoint.StaticPart ajc$tjp_119;
    private static JoinPoint.StaticPart ajc$tjp_120;
    private static JoinPoint.StaticPart ajc$tjp_121;
    private static JoinPoint.StaticPart ajc$tjp_122;
    private static JoinPoint.StaticPart ajc$tjp_123;
    private static JoinPoint.StaticPart ajc$tjp_124;
    private static JoinPoint.StaticPart ajc$tjp_125;
    private static JoinPoint.StaticPart ajc$tjp_126;
    private static JoinPoint.StaticPart ajc$tjp_127;
    private static JoinPoint.StaticPart ajc$tjp_128;
    private static JoinPoint.StaticPart ajc$tjp_129;
    private static JoinPoint.StaticPart ajc$tjp_130;
    private static JoinPoint.StaticPart ajc$tjp_131;
    private static JoinPoint.StaticPart ajc$tjp_132;
    private static JoinPoint.StaticPart ajc$tjp_133;
    private static JoinPoint.StaticPart ajc$tjp_134;
    private static JoinPoint.StaticPart ajc$tjp_135;
    private static JoinPoint.StaticPart ajc$tjp_136;
    private static JoinPoint.StaticPart ajc$tjp_137;
    private static JoinPoint.StaticPart ajc$tjp_138;
    private static JoinPoint.StaticPart ajc$tjp_139;
    private static JoinPoint.StaticPart ajc$tjp_140;
    private static JoinPoint.StaticPart ajc$tjp_141;
    private static JoinPoint.StaticPart ajc$tjp_142;
    private static JoinPoint.StaticPart ajc$tjp_143;
    private static JoinPoint.StaticPart ajc$tjp_144;
    private static JoinPoint.StaticPart ajc$tjp_145;
    private static JoinPoint.StaticPart ajc$tjp_146;
    private static JoinPoint.StaticPart ajc$tjp_147;
    private static JoinPoint.StaticPart ajc$tjp_148;

    static
    {
        ajc$preClinit();
    }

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
	
	/** Logs in with username/password credentials and returns a session viewmodel
	 * @param requestContext The http request
	 * @param responseContext The http response
	 * @param urlNamespace The site to log in to
	 * @param userName The username to log in with
	 * @param encryptedPassword The password to log in with, RSA-encrypted
	 * @param sessionId The public key ID used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod SessionViewModel login(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter(value = "siteUrlName", required = false) String urlNamespace,
			@PayloadParameter("username") String userName,
			@PayloadParameter("encryptedPassword") String encryptedPassword,
			@PayloadParameter("keyId") String sessionId)
					throws Exception
	{
		try
		{
			// Every remoted method follows the same pattern. It builds a join point from its
			// static part and the call's arguments, then hands a closure holding this and the
			// arguments to the performance aspect, which measures the call and runs the body. The
			// closure's argument order must match the parameter order.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { requestContext, responseContext, urlNamespace, userName, encryptedPassword, sessionId });
			try
			{
				// The aspect measures the call and runs the method body through the closure
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure1(new Object[] { this, requestContext, responseContext, urlNamespace, userName, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				// The aspect is notified of the failure before the exception is rethrown
				// unchanged, so failed calls are recorded and the caller still sees the original
				// error.
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			// Any Throwable that escapes, including ones the signature does not declare, leaves
			// through rethrow$. The wrapper itself adds no new exception types for callers.
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Guest login takes only the site name. Unlike login, siteUrlName is required here.
	 */
	@RemotedMethod
	public SessionViewModel guestlogin(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("siteUrlName") String urlNamespace)
					throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { requestContext, responseContext, urlNamespace });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure3(new Object[] { this, requestContext, responseContext, urlNamespace, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The device width, height and pixel ratio are boxed types, so the payload may leave them out
	 * and they arrive as null.
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod MobileSettingsViewModel enrollDevice(IAuthenticatedUser user,
			@PayloadParameter("width") Integer deviceWidth,
			@PayloadParameter("height") Integer deviceHeight,
			@PayloadParameter("pixelRatio") Float devicePixelRatio)
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { user, deviceWidth, deviceHeight, devicePixelRatio });
			try
			{
				return (MobileSettingsViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure5(new Object[] { this, user, deviceWidth, deviceHeight, devicePixelRatio, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Takes in the given connection parameters and returns the information required to login.
	 */
	public @RemotedMethod AuthenticationInformationViewModel getDataConnectionAuthInfo( @AllowRestrictedTrustedUser @AllowGuest IAuthenticatedUser user,
			@PayloadParameter("path") String path,
			@PayloadParameter("sessionId") String sessionId,
			@PayloadParameter("attributes") String attributes,
			IRequestContext requestContext,
			IResponseContext responseContext)
	throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { user, path, sessionId, attributes, requestContext, responseContext });
			try
			{
				return (AuthenticationInformationViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure7(new Object[] { this, user, path, sessionId, attributes, requestContext, responseContext, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * True only for the two OAuth exception names handled by the keychain logic, compared without
	 * case. A null argument gives false.
	 */
	private boolean isOAuthException(final String oAuthException)
	{
		return BAD_OAUTH_CREDENTIALS_EXCEPTION.equalsIgnoreCase(oAuthException) || NO_ASSOCIATED_OAUTH_KEY_EXCEPTION.equalsIgnoreCase(oAuthException);
	}

	/**
	 * Fills the OAuth fields of the model for one failing connection. The keychain resource is the
	 * workbook only for BadOAuthCredentials on a dbclass other than sqlproxy; every other case
	 * uses the published datasource. Both comparisons ignore case, and a null oAuthException or
	 * dbclass takes the datasource branch.
	 */
	private void addOAuthInformationToAuthenticationModel(final IAuthenticatedUser user, final AuthenticationInformationViewModel model, final String workbookRepoUrl, final String oAuthException, final String dbclass, final String datasourceRepoUrl, final LocalizationInfo locInfo) throws Exception {
		final IKeychainService.ResourceType resourceType;
		final int resourceId;
		// Starts as the caller's dbclass and is replaced by the datasource's own dbclass on the
		// datasource branch. The later keychain filter and automatic association use whichever
		// value ends up here, so they match the resource actually chosen.
		String effectiveDbClass = dbclass;
		// The sqlproxy exclusion sends bad credentials on that class to the datasource branch,
		// even though the exception name alone would point to the workbook.
		if (BAD_OAUTH_CREDENTIALS_EXCEPTION.equalsIgnoreCase(oAuthException) && !"sqlproxy".equalsIgnoreCase(dbclass))
		{
			// Bad OAuth credentials (other than for sqlproxy) are associated with the workbook.
			if (workbookRepoUrl != null)
			{
				// The workbook is looked up as the calling user, so a workbook that user cannot
				// reach fails here before any model field is set.
				IWorkbook workbook = m_workbookService.getWorkbook(user, workbookRepoUrl);
				resourceType = IKeychainService.ResourceType.WORKBOOK;
				resourceId = workbook.getId();
			}
			else {
				// Without a workbook URL there is no resource to attach the credentials to, so the
				// request fails instead of falling back to the datasource.
				throw new InvalidParameterException(VizportalErrorCode.INVALID_REQUEST_URI, "URI is not valid. Workbook name could not be retrieved");
			}
		}
		else {
			// Otherwise the association is made against the datasource, using the datasource's own dbclass.
			IDatasource datasource = m_datasourceService.getDatasource(user, datasourceRepoUrl);
			resourceType = IKeychainService.ResourceType.DATASOURCE;
			// The unified datasource id is resolved as the service process user rather than the
			// caller. This means the lookup does not depend on the caller's own permissions on
			// that mapping.
			IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();
			// On this branch the resource id is the unified datasource id, not the published
			// datasource id returned by getId. Anything that reads resourceId back must treat it
			// as the unified id.
			resourceId = m_unifiedDatasourceService.getUnifiedDatasourceIdFromPublishedDatasourceId(processUser, datasource.getId());
			effectiveDbClass = datasource.getDBClass();
			// The connection type and its display name are only filled on the datasource branch.
			// The workbook branch leaves them as the model already had them.
			model.connectionType = effectiveDbClass;
			// Requires locInfo to be non-null on this branch, because its language code chooses
			// the display name. The workbook branch never reads locInfo.
			model.connectionTypeDisplayName = m_dataConnectionInformationService.getFriendlyDatasourceName(effectiveDbClass, locInfo.getLanguageCode());

		}
		// Set on both branches, so the model always names the resource that the association calls
		// below use.
		model.resourceType = WebClientAppUtils.toResourceTypeName(resourceType);
		model.resourceId = Integer.toString(resourceId);

		// Keychain entries are counted only for the effective dbclass, so credentials saved for
		// other connection types are not included.
		List<FilterClause> clauses = Lists.newArrayList(new FilterClause("type", FilterClause.Operator.EQUALS, effectiveDbClass));
		// A page of one item starting at offset zero is requested. Only totalCount is read, so the
		// page size just keeps the fetched list small; the count still reflects every matching
		// entry.
		final PageOfItems<IKeychainEntry> oauthKeychainEntries = m_keychainService.getOAuthKeychainEntries(user, new FilterParams(true, clauses), new PagingParams(0, 1));

		model.oauthCredentialCount = oauthKeychainEntries.totalCount;

		// Association runs before the lookup below, so an entry attached automatically here is the
		// one reported as associated.
		model.automaticallyAssociated = m_keychainService.automaticallyAssociateKeychainWithResource(user, resourceId, resourceType, Lists.newArrayList(effectiveDbClass));
		IKeychainEntry entry = m_keychainService.getAssociatedKeychainEntryForResource(user, resourceId, resourceType);
		// Null when the resource still has no associated entry after the attempt, for example when
		// no saved credential matched.
		model.associatedCredentialId = (entry == null) ? null : Integer.toString(entry.getId());
	}

	/**
	 * Logs the given user out.
	 * @param responseContext	The response to interact with.
	 * @return	A logout view model.
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod LogoutViewModel logout(IResponseContext responseContext, IAuthenticatedUser user)
	{
		try
		{
			// This join point takes responseContext and user as separate arguments rather than an
			// array. The closure still receives them in the same order.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, responseContext, user);
			try
			{
				return (LogoutViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure9(new Object[] { this, responseContext, user, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Initializes the server with a local user.
	 * 
	 * @param requestContext The Http request
	 * @param responseContext The http response
	 * @param username The username of the user to create
	 * @param displayName The display name for the created user
	 * @param encryptedPassword The password, RSA-encrypted
	 * @param sessionId The ID of the public key used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception 
	 */
	@RemotedMethod
	public SessionViewModel initializeServerWithLocalUser(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("username") final String username,
			@PayloadParameter("displayName") final String displayName,
			@PayloadParameter("encryptedPassword") final String encryptedPassword,
			@PayloadParameter("keyId") final String sessionId) throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { requestContext, responseContext, username, displayName, encryptedPassword, sessionId });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure11(new Object[] { this, requestContext, responseContext, username, displayName, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Initializes the server with an Active Directory user.
	 * @param requestContext The Http request
	 * @param responseContext The http response
	 * @param username The username of the user
	 * @param encryptedPassword The password, RSA-encrypted
	 * @param sessionId The ID of the public key used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception
	 */
	@RemotedMethod
	public SessionViewModel initializeServerWithActiveDirectoryUser(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("username") final String username,
			@PayloadParameter("encryptedPassword") final String encryptedPassword,
			@PayloadParameter("keyId") final String sessionId) throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { requestContext, responseContext, username, encryptedPassword, sessionId });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure13(new Object[] { this, requestContext, responseContext, username, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Initializes the server with an external user.
	 * @param requestContext The Http request
	 * @param responseContext The http response
	 * @param username The username of the user
	 * @param encryptedPassword The password, RSA-encrypted
	 * @param sessionId The ID of the public key used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception
	 */
	@RemotedMethod
	public SessionViewModel initializeServerWithExternalUser(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("username") final String username,
			@PayloadParameter("encryptedPassword") final String encryptedPassword,
			@PayloadParameter("keyId") final String sessionId) throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { requestContext, responseContext, username, encryptedPassword, sessionId });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure15(new Object[] { this, requestContext, responseContext, username, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/** Generate a public key for the user to encrypt credentials with
	 * @return The viewmodel for the generated public key
	 * @throws Exception 
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod PublicKeyViewModel generatePublicKey() throws Exception
	{
		try
		{
			// There are no arguments, so the join point carries only this.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this);
			try
			{
				return (PublicKeyViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure17(new Object[] { this, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/** Switch out the site of the passed-in authenticated user
	 * @param requestContext The HTTP request
	 * @param responseContext The HTTP response
	 * @param user The currently authenticated user
	 * @param urlNamespace The urlName to switch to
	 * @return The session viewmodel for this site
	 * @throws LoginFailedException
	 * @throws MissingDataException
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod SessionViewModel switchSite(
			IRequestContext requestContext,
			IResponseContext responseContext,
			IAuthenticatedUser user,
			@PayloadParameter("urlName") final String urlNamespace) throws LoginFailedException, MissingDataException
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { requestContext, responseContext, user, urlNamespace });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure19(new Object[] { this, requestContext, responseContext, user, urlNamespace, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

    @RemotedMethod
    public DetailedSiteViewModel createSite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "settings", required = true) SiteSettingsViewModel siteSettings,
            @PayloadParameter(value = "siteAdminSettings", required = false) SiteAdminSettingsViewModel siteAdminSettings,
            @PayloadParameter(value = "subscriptionSettings", required = false) SiteSubscriptionSettingsViewModel siteSubscriptionSettings)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { user, siteSettings, siteAdminSettings, siteSubscriptionSettings });
            try
            {
                return (DetailedSiteViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure21(new Object[] { this, user, siteSettings, siteAdminSettings, siteSubscriptionSettings, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public DetailedSiteViewModel updateSiteSettingsForServerAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr,
            @PayloadParameter(value = "settings", required = true) SiteSettingsViewModel siteSettings,
            @PayloadParameter(value = "subscriptionSettings", required = false) SiteSubscriptionSettingsViewModel siteSubscriptionSettings)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] { user, siteIdAsStr, siteSettings, siteSubscriptionSettings });
            try
            {
                return (DetailedSiteViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure23(new Object[] { this, user, siteIdAsStr, siteSettings, siteSubscriptionSettings, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public SiteAdminSiteViewModel updateSiteSettingsForSiteAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr,
            @PayloadParameter(value = "siteAdminSettings", required = true) SiteAdminSettingsViewModel siteSettings)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] { user, siteIdAsStr, siteSettings });
            try
            {
                return (SiteAdminSiteViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure25(new Object[] { this, user, siteIdAsStr, siteSettings, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    private SiteParams constructSiteParams(SiteSettingsViewModel siteSettings,
            SiteSubscriptionSettingsViewModel siteSubscriptionSettings) {
        // When the quota is disabled, null is passed instead of whatever byte value the client
        // sent.
        Long storageQuotaBytes = siteSettings.isStorageQuotaEnabled() ?
                siteSettings.getStorageQuotaBytes() :
                null;

        // Quota should only be enforced if site admins have the permission to add
        // users to the site.
        Integer userQuota =
                siteSettings.isUserQuotaEnabled() && siteSettings.isSiteAdminsCanAddUsers() ?
                        siteSettings.getUserQuota() :
                        null;

        // Subscription fields default to off and null. They are filled in only when subscriptions
        // are enabled for the whole server, and the client's values are ignored otherwise.
        boolean enableSubscriptions = false;
        String customSubscriptionEmail = null;
        String customSubscriptionFooter = null;
        if (m_app.getBool("subscriptions.enabled")) {
            // The subscription settings are optional in the payload but required when server
            // subscriptions are on. Their absence is rejected here, before anything is created or
            // updated.
            if (siteSubscriptionSettings == null) {
                throw new InvalidParameterException(
                        VizportalErrorCode.SITE_SUBSCRIPTION_SETTINGS_MISSING,
                        "subscriptionSettings is required when server subscriptions are enabled.");
            }
            enableSubscriptions = siteSubscriptionSettings.isSubscriptionsEnabled();
            // Custom email and footer text are kept only when their enabled flags are set.
            // Otherwise null is passed even if text was supplied.
            if (siteSubscriptionSettings.isCustomSubscriptionEmailEnabled()) {
                customSubscriptionEmail = siteSubscriptionSettings.getCustomSubscriptionEmail();
            }
            if (siteSubscriptionSettings.isCustomSubscriptionFooterEnabled()) {
                customSubscriptionFooter = siteSubscriptionSettings.getCustomSubscriptionFooter();
            }
        }
        return new SiteParams(
                siteSettings.getName(),
                siteSettings.getUrlName(),
                userQuota,
                siteSettings.isSiteAdminsCanAddUsers(),
                storageQuotaBytes,
                siteSettings.isMetricsEnabled(),
                customSubscriptionEmail,
                customSubscriptionFooter,
                enableSubscriptions,
                siteSettings.isAuthoringEnabled(),
                siteSettings.isSheetImageEnabled(),
                siteSettings.isVersionHistoryEnabled());
    }

    @MobileApiMethod(startVersion = MobileApiVersion.V2_0)
    @RemotedMethod
    public SiteNameListViewModel getSiteNamesAcrossAllPods(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] { user, pagingParams, filterParams });
            try
            {
                return (SiteNameListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure27(new Object[] { this, user, pagingParams, filterParams, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @MobileApiMethod(startVersion = MobileApiVersion.V1_0, endVersion = MobileApiVersion.V2_0)
    @RemotedMethod
    public SiteNameWithIdListViewModel getSiteNames(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] { user, pagingParams, filterParams });
            try
            {
                return (SiteNameWithIdListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure29(new Object[] { this, user, pagingParams, filterParams, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public DetailedSiteViewModel getSiteSettingsForServerAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { user, siteIdAsStr });
            try
            {
                return (DetailedSiteViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure31(new Object[] { this, user, siteIdAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public SiteAdminSiteViewModel getSiteSettingsForSiteAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] { user, siteIdAsStr });
            try
            {
                return (SiteAdminSiteViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure33(new Object[] { this, user, siteIdAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public DetailedSiteListViewModel getSites(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] { user, pagingParams, filterParams, sortOrderClauses });
            try
            {
                return (DetailedSiteListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure35(new Object[] { this, user, pagingParams, filterParams, sortOrderClauses, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    // Sorting by any field other than name or urlName is done here rather than
    // by the domain code.
    private boolean requiresCustomSortingForSites(List<SortOrderClause> sortOrderClauses) {
        if (sortOrderClauses == null)
            return false;

        for (SortOrderClause sortOrderClause : sortOrderClauses) {
            // Field names are compared without regard to case, so "URLNAME" stays on the domain
            // path.
            if (!sortOrderClause.field.equalsIgnoreCase(ObjectMapper.NAME)
                    && !sortOrderClause.field.equalsIgnoreCase("urlName"))
                return true;
        }
        return false;
    }

    private DetailedSiteListViewModel getSitesWithoutCustomSorting(IAuthenticatedUser user,
                com.elverel.api.webclient.PagingParams pagingParams,
                com.elverel.api.webclient.FilterParams filterParams,
                List<SortOrderClause> sortOrderClauses) {
        PageOfItems<ISiteSearchResult> sitesPage = m_siteService.getSiteNamesForUser(
                user,
                ObjectMapper.mapFilterParams(filterParams),
                ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                ObjectMapper.mapPagingParams(pagingParams));
        List<Integer> siteIds = Lists.newArrayList();
        for (ISiteSearchResult siteSearchResult : sitesPage.itemsInPage) {
            siteIds.add(siteSearchResult.getId());
        }
        List<DetailedSiteViewModel> sites = getSiteViewModels(user, siteIds);
        return new DetailedSiteListViewModel(sitesPage.totalCount, sitesPage.moreItems, sites);
    }

    private DetailedSiteListViewModel getSitesWithCustomSorting(IAuthenticatedUser user,
            com.elverel.api.webclient.PagingParams pagingParams,
            com.elverel.api.webclient.FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses) {
        // Custom sorting needs every matching site in memory before paging, so the cost grows with
        // the size of the whole filtered result rather than the page size.
        List<ISiteSearchResult> siteSearches = getAllSites(user, filterParams);
        List<Integer> siteIds = Lists.newArrayList();
        for (ISiteSearchResult siteSearchResult : siteSearches) {
            siteIds.add(siteSearchResult.getId());
        }
        List<DetailedSiteViewModel> sites = getSiteViewModels(user, siteIds);
        List<com.elverel.domain.SortOrderClause> sortOrderClausesInternal = ObjectMapper.mapSortOrderClauses(sortOrderClauses);
        SiteSorter.sort(sites, sortOrderClausesInternal);

        PagingParams pagingParamsInternal = ObjectMapper.mapPagingParams(pagingParams);
        int totalCount = sites.size();
        // Computed from the full sorted list before it is cut down to one page. With 25 sites,
        // startIndex 0 and maxItems 10, 25 > 10 gives true. With startIndex 20 the result is
        // false.
        boolean moreItems = totalCount > pagingParamsInternal.startIndex + pagingParamsInternal.maxItems;
        sites = getClientViewModelsPage(sites, pagingParamsInternal);

        // The total count is the number of sites the search matched, not the number that got view
        // models. Any ids dropped by getSiteViewModels are still counted here.
        return new DetailedSiteListViewModel(siteSearches.size(), moreItems, sites);
    }

    private List<ISiteSearchResult> getAllSites(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams) {
        List<ISiteSearchResult> siteSearches = Lists.newArrayList();
        com.elverel.api.webclient.PagingParams pagingParams = new com.elverel.api.webclient.PagingParams(0,
                m_app.getInt(MAX_PAGE_SIZE));
        // Stops only when the service reports no more items. A service that keeps reporting
        // moreItems with empty pages would never advance the start index.
        while (true) {
            // Perform paged fetch.
            PageOfItems<ISiteSearchResult> sitesPage = m_siteService.getSiteNamesForUser(
                    user, ObjectMapper.mapFilterParams(filterParams), null /* sort order clauses */,
                    ObjectMapper.mapPagingParams(pagingParams));
            siteSearches.addAll(sitesPage.itemsInPage);
            if (!sitesPage.moreItems) {
                break;
            }
            // The next start index advances by the number of items actually returned, not by the
            // requested page size. This holds even if the service returns a short page while
            // moreItems is still true.
            pagingParams.startIndex = pagingParams.startIndex + sitesPage.itemsInPage.size();
        }
        return siteSearches;
    }

    // Get sites along with the counts like users, admins and storage
    private List<DetailedSiteViewModel> getSiteViewModels(IAuthenticatedUser user, List<Integer> sortedSiteIds) {

        List<ISite> sites = m_siteService.getSitesByIds(user, sortedSiteIds);
        List<DetailedSiteViewModel> siteViewModels = Lists.newArrayList();

        // When there are no sites, an empty list is returned and none of the count queries are
        // made.
        if (sites == null || sites.size() <= 0)
            return siteViewModels;

        Map<Integer, Integer> usersCountMap = m_userService.getUsersCount(sortedSiteIds, false);
        Map<Integer, Integer> licensedUserCountsMap = m_userService.getLicensedUserCountsBySites(user, sortedSiteIds);
        Map<Integer, Integer> adminsCountMap = m_userService.getSiteAdminCount(sortedSiteIds);
        Map<Integer, ISite> sitesMap = Maps.newHashMap();
        for (ISite site : sites) {
            sitesMap.put(site.getId(), site);
        }
        Map<Integer, Long> siteStorageMap = m_siteService.getTotalStorageUsed(sortedSiteIds);

        boolean serverSubscriptionsEnabled = m_app.getBool("subscriptions.enabled");

        // Iterate over sortedSiteIds rather than sites so the result keeps the
        // order of the requested ids.
        for (Integer siteId : sortedSiteIds) {
            ISite site = sitesMap.get(siteId);
            if (site == null)
                continue;

            Integer usersCount = usersCountMap.get(site.getId());
            // Any of these counts may be null when a map has no entry for the site. They are
            // passed on to the view model as null.
            Integer licensedUsersCount = licensedUserCountsMap.get(siteId);
            Integer adminsCount = adminsCountMap.get(site.getId());
            Long storageUsed = siteStorageMap.get(site.getId());

            Integer storageQuotaPercentUsed = null;
            if (site.isStorageQuotaEnabled()
                    && site.getStorageQuota() != null
                    && site.getStorageQuota() > 0
                    && storageUsed != null) {
                // Percent of the storage quota used, truncated toward zero: 750 bytes used of a
                // 1000-byte quota gives (750*100)/1000 = 75. Usage over the quota gives more than
                // 100. The guard above keeps this from dividing by a null or zero quota and from
                // unboxing a missing usage value.
                storageQuotaPercentUsed = (int) ((float) (storageUsed * 100) / site.getStorageQuota());
            }

            DetailedSiteViewModel siteViewModel = new DetailedSiteViewModel(site, usersCount, licensedUsersCount, adminsCount, storageUsed, storageQuotaPercentUsed, serverSubscriptionsEnabled);
            siteViewModels.add(siteViewModel);
        }

        return siteViewModels;
    }
    private static int[] $SWITCH_TABLE$com$elverel$domain$content$IResource$Type;

    /**
     * The switch table the compiler made for switches over IResource.Type: each constant's ordinal
     * maps to its position in declaration order, from 1 (WORKBOOK 1, VIEW 2, ...). Built on first
     * use.
     */
    private static int[] $SWITCH_TABLE$com$elverel$domain$content$IResource$Type()
    {
        int[] table = $SWITCH_TABLE$com$elverel$domain$content$IResource$Type;
        if (table == null)
        {
            table = new int[IResource.Type.values().length];
            for (IResource.Type type : IResource.Type.values())
            {
                table[type.ordinal()] = type.ordinal() + 1;
            }
            $SWITCH_TABLE$com$elverel$domain$content$IResource$Type = table;
        }
        return table;
    }

    /**
     * Looks the site up together with its user, license, admin and storage figures for the detail
     * view; returns null when the site is not found.
     */
    private DetailedSiteViewModel getSiteViewModel(IAuthenticatedUser userForSession, Integer siteId)
    {
        // All service lookups below run before the null check on the site, so they are issued even
        // for a site id that returns no site.
        ISite site = this.m_siteService.getSite(userForSession, siteId);
        Integer userCountForSite = this.m_userService.getCountBySite(siteId, true, false);
        Map<Integer,Integer> userLicenseCounts =
            this.m_userService.getLicensedUserCountsBySites(
                userForSession, Lists.newArrayList(siteId));
        // Unboxing into an int requires the returned map to hold an entry for siteId; a missing
        // entry throws NullPointerException here.
        int licensedUserCount = userLicenseCounts.get(siteId);

        Integer siteAdminCount = this.m_userService.getSiteAdminCount(siteId);

        Long siteQuotaUsed = this.m_siteService.getTotalStorageUsed(siteId);

        boolean isServerSubscriptionsEnabled = this.m_app.getBool("subscriptions.enabled");

        if (site == null)
        {
            return null;
        }
        else
        {
            // Stays null unless a positive quota is set and usage is known, so the view model can
            // tell "no quota" apart from 0 percent.
            Integer quotaPercentUsed = null;
            if (site.isStorageQuotaEnabled()
                    && site.getStorageQuota() != null
                    && site.getStorageQuota() > 0
                    && siteQuotaUsed != null)
            {
                // The multiply is done on the long before converting to float, and the cast
                // truncates toward zero: 250 used of a 1000 quota gives 25, 999 of 1000 gives 99,
                // and 1999 of 1000 gives 199, so the value can go above 100.
                quotaPercentUsed = (int)(((float) (siteQuotaUsed * 100)) / site.getStorageQuota());
            }
            return new DetailedSiteViewModel(site, userCountForSite, licensedUserCount,
                    siteAdminCount, siteQuotaUsed, quotaPercentUsed, isServerSubscriptionsEnabled);
        }
    }

    /**
     * A utility method to take a PageOfItems of SiteNames and transform them into the
     * SiteNameWithId view model used to transmit the needed information
     * @param sitesPage Page of site names from the site service
     * @return A list of view models corresponding to the site names passed in
     */
    private List<SiteNameWithIdViewModel> createSiteNameViewModels(PageOfItems<ISiteSearchResult> sitesPage)
    {
        // An empty page gives an empty list, never null.
        List<SiteNameWithIdViewModel> siteNameViewModelList = Lists.newArrayList();
        for (ISiteSearchResult searchResult : sitesPage.itemsInPage)
        {
            siteNameViewModelList.add(new SiteNameWithIdViewModel(searchResult));
        }

        return siteNameViewModelList;
    }

    /**
     * Sets several sites to one availability in a single call and returns a batched result.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel updateSiteAvailability(
            IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> siteIds,
            @PayloadParameter(value = "availability", required = true) String availability)
    {
        // The method body runs inside the performance-measurement aspect through its closure.
        try
        {
            IAuthenticatedUser sessionUser = user;
            List<String> requestedIds = siteIds;
            String requestedAvailability = availability;
            // The join point arguments must keep the parameter order of the method signature.
            JoinPoint.StaticPart staticPart = ajc$tjp_18;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = requestedIds;
            joinPointArgs[2] = requestedAvailability;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Closure state holds this first, then the arguments in signature order, then the
                // join point last; the closure class reads them by these positions.
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = requestedIds;
                closureState[3] = requestedAvailability;
                closureState[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure37(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                // The aspect is told about the failure before the exception is rethrown, so
                // measurement sees failed calls as well as successful ones.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            // Rethrows any Throwable unchanged, including checked ones this method does not
            // declare.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Maps the client's availability text to a site status, ignoring case, so "Active" and
     * "ACTIVE" both match. Only active and suspended are accepted; any other value is rejected
     * with NOT_A_SUPPORTED_SITE_STATUS, and a null value fails on the first comparison.
     */
    private ISite.Status getWebClientSiteStatus(String availability)
    {
        if (availability.equalsIgnoreCase(ISite.Status.active.toString()))
        {
            return ISite.Status.active;
        }
        if (availability.equalsIgnoreCase(ISite.Status.suspended.toString()))
        {
            return ISite.Status.suspended;
        }

        throw new InvalidParameterException(
                VizportalErrorCode.NOT_A_SUPPORTED_SITE_STATUS,
                availability +  " is not an allowed status.");
    }


    /**
     * Reads the SAML configuration for the session user's site context.
     */
    @RemotedMethod
    public SiteSAMLConfigurationViewModel getSiteSAMLConfiguration(IAuthenticatedUser user)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, sessionUser);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[3];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = joinPoint;
                return (SiteSAMLConfigurationViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure39(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Turns SAML on or off and returns the resulting configuration.
     */
    @RemotedMethod
    public SiteSAMLConfigurationViewModel setSiteSAMLEnabled(
            IAuthenticatedUser user,
            @PayloadParameter(value = "enable", required = true) boolean enable)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            boolean enabled = enable;
            // The boolean is boxed because join point arguments and closure state are object
            // arrays.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, sessionUser,
                    Conversions.booleanObject(enabled));
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = Conversions.booleanObject(enabled);
                closureState[3] = joinPoint;
                return (SiteSAMLConfigurationViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure41(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Removes the identity provider and returns the configuration that remains.
     */
    @RemotedMethod
    public SiteSAMLConfigurationViewModel removeIdentityProvider(IAuthenticatedUser user)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, sessionUser);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[3];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = joinPoint;
                return (SiteSAMLConfigurationViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure43(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * All mapping fields are optional, so any of the strings may arrive as null; useFullName
     * defaults to false when absent.
     */
    @RemotedMethod
    public void setSiteAttributeMapping(IAuthenticatedUser user,
                                            @PayloadParameter(value = "emailMapping", required = false)
                                                String emailMapping,
                                            @PayloadParameter(value = "firstNameMapping", required = false)
                                                String firstNameMapping,
                                            @PayloadParameter(value="lastNameMapping", required = false)
                                                String lastNameMapping,
                                            @PayloadParameter(value="fullNameMapping", required = false)
                                                String fullNameMapping,
                                            @PayloadParameter(value="useFullName", required = false)
                                                boolean useFullName)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            String email = emailMapping;
            String firstName = firstNameMapping;
            String lastName = lastNameMapping;
            String fullName = fullNameMapping;
            boolean useFullNameMapping = useFullName;
            JoinPoint.StaticPart staticPart = ajc$tjp_22;
            Object[] joinPointArgs = new Object[6];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = email;
            joinPointArgs[2] = firstName;
            joinPointArgs[3] = lastName;
            joinPointArgs[4] = fullName;
            joinPointArgs[5] = Conversions.booleanObject(useFullNameMapping);
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[8];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = email;
                closureState[3] = firstName;
                closureState[4] = lastName;
                closureState[5] = fullName;
                closureState[6] = Conversions.booleanObject(useFullNameMapping);
                closureState[7] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure45(closureState))
                                .linkClosureAndJoinPoint(69648));
                // The method returns void, so the aspect's result is discarded.
                return;
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Exposed to the mobile API from V1_0 as well as to the web client. Paging, filter, order and
     * stat fields are all optional and may be null.
     */
    @MobileApiMethod(startVersion = MobileApiVersion.V1_0)
    @RemotedMethod
    public WorkbookListViewModel getWorkbooks(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses,
            @PayloadParameter(value = "statFields", required = false) List<String> statParams)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            com.elverel.api.webclient.PagingParams paging = pagingParams;
            com.elverel.api.webclient.FilterParams filter = filterParams;
            List<SortOrderClause> sortOrder = sortOrderClauses;
            List<String> statFields = statParams;
            JoinPoint.StaticPart staticPart = ajc$tjp_23;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = paging;
            joinPointArgs[2] = filter;
            joinPointArgs[3] = sortOrder;
            joinPointArgs[4] = statFields;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[7];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = paging;
                closureState[3] = filter;
                closureState[4] = sortOrder;
                closureState[5] = statFields;
                closureState[6] = joinPoint;
                return (WorkbookListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure47(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns, keyed by stat name, the maximum of each requested stat over resources matching the
     * filter.
     */
    private Map<String, Long> getMaxStatsMap(IAuthenticatedUser userForSession,
                                             com.elverel.api.webclient.FilterParams filter,
                                             IResource.Type resourceType,
                                             List<String> statParams)
    {
        Map<String,Long> returnMap = Maps.newHashMap();
        // A set, so a stat named twice is queried once.
        Set<IAnalyticsService.StatType> statTypes = Sets.newHashSet();
        for (String statParam : statParams)
        {
            // Every name is converted before the support check, so an unknown name fails here
            // rather than in the analytics service.
            statTypes.add(WebClientAppUtils.toStatType(statParam));
        }

        // Rejects the request when a requested stat does not apply to this resource type.
        this.m_analyticsService.verifyStatTypesSupported(resourceType, statTypes);

        Map<IAnalyticsService.StatType, Long> maxStatsMap = Maps.newHashMap();

        // Case numbers are the switch table's indexes for the resource type constants.
        switch ($SWITCH_TABLE$com$elverel$domain$content$IResource$Type()[resourceType.ordinal()])
        {
            case 1:
                maxStatsMap = this.m_workbookService.getWorkbookMaxStatsMap(
                    userForSession,
                    ObjectMapper.mapFilterParams(filter),
                    statTypes);
                break;
            case 2:
                maxStatsMap = this.m_workbookService.getViewMaxStatsMap(
                    userForSession,
                    ObjectMapper.mapFilterParams(filter),
                    statTypes);
                break;
            // Other resource types yield an empty result map after the support check.
            default:
                break;
        }

        for (IAnalyticsService.StatType statType : maxStatsMap.keySet())
        {
            // Keys are converted back to client-facing stat names.
            returnMap.put(WebClientAppUtils.toStatTypeName(statType), maxStatsMap.get(statType));
        }

        return returnMap;
    }

    /**
     * Rewrites datasourceId filters from unified datasource ids to published datasource ids. The
     * clauses are changed in place and the same object is returned, so the caller's filter is
     * modified too.
     */
    private FilterParams trasformDatasourceIdInFilterParams(FilterParams filterParams)
    {
        for (FilterClause filterClause : filterParams.clauses)
        {
            // Field name matching ignores case; only EQUALS and HAS clauses are rewritten, and
            // other operators keep the unified id.
            if (ObjectMapper.DATASOURCE_ID.equalsIgnoreCase(filterClause.fieldShortName)
                && (filterClause.operator == FilterClause.Operator.EQUALS
                    || filterClause.operator == FilterClause.Operator.HAS))
            {
                // Each matching clause is looked up separately, so several datasourceId clauses
                // are each converted.
                int unifiedDatasourceId = WebClientAppUtils.fromString(filterClause.value);
                int publishedDatasourceId = this.m_unifiedDatasourceService
                    .getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId);

                filterClause.value = Integer.toString(publishedDatasourceId);
            }
        }

        return filterParams;
    }

    /**
     * The two time-series values are optional and may be null.
     */
    @RemotedMethod
    public DetailedWorkbookViewModel getWorkbook(IAuthenticatedUser user,
                                                 @PayloadParameter(value = "id", required = true) String id,
                                                 @PayloadParameter(value = "daysInTimeSeriesPeriod", required = false) Integer daysInTimeSeriesPeriod,
                                                 @PayloadParameter(value = "timeSeriesPeriodsCount", required = false) Integer timeSeriesPeriodsCount)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            String workbookId = id;
            Integer daysInPeriod = daysInTimeSeriesPeriod;
            Integer periodsCount = timeSeriesPeriodsCount;
            JoinPoint.StaticPart staticPart = ajc$tjp_24;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = workbookId;
            joinPointArgs[2] = daysInPeriod;
            joinPointArgs[3] = periodsCount;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[6];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = workbookId;
                closureState[3] = daysInPeriod;
                closureState[4] = periodsCount;
                closureState[5] = joinPoint;
                return (DetailedWorkbookViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure49(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Only callable while the WorkbookVersioning feature flag is on.
     */
    @RemotedMethod(featureFlag = "WorkbookVersioning")
    public ContentVersionListViewModel<WorkbookVersionViewModel> getWorkbookVersions(
        IAuthenticatedUser user,
        @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
        @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            com.elverel.api.webclient.FilterParams filter = filterParams;
            com.elverel.api.webclient.PagingParams paging = pagingParams;
            JoinPoint.StaticPart staticPart = ajc$tjp_25;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = filter;
            joinPointArgs[2] = paging;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = filter;
                closureState[3] = paging;
                closureState[4] = joinPoint;
                // The raw cast drops the generic type; the closure is relied on to return workbook
                // version items.
                return (ContentVersionListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure51(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Only callable while the DatasourceVersioning feature flag is on.
     */
    @RemotedMethod(featureFlag = "DatasourceVersioning")
    public ContentVersionListViewModel<DatasourceVersionViewModel> getDatasourceVersions(
        IAuthenticatedUser user,
        @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
        @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            com.elverel.api.webclient.FilterParams filter = filterParams;
            com.elverel.api.webclient.PagingParams paging = pagingParams;
            JoinPoint.StaticPart staticPart = ajc$tjp_26;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = filter;
            joinPointArgs[2] = paging;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = filter;
                closureState[3] = paging;
                closureState[4] = joinPoint;
                return (ContentVersionListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure53(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Builds version view models, attaching each publisher's friendly name. The constructor
     * function gets the version paired with that name, which is null when the user cannot be
     * found.
     */
    private <A extends IResourceVersion, B extends ContentVersionViewModel> ContentVersionListViewModel<B> getContentVersions(
        PageOfItems<A> contentVersions, final Function<Pair<A, String>, B> constructor)
    {
        // Caches names per publisher id so versions from the same publisher cost one user lookup.
        final Map<Integer, String> tempNameCache = new HashMap<Integer, String>();
        // Lists.transform returns a lazy view: apply runs each time an element is read, not here,
        // so the user lookups happen when the list is read, and the cache is shared across those
        // reads.
        List<B> transformedObjects =
            Lists.transform(contentVersions.itemsInPage, new Function<A, B>() {


                public B apply(A input)
                {
                    String publisherName = null;
                    Integer publisherId = input.getPublisherId();

                    if (tempNameCache.containsKey(publisherId))
                    {
                        publisherName = tempNameCache.get(publisherId);
                    }
                    else
                    {
                        IUser publishUser = m_userService.getUserForId(input.getPublisherId());
                        if (publishUser != null)
                        {
                            publisherName = publishUser.getSystemUser().getFriendlyName();
                        }
                        else
                        {
                            m_logger.info("Could not find user for publisher id " + input.getPublisherId());
                        }
                        // A null name is cached as well, so a missing user is looked up and logged
                        // once, not once per version.
                        tempNameCache.put(input.getPublisherId(), publisherName);
                    }
                    return constructor.apply(new Pair<A, String>(input, publisherName));
                }
            });
        // The moreItems flag is passed through from the source page unchanged.
        return new ContentVersionListViewModel<B>(transformedObjects, contentVersions.moreItems);
    }

    /**
     * The preview and download links are both built from the same site prefix, workbook repository
     * URL and version number, so they always point at the same version.
     */
    WorkbookVersionViewModel createWorkbookVersionViewModel(String sitePrefix, IWorkbook workbook,
    IResourceVersion workbookVersion, String publisherName) {
        String previewUrl = LinkHelper.getWorkbookVersionPreviewUrl(sitePrefix, workbook.getRepositoryUrl(), workbookVersion.getVersionNumber());
        String downloadWorkbookLink = LinkHelper.getWorkbookVersionDownloadUrl(sitePrefix, workbook.getRepositoryUrl(), workbookVersion.getVersionNumber());
        return new WorkbookVersionViewModel(workbookVersion, publisherName, previewUrl, downloadWorkbookLink);
    }

    /**
     * Wraps the version and publisher name without building any links, unlike the workbook version
     * model.
     */
    DatasourceVersionViewModel createDatasourceVersionViewModel(IResourceVersion datasourceVersion, String publisherName) {
        return new DatasourceVersionViewModel(datasourceVersion, publisherName);
    }

    /**
     * Sets how worksheet tabs are displayed on zero, one or more workbooks in Vizportal
     * @param user The user making the request
     * @param ids The ids of the workbooks whose tab positions will be modified
     * @param displayTabs Whether the workbooks in 'ids' will display tabs for every worksheet
     * @return The result of the batched update
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setDisplayTabs(IAuthenticatedUser user,
    @PayloadParameter(value = "ids", required = true) List<String> ids,
    @PayloadParameter(value = "displayTabs", required = true) boolean displayTabs) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            List<String> idsArg = ids;
            boolean displayTabsArg = displayTabs;
            JoinPoint.StaticPart staticPart = ajc$tjp_27;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            joinPointArgs[2] = Conversions.booleanObject(displayTabsArg);
            // The join point arguments keep the same order as the method parameters. The primitive
            // boolean is boxed first.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The closure state puts this object first and the join point last, with the
                // arguments in parameter order between them. The closure depends on these
                // positions.
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idsArg;
                closureState[3] = Conversions.booleanObject(displayTabsArg);
                closureState[4] = joinPoint;
                // The aspect returns Object, so the result is cast back to the declared return
                // type.
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure55(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // A failure is first reported to the aspect against this call's join point. The
                // same throwable is then rethrown unchanged.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            // Any throwable, including a checked one the method does not declare, is passed
            // through rethrow$ so the method signature can stay free of throws clauses.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sets the description for a workbook.
     * @param user The current user.
     * @param id The id of the workbook to change the description on.
     * @param description The new description for the workbook.
     */
    @RemotedMethod
    public void setWorkbookDescription(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id,
    @PayloadParameter(value = "description", required = false) String description) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String descriptionArg = description;
            JoinPoint.StaticPart staticPart = ajc$tjp_28;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = descriptionArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = descriptionArg;
                closureState[4] = joinPoint;
                // For void methods the aspect's return value is ignored.
                aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure57(closureState).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gets a page of views for the current user
     * @param user The user making the request
     * @param filterParams Parameters for filtering the views in the response
     * @param sortOrderClauses Parameters for sorting the views in the response
     * @param pagingParams Parameters for paging the views in the response
     * @param statFieldsToFetch The stat fields to fetch for the views
     * @return A viewmodel for a page of views
     */
    @RemotedMethod
    @MobileApiMethod(startVersion = MobileApiVersion.V1_0)
    public ViewListViewModel getViews(IAuthenticatedUser user,
    @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
    @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses,
    @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
    @PayloadParameter(value = "statFields", required = false) List<String> statFieldsToFetch) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List<SortOrderClause> orderArg = sortOrderClauses;
            com.elverel.api.webclient.PagingParams pageArg = pagingParams;
            List<String> statFieldsArg = statFieldsToFetch;
            JoinPoint.StaticPart staticPart = ajc$tjp_29;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = filterArg;
            joinPointArgs[2] = orderArg;
            joinPointArgs[3] = pageArg;
            joinPointArgs[4] = statFieldsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[7];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = filterArg;
                closureState[3] = orderArg;
                closureState[4] = pageArg;
                closureState[5] = statFieldsArg;
                closureState[6] = joinPoint;
                return (ViewListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure59(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gets one view
     * @param user The user making the request
     * @param id The id of the view
     * @return The view
     */
    @RemotedMethod
    public
    DetailedViewViewModel getView(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            // Two-argument methods build the join point directly from the arguments instead of
            // from an array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, userArg, idArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = joinPoint;
                return (DetailedViewViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure61(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gets one view by path
     * @param user The user making the request
     * @param path The path of the view
     * @return The view
     */
    @RemotedMethod
    public
    DetailedViewViewModel getViewByPath(IAuthenticatedUser user,
    @PayloadParameter(value = "path", required = true) String path) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String pathArg = path;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, userArg, pathArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = pathArg;
                closureState[3] = joinPoint;
                return (DetailedViewViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure63(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds the detail model from several single-item lookups. For each one, an empty result
     * becomes null instead of an error, so the model may lack a workbook, owner or project name.
     */
    private DetailedViewViewModel getView(IAuthenticatedUser user, IView view) {
        List<LimitedWorkbookViewModel> limitedWorkbookViewModels = createLimitedWorkbookViewModelsFromViewIds(user, Lists.newArrayList(view.getId()));
        LimitedWorkbookViewModel limitedWorkbookViewModel = limitedWorkbookViewModels.size() > 0 ? limitedWorkbookViewModels.get(0) : null;
        List<UserViewModel> userModels = getUserViewModels(user, Lists.newArrayList(view.getOwnerId()));
        UserViewModel userViewModel = userModels.size() > 0 ? userModels.get(0) : null;
        List<ProjectNameViewModel> projectNameViewModels = createProjectNameViewModelsFromContentIds(user, IResource.Type.VIEW, Lists.newArrayList(view.getId()));
        ProjectNameViewModel projectNameViewModel = projectNameViewModels.size() > 0 ? projectNameViewModels.get(0) : null;

        // Favorite status is computed for just this view. It is true only when the returned set
        // holds this view's id.
        Set<Integer> faves = getFavoriteViewIds(user, Lists.newArrayList(view));
        // The site is loaded for the user's own site id, and only its prefix is used.
        ISite site = m_siteService.getSite(user, user.getSiteId());

        return new DetailedViewViewModel(view, limitedWorkbookViewModel, userViewModel, projectNameViewModel, faves.contains(view.getId()), site.getPrefix());
    }


    /**
     * Gets a page of the projects the user can write to
     * @param user The user making the request
     * @param pagingParams The paging params of the request
     * @param filterParams The filtering params of the request
     * @param sortOrderClauses The sorting params of the request
     * @return A page of projects
     */
    @RemotedMethod
    public ProjectListViewModel getWritableProjects(
    @AllowRestrictedTrustedUser IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.PagingParams pageArg = pagingParams;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List<SortOrderClause> orderArg = sortOrderClauses;
            JoinPoint.StaticPart staticPart = ajc$tjp_32;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = pageArg;
            joinPointArgs[2] = filterArg;
            joinPointArgs[3] = orderArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[6];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = pageArg;
                closureState[3] = filterArg;
                closureState[4] = orderArg;
                closureState[5] = joinPoint;
                return (ProjectListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure65(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Gets a page of the projects visible to the user
     * @param user The user making the request
     * @param pagingParams The paging params of the request
     * @param filterParams The filtering params of the request
     * @param sortOrderClauses The sorting params of the request
     * @return A page of project view models
     */
    @RemotedMethod
    public ProjectListViewModel getProjects(IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.PagingParams pageArg = pagingParams;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List<SortOrderClause> orderArg = sortOrderClauses;
            JoinPoint.StaticPart staticPart = ajc$tjp_33;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = pageArg;
            joinPointArgs[2] = filterArg;
            joinPointArgs[3] = orderArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[6];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = pageArg;
                closureState[3] = filterArg;
                closureState[4] = orderArg;
                closureState[5] = joinPoint;
                return (ProjectListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure67(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This path lets the project service do the filtering, sorting and paging. It then adds
     * contents counts and owner details for just the projects on the page.
     */
    private ProjectListViewModel getProjectsNotSortedByCounts(IAuthenticatedUser user,
            com.elverel.api.webclient.PagingParams pagingParams,
            com.elverel.api.webclient.FilterParams filterParams, List<SortOrderClause> sortOrderClauses) {

        PageOfItems<IProject> projectsPage = m_projectService.getProjectsForUserSite(user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper.mapPagingParams(pagingParams));

        // An empty page returns null for both the project list and the user list, not empty lists.
        // The total and more-items values from the service are still passed through.
        if (projectsPage.itemsInPage.size() == 0)
            return new ProjectListViewModel(projectsPage.totalCount, projectsPage.moreItems, null, null);

        List<Integer> contentIds = Lists.newArrayList();
        for (IProject project : projectsPage.itemsInPage) {
            contentIds.add(project.getId());
        }

        // Counts are fetched in one call for all project ids on the page, keyed by project id.
        Map<Integer, IProjectService.ContentsCounts> contentsCounts = m_projectService.getProjectsContentsCounts(user, contentIds);

        List<Integer> ownerIds = Lists.newArrayList();
        // ownerIds starts empty and is read right after this call. Any owner ids it holds
        // therefore come from createProjectViewModelsFromProjects.
        List<ProjectViewModel> projectViewModels = createProjectViewModelsFromProjects(projectsPage.itemsInPage, ownerIds, contentsCounts);

        List<UserViewModel> userViewModels = getUserViewModels(user, ownerIds);

        return new ProjectListViewModel(projectsPage.totalCount, projectsPage.moreItems, projectViewModels, userViewModels);
    }

    /**
     * Sorting by contents counts cannot be pushed into the paged query. Instead, every matching
     * project is loaded, the whole list is sorted, and only then is the requested page cut out.
     * totalCount is therefore the size of the full filtered list.
     */
    private ProjectListViewModel getProjectsSortedByCounts(IAuthenticatedUser user,
            com.elverel.api.webclient.PagingParams pagingParams,
            com.elverel.api.webclient.FilterParams filterParams, List<SortOrderClause> sortOrderClauses) {
        final Map<String, UserViewModel> idToUserViewModelMap = Maps.newHashMap();
        List<ProjectViewModel> projectViewModels = getAllProjectViewModels(user, filterParams, idToUserViewModelMap);
        PagingParams domainPagingParams = ObjectMapper.mapPagingParams(pagingParams);
        List<com.elverel.domain.SortOrderClause> domainSortOrderClauses = ObjectMapper.mapSortOrderClauses(sortOrderClauses);
        // Sorting must happen before slicing. Otherwise the page would be taken from unsorted
        // data.
        ProjectsSorter.sort(projectViewModels, idToUserViewModelMap, domainSortOrderClauses);
        int totalCount = projectViewModels.size();
        // moreItems compares against the end of the requested window, not the start. For example,
        // 25 projects with startIndex 10 and maxItems 10 gives 25 > 20, so it is true. With
        // startIndex 20 it gives 25 > 30, so it is false.
        boolean moreItems = totalCount > domainPagingParams.startIndex + domainPagingParams.maxItems;
        // Return a subset of these project view models.
        List<ProjectViewModel> projectViewModelsToReturn = getClientViewModelsPage(projectViewModels, domainPagingParams);
        // Users are looked up only for the projects on the returned page, using the map that was
        // filled while loading all pages.
        Collection<UserViewModel> userViewModels = getUserViewModels(projectViewModelsToReturn, idToUserViewModelMap);
        return new ProjectListViewModel(totalCount, moreItems, projectViewModelsToReturn, userViewModels);
    }

    /**
     * Fetches every project the user can see, one page at a time, so they can be sorted in memory.
     * The page size comes from vizportal.max_page_size. The limit comes from
     * vizportal.max_projects_allow_sort_by_counts.
     */
    private List<ProjectViewModel> getAllProjectViewModels(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams, Map<String, UserViewModel> idToUserViewModelMap) {
        int maxProjects = m_app.getInt(MAX_PROJECTS_ALLOW_SORT_BY_COUNTS);
        List<ProjectViewModel> projectViewModels = Lists.newArrayList();
        // This paging object is changed in place on every pass, so it must stay local to this
        // call.
        com.elverel.api.webclient.PagingParams pagingParams = new com.elverel.api.webclient.PagingParams(
                0, m_app.getInt(MAX_PAGE_SIZE));
        while (true) {
            ProjectListViewModel projectListViewModel = getProjectsNotSortedByCounts(
                    user, pagingParams, filterParams, null);
            // The total is checked on every page, so a count over the limit fails with
            // IllegalStateException even on the first page. Nothing from that page is added to the
            // result.
            if (projectListViewModel.totalCount > maxProjects)
                throw new IllegalStateException("Sorting projects by counts is not allowed if there are more than " + maxProjects + " projects");
            projectViewModels.addAll(projectListViewModel.projects);
            // Owners are keyed by their view model id. A later page that lists the same owner
            // replaces the earlier entry, so each owner appears once.
            for (UserViewModel uvm : projectListViewModel.users)
                idToUserViewModelMap.put(uvm.getId(), uvm);
            // The loop ends only when the service reports no more items. Each pass moves the start
            // forward by the number of projects actually returned, not by the requested page size.
            if (!projectListViewModel.moreItems)
                break;
            pagingParams.startIndex += projectListViewModel.projects.size();
        }
        return projectViewModels;
    }

    /**
     * Clamps both ends of the window to the list size, so an out-of-range page never makes subList
     * throw. For example, a size of 25 with startIndex 30 and maxItems 10 gives fromIndex 25 and
     * toIndex 25, which is an empty list. The result is a subList view backed by the list that was
     * passed in, not a copy.
     */
    private <T> List<T> getClientViewModelsPage(List<T> viewModels,
            PagingParams domainPagingParams) {
        int fromIndex = domainPagingParams.startIndex;
        // startIndex + maxItems is plain int addition and is not checked for overflow.
        int toIndex = domainPagingParams.startIndex + domainPagingParams.maxItems;
        if (fromIndex > viewModels.size())
            fromIndex = viewModels.size();
        if (toIndex > viewModels.size())
            toIndex = viewModels.size();
        if (toIndex < fromIndex)
            // The user asks for items from <N> to <M> where <M> < <N> - this should
            // return an empty list. Setting toIndex == fromIndex allows us to have
            // an empty list as a result.
            toIndex = fromIndex;
        return viewModels.subList(fromIndex, toIndex);
    }

    /**
     * Update the name of a project.
     * @param user The current user.
     * @param id The id of the project to change the name of.
     * @param name The new name of the project.
     */
    @RemotedMethod
    public void setProjectName(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id,
    @PayloadParameter(value = "name", required = true) String name) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String nameArg = name;
            JoinPoint.StaticPart staticPart = ajc$tjp_34;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = nameArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = nameArg;
                closureState[4] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure69(closureState).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Update the description of a project.
     * @param user The current user.
     * @param id The id of the project to change the description of.
     * @param description The new description of the project.
     */
    @RemotedMethod
    public void setProjectDescription(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id,
    @PayloadParameter(value = "description", required = false) String description) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String descriptionArg = description;
            JoinPoint.StaticPart staticPart = ajc$tjp_35;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = descriptionArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = descriptionArg;
                closureState[4] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure71(closureState).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Each remoted method runs its body through the performance measurement aspect.
    @RemotedMethod(featureFlag = "ProjectControlledPermissions")
    public void setProjectControlledPermissions(IAuthenticatedUser user,
                                                @PayloadParameter(value = "ids", required = true)
                                                List<String> projectIdsAsStr) {
        // The outer try passes any Throwable, checked or not, through rethrow$. The method can
        // therefore keep a signature with no throws clause.
        try {
            IAuthenticatedUser userArg = user;
            List idsArg = projectIdsAsStr;
            // The join point is built before the aspect runs so the exception handler below can
            // report it even if setup fails.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, this, this, userArg, idsArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                // The body has no result, so the aspect's return value is ignored and the method
                // returns straight after.
                aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure73(closureArgs))
                        .linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                // The failure is reported to the aspect first and then rethrown unchanged, so
                // callers still see the original exception.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gated by the same feature flag as setProjectControlledPermissions. Unlike that method, it
     * returns an action id to the client.
     */
    @RemotedMethod(featureFlag = "ProjectControlledPermissions")
    public ActionIdViewModel setContentControlledPermissions(IAuthenticatedUser user,
                                                             @PayloadParameter(value = "ids", required = true)
                                                             List<String> projectIdsAsStr) {
        try {
            IAuthenticatedUser userArg = user;
            List idsArg = projectIdsAsStr;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_37, this, this, userArg, idsArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (ActionIdViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure75(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The description is optional and may arrive as null. The name is required.
     */
    @RemotedMethod
    public CreateResultViewModel createProject(IAuthenticatedUser user,
            @PayloadParameter(value = "name", required = true)
            String name,
            @PayloadParameter(value = "description", required = false)
            String description) {
        try {
            IAuthenticatedUser userArg = user;
            String nameArg = name;
            String descriptionArg = description;
            JoinPoint.StaticPart staticPart = ajc$tjp_38;
            // Three arguments exceed the two-argument Factory.makeJP overload, so they are packed
            // into an array in declared order.
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = nameArg;
            joinPointArgs[2] = descriptionArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = nameArg;
                closureArgs[3] = descriptionArg;
                closureArgs[4] = joinPoint;
                return (CreateResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure77(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * A HashSet collapses owners shared by several projects, so each owner appears once. For
     * example, three projects owned by two users yield two entries. If an owner id is not a key in
     * userMap, get returns null and a single null is added to the set. The order of the result is
     * not defined.
     */
    private Collection<UserViewModel> getUserViewModels(List<ProjectViewModel> projects,
            Map<String, UserViewModel> userMap) {
        Collection<UserViewModel> userViewModels = Sets.newHashSet();
        for (ProjectViewModel proj : projects) {
            userViewModels.add(userMap.get(proj.getOwnerId()));
        }

        return userViewModels;
    }

    /**
     * Assigns one owner to a batch of projects. The result reports per-item outcomes rather than
     * failing the whole call.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setProjectsOwner(IAuthenticatedUser user,
            @PayloadParameter(value = "ownerId", required = true) String ownerId,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            IAuthenticatedUser userArg = user;
            String ownerIdArg = ownerId;
            List idsArg = ids;
            JoinPoint.StaticPart staticPart = ajc$tjp_39;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = ownerIdArg;
            joinPointArgs[2] = idsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = ownerIdArg;
                closureArgs[3] = idsArg;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure79(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public DetailedProjectViewModel getProject(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true)
            String id) {
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_40, this, this, userArg, idArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (DetailedProjectViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure81(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Paging, filter and order are all optional and may be null when the client omits them.
     */
    @RemotedMethod
    public ProjectNameListViewModel getProjectNames(IAuthenticatedUser user,
                                                    @PayloadParameter(value = "page", required = false)
                                                    com.elverel.api.webclient.PagingParams pagingParams,
                                                    @PayloadParameter(value = "filter", required = false)
                                                    com.elverel.api.webclient.FilterParams filterParams,
                                                    @PayloadParameter(value = "order", required = false)
                                                    List<SortOrderClause> sortOrderClauses) {
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.PagingParams pagingArg = pagingParams;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List orderArg = sortOrderClauses;
            JoinPoint.StaticPart staticPart = ajc$tjp_41;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = pagingArg;
            joinPointArgs[2] = filterArg;
            joinPointArgs[3] = orderArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = pagingArg;
                closureArgs[3] = filterArg;
                closureArgs[4] = orderArg;
                closureArgs[5] = joinPoint;
                return (ProjectNameListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure83(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The usage service is queried only when the filter carries a recently-used clause. Otherwise
     * the filter is left untouched. The rewritten value is assigned to the local parameter, so
     * callers see a change only if rewriteRecentlyUsedFilterClause alters the object it was given.
     */
    private void addRecentlyUsedFilter(
            IAuthenticatedUser authUser,
            com.elverel.api.webclient.FilterParams filterParams,
            IUsageService.ObjectType objectType){
        com.elverel.api.webclient.FilterClause recentlyUsedClause = ObjectMapper.getRecentlyUsedFilterClause(filterParams);
        if(recentlyUsedClause != null) {
            List<Integer> recentObjectIds = m_usageService.getRecentlyUsedObjIds(authUser.getUser(), objectType);
            filterParams = ObjectMapper.rewriteRecentlyUsedFilterClause(recentObjectIds, recentlyUsedClause, filterParams);
        }
    }

    /**
     * Project names that have at least one workbook matching the filter, each paired with that
     * workbook count.
     */
    private FieldValueListViewModel getProjectNamesForWorkbooks(IAuthenticatedUser authUser,
                                                                com.elverel.api.webclient.FilterParams filterParams,
                                                                String matchText,
                                                                com.elverel.api.webclient.PagingParams pagingParams) {

        // The recently-used rewrite must run before mapFilterParams, since the mapped copy is
        // taken from filterParams at that point.
        addRecentlyUsedFilter(authUser, filterParams, IUsageService.ObjectType.workbooks);
        FilterParams workbookFilterParams = ObjectMapper.mapFilterParams(filterParams);
        Map<Integer, Integer> projectIdToWorkbookCountMap = m_workbookService.getProjectIdToWorkbookCountMap(authUser, workbookFilterParams);

        return getFilteredProjectNames(authUser, matchText, pagingParams, projectIdToWorkbookCountMap);
    }

    /**
     * Same as the workbook variant, but counts views and uses view usage history for the
     * recently-used clause.
     */
    private FieldValueListViewModel getProjectNamesForViews(IAuthenticatedUser authUser,
                                                            com.elverel.api.webclient.FilterParams filterParams,
                                                            String matchText,
                                                            com.elverel.api.webclient.PagingParams pagingParams) {

        addRecentlyUsedFilter(authUser, filterParams, IUsageService.ObjectType.views);
        FilterParams workbookFilterParams = ObjectMapper.mapFilterParams(filterParams);
        Map<Integer, Integer> projectIdToViewCountMap = m_workbookService.getProjectIdToViewCountMap(authUser, workbookFilterParams);

        return getFilteredProjectNames(authUser, matchText, pagingParams, projectIdToViewCountMap);
    }

    /**
     * No recently-used rewrite is applied here. Only the plain filter narrows the datasource
     * counts.
     */
    private FieldValueListViewModel getProjectNamesForDatasources(IAuthenticatedUser authUser,
                                                                  com.elverel.api.webclient.FilterParams filterParams,
                                                                  String matchText,
                                                                  com.elverel.api.webclient.PagingParams pagingParams) {
        FilterParams filterParamsForDatasources = ObjectMapper.mapFilterParams(filterParams);

        Map<Integer, Integer> projectIdsToUnifiedDatasourceCounts = m_unifiedDatasourceService.getProjectIdToUnifiedDatasourceCountMap(authUser, filterParamsForDatasources);
        return getFilteredProjectNames(authUser, matchText, pagingParams, projectIdsToUnifiedDatasourceCounts);
    }

    /**
     * Only projects that are keys of projectIdsToItemCounts can be returned. For example, a map of
     * {12=3, 40=1} produces id filter "12","40". If project 12 is in the page, it is shown with
     * count 3. Results are sorted by name and paged by pagingParams.
     */
    private FieldValueListViewModel getFilteredProjectNames(IAuthenticatedUser authUser, String matchText,
            com.elverel.api.webclient.PagingParams pagingParams, Map<Integer, Integer> projectIdsToItemCounts) {
        List<String> projectIds = Lists.newArrayList();
        // The keys are unboxed to int and turned into decimal strings, because the id filter takes
        // string ids.
        for (int projectId : projectIdsToItemCounts.keySet()) {
            projectIds.add(Integer.toString(projectId));
        }

        // The match text filter and the id filter are combined in one FilterParams, so a project
        // must satisfy both.
        FilterParams projectFilterParams = ObjectMapper.createFilterParamsForMatchText(matchText);
        ObjectMapper.addIdsToFilterParam(projectFilterParams, projectIds);

        PageOfItems<IProjectName> pageOfItems = m_projectService.getProjectNames(
                authUser, projectFilterParams, ObjectMapper.createSortOrderClausesForNames(), ObjectMapper.mapPagingParams(pagingParams));

        List<FieldValueViewModel> projectViewModels = new ArrayList<>();
        for (IProjectName projectName : pageOfItems.itemsInPage) {
            // projectId is autoboxed back to Integer for the lookup, matching the map's Integer
            // keys.
            int projectId = projectName.getId();
            projectViewModels.add(new FieldValueViewModel(
                    projectId,
                    projectName.getName(),
                    projectIdsToItemCounts.get(projectId)));
        }
        // Total count and the more-items flag come from the project page, not from the item
        // counts.
        return new FieldValueListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, projectViewModels);
    }

    /**
     * The request context is passed through to the body along with the user. Paging, filter and
     * order are optional.
     */
    @RemotedMethod
    public DatasourceListViewModel getDatasources(IRequestContext requestContext,
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false)
            com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false)
            com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false)
            List<SortOrderClause> sortOrderClauses) {
        try {
            IRequestContext contextArg = requestContext;
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.PagingParams pagingArg = pagingParams;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List orderArg = sortOrderClauses;
            JoinPoint.StaticPart staticPart = ajc$tjp_42;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = contextArg;
            joinPointArgs[1] = userArg;
            joinPointArgs[2] = pagingArg;
            joinPointArgs[3] = filterArg;
            joinPointArgs[4] = orderArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[7];
                closureArgs[0] = this;
                closureArgs[1] = contextArg;
                closureArgs[2] = userArg;
                closureArgs[3] = pagingArg;
                closureArgs[4] = filterArg;
                closureArgs[5] = orderArg;
                closureArgs[6] = joinPoint;
                return (DatasourceListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure85(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public DetailedDatasourceViewModel getDatasource(IRequestContext requestContext,
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true)
            String id) {
        try {
            IRequestContext contextArg = requestContext;
            IAuthenticatedUser userArg = user;
            String idArg = id;
            JoinPoint.StaticPart staticPart = ajc$tjp_43;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = contextArg;
            joinPointArgs[1] = userArg;
            joinPointArgs[2] = idArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = contextArg;
                closureArgs[2] = userArg;
                closureArgs[3] = idArg;
                closureArgs[4] = joinPoint;
                return (DetailedDatasourceViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure87(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * withContent is optional and may be null when omitted by the client.
     */
    @RemotedMethod
    public RemoteAgentListViewModel getRemoteRefreshAgents(IAuthenticatedUser user,
            @PayloadParameter(value = "withContent", required = false)
            Boolean withContent) {
        try {
            IAuthenticatedUser userArg = user;
            Boolean withContentArg = withContent;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_44, this, this, userArg, withContentArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = withContentArg;
                closureArgs[3] = joinPoint;
                return (RemoteAgentListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure89(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * agentNames carries no required flag in its annotation.
     */
    @RemotedMethod
    public void deleteRemoteRefreshAgents(IAuthenticatedUser user, @PayloadParameter("agentNames") List<String> agentNames) {
        try {
            IAuthenticatedUser userArg = user;
            List agentNamesArg = agentNames;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_45, this, this, userArg, agentNamesArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = agentNamesArg;
                closureArgs[3] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure91(closureArgs))
                        .linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The user id arrives as a string in the payload.
     */
    @RemotedMethod
    public ConnectedDeviceListViewModel getUserConnectedDevices(IAuthenticatedUser user, @PayloadParameter("userId") String systemUserId) {
        try {
            IAuthenticatedUser userArg = user;
            String userIdArg = systemUserId;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_46, this, this, userArg, userIdArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = userIdArg;
                closureArgs[3] = joinPoint;
                return (ConnectedDeviceListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure93(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Merges remote agents into the device map, keyed by device id. The map is modified in place.
     */
    private void addRemoteAgentsToConnectedDevices(
         Map<String, ConnectedDeviceViewModel> deviceModels,
         IAuthenticatedUser authUser,
         int systemUserId)
    {
        Map<String, IRemoteAgent> remoteAgents = getRemoteAgentsByDeviceId(authUser, systemUserId);

        for (IRemoteAgent agent : remoteAgents.values()) {
            // Datasources are fetched per agent, so the number of service calls grows with the
            // number of agents. "GMT" is passed as the time zone for this lookup.
            Collection<IDatasourceRemoteRefreshProperties> datasourceProperties = m_remoteAgentService
                    .getRemoteAgentDatasources(authUser, agent.getName(), DEFAULT_TIMEZONE_GMT);

            // The synced count is the number of datasource properties returned for this agent. For
            // example, an agent with 4 datasources gives 4.
            int syncedDatasourceCount = datasourceProperties.size();
            // For a device already in the map, only the synced count is overwritten. Its other
            // fields keep their existing values. If two agents share a device id, the later one in
            // iteration order sets the count.
            if (deviceModels.containsKey(agent.getDeviceId())) {
                deviceModels.get(agent.getDeviceId()).setSyncedDatasourceCount(syncedDatasourceCount);
            } else {
                // For a device with no existing entry, a new model is built entirely from the
                // agent's id, name and schedule sync time.
                deviceModels.put(agent.getDeviceId(),
                                 new ConnectedDeviceViewModel(
                                       agent.getDeviceId(),
                                       agent.getName(),
                                       agent.getSchedulesSyncedAt(),
                                       syncedDatasourceCount));
            }
        }
    }
    
    /**
     * Returns the caller-visible remote agents of one site user, keyed by device id. The result is
     * empty, never null, when data sync is off or the user is not on the authenticated user's
     * site.
     */
    private Map<String, IRemoteAgent> getRemoteAgentsByDeviceId(IAuthenticatedUser authenticatedUser, int sysUserId)
    {
        // Checked before any user or agent lookup, so a disabled feature costs no service calls.
        if (!m_configurationSupportService.isDataSyncEnabled())
        {
            // The empty map is immutable; callers must copy it before adding entries.
            return Collections.emptyMap();
        }
        
        // The lookup is scoped to the authenticated user's site. An id of a user on another site
        // therefore resolves to null here rather than to that user.
        IUser user = m_userService.getSiteUser(authenticatedUser.getSiteId(), sysUserId);
        if (user == null)
        {
            // A missing user yields no agents rather than an error.
            return Collections.emptyMap();
        }
        
        // The agent list is queried with the site user's own id, not with the sysUserId passed in.
        Collection<IRemoteAgent> agents = m_remoteAgentService.getRemoteAgentList(authenticatedUser, user.getId());
        
        // Sized to the agent count to avoid rehashing while filling.
        Map<String, IRemoteAgent> result = new HashMap<String, IRemoteAgent>(agents.size());
        for (IRemoteAgent agent : agents)
        {
            // If two agents share a device id, the one iterated later replaces the earlier. The
            // map then holds fewer entries than the collection, for example three agents with two
            // distinct device ids give two entries.
            result.put(agent.getDeviceId(), agent);
        }
        
        return result;
    }
    
    @RemotedMethod
    public void deleteUserConnectedDevices(IAuthenticatedUser authenticatedUser, @PayloadParameter("userId") final String systemUserID, @PayloadParameter("deviceIds") List<String> deviceIds) {
        try {
            // The join point records this object and the call arguments in declaration order. The
            // advice sees them in that order, so the array must match the parameter list.
            JoinPoint point = Factory.makeJP(ajc$tjp_47, this, this, new Object[] { authenticatedUser, systemUserID, deviceIds });
            try {
                // The method body runs inside the performance-measurement advice
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The closure array holds the target, every argument and the join point. The
                // advice runs the actual body through it, so adding a parameter means extending
                // both this array and the join point arguments.
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure95(
                        new Object[] { this, authenticatedUser, systemUserID, deviceIds, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The aspect is told about the failure before the same throwable propagates.
                // Measurement bookkeeping for the call is therefore closed on both success and
                // error.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            // Any throwable escaping the advice or the handler, checked ones included, passes
            // through rethrow$. That is how the method can omit a throws clause.
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * The description may be absent in the payload while the id is required, so the body can
     * receive a null description.
     */
    @RemotedMethod
    public void setDatasourceDescription(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="id", required=true) String datasourceId, @PayloadParameter(value="description", required=false) String description) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_48, this, this, new Object[] { authenticatedUser, datasourceId, description });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure97(
                        new Object[] { this, authenticatedUser, datasourceId, description, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    @RemotedMethod
    public void setDatasourceRefreshMode(IAuthenticatedUser authenticatedUser, @PayloadParameter("id") String datasourceId, @PayloadParameter("refreshMode") String refreshMode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_49, this, this, new Object[] { authenticatedUser, datasourceId, refreshMode });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure99(
                        new Object[] { this, authenticatedUser, datasourceId, refreshMode, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * The remote agent is identified by name, not by device id.
     */
    @RemotedMethod
    public void setDatasourceRemoteAgent(IAuthenticatedUser authenticatedUser, @PayloadParameter("id") String datasourceId, @PayloadParameter("remoteAgentName") String remoteAgentName) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_50, this, this, new Object[] { authenticatedUser, datasourceId, remoteAgentName });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure101(
                        new Object[] { this, authenticatedUser, datasourceId, remoteAgentName, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Paging, filter and order are all optional, so the body can receive nulls for any of them.
     */
    @RemotedMethod
    public RemoteRefreshScheduleListViewModel getRemoteRefreshSchedules(IAuthenticatedUser authenticatedUser, @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams, @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams, @PayloadParameter(value = "order", required = false) List<SortOrderClause> orderClauses) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_51, this, this, new Object[] { authenticatedUser, pagingParams, filterParams, orderClauses });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The advice returns Object, so the cast must match this method's declared return
                // type. A mismatch surfaces as ClassCastException inside the outer catch.
                return (RemoteRefreshScheduleListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure103(
                        new Object[] { this, authenticatedUser, pagingParams, filterParams, orderClauses, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * The schedule definition arrives as a raw string, and refreshType names the kind of object
     * targeted by targetId.
     */
    @RemotedMethod
    public void createRemoteRefreshSchedule(IAuthenticatedUser authenticatedUser, @PayloadParameter("targetId") String targetLuid, @PayloadParameter("definition") String requestedRRSDef, @PayloadParameter("refreshType") String objectToRefreshType) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_52, this, this, new Object[] { authenticatedUser, targetLuid, requestedRRSDef, objectToRefreshType });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure105(
                        new Object[] { this, authenticatedUser, targetLuid, requestedRRSDef, objectToRefreshType, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Both the initial and the final model are passed, so the body can compare the client's view
     * before and after the edit.
     */
    @RemotedMethod
    public void updateRemoteRefreshSchedule(IAuthenticatedUser authenticatedUser, @PayloadParameter("targetId") String targetLuid, @PayloadParameter("initial") RemoteRefreshScheduleViewModel initialModel, @PayloadParameter("final") RemoteRefreshScheduleViewModel finalModel) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_53, this, this, new Object[] { authenticatedUser, targetLuid, initialModel, finalModel });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure107(
                        new Object[] { this, authenticatedUser, targetLuid, initialModel, finalModel, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Removes the given schedules from the object identified by targetId.
     */
    @RemotedMethod
    public void deleteRemoteRefreshSchedules(IAuthenticatedUser authenticatedUser, @PayloadParameter("targetId") String targetLuid, @PayloadParameter("schedules") List<RemoteRefreshScheduleViewModel> schedules) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_54, this, this, new Object[] { authenticatedUser, targetLuid, schedules });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure109(
                        new Object[] { this, authenticatedUser, targetLuid, schedules, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Changes owner for many data sources in one call. Each id gets its own outcome in the batched
     * result.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setDatasourcesOwner(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="ownerId", required=true) String ownerId,
            @PayloadParameter(value="ids",required=true) List<String> ids) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_55, this, this, new Object[] { authenticatedUser, ownerId, ids });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The same return-type cast rule applies as in the other value-returning methods.
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure111(
                        new Object[] { this, authenticatedUser, ownerId, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Batched delete: the result reports per-id outcomes instead of failing the whole call on one
     * id.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteDatasources(IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value="ids", required=true) List<String> ids)
    {
        try {
            // This uses the two-argument makeJP overload instead of an Object array; the argument
            // order must still match the parameters.
            JoinPoint point = Factory.makeJP(ajc$tjp_56, this, this, authenticatedUser, ids);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure113(
                        new Object[] { this, authenticatedUser, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Batched delete of workbooks, with per-id outcomes in the result.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteWorkbooks(IAuthenticatedUser authenticatedUser,
                                                            @PayloadParameter(value = "ids", required = true) List<String> ids)
    {
        try {
            // The two-argument overload is used here as well, with authenticatedUser first and ids
            // second.
            JoinPoint point = Factory.makeJP(ajc$tjp_57, this, this, authenticatedUser, ids);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure115(
                        new Object[] { this, authenticatedUser, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Delete workbook versions
     *
     * @param authenticatedUser The user performing the action.
     * @param ids The ids of the versions to delete.
     */
    @RemotedMethod(featureFlag = "WorkbookVersioning")
    public BatchedVoidActionResultViewModel deleteWorkbookVersions(IAuthenticatedUser authenticatedUser,
                                                                   @PayloadParameter(value = "ids", required = true) List<String> ids) throws Exception
    {
        try {
            // The declared throws Exception does not change the wrapper; everything still passes
            // through rethrow$.
            JoinPoint point = Factory.makeJP(ajc$tjp_58, this, this, authenticatedUser, ids);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure117(
                        new Object[] { this, authenticatedUser, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Workbook counterpart of setDatasourcesOwner, with the same required ownerId and ids.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setWorkbooksOwner(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="ownerId", required=true) String ownerId,
            @PayloadParameter(value="ids",required=true) List<String> ids) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_59, this, this, new Object[] { authenticatedUser, ownerId, ids });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure119(
                        new Object[] { this, authenticatedUser, ownerId, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Also exposed to the mobile API from V1_0 onward. Renaming it or changing its payload
     * parameters affects mobile clients as well as the web client.
     */
    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod
    public FavoriteListViewModel getFavorites(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="page", required=false) com.elverel.api.webclient.PagingParams pagingParams, @PayloadParameter(value="filter", required=false) com.elverel.api.webclient.FilterParams filterParams) {
        try {
            // The join point carries no order clauses, unlike getRemoteRefreshSchedules; favorites
            // accept only paging and filter.
            JoinPoint point = Factory.makeJP(ajc$tjp_60, this, this, new Object[] { authenticatedUser, pagingParams, filterParams });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The advice result is cast to FavoriteListViewModel; the body must return that
                // type or null.
                return (FavoriteListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure121(
                        new Object[] { this, authenticatedUser, pagingParams, filterParams, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Each remoted method runs its body through the performance measurement aspect,
    // which is also told about any failure before it is rethrown.
    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod()
    public void addFavorite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "objectId", required = true) String objectIdAsStr,
            @PayloadParameter(value = "objectType", required = true) String objectType) {
        try {
            // The join point records the target and the call arguments so the aspect can attribute
            // timing and failures to this call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_61, this, this,
                    new Object[] { user, objectIdAsStr, objectType });
            try {
                // The real method body runs inside the closure. The aspect decides when to invoke
                // it, and its return value is the method's result.
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure123(new Object[] { this, user, objectIdAsStr, objectType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The aspect is notified of the failure before the exception travels on. This
                // keeps failed calls visible in the measurements.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            // Re-throws any checked Throwable so that the public signature does not need a throws
            // clause. Callers can receive checked exceptions that are not declared.
            throw rethrow$(undeclared);
        }
    }

    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod()
    public void removeFavorite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "objectId", required = true) String objectIdAsStr,
            @PayloadParameter(value = "objectType", required = true) String objectType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_62, this, this,
                    new Object[] { user, objectIdAsStr, objectType });
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure125(new Object[] { this, user, objectIdAsStr, objectType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod()
    public void markRecentlyViewed(
            IAuthenticatedUser user,
            @PayloadParameter(value = "objectId", required = true) String objectIdAsStr,
            @PayloadParameter(value = "objectType", required = true) String objectType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_63, this, this,
                    new Object[] { user, objectIdAsStr, objectType });
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure127(new Object[] { this, user, objectIdAsStr, objectType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public CreateResultViewModel createComment(
            IAuthenticatedUser user,
            @PayloadParameter(value = "viewId", required = true) String viewIdAsStr,
            @PayloadParameter(value = "text", required = true) String commentText) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_64, this, this,
                    new Object[] { user, viewIdAsStr, commentText });
            try {
                return (CreateResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure129(new Object[] { this, user, viewIdAsStr, commentText, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public void updateComment(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String commentIdAsStr,
            @PayloadParameter(value = "text", required = true) String commentText) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_65, this, this,
                    new Object[] { user, commentIdAsStr, commentText });
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure131(new Object[] { this, user, commentIdAsStr, commentText, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public void deleteComment(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String commentIdAsStr) {
        try {
            // With only two arguments, the makeJP overload that takes them directly is used
            // instead of an Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_66, this, this, user, commentIdAsStr);
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure133(new Object[] { this, user, commentIdAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public CommentListViewModel getComments(
            IAuthenticatedUser authUser,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "viewId", required = true) String viewIdAsStr) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_67, this, this,
                    new Object[] { authUser, pagingParams, viewIdAsStr });
            try {
                return (CommentListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure135(new Object[] { this, authUser, pagingParams, viewIdAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public BatchedVoidActionResultViewModel hideViews(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_68, this, this, user, ids);
            try {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure137(new Object[] { this, user, ids, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public BatchedVoidActionResultViewModel deleteProjects(
            IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_69, this, this, user, ids);
            try {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure139(new Object[] { this, user, ids, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public BatchedVoidActionResultViewModel moveWorkbooksToProject(
            IAuthenticatedUser user,
            @PayloadParameter(value = "projectId", required = true) String projectId,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_70, this, this,
                    new Object[] { user, projectId, ids });
            try {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure141(new Object[] { this, user, projectId, ids, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public ActionIdViewModel deleteSites(
            IAuthenticatedUser user,
            @PayloadParameter(value = "ids",required = true) List<String> siteIdsAsStr) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_71, this, this, user, siteIdsAsStr);
            try {
                return (ActionIdViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure143(new Object[] { this, user, siteIdsAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public SessionViewModel getSessionInfo(IRequestContext requestContext,
            @AllowRestrictedTrustedUser IAuthenticatedUser user) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_72, this, this, requestContext, user);
            try {
                return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure145(new Object[] { this, requestContext, user, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Logout is offered only when the authentication service allows it and the request has no
     * "logout_disabled" cookie. The cookie's value is ignored; only its presence matters.
     */
    private boolean isLogoutEnabled(IRequestContext requestCtx) {
        // user has not chose to bypass server logout
        return m_authenticationService.isLogoutEnabled() && requestCtx.getCookieValue("logout_disabled") == null;
    }

    /**
     * Returns the shared SITE_LOGO_DISABLED instance when customization is off or the site has no
     * logo. Otherwise it builds an enabled model from the logo's URL and size.
     */
    CustomizationViewModel getSiteLogoViewModel(final IAuthenticatedUser authUser) {
        if (m_siteCustomizationService.isSiteCustomizationEnabled() == false) {
            return SITE_LOGO_DISABLED;
        }

        ISiteLogo logo = m_siteCustomizationService.getLogo(authUser);
        // With customization enabled, a site without a configured logo is still reported as
        // disabled rather than as enabled with empty fields.
        if (logo == null) {
            return SITE_LOGO_DISABLED;
        }
        // The link and title come from application strings, not from the site logo, so every site
        // shares them.
        return new CustomizationViewModel(true, logo.getUrl(), logo.getWidth(), logo.getHeight(),
                /* link */ m_app.getString(LOGO_LINK_KEY),
                /* title */ m_app.getString(SITE_NAME_KEY));
    }

    /**
     * Resolves the start page in priority order: the user's own preference, then the server-wide
     * START_PAGE_URI setting, then "/". A null user preference counts as unset, so it falls
     * through to the server setting; an empty user value is returned as it is. An empty server
     * value is treated like an unset one.
     */
    String getEffectiveStartPage(final IUserPref userPref) {
        final String userStartPage = (userPref == null ? null : userPref.getStartPage());
        if (userStartPage != null) {
            return userStartPage;
        }

        final String serverStartPage = m_globalSettingService.getString(GlobalSetting.Setting.START_PAGE_URI, null);
        // A null or empty server setting both fall back to the root path, so callers never get a
        // null start page from this method.
        if (Strings.isNullOrEmpty(serverStartPage)) {
            return DEFAULT_START_PAGE;
        }
        return serverStartPage;
    }

    private SessionUserViewModel getSessionUserViewModel(IAuthenticatedUser authUser, final LocalizationInfo effectiveLocaleInfo) {
        // The preference is looked up by the system user behind the site user.
        // getEffectiveStartPage accepts a null preference, so this may be null.
        final IUserPref userPref = m_userService.getUserPref(authUser.getUser().getSystemUser());
        final String startPage = getEffectiveStartPage(userPref);

        // Defaults to thumbnail display when there is no stored preference or the stored display
        // mode is null.
        IUserPref.DisplayMode displayMode = IUserPref.DisplayMode.THUMBNAIL;
        if (userPref != null && userPref.getDisplayMode() != null) {
            displayMode = userPref.getDisplayMode();
        }

        // Only system admins and content admins on a site whose content admin mode is
        // CONTENT_AND_USERS may manage users. A content admin on a site in any other mode gets
        // false.
        final boolean canManageUsers = authUser.isSystemAdmin()
                || (authUser.isContentAdmin() && authUser.getSite().getContentAdminMode() == ISite.ContentAdminMode.CONTENT_AND_USERS);

        // The accessible site count is computed on every session request and is not cached here.
        SessionUserViewModel sessionUserViewModel = new SessionUserViewModel(authUser.getUser(), canManageUsers,
                m_siteService.getAccessibleSiteCount(authUser),
                effectiveLocaleInfo.getLanguageCode(),
                effectiveLocaleInfo.getLocaleCode(),
                startPage,
                DisplayMode.fromUserPrefDisplayMode(displayMode));

        // The locale fields come from the effective locale passed in, not from the user
        // preference.
        return sessionUserViewModel;
    }

    /**
     * Its lower-cased names are sent to the client as the help edition.
     */
    private enum HELP_EDITION
    {
    	SERVER, ONLINE
    }
   
	private ServerInfoViewModel getServerInfoViewModel() 
	{
		IAuthenticationType authType = m_authenticationService.getAuthType();
		ServerVersionViewModel serverVersionViewModel = new ServerVersionViewModel(m_app.getString("version.external"), 
		        m_app.getString("version.rstr"), m_app.getString("version.bitness"));
		FeatureFlagsViewModel featureFlagsViewModel = new FeatureFlagsViewModel(m_app.getBool("features.ConnectedClientsTable"),
		        m_app.getBool("features.DataSync"), m_app.getBool("features.DataSyncNext"), 
		        m_app.getBool("ha2.enabled"), m_app.getBool("ha2.filestore.enabled"),
		        m_configurationSupportService.isProjectPermissionsTemplatesEnabled(), 
		        m_configurationSupportService.isProjectControlledPermissionsEnabled(),
		        m_app.getBool("features.WorkbookVersioning"),
		        m_configurationSupportService.isContentAnalyticsEnabled());

		// Display names can only be edited when users come from the local identity store.
		boolean updateDisplayNameAllowed = DomainFamily.LOCAL.equals(m_configurationSupportService.getDomainFamily());
		
		// Any active rebuild-search-index job, looked up as the service process user, marks the
		// index as rebuilding. The requesting user's rights do not affect this check.
		IAsyncJob job = 
				m_asyncJobService.getLastActiveJobByType(m_authorizationService.getAuthenticatedServiceProcessUser(), IAsyncJob.Type.REBUILD_SEARCH_INDEX);
		boolean rebuildingSearchIndex = job != null;
		
		String defaultDomain = m_configurationSupportService.getDefaultDomainName();
		boolean siteAdminSettingsEnabled = m_app.getBool("siteAdminSettings.enabled");
		String changePasswordUrl = m_app.getString("tsso.changepasswordurl");

		String logicalServerInstanceId = m_app.getString("saas.logical_server_instance_id");
		String supportHost = m_app.getString("saas.support.host");
		String supportPath = m_app.getString("saas.support.path");

		boolean siteCustomizationEnabled = this.m_siteCustomizationService.isSiteCustomizationEnabled();
		boolean tabadminserviceEnabled = m_app.getBool("tabadminservice.enabled");

		int maxAlertsFailureCount = m_app.getInt("backgrounder.failure_threshold_for_run_prevention");
		// A threshold of zero or less turns off failure counting for alerts.
		boolean alertFailureCountEnabled =  maxAlertsFailureCount > 0;
		return new ServerInfoViewModel(new AuthViewModel(authType), m_app.getString("svcmonitor.notification.smtp.from_address"),
				serverVersionViewModel, featureFlagsViewModel, m_app.getString("wgserver.datasource_page.help_link"), !m_app.getString("gateway.offline_help.dir").isEmpty(), 
				m_app.getBool("vizportal.allow_update_email"), updateDisplayNameAllowed, 
				changePasswordUrl, m_keychainService.isOAuthGoogleEnabled(), m_keychainService.isOAuthSalesforceEnabled(), 
				m_app.getBool("saas.enabled") ? HELP_EDITION.ONLINE.toString().toLowerCase() : HELP_EDITION.SERVER.toString().toLowerCase(), m_app.getLong("wgserver.session.idle_limit"),
				rebuildingSearchIndex, defaultDomain, siteAdminSettingsEnabled, logicalServerInstanceId, supportHost, supportPath, siteCustomizationEnabled, tabadminserviceEnabled, alertFailureCountEnabled);
	}

	/**
	 * Workbook and view owner lists include the recently-used filter, but project and datasource
	 * lists do not.
	 */
	private FieldValueListViewModel getOwnerNamesForWorkbooks(IAuthenticatedUser authenticatedUser, LocalizationInfo userLocalizationInfo, com.elverel.api.webclient.FilterParams filterParams, 
    		String excludeMatchText, com.elverel.api.webclient.PagingParams pagingParams) {
		// This must run before the mapping, because it mutates filterParams, which is then copied
		// into the domain filter.
		addRecentlyUsedFilter(authenticatedUser, filterParams, IUsageService.ObjectType.workbooks);
		com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
    	Map<Integer, Integer> ownerIdsToWorkbookCounts = m_workbookService.getOwnerIdToWorkbookCountMap(authenticatedUser, domainFilterParams);

    	return getFilteredOwnerNames(authenticatedUser, userLocalizationInfo, excludeMatchText,
        			pagingParams, ownerIdsToWorkbookCounts);
    }
    
	private FieldValueListViewModel getOwnerNamesForViews(IAuthenticatedUser authenticatedUser, LocalizationInfo userLocalizationInfo, com.elverel.api.webclient.FilterParams filterParams, 
    		String excludeMatchText, com.elverel.api.webclient.PagingParams pagingParams) {
		addRecentlyUsedFilter(authenticatedUser, filterParams, IUsageService.ObjectType.views);
        com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
    	Map<Integer, Integer> ownerIdsToViewCounts = m_workbookService.getOwnerIdToViewCountMap(authenticatedUser, domainFilterParams);

    	return getFilteredOwnerNames(authenticatedUser, userLocalizationInfo, excludeMatchText,
        			pagingParams, ownerIdsToViewCounts);
    }
	
	private FieldValueListViewModel getOwnerNamesForProjects(IAuthenticatedUser authenticatedUser, LocalizationInfo userLocalizationInfo, com.elverel.api.webclient.FilterParams filterParams, 
    		String excludeMatchText, com.elverel.api.webclient.PagingParams pagingParams) {
        com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
    	Map<Integer, Integer> ownerIdsToProjectCounts = m_projectService.getOwnerIdToProjectCountMap(authenticatedUser, domainFilterParams);

    	return getFilteredOwnerNames(authenticatedUser, userLocalizationInfo, excludeMatchText,
        			pagingParams, ownerIdsToProjectCounts);
    }
	
	private FieldValueListViewModel getOwnerNamesForDatasources(IAuthenticatedUser authenticatedUser, LocalizationInfo userLocalizationInfo, com.elverel.api.webclient.FilterParams filterParams, 
    		String excludeMatchText, com.elverel.api.webclient.PagingParams pagingParams) {
        com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
    	Map<Integer, Integer> ownerIdsToUnifiedDatasourceCounts = m_unifiedDatasourceService.getOwnerIdToUnifiedDatasourceCountMap(authenticatedUser, domainFilterParams);

    	return getFilteredOwnerNames(authenticatedUser, userLocalizationInfo, excludeMatchText,
        			pagingParams, ownerIdsToUnifiedDatasourceCounts);
    }

	/**
	 * Narrows the user-name query to the owners that have items, then pages and sorts by display
	 * name. The user service supplies totalCount and moreItems, so paging counts owners, not
	 * items.
	 */
	private FieldValueListViewModel getFilteredOwnerNames(IAuthenticatedUser authenticatedUser, LocalizationInfo userLocalizationInfo, String excludeMatchText, com.elverel.api.webclient.PagingParams pagingParams,
        Map<Integer, Integer> ownerIdsToItemCounts) {
		List<String> ownerIds = Lists.newArrayList();
    	// A null map would throw here. An empty map adds no ids, and what the id filter then
    	// returns depends on the user service.
    	for (int userId : ownerIdsToItemCounts.keySet()) {
    		ownerIds.add(Integer.toString(userId));
    	}
    	
    	com.elverel.domain.FilterParams userFilterParams = ObjectMapper.createFilterParamsForMatchText(excludeMatchText);
        // A language filter is added only when none exists yet, so one passed in by the caller
        // wins.
        ClientAppUtils.addLanguageFilterIfNotExists(userFilterParams, userLocalizationInfo.getLanguageCode());
    	ObjectMapper.addIdsToFilterParam(userFilterParams, ownerIds);    	
    	PageOfItems<IUserName> pageOfItems = m_userService.getUserNames(authenticatedUser, userFilterParams, ObjectMapper.createSortOrderClausesForDisplayNames(), ObjectMapper.mapPagingParams(pagingParams));	
    	
    	List<FieldValueViewModel> viewModels = new ArrayList<FieldValueViewModel>();
    	for (IUserName userName : pageOfItems.itemsInPage) {
    		int id = userName.getId();
			// The count comes from the owner map. An owner returned by the user service but absent
			// from the map gets a null count.
			viewModels.add(new FieldValueViewModel(id, userName.getFriendlyName(), ownerIdsToItemCounts.get(id)));
    	} 
    	
    	return new FieldValueListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, viewModels);
	}

	@RemotedMethod
	public DataConnectionTypeListViewModel getDataConnectionTypes(IRequestContext requestContext,
			IAuthenticatedUser authenticatedUser, @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
			@PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams, @PayloadParameter(value = "order", required = false)
			List<SortOrderClause> sortOrderClauses) {
		// The method body runs inside the performance measurement aspect's around advice
		try {
			Object[] joinPointArgs = new Object[] { requestContext, authenticatedUser, pagingParams, filterParams, sortOrderClauses };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_73, this, this, joinPointArgs);
			try {
				Object[] closureState = new Object[] { this, requestContext, authenticatedUser, pagingParams, filterParams, sortOrderClauses, joinPoint };
				return (DataConnectionTypeListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						((AroundClosure) new WebClientAppService$AjcClosure147(closureState)).linkClosureAndJoinPoint(69648));
			} catch (Throwable e) {
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Lists the connection types that have data connections, with counts. Type names are
	 * translated to friendly names in the user's language.
	 */
	private FieldValueListViewModel getConnectionTypesForUnifiedDatasources(IAuthenticatedUser authenticatedUser,
	    LocalizationInfo userLocalizationInfo, com.elverel.api.webclient.FilterParams filterParams,
		String excludeMatchText, com.elverel.api.webclient.PagingParams pagingParams) {
		
	    com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
		Map<String, Integer> connectionTypesToDataConnectionCounts = m_dataConnectionService.getConnectionTypeToDataConnectionCountMap(authenticatedUser, domainFilterParams);
		// A copy of the key set, so the id filter does not hold a live view of the count map.
		List<String> connectionTypes = new ArrayList<String>(connectionTypesToDataConnectionCounts.keySet());

    	com.elverel.domain.FilterParams connectionTypeFilterParams = ObjectMapper.createFilterParamsForMatchText(excludeMatchText);
    	ObjectMapper.addConnectionTypesToFilterParam(connectionTypeFilterParams, connectionTypes);
    	
    	PageOfItems<IDataConnectionType> pageOfItems = m_dataConnectionService.getDataConnectionTypes(authenticatedUser, connectionTypeFilterParams, ObjectMapper.createSortOrderClausesForConnectionTypeDisplayNames(), ObjectMapper.mapPagingParams(pagingParams));

		List<FieldValueViewModel> viewModels = Lists.newArrayList();
		for (IDataConnectionType dataConnectionType : pageOfItems.itemsInPage) {
			String type = dataConnectionType.getDataConnectionTypeName();
			String friendlyName = m_dataConnectionInformationService.getFriendlyDatasourceName(type, userLocalizationInfo.getLanguageCode());
			// Keyed by the raw type name. A type with no count entry gets a null count.
			viewModels.add(new FieldValueViewModel(type, friendlyName, connectionTypesToDataConnectionCounts.get(type)));
		}

		return new FieldValueListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, viewModels);
    }
	
	/**
	 * ownerIds and projectsContentsCounts may be null. A project with no counts entry gets null
	 * counts instead of zero, so the client can tell "unknown" apart from "none".
	 */
	private List<ProjectViewModel> createProjectViewModelsFromProjects(Collection<IProject> projects, List<Integer> ownerIds,
	        Map<Integer, IProjectService.ContentsCounts> projectsContentsCounts) {
		List<ProjectViewModel> projectViewModels = Lists.newArrayList();

		for (IProject project :  projects) {
		    Integer workbookCount = null;
		    Integer viewCount = null;
		    Integer datasourceCount = null;
		    
		    if (projectsContentsCounts != null) {
		        IProjectService.ContentsCounts contentsCount = projectsContentsCounts.get(project.getId());
		        if (contentsCount != null) {
		            workbookCount = contentsCount.workbookCount;
		            viewCount = contentsCount.viewCount;
                    datasourceCount = contentsCount.datasourceCount;
		        }
		    }
		    
			projectViewModels.add(new ProjectViewModel(project, workbookCount, viewCount, datasourceCount));
			
			if (ownerIds != null) ownerIds.add(project.getOwnerId());
		}
				
		return projectViewModels;
	}
	
    /**
     * Appends each workbook's id and owner id to the caller's lists, in page order, for later
     * lookups.
     */
    private List<WorkbookViewModel> createWorkbookViewModelsFromWorkbooks(IAuthenticatedUser requestUser, PageOfItems<IWorkbook> workbooksPage, ISite site, List<Integer> workbookIds,
			List<Integer> ownerIds) {
		List<WorkbookViewModel> workbookViewModels = Lists.newArrayList();
		// The cap is derived from "wgserver.alerts.observed_days". Alerts older than that window
		// are hidden from the list.
		Date timeCapForAlerts = WebClientAppUtils.getTimeCapForAlerts(m_app.getInt("wgserver.alerts.observed_days"));


		for (IWorkbook workbook : workbooksPage.itemsInPage) {
			
			boolean hasAlert = workbookHasAlertAndIsVisibleToUser(requestUser, workbook, timeCapForAlerts);

			workbookViewModels.add(new WorkbookViewModel(workbook, site.getPrefix(), hasAlert));
			
			workbookIds.add(workbook.getId());
			ownerIds.add(workbook.getOwnerId());
		}
		
		return workbookViewModels;
	}
	
	/**
	 * Appends each view's id and owner id to the caller's lists, in page order.
	 */
	private List<ViewViewModel> createViewViewModelsFromViews(PageOfItems<IView> items, List<Integer> viewIds, List<Integer> ownerIds) {
		List<ViewViewModel> viewViewModels = Lists.newArrayList();
		
		for (IView view : items.itemsInPage) {			
		    viewViewModels.add(new ViewViewModel(view));
	        
		    viewIds.add(view.getId());
	        ownerIds.add(view.getOwnerId());
		}
		
		return viewViewModels;
	}
	

	/**
	 * Builds one view model per datasource on the page. It also appends to the caller's
	 * workbookIds, publishedDatasourceRepositoryUrls and ownerIds lists, so those lists must be
	 * mutable and non-null.
	 */
	private List<DatasourceViewModel> createDatasourceViewModelsFromDatasources(IRequestContext requestContext, IAuthenticatedUser authenticatedUser,
			PageOfItems<IUnifiedDatasource> unifiedDatasourcesPage, List<Integer> workbookIds, List<String> publishedDatasourceRepositoryUrls,
			List<Integer> ownerIds) {
	    
		// The connection type display names use the user's effective locale, resolved from the
		// request locales, rather than the site default.
		LocalizationInfo localizationInfo = m_systemUserService.getEffectiveLocalizationInfoForSystemUser(authenticatedUser.getUser().getSystemUser().getId(), requestContext.getLocales());
		ISite site = m_siteService.getSite(authenticatedUser, authenticatedUser.getSiteId());
	    // The linked map keeps the page order, so the returned list follows the service's sort. A
	    // repeated datasource id keeps its first position but takes the last view model.
	    Map<Integer, DatasourceViewModel> idToDatasourceViewModelMap = Maps.newLinkedHashMap();
		Date timeCapForAlerts = WebClientAppUtils.getTimeCapForAlerts(m_app.getInt("wgserver.alerts.observed_days"));

		
		for (IUnifiedDatasource unifiedDatasource: unifiedDatasourcesPage.itemsInPage) {
			boolean isConnectionTypeEditable = m_dataConnectionService.isConnectionTypeEditable(unifiedDatasource.getDBClass(), unifiedDatasource.getAuthenticationType());
			boolean isOAuthConnection = m_dataConnectionService.isConnectionOAuth(unifiedDatasource.getDBClass());
			boolean hasAlert = datasourceHasAlertAndIsVisibleToUser(authenticatedUser, unifiedDatasource, timeCapForAlerts);
			DatasourceViewModel dsViewModel = new DatasourceViewModel(unifiedDatasource, site.getPrefix(), isConnectionTypeEditable, isOAuthConnection, hasAlert);

			String connectionTypeDisplayName = m_dataConnectionInformationService.getFriendlyDatasourceName(unifiedDatasource.getDatasourceType(), localizationInfo.getLanguageCode());
			dsViewModel.setConnectionTypeDisplayName(connectionTypeDisplayName);
			dsViewModel.setLastRefreshedAt(unifiedDatasource.getExtractsUpdatedAt());
			idToDatasourceViewModelMap.put(unifiedDatasource.getId(), dsViewModel);

			ownerIds.add(unifiedDatasource.getOwnerId());
			
			// Only embedded datasources are linked back to their parent workbook. An embedded
			// "sqlproxy" connection points at a published datasource, and its DB name is kept as
			// that datasource's repository URL for a later lookup.
			if (!unifiedDatasource.isPublishedDatasource()) {
				workbookIds.add(unifiedDatasource.getParentId());
				if ("sqlproxy".equalsIgnoreCase(unifiedDatasource.getDBClass())) {
					publishedDatasourceRepositoryUrls.add(unifiedDatasource.getDBName());
				}
			}
		}
		
		return Lists.newArrayList(idToDatasourceViewModelMap.values());
	}
	
	private boolean datasourceHasAlertAndIsVisibleToUser(IAuthenticatedUser user, IUnifiedDatasource datasource, Date timeCapForAlerts) {
		Date alertCreatedAt = datasource.getAlertCreatedAt();
		// An alert created before the cap is treated as stale and never shown. An alert with no
		// creation date falls through to the visibility check.
		if (alertCreatedAt != null && alertCreatedAt.before(timeCapForAlerts)) {
			return false;
		}
		// Only a system admin, a content admin on the datasource's own site, or the owner may see
		// the alert. Ids are compared with ==, so they are expected to be primitive ints.
		if (!(user.isSystemAdmin() || (user.isContentAdmin() && user.getSiteId() == datasource.getSiteId())|| 
			      user.getUserId() == datasource.getOwnerId())){
			return false;
		}
		
		return datasource.hasAlert();
	}

	/**
	 * Same rules as for datasources: a stale alert is hidden first, then visibility is checked,
	 * then the workbook's own alert flag decides.
	 */
	private boolean workbookHasAlertAndIsVisibleToUser(IAuthenticatedUser user, IWorkbook workbook, Date timeCapForAlerts) {
		Date alertCreatedAt = workbook.getAlertCreatedAt();
		if (alertCreatedAt != null && alertCreatedAt.before(timeCapForAlerts)) {
			return false;
		}
		if (! (user.isSystemAdmin() || (user.isContentAdmin() && user.getSiteId() == workbook.getSiteId())|| 
			      user.getUserId() == workbook.getOwnerId())) {
			return false;
		}

		return workbook.hasAlert();
	}

	private void createAndAddDatasourceConnectionDetailViewModel(IAuthenticatedUser requestUser, List<DatasourceViewModel> datasourceViewModels,
			List<String> publishedDatasourceRepositoryUrls) {
		Map<String, IUnifiedDatasource> repoUrlToDatasourceMap = Maps.newHashMap();
		boolean moreItems = true;
		int itemsAlreadyRequested = 0;
		// Pages through every published datasource whose repository URL is in the list. A later
		// page overwrites an earlier entry with the same repository URL.
		while (moreItems) {
			// The filter and page size are rebuilt on every pass. A change to
			// "vizportal.max_page_size" between passes changes the size of the next request.
			FilterParams filterParams = ObjectMapper.createFilterParamsForPublishedDatasourcesWithRepositoryUrl(publishedDatasourceRepositoryUrls);
			PagingParams pageParams = new PagingParams(itemsAlreadyRequested, m_app.getInt(MAX_PAGE_SIZE));
			PageOfItems<IUnifiedDatasource> unifiedDatasourcePageOfItems = m_unifiedDatasourceService.getUnifiedDatasources(requestUser, filterParams,
					ObjectMapper.mapSortOrderClauses(null), pageParams);
			
			for (IUnifiedDatasource unifiedDatasource : unifiedDatasourcePageOfItems.itemsInPage) {
				repoUrlToDatasourceMap.put(unifiedDatasource.getRepositoryUrl(), unifiedDatasource);
			}
			moreItems = unifiedDatasourcePageOfItems.moreItems;
			// The offset for the next request grows by the page's totalCount, and the loop ends
			// only when the service reports no more items.
			itemsAlreadyRequested += unifiedDatasourcePageOfItems.totalCount;
		}
		for (DatasourceViewModel dsViewModel : datasourceViewModels) {
			// Looks up the published datasource by the view model's DB name. That name is the
			// repository URL collected for "sqlproxy" connections. A datasource with no match gets
			// null as its associated published datasource.
			IUnifiedDatasource associatedPublishedDatasource = repoUrlToDatasourceMap.get(dsViewModel.getUnifiedDatasource().getDBName());
			dsViewModel.setDatasourceConnectionDetails(createDatasourceConnectionDetailViewModel(requestUser, dsViewModel.getUnifiedDatasource()
					, associatedPublishedDatasource));
		}
	}

    /**
     * Given a connected datasource to Tableau Server, return its connection detail
     */
    private DatasourceConnectionDetailViewModel createDatasourceConnectionDetailViewModel(
            IAuthenticatedUser user, IUnifiedDatasource unifiedDatasource,
            IUnifiedDatasource connectedDatasource) {
        // Only a sqlproxy datasource may have a connected datasource. Any other type arriving with
        // one is rejected rather than silently ignored. The check is case-insensitive, but the
        // switch below matches exact strings, so "SQLProxy" passes the check and then falls to the
        // database default.
        if (!unifiedDatasource.getDatasourceType().equalsIgnoreCase("sqlproxy") &&
                connectedDatasource != null) {
            throw new InternalServerErrorException("when the unifiedDatasource is not sqlproxy, there should not be a connected datasource.");
        }

        DatasourceConnectionDetailViewModel result;
        switch (unifiedDatasource.getDatasourceType()) {
            case "excel-direct":
            case "excel-reader":
            case "textscan":
            case "excel":
            case "msaccess":
            case "dataengine":
            case "csv":
                result = new FileConnectionDetailViewModel(unifiedDatasource);
                break;
            case "sqlproxy":
                // connectedDatasource may be null here, since the check above only rejects a
                // non-sqlproxy type that has one.
                result = new TableauServerConnectionDetailViewModel(connectedDatasource);
                break;
            case "webdata":
            case "webdata-direct":
                String contentId = unifiedDatasource.getDBName();
                String name = unifiedDatasource.getWDCChannel();
                String host = unifiedDatasource.getServer();
                // A missing port becomes an empty string, not "null", before the connector URL is
                // built.
                String port = unifiedDatasource.getPort() == null ? "" : unifiedDatasource.getPort().toString();
                String url = m_webdataConnectorHelper.getUrl(contentId, name, host, port);
                result = new WebdataConnectionDetailViewModel(unifiedDatasource, url);
                break;
            // Any type not listed above is treated as a database connection.
            default:
                result = new DatabaseConnectionDetailViewModel(unifiedDatasource);
        }

        return result;
    }

    private List<UserViewModel> getUserViewModels(IAuthenticatedUser user, List<Integer> userIds) {
        List<UserViewModel> userViewModels = new ArrayList<>();
        List<IUser> users = m_userService.getUsers(user, userIds);
        for (IUser u : users) {
            userViewModels.add(new UserViewModel(u));
        }
        return userViewModels;
    }

    private List<ProjectNameViewModel> createProjectNameViewModelsFromDatasources(List<IUnifiedDatasource> datasources) {
        List<ProjectNameViewModel> projectNameViewModels = Lists.newArrayList();
        for (IUnifiedDatasource datasource : datasources) {
            // The third argument is null because only the project id and name are known from a
            // datasource.
            projectNameViewModels.add(new ProjectNameViewModel(datasource.getProjectId(), datasource.getProjectName(), null));
        }
        return projectNameViewModels;
    }

    /**
     * Looks up the project names for the given workbook or view ids.
     */
    private List<ProjectNameViewModel> createProjectNameViewModelsFromContentIds(IAuthenticatedUser user, IResource.Type typeOfIds, List<Integer> ids) {
        Collection<IProjectName> projectNames;
        switch (typeOfIds) {
            case WORKBOOK:
                projectNames = m_projectService.getProjectNamesForWorkbookIds(user, ids);
                break;
            case VIEW:
                projectNames = m_projectService.getProjectNamesForViewIds(user, ids);
                break;
            // Only workbook and view ids map to project names; any other type is a server error.
            default:
                throw new InternalServerErrorException("Only supported for workbooks and views.");
        }

        List<ProjectNameViewModel> projectNameViewModels = Lists.newArrayList();
        for (IProjectName projectName : projectNames) {
            projectNameViewModels.add(new ProjectNameViewModel(projectName.getId(), projectName.getName(), null));
        }
        return projectNameViewModels;
    }

    private List<IdNameViewModel> createWorkbookIdViewModelsFromIds(List<Integer> workbookIds) {
        List<IdNameViewModel> results = Lists.newArrayList();

        // Workbooks are fetched as the service process user, not the requesting user, so names are
        // returned regardless of that user's own access to the workbooks.
        for (IWorkbook workbook : m_workbookService.getWorkbooksForIds(
                m_authorizationService.getAuthenticatedServiceProcessUser(),
                workbookIds)) {
            results.add(new IdNameViewModel(workbook.getId(), workbook.getName()));
        }

        return results;
    }

    /**
     * Converts the limited workbooks of the given views into LimitedWorkbookViewModels.
     */
    private List<LimitedWorkbookViewModel> createLimitedWorkbookViewModelsFromViewIds(IAuthenticatedUser user, List<Integer> viewIds) {
        List<ILimitedWorkbook> limitedWorkbooks = m_workbookService.getLimitedWorkbooksForViewIds(user, viewIds);
        List<LimitedWorkbookViewModel> limitedWorkbookViewModels = Lists.newArrayList();
        for (ILimitedWorkbook limitedWorkbook : limitedWorkbooks) {
            limitedWorkbookViewModels.add(new LimitedWorkbookViewModel(limitedWorkbook));
        }
        return limitedWorkbookViewModels;
    }

    /**
     * Returns only those ids from the given workbooks that are among the user's favorites, so the
     * result is never larger than the input. Duplicate workbooks in the input collapse in the set.
     */
    private Set<Integer> getFavoriteWorkbookIds(IAuthenticatedUser user, List<IWorkbook> workbooks) {
        Set<Integer> subsetOfFavorites = new HashSet<>();
        Set<Integer> allFavorites = m_workbookService.getFavoriteWorkbookIds(user);

        for (IWorkbook workbook : workbooks) {
            if (allFavorites.contains(workbook.getId())) {
                subsetOfFavorites.add(workbook.getId());
            }
        }
        return subsetOfFavorites;
    }

    private Set<Integer> getFavoriteViewIds(IAuthenticatedUser user, List<IView> views) {
        Set<Integer> subsetOfFavorites = new HashSet<>();
        Set<Integer> allFavorites = m_workbookService.getFavoriteViewIds(user);

        for (IView view : views) {
            if (allFavorites.contains(view.getId())) {
                subsetOfFavorites.add(view.getId());
            }
        }
        return subsetOfFavorites;
    }

    private Set<Integer> getFavoriteDatasourceIds(IAuthenticatedUser user, List<IUnifiedDatasource> unifiedDatasources) {
        Set<Integer> subsetOfFavorites = new HashSet<>();
        Set<Integer> allFavorites = m_datasourceService.getFavoriteDatasourceIds(user);

        for (IUnifiedDatasource unifiedDatasource : unifiedDatasources) {
            // A favorite datasource is recorded by its parent id, and only published datasources
            // count. Embedded datasources never appear in the result.
            if (unifiedDatasource.isPublishedDatasource() && allFavorites.contains(unifiedDatasource.getParentId())) {
                subsetOfFavorites.add(unifiedDatasource.getParentId());
            }
        }
        return subsetOfFavorites;
    }

    /**
     * Returns the permissions that apply to the given resource type and collection of resources.
     */
    @RemotedMethod
    public ExplicitPermissionsResultViewModel getExplicitPermissions(IRequestContext requestContext, IAuthenticatedUser user,
            @PayloadParameter(value = "authorizables", required = true) TypedIdsViewModel authorizables)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_74, this, this, new Object[] { requestContext, user, authorizables });
            try
            {
                return (ExplicitPermissionsResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure149(new Object[] { this, requestContext, user, authorizables, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    // Explicit permissions without project permission templates or source authorizables.
    private ExplicitPermissionsResultViewModel getExplicitPermissionsNoTemplates(IRequestContext requestContext, IAuthenticatedUser user,
            TypedIdsViewModel authorizables) {
        LocalizationInfo effectiveLocalization = m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
                user.getUser().getSystemUser().getId(),
                requestContext.getLocales());

        List<AuthorizableGranteePermissionViewModel> result = Lists.newArrayList();
        List<UserViewModel> users = Lists.newArrayList();
        List<GroupViewModel> groups = Lists.newArrayList();
        Set<Integer> userIds = Sets.newHashSet();
        Set<Integer> groupIds = Sets.newHashSet();
        LanguageCode languageCode = new LanguageCode(effectiveLocalization.getLanguageCode());

        // Now I need to convert the authorizables passed in from the client
        IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());
        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authorizableType, authorizableIds);
        BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

        // Iterates resource ids, not client ids; the inverse BiMap turns each one back into the id
        // the client sent, so every result entry is keyed by a client id. BiMap keeps the mapping
        // one-to-one, which is what makes the inverse lookup unambiguous.
        for (Integer authorizableId : clientIdsToResourceIds.values()) {
            // this gets all the permissions applied to a resource  that we are trying to look up.
            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(user, authorizableType, authorizableId);

            // Creates a map where each key is a grantee and each value is the list of its capabilities
            Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> granteeToCapabilitiesMap = Maps.newHashMap();

            // This loop matches up the grantee to his capabilities
            for (IPermission permission : permissions) {
                PermissionsHelper.Grantee grantee = new PermissionsHelper.Grantee(permission.getGranteeId(), permission.getGranteeType());
                // Groups several permissions for the same grantee into one list. This relies on
                // Grantee comparing equal by id and type.
                if (!granteeToCapabilitiesMap.containsKey(grantee)) {
                    granteeToCapabilitiesMap.put(grantee, new ArrayList<>());
                }

                granteeToCapabilitiesMap.get(grantee).add(new CapabilityViewModel(permission.getCapability().getCap(),
                        PermissionsHelper.getPermissionValue(permission.getPermission()).toString(), ""));
            }

            // Now that we've created a map of grantee to the capabilities for that grantee, we need to create a AuthorizableGranteePermissionViewModel
            // for each such pairing. This is to match with the desired return type of this method.
            for (PermissionsHelper.Grantee grantee : granteeToCapabilitiesMap.keySet()) {

                result.add(new AuthorizableGranteePermissionViewModel(
                        new TypedIdViewModel(PermissionsHelper.getAuthorizableTypeString(authorizables.getType()), resourceIdsToClientIds.get(authorizableId)
                                .toString()),
                        new TypedIdViewModel(PermissionsHelper.getGranteeTypeString(grantee.granteeType), grantee.granteeId.toString()),
                        granteeToCapabilitiesMap.get(grantee)));

                // Each user or group is looked up once per request, however many authorizables
                // grant it, so users and groups hold no duplicates. Grantees of any other type are
                // added to result but not to these lists.
                if (grantee.granteeType == IPermission.GranteeType.User) {
                    if (!userIds.contains(grantee.granteeId)) {
                        userIds.add(grantee.granteeId);
                        // Each user is fetched one at a time, so the number of lookups grows with
                        // the number of distinct user grantees.
                        IUser grantedUser = m_userService.getUserForId(grantee.granteeId);
                        users.add(new UserViewModel(grantedUser));
                    }
                }
                else if (grantee.granteeType == IPermission.GranteeType.Group) {
                    if (!groupIds.contains(grantee.granteeId)) {
                        groupIds.add(grantee.granteeId);
                        // Assumes findGroupById finds the group; a missing group would fail on
                        // getName.
                        IGroup group = m_groupService.findGroupById(grantee.granteeId);
                        groups.add(constructGroupViewModel(grantee.granteeId, group.getName(), languageCode, group.isAllUsersGroup()));
                    }
                }
            }
        }

        // Always return All Users as a grantee
        IGroup allUsersGroup = m_groupService.getAllUsersGroup(user.getSiteId());
        // All Users is appended even when no permission names it, so the client always has that
        // group to show. The groupIds check keeps it from appearing twice when a permission
        // already added it.
        if (!groupIds.contains(allUsersGroup.getId())) {
            groups.add(constructGroupViewModel(allUsersGroup.getId(), allUsersGroup.getName(), languageCode, allUsersGroup.isAllUsersGroup()));
        }

        return new ExplicitPermissionsResultViewModel(result, users, groups, null);
    }

    // Explicit permissions including project permission templates and source authorizables.
    private ExplicitPermissionsResultViewModel getExplicitPermissionsWithTemplates(IRequestContext requestContext, IAuthenticatedUser user,
            TypedIdsViewModel authorizables) {
        LocalizationInfo effectiveLocalization = m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
                user.getUser().getSystemUser().getId(),
                requestContext.getLocales());

        List<AuthorizableGranteePermissionViewModel> result = Lists.newArrayList();
        List<UserViewModel> users = Lists.newArrayList();
        List<GroupViewModel> groups = Lists.newArrayList();
        Map<Integer, SourceAuthorizableViewModel> sourceAuthorizablesMap = null;
        Set<Integer> userIds = Sets.newHashSet();
        Set<Integer> groupIds = Sets.newHashSet();
        LanguageCode languageCode = new LanguageCode(effectiveLocalization.getLanguageCode());

        // Now I need to convert the authorizables passed in from the client
        IResource.Type resourceType = PermissionsHelper.getIResourceType(authorizables.getType());
        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(resourceType, authorizableIds);


        for (Map.Entry<Integer, Integer> entry : clientIdsToResourceIds.entrySet()) {
            Integer clientId = entry.getKey();
            Integer resourceId = entry.getValue();

            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(user, resourceType, resourceId);
            Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> granteeToCapabilitiesMap = PermissionsHelper.generateGranteeToCapabilityMapForIPermission(permissions);
            // Capabilities for the resource itself are added first, under the client id, before
            // any template entries for the same project.
            addViewModelsForExplicitPermissions(authorizables, result, users, groups, userIds, groupIds, languageCode,
                    PermissionsHelper.getWebClientResourceType(resourceType.toString()), clientId, granteeToCapabilitiesMap);

            // Get the Workbook and Datasource Permission Templates for the projects being returned and return the information back to the UI:
            if (resourceType == IResource.Type.PROJECT) {
                List<IPermissionTemplate> wbTemplates = m_authorizationService.fetchPermissionTemplatesForProject(user,
                        IPermissionTemplate.TemplateType.Workbook, resourceId);
                List<IPermissionTemplate> dsTemplates = m_authorizationService.fetchPermissionTemplatesForProject(user,
                        IPermissionTemplate.TemplateType.Datasource, resourceId);

                Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> wbTemplateGranteeToCapabilitiesMap =
                        PermissionsHelper.generateGranteeToCapabilityMapForIPermissionTemplate(wbTemplates);
                Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> dsTemplateGranteeToCapabilitiesMap =
                        PermissionsHelper.generateGranteeToCapabilityMapForIPermissionTemplate(dsTemplates);

                addViewModelsForExplicitPermissions(authorizables, result, users, groups, userIds, groupIds, languageCode,
                        PermissionsHelper.WebClientResourceType.PROJECTWORKBOOKTEMPLATE, clientId, wbTemplateGranteeToCapabilitiesMap);
                addViewModelsForExplicitPermissions(authorizables, result, users, groups, userIds, groupIds, languageCode,
                        PermissionsHelper.WebClientResourceType.PROJECTDATASOURCETEMPLATE, clientId, dsTemplateGranteeToCapabilitiesMap);
            }
        }

        // Get the Authorizables for Source Permissions, but only if there are authorizables to get.
        if (!clientIdsToResourceIds.isEmpty()) {
            // Only requested authorizables that have a source authorizable end up in this map.
            sourceAuthorizablesMap = Maps.newHashMap();
            Map<Integer, IResourceName> resourceIdToSourcePermissionsResources = m_authorizationService.fetchSourcePermissionsResources(
                    user, clientIdsToResourceIds.values(), resourceType);

            // If they have source authorizables, construct and add them
            // We need to now convert the resource types to client types as well as the ids
            BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();
            for (int resourceId : resourceIdToSourcePermissionsResources.keySet()) {
                IResourceName sourcePermissionsResource = resourceIdToSourcePermissionsResources.get(resourceId);
                Integer sourceAuthorizableId;

                // Datasource ids are mapped to client ids; other source authorizables keep their own id.
                if (sourcePermissionsResource.getType().equals(IResource.Type.DATASOURCE)) {
                    // A datasource source authorizable is reported by client id, so its id is run
                    // through the inverse map. If that datasource was not among the requested ids,
                    // get returns null and String.valueOf writes "null".
                    sourceAuthorizableId = resourceIdsToClientIds.get(sourcePermissionsResource.getId());
                }
                else {
                    sourceAuthorizableId = sourcePermissionsResource.getId();
                }

                // Wrap the data from sourcePermissionsResource into our viewmodel and store it in the outputted list
                SourceAuthorizableViewModel sourceAuthorizableViewModel = new SourceAuthorizableViewModel(
                        String.valueOf(sourceAuthorizableId),
                        PermissionsHelper.getAuthorizableTypeString(sourcePermissionsResource.getType().toString()),
                        sourcePermissionsResource.getName());
                // The map key is the client id of the requested authorizable, not its resource id,
                // so it matches the ids in the result list.
                sourceAuthorizablesMap.put(resourceIdsToClientIds.get(resourceId), sourceAuthorizableViewModel);
            }
        }

        // Always return All Users as a grantee
        IGroup allUsersGroup = m_groupService.getAllUsersGroup(user.getSiteId());
        // All Users is always returned as a grantee; groupIds prevents a second entry when the
        // group was already added through a permission or template.
        if (!groupIds.contains(allUsersGroup.getId())) {
            groups.add(constructGroupViewModel(allUsersGroup.getId(), allUsersGroup.getName(), languageCode, allUsersGroup.isAllUsersGroup()));
        }

        return new ExplicitPermissionsResultViewModel(result, users, groups, sourceAuthorizablesMap);
    }

    /**
     * Private helper method for constructing a {@link GroupViewModel} from the
     * group's information.
     *
     * @param groupId The id of the group.
     * @param unlocalizedGroupName The unlocalized name of the group.
     * @param languageCode The language code to use when localizing the name.
     * @param isAllUsersGroup Whether or not the group is the All Users group.
     *
     * @return A view model for the group.
     */
    private GroupViewModel constructGroupViewModel(
        int groupId, String unlocalizedGroupName, LanguageCode languageCode, Boolean isAllUsersGroup)
    {
        // The member count is fetched for each group model built, which is one extra service call
        // per distinct group.
        return new GroupViewModel(
            groupId,
            m_i18nService.getGroupName(unlocalizedGroupName, languageCode),
            isAllUsersGroup,
            m_groupService.getNumberOfUsersForGroup(groupId));
    }

    /**
     * A helper method to construct view models for explicit permissions as well
     * as add users/groups to their respective lists.
     */
    private void addViewModelsForExplicitPermissions(
        TypedIdsViewModel authorizables,
        List<AuthorizableGranteePermissionViewModel> explicitPermissionViewModelList,
        List<UserViewModel> userViewModels,
        List<GroupViewModel> groupViewModels,
        Set<Integer> userIdsAlreadyAdded,
        Set<Integer> groupIdsAlreadyAdded,
        LanguageCode languageCode,
        WebClientResourceType webClientResourceType,
        Integer id,
        Map<Grantee, List<CapabilityViewModel>> granteeToCapabilityViewModelListMap)
    {
        // Now create the result list of explicit permission view models.
        for (final Grantee grantee : granteeToCapabilityViewModelListMap.keySet())
        {
            // A grantee whose user or group can no longer be found gets no permission row, so the
            // result never names a grantee that has no view model.
            boolean granteeExists = true;

            // Add the user or group to the appropriate list.
            if (grantee.granteeType == GranteeType.User)
            {
                // The id sets are shared across calls, so each user or group is looked up and
                // added once even when it appears on several authorizables.
                if (!userIdsAlreadyAdded.contains(grantee.granteeId))
                {
                    IUser grantedUser = m_userService.getUserForId(grantee.granteeId);
                    if (grantedUser != null)
                    {
                        // The id is recorded only after a successful lookup, so a grantee that is
                        // not found is looked up again on every later call and is left out each
                        // time.
                        userIdsAlreadyAdded.add(grantee.granteeId);
                        userViewModels.add(new UserViewModel(grantedUser));
                    }
                    else
                    {
                        granteeExists = false;
                    }
                }
            }
            else
            {
                // A grantee type other than User or Group skips both lookups and still gets a
                // permission row.
                if (grantee.granteeType == GranteeType.Group)
                {
                    if (!groupIdsAlreadyAdded.contains(grantee.granteeId))
                    {
                        IGroup group = m_groupService.findGroupById(grantee.granteeId);
                        if (group != null)
                        {
                            groupIdsAlreadyAdded.add(grantee.granteeId);
                            groupViewModels.add(
                                constructGroupViewModel(
                                    grantee.granteeId, group.getName(), languageCode, group.isAllUsersGroup()));
                        }
                        else
                        {
                            granteeExists = false;
                        }
                    }
                }
            }

            // Add a permission view model for the combined authorizable and
            // grantee only if the grantee exists.
            if (granteeExists)
            {
                explicitPermissionViewModelList.add(
                    new AuthorizableGranteePermissionViewModel(
                        new TypedIdViewModel(
                            PermissionsHelper.getAuthorizableTypeString(webClientResourceType.toString()),
                            id.toString()),
                        new TypedIdViewModel(
                            PermissionsHelper.getGranteeTypeString(grantee.granteeType),
                            grantee.granteeId.toString()),
                        granteeToCapabilityViewModelListMap.get(grantee)));
            }
        }

    }

    /**
     * Allows a user to set the permissions for users/groups on an resource.
     *
     * @param authUser The current authenticated user.
     * @param permissions Permissions list to persist.
     *
     * @throws PermissionDeniedException.
     */
    @RemotedMethod
    public void setExplicitPermissions(
        IAuthenticatedUser authUser,
        @PayloadParameter(value = "permissions", required = true) List<AuthorizableGranteePermissionViewModel> permissions)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_75, this, this, new Object[] { authUser, permissions });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure151(new Object[] { this, authUser, permissions, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Allows a user to set the permissions for users on a resource.
     *
     * @param authUser The current authenticated user.
     * @param permissions Permissions list to persist.
     */
    private void setExplicitPermissionsNoTemplates(
        IAuthenticatedUser authUser,
        List<AuthorizableGranteePermissionViewModel> permissions)
    {
        Map<Authorizable, Set<ExplicitPermission>> authorizableToPermissions = Maps.newHashMap();

        Map<Authorizable, Set<ExplicitPermission>> authorizableToUnspecifiedPermissions = Maps.newHashMap();

        // Iterate through all permissions and generate maps
        // To do that, we need to first generate a set of ids from the view models, so we can map
        // from the client ids to the resource ids.  We should only have to do this once per resource
        // type.  To efficiently make a call for these client ids, we also need the set of resource
        // ids to be of a homogeneous type. So first determine if we support setting permissions for
        // multiple resource Types.
        Set<Integer> authorizableIdSet = Sets.newHashSet();
        IResource.Type authrorizableType = null;
        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            // Duplicate ids collapse in the set, so the later lookup is made once per distinct
            // client id even when several grantees target the same authorizable.
            authorizableIdSet.add(WebClientAppUtils.fromString(permission.authorizable.id));
            IResource.Type currAuthorizableType = PermissionsHelper.getIResourceType(permission.authorizable.type);
            // The first entry sets the type and every later entry must match it exactly, because
            // one id lookup is made for a single resource type.
            if (authrorizableType != null && authrorizableType != currAuthorizableType)
            {
                throw new InvalidParameterException(VizportalErrorCode.ALL_AUTHORIZABLE_TYPES_MUST_MATCH,
                    "All authorizables types must be the same.");
            }

            authrorizableType = currAuthorizableType;
        }
        List<Integer> authorizableIds = Lists.newArrayList(authorizableIdSet);
        // The map is keyed by client id and its values are resource ids; it is a BiMap so the
        // reverse lookup also works.
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authrorizableType, authorizableIds);

        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            int clientId = WebClientAppUtils.fromString(permission.authorizable.id);
            // The client-to-resource map was built from every id in this list, so the lookup
            // should find each one; a missing entry would be a null unboxed to int and throw
            // NullPointerException.
            int authorizableId = clientIdsToResourceIds.get(clientId);

            Authorizable authorizable = new Authorizable(authorizableId, authrorizableType);

            // Both maps get their sets together, so a key present in the first is always present
            // in the second and the later gets never return null.
            if (authorizableToPermissions.get(authorizable) == null)
            {
                authorizableToPermissions.put(authorizable, new HashSet());
                authorizableToUnspecifiedPermissions.put(authorizable, new HashSet());
            }

            Integer granteeId = WebClientAppUtils.fromString(permission.grantee.id);
            GranteeType granteeType = PermissionsHelper.toGranteeType(permission.grantee.type);

            for (CapabilityViewModel capabilityVM : permission.permissions)
            {
                // Capabilities marked unspecified go into a separate set with a null permission
                // value, so the domain call can tell them apart from capabilities given an
                // explicit value.
                if (PermissionsHelper.isUnspecified(capabilityVM.value))
                {
                    authorizableToUnspecifiedPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            null));
                }
                else
                {
                    authorizableToPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            PermissionsHelper.getPerm(granteeType, capabilityVM.value)));
                }
            }
        }

        // One domain call is made per distinct authorizable, carrying every grantee's permissions
        // for it together.
        for (Authorizable authorizable : authorizableToPermissions.keySet())
        {
            m_authorizationService.setPermissionsForResource(
                null,
                authUser,
                PermissionsHelper.getIResourceType(authorizable.authorizableType.toString()),
                authorizable.authorizableId,
                authorizableToPermissions.get(authorizable),
                authorizableToUnspecifiedPermissions.get(authorizable));
        }

        // Every entry in this method resolves to an IResource type, so all of them go through the
        // resource call and none through templates.
        return;
    }

    /**
     * Allows a user to set the permissions for users/groups on a resource.
     *
     * @param authUser The current authenticated user.
     * @param permissions Permissions list to persist.
     */
    private void setExplicitPermissionsWithTemplates(
        IAuthenticatedUser authUser,
        List<AuthorizableGranteePermissionViewModel> permissions)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        Map<Authorizable, Set<ExplicitPermission>> authorizableToPermissions = Maps.newHashMap();

        Map<Authorizable, Set<ExplicitPermission>> authorizableToUnspecifiedPermissions = Maps.newHashMap();

        // Iterate through all permissions and generate maps
        // To do that, we need to first generate a set of ids from the view models, so we can map
        // from the client ids to the resource ids.  We should only have to do this once per resource
        // type.  To efficiently make a call for these client ids, we also need the set of resource
        // ids to be of a homogeneous type. So first determine if we support setting permissions for
        // multiple resource Types.
        Set<Integer> authorizableIdSet = Sets.newHashSet();
        WebClientResourceType authrorizableType = null;
        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            authorizableIdSet.add(WebClientAppUtils.fromString(permission.authorizable.id));
            WebClientResourceType currAuthorizableType =
                PermissionsHelper.getWebClientResourceType(permission.authorizable.type);
            // Project and template types may be mixed with each other, but any other type must
            // match the first one exactly. For example, a project followed by a workbook template
            // passes, while a workbook followed by a view throws.
            if (authrorizableType != null &&
                (!PermissionsHelper.isProjectOrTemplateType(authrorizableType) ||
                !PermissionsHelper.isProjectOrTemplateType(currAuthorizableType)) && authrorizableType != currAuthorizableType)
            {
                throw new InvalidParameterException(VizportalErrorCode.ALL_AUTHORIZABLE_TYPES_MUST_MATCH,
                    "All authorizables types must be the same.");
            }

            authrorizableType = currAuthorizableType;
        }
        List<Integer> authorizableIds = Lists.newArrayList(authorizableIdSet);
        // The id lookup uses the type of the last entry, so when project and template types are
        // mixed, only that type decides how client ids become resource ids.
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authrorizableType, authorizableIds);

        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            // The type is read per entry, not from the check above, so project and template
            // entries with the same id stay under separate keys.
            WebClientResourceType webClientResourceType =
                PermissionsHelper.getWebClientResourceType(permission.authorizable.type);
            int clientId = WebClientAppUtils.fromString(permission.authorizable.id);
            int authorizableId = clientIdsToResourceIds.get(clientId);

            Authorizable authorizable = new Authorizable(authorizableId, webClientResourceType);

            if (authorizableToPermissions.get(authorizable) == null)
            {
                authorizableToPermissions.put(authorizable, new HashSet());
                authorizableToUnspecifiedPermissions.put(authorizable, new HashSet());
            }

            Integer granteeId = WebClientAppUtils.fromString(permission.grantee.id);
            GranteeType granteeType = PermissionsHelper.toGranteeType(permission.grantee.type);

            for (CapabilityViewModel capabilityVM : permission.permissions)
            {
                if (PermissionsHelper.isUnspecified(capabilityVM.value))
                {
                    authorizableToUnspecifiedPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            null));
                }
                else
                {
                    authorizableToPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            PermissionsHelper.getPerm(granteeType, capabilityVM.value)));
                }
            }
        }

        for (Authorizable authorizable : authorizableToPermissions.keySet())
        {
            // Resource types are written as resource permissions; every other type is written as a
            // permission template on the resource.
            if (authorizable.authorizableType.isIResourceType())
            {
                m_authorizationService.setPermissionsForResource(
                    null,
                    authUser,
                    PermissionsHelper.getIResourceType(authorizable.authorizableType.toString()),
                    authorizable.authorizableId,
                    authorizableToPermissions.get(authorizable),
                    authorizableToUnspecifiedPermissions.get(authorizable));
            }

            else
            {
                m_authorizationService.setPermissionTemplates(
                        null,
                        authUser,
                    PermissionsHelper.getTemplateType(authorizable.authorizableType.toString()),
                    authorizable.authorizableId,
                    authorizableToPermissions.get(authorizable),
                    authorizableToUnspecifiedPermissions.get(authorizable));
            }

        }

        return;
    }

    /**
     * Retrieves a list of effective permissions for a particular user(s) on
     * one or multiple specified authorizable objects.
     *
     * @param authorizables Authorizable ids and type, (e.g. User with id 1,
     *                      Group
     *                      Set with id 15, automobile_venn_diagram workbook
     *                     with
     *                      id 56).
     * @param userIds A list of user ids
     *
     * @return A list of EffectivePermissions.
     */
    @RemotedMethod
    public EffectivePermissionsResultViewModel getEffectivePermissions(
        IAuthenticatedUser authUser,
        @PayloadParameter(value = "userIds", required = true) List<String> userIds,
        @PayloadParameter(value = "authorizables", required = true) TypedIdsViewModel authorizables)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_76, this, this, new Object[] { authUser, userIds, authorizables });
            try
            {
                return (EffectivePermissionsResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure153(new Object[] { this, authUser, userIds, authorizables, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    private EffectivePermissionsResultViewModel getEffectivePermissionsNoTemplates(
        IAuthenticatedUser authUser,
        List<String> userIds,
        TypedIdsViewModel authorizables)
    {
        List<Integer> userIdsAsInts = WebClientAppUtils.fromListOfStrings(userIds);

        IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());

        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());

        // The id lookup runs before the empty-input checks below, so an empty id list still
        // reaches the lookup before the error is raised.
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authorizableType, authorizableIds);
        BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

        // Validate inputs.
        if (authorizableIds.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                        "Must include at least 1 authorizable id.");
        }

        if (userIdsAsInts.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "Must include at least 1 user id.");
        }

        List<ICapability> capsForAuthorizableTypes = m_authorizationService.getCapabilitiesInDisplayOrder(authorizableType);

        // This is a lazy view, so each capability is converted again every time the list is read.
        List<ICapability.Cap> caps = Lists.transform(
            capsForAuthorizableTypes,
            new Function<ICapability, ICapability.Cap>()
            {
                public ICapability.Cap apply(ICapability input)
                {
                    return input.getCap();
                }
            }
        );

        // Get effective permissions.
        IEffectivePermissionsMatrix effectivePermissionsCollection =
            m_authorizationService.getEffectivePermissions(
                authUser,
                userIdsAsInts,
                authorizableType,
                Lists.newArrayList(clientIdsToResourceIds.values()),
                caps);

        // Generate results
        List<AuthorizableGranteePermissionViewModel> results = Lists.newArrayList();
        Map<Integer, TypedIdViewModel> userIdToViewModelMap = Maps.newHashMap();
        Map<Integer, TypedIdViewModel> resourceIdToViewModelMap = Maps.newHashMap();
        // One result row is produced for every user and resource pair in the matrix, so n users
        // and m resources give n times m rows.
        for (Integer userId : effectivePermissionsCollection.getUserIds())
        {
            for (Integer resourceId : effectivePermissionsCollection.getResourceIds())
            {
                // This maps a resource id from the result back to the id the client sent, so the
                // response uses the client's ids.
                Integer clientId = resourceIdsToClientIds.get(resourceId);

                List<CapabilityViewModel> effectivePermissions = Lists.newArrayList();

                for (Integer capabilityId : effectivePermissionsCollection.getCapabilityIds())
                {
                    IEffectivePermission effectivePermission =
                        effectivePermissionsCollection.getEffectivePermission(userId, resourceId, capabilityId);
                    // Capabilities are looked up by the ids the matrix returns, not by the list
                    // passed in, so the matrix decides which capabilities appear and in what
                    // order.
                    ICapability.Cap capability = m_authorizationService.getCapability(capabilityId).getCap();
                    String permissionString =
                        PermissionsHelper
                            .getPermissionValue(effectivePermission.getPermissionReason()).toString();
                    // The reason string comes from a static mapping and is null for any reason the
                    // mapping lacks.
                    String reason = PermissionsHelper.PERMISSION_REASON_MAPPING.get(effectivePermission.getPermissionReason());
                    effectivePermissions.add(new CapabilityViewModel(capability, permissionString, reason));
                }

                // The id view models are cached so that rows for the same user or resource share
                // one instance.
                if (userIdToViewModelMap.get(userId) == null)
                {
                    userIdToViewModelMap.put(
                        userId,
                        new TypedIdViewModel(
                            PermissionsHelper.getGranteeTypeString(IPermission.GranteeType.User),
                            userId.toString()));
                }

                if (resourceIdToViewModelMap.get(clientId) == null)
                {
                    resourceIdToViewModelMap.put(
                        clientId,
                        new TypedIdViewModel(
                            PermissionsHelper.getAuthorizableTypeString(authorizableType.toString()),
                            clientId.toString()));
                }

                TypedIdViewModel grantee = userIdToViewModelMap.get(userId);
                TypedIdViewModel authorizable = resourceIdToViewModelMap.get(clientId);

                // Add results.
                results.add(new AuthorizableGranteePermissionViewModel(authorizable, grantee, effectivePermissions));
            }
        }

        return new EffectivePermissionsResultViewModel(results);
    }

    private EffectivePermissionsResultViewModel getEffectivePermissionsWithTemplates(
        IAuthenticatedUser authUser,
        List<String> userIds,
        TypedIdsViewModel authorizables)
    {
        List<Integer> userIdsAsInts = WebClientAppUtils.fromListOfStrings(userIds);

        // The template path still reads the resource type from the request, so the type string
        // must name an IResource type.
        IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());

        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());

        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authorizableType, authorizableIds);
        BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

        // Validate inputs.
        if (authorizableIds.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                        "Must include at least 1 authorizable id.");
        }

        if (userIdsAsInts.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "Must include at least 1 user id.");
        }

        List<ICapability> capsForAuthorizableTypes = m_authorizationService.getCapabilitiesInDisplayOrder(authorizableType);

        List<ICapability.Cap> caps = Lists.transform(
            capsForAuthorizableTypes,
            new Function<ICapability, ICapability.Cap>()
            {
                public ICapability.Cap apply(ICapability input)
                {
                    return input.getCap();
                }
            }
        );

        // Get effective permissions on resource.
        IEffectivePermissionsMatrix effectivePermissionsCollection =
            m_authorizationService.getEffectivePermissions(
                authUser,
                userIdsAsInts,
                authorizableType,
                Lists.newArrayList(clientIdsToResourceIds.values()),
                caps);

        // Generate results
        List<AuthorizableGranteePermissionViewModel> results = Lists.newArrayList();

        // Resource rows are added first, followed by the workbook template rows and then the data
        // source template rows, and only projects get template rows.
        List<AuthorizableGranteePermissionViewModel> resourcePermissionViewModels =
            generatePermissionModelsForEffectivePermissions(
                PermissionsHelper.getWebClientResourceType(authorizableType.toString()),
                resourceIdsToClientIds,
                effectivePermissionsCollection);

        results.addAll(resourcePermissionViewModels);

        if (authorizableType == IResource.Type.PROJECT)
        {
            // Get effective permission templates on project.
            IEffectivePermissionsMatrix wbTemplateEffectivePermissionsCollection =
                m_authorizationService.getEffectivePermissionTemplates(
                    authUser, userIdsAsInts, TemplateType.Workbook, Lists.newArrayList(clientIdsToResourceIds.values()));

            IEffectivePermissionsMatrix dsTemplateEffectivePermissionsCollection =
                m_authorizationService.getEffectivePermissionTemplates(
                    authUser, userIdsAsInts, TemplateType.Datasource, Lists.newArrayList(clientIdsToResourceIds.values()));

            List<AuthorizableGranteePermissionViewModel> wbPermissionViewModels =
                generatePermissionModelsForEffectivePermissions(
                    WebClientResourceType.PROJECTWORKBOOKTEMPLATE,
                    resourceIdsToClientIds,
                    wbTemplateEffectivePermissionsCollection);

            results.addAll(wbPermissionViewModels);

            List<AuthorizableGranteePermissionViewModel> dsPermissionViewModels =
                generatePermissionModelsForEffectivePermissions(
                    WebClientResourceType.PROJECTDATASOURCETEMPLATE,
                    resourceIdsToClientIds,
                    dsTemplateEffectivePermissionsCollection);

            results.addAll(dsPermissionViewModels);
        }

        return new EffectivePermissionsResultViewModel(results);
    }

    //////////////////////////////// Common/Shared Private APIs /////////////

    private List<AuthorizableGranteePermissionViewModel> generatePermissionModelsForEffectivePermissions(
        PermissionsHelper.WebClientResourceType authorizableType,
        BiMap<Integer, Integer> resourceIdsToClientIds,
        IEffectivePermissionsMatrix resourceIdToUserIdToCapabilityIdToPermission) {
        final Map<Integer, TypedIdViewModel> userIdToGrantee = Maps.newHashMap();
        final Map<Integer, TypedIdViewModel> resourceIdToAuthorizable = Maps.newHashMap();
        final List<AuthorizableGranteePermissionViewModel> permissionViewModels = Lists.newArrayList();
        for (final Integer userId : resourceIdToUserIdToCapabilityIdToPermission.getUserIds()) {
            for (final Integer resourceId : resourceIdToUserIdToCapabilityIdToPermission.getResourceIds()) {
                // The map is keyed by resource id and gives the id the client knows; for data
                // sources these two ids differ.
                final Integer clientResourceId = resourceIdsToClientIds.get(resourceId);
                final List<CapabilityViewModel> capabilities = Lists.newArrayList();
                for (final Integer capabilityId: resourceIdToUserIdToCapabilityIdToPermission.getCapabilityIds()) {
                        final IEffectivePermission effectivePermission = resourceIdToUserIdToCapabilityIdToPermission.getEffectivePermission(userId, resourceId, capabilityId);
                        // The capability is looked up from the authorization service once for
                        // every cell, so the number of calls is users × resources × capabilities.
                        final ICapability.Cap cap = m_authorizationService.getCapability(capabilityId).getCap();
                        final String permissionValue = PermissionsHelper.getPermissionValue(effectivePermission.getPermissionReason()).toString();
                        final String permissionReason = PermissionsHelper.PERMISSION_REASON_MAPPING.get(effectivePermission.getPermissionReason());
                        capabilities.add(new CapabilityViewModel(cap, permissionValue, permissionReason));
                }

                // Grantee and authorizable view models are cached by id, so every permission model
                // for the same user, or the same resource, shares one instance.
                if (userIdToGrantee.get(userId) == null) {
                    userIdToGrantee.put(userId, new TypedIdViewModel(PermissionsHelper.getGranteeTypeString(IPermission.GranteeType.User), userId.toString()));
                }

                if (resourceIdToAuthorizable.get(clientResourceId) == null) {
                    resourceIdToAuthorizable.put(clientResourceId, new TypedIdViewModel(PermissionsHelper.getAuthorizableTypeString(authorizableType.toString()), clientResourceId.toString()));
                }

                final TypedIdViewModel grantee = userIdToGrantee.get(userId);
                final TypedIdViewModel authorizable = resourceIdToAuthorizable.get(clientResourceId);
                permissionViewModels.add(new AuthorizableGranteePermissionViewModel(authorizable, grantee, capabilities));
            }
        }
        return permissionViewModels;
    }

    //////////////////////////////// Web Client APIs //////////////////////

    @RemotedMethod
    public IdsViewModel getActionableObjects(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter("authorizables") TypedIdsViewModel authorizableViewModels) {
        // Each remoted method runs its real body inside the performance measurement aspect,
        // through a closure that holds this, the arguments and the join point. Failures are first
        // reported to the aspect and then rethrown. The outer catch passes checked throwables
        // through rethrow$, which also covers methods that declare no exceptions.
        try {
            // The method body runs inside the performance measurement aspect through its closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_77, this, this, authenticatedUser, authorizableViewModels);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = authorizableViewModels;
                closureArgs[3] = joinPoint;
                return (IdsViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure155(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Maps client ids to internal resource ids. Only data sources use the unified-to-published
     * mapping from the data source service. Every other type maps each id to itself.
     * ImmutableBiMap.Builder.build throws if the list contains the same id twice, so duplicate ids
     * fail here rather than being merged. An empty list gives an empty map.
     */
    private BiMap<Integer, Integer> getClientIdsToResourceIds(IResource.Type resourceType, List<Integer> resourceIds) {
        if (resourceType == IResource.Type.DATASOURCE) {
            return m_unifiedDatasourceService.getUnifiedDatasourceIdToPublishedDatasourceIdMap(resourceIds);
        } else {
            final ImmutableBiMap.Builder<Integer, Integer> biMap = new ImmutableBiMap.Builder<Integer, Integer>();
            for (Integer resourceId : resourceIds) {
                biMap.put(resourceId, resourceId);
            }
            return biMap.build();
        }
    }

    /**
     * This works the same way as the IResource.Type overload, but it takes a web client resource
     * type. Only types that are IResource types can resolve to DATASOURCE, and all the others get
     * the identity map, which also throws on duplicate ids.
     */
    private BiMap<Integer, Integer> getClientIdsToResourceIds(PermissionsHelper.WebClientResourceType authType, List<Integer> resourceIds) {
        if (authType.isIResourceType() && PermissionsHelper.getIResourceType(authType.toString()) == IResource.Type.DATASOURCE) {
            return m_unifiedDatasourceService.getUnifiedDatasourceIdToPublishedDatasourceIdMap(resourceIds);
        } else {
            final ImmutableBiMap.Builder<Integer, Integer> biMap = new ImmutableBiMap.Builder<Integer, Integer>();
            for (Integer resourceId : resourceIds) {
                biMap.put(resourceId, resourceId);
            }
            return biMap.build();
        }
    }

    @RemotedMethod
    public ActionIdViewModel assignPermissionsToContents(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "authorizables", required=true) TypedIdsViewModel payload) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_78, this, this, authenticatedUser, payload);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = payload;
                closureArgs[3] = joinPoint;
                return (ActionIdViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure157(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public WorkerProcessInfoListViewModel getServerInfo(IAuthenticatedUser authenticatedUser) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_79, this, this, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[3];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = joinPoint;
                return (WorkerProcessInfoListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure159(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public LicensingInfoViewModel getLicensingInfo(IAuthenticatedUser authenticatedUser) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_80, this, this, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[3];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = joinPoint;
                return (LicensingInfoViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure161(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Checks are made in order. The trial flag comes first, then a non-empty serial, then the
     * fulfillment id. String.matches has to match the whole string, so only a fulfillment id
     * exactly equal to "LOCAL_TRIAL_FID" counts as a trial, and the "^" anchor adds nothing. If
     * none of these apply, the result is an empty string. A null serial or fulfillment id throws.
     */
    private String getSerial(ILicenseInfo licenseInfo) {
        if (licenseInfo.isTrial()){
            return "trial";
        }
        else if (!licenseInfo.getSerial().isEmpty())
        {
            return licenseInfo.getSerial();
        }
        else if (!licenseInfo.getFulfillmentID().isEmpty() && licenseInfo.getFulfillmentID().matches("^LOCAL_TRIAL_FID"))
        {
            return "trial";
        }
        return "";
    }

    /**
     * logsUpToDate is optional, so the closure may receive null. The argument array is built by
     * hand because the method has three parameters.
     */
    @RemotedMethod
    public void generateZiplog(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "logsUpToDate", required=false) Integer logsUpToDate) throws IOException {
        try {
            JoinPoint.StaticPart staticPart = ajc$tjp_81;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = requestContext;
            joinPointArgs[1] = authenticatedUser;
            joinPointArgs[2] = logsUpToDate;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = logsUpToDate;
                closureArgs[4] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure163(closureArgs)
                        .linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public ZipLogFileInfoViewModel getZiplogInfo(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser) throws IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_82, this, this, requestContext, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = joinPoint;
                return (ZipLogFileInfoViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure165(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public TabadminResponseViewModel getZiplogUri(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser) throws IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_83, this, this, requestContext, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = joinPoint;
                return (TabadminResponseViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure167(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public void deleteZiplog(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser) throws IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_84, this, this, requestContext, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure169(closureArgs)
                        .linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An exit code equal to OPERATION_IN_PROGRESS, ignoring case, becomes a
     * ForbiddenOperationException with IN_PROGRESS. Any other code except SUCCESS, including null,
     * becomes an InternalServerErrorException. Only SUCCESS returns normally.
     */
    private void handleTabadminResponse(String exitCode, String message) {
        if (ExitCode.OPERATION_IN_PROGRESS.toString().equalsIgnoreCase(exitCode)) {
            throw new ForbiddenOperationException(CommonErrorCode.IN_PROGRESS, message);
        } else if (!ExitCode.SUCCESS.toString().equalsIgnoreCase(exitCode)) {
            throw new InternalServerErrorException(message);
        }
    }

    private String getTabadminServiceResponse(
        IRequestContext requestContext,
        IAuthenticatedUser authenticatedUser,
        String tabadminServiceMethodName,
        Map<String, String> urlParams
    )
    throws IOException {
        // Only system admins get past this check, and it runs before any URL is built or any
        // request is sent, so a non-admin caller never causes outbound traffic to the tabadmin
        // service. The method name goes into the message so the caller can tell which operation
        // was refused.
        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                String.format("Only System Admins can call {%s}.", tabadminServiceMethodName)
            );
        }

        // The proxied call copies headers from the incoming servlet request and writes the status
        // code onto the servlet response, and both exist only on an HTTP call context. Any other
        // kind of request context is rejected here, before a cast that would otherwise fail.
        if (!(requestContext instanceof HttpRemoteCallHandler.HttpCallContext)) {
            throw new IllegalArgumentException("ZipLog methods can only be called from HTTP agents");
        }

        HttpRemoteCallHandler.HttpCallContext httpCallContext = ((HttpRemoteCallHandler.HttpCallContext) requestContext);

        // Passing true makes the URL start at the internal gateway address rather than the server
        // URL taken from the client's request. The call therefore always goes to the internal
        // gateway, whatever host the client used.
        String tabadminserviceUrl = getTabadminServiceUrl(httpCallContext.getHttpServletRequest(), urlParams, tabadminServiceMethodName, true);
        // The read timeout comes from the "wgserver.ipc.read_timeout" setting on every call, so a
        // change to that setting applies to the next request.
        int timeout = m_app.getInt("wgserver.ipc.read_timeout");
        // The User-Agent, X-ORIGINATING-IP and X-Request-Id headers are passed through from the
        // incoming request, so the downstream service sees the same client identity and request
        // id. A header the client did not send is passed as null.
        final HttpService.HttpResponse tabadminserviceResponse = m_httpService.get(
            tabadminserviceUrl,
            httpCallContext.getHttpServletRequest().getHeader("User-Agent"),
            httpCallContext.getHttpServletRequest().getHeader("X-ORIGINATING-IP"),
            httpCallContext.getHttpServletRequest().getHeader("X-Request-Id"),
            timeout
        );

        // The web client receives the tabadmin service's own HTTP status. The body is handed back
        // as an unparsed string and left for the caller to interpret.
        httpCallContext.getHttpServletResponse().setStatus(tabadminserviceResponse.m_status);
        return tabadminserviceResponse.m_body;
    }

    private String getTabadminServiceUrl(
        HttpServletRequest request,
        Map<String, String> urlParams,
        String method,
        boolean localhost) {
        StringBuilder urlBuilder = new StringBuilder();
        if (localhost) {
            urlBuilder.append(m_remoteIP.getInternalGatewayURL());
        } else {
            urlBuilder.append(m_remoteIP.getServerUrl(request));
        }
        urlBuilder.append("/tabadminservice");
        // The method name and the parameters below are appended as given, with no URL encoding. A
        // key or value that contains '&', '=' or a space will change the shape of the query
        // string.
        urlBuilder.append(String.format("?method=%s", method));

        // A null map is allowed and yields only the method parameter. Parameters follow the map's
        // key order, so a HashMap gives no fixed order. For example, the map {a=1} with method "x"
        // gives ".../tabadminservice?method=x&a=1".
        if (urlParams != null) {
            for (String param : urlParams.keySet()) {
                urlBuilder.append("&").append(param).append("=").append(urlParams.get(param));
            }
        }

        // The full URL, including every parameter value, is written at debug level.
        m_logger.debug("tabadmin service URL created as " + urlBuilder.toString());

        return urlBuilder.toString();
    }

    @RemotedMethod
    public WorkerProcessStatusViewModel getWorkerProcessStatus(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "process", required = true) WorkerProcessInfoViewModel payload) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_85, this, this, authenticatedUser, payload);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = payload;
                closureArgs[3] = joinPoint;
                return (WorkerProcessStatusViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure171(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public TagListViewModel getTags(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams) {
        try {
            JoinPoint.StaticPart staticPart = ajc$tjp_86;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = authenticatedUser;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = joinPoint;
                return (TagListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure173(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * A recently-used filter for workbooks is added to the client filter before it is mapped to
     * domain filter parameters, so the tag counts cover only workbooks that match both.
     */
    private FieldValueListViewModel getTagsForWorkbooks(
            IAuthenticatedUser authenticatedUser,
            com.elverel.api.webclient.FilterParams filterParams,
            String matchText,
            com.elverel.api.webclient.PagingParams pagingParams) {
        addRecentlyUsedFilter(authenticatedUser, filterParams, IUsageService.ObjectType.workbooks);
        FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
        Map<String, Integer> tagsToWorkbookCounts = m_workbookService.getTagToWorkbookCountMap(authenticatedUser, domainFilterParams);
        return getFilteredTags(authenticatedUser, matchText, pagingParams, tagsToWorkbookCounts);
    }

    private static final String CUSTOM_LOGO_KEY = "wgserver.custom_logo";
    private static final String LOGO_URL_KEY = "wgserver.logo";
    private static final String LOGO_WIDTH_KEY = "wgserver.logo_width";
    private static final String LOGO_HEIGHT_KEY = "wgserver.logo_height";
    private static final String LOGO_LINK_KEY = "wgserver.masthead_logo.link";
    private static final String SITE_NAME_KEY = "wgserver.name";
    private static final String PRELOGIN_LOGO_URL_KEY = "vizportal.prelogin_notification_img.url";
    private static final String PRELOGIN_LOGO_LINK_KEY = "vizportal.prelogin_notification_img.link";
    private static final String PRELOGIN_NOTIFICATIONS_ENABLED_KEY = "wgserver.notifications.prelogin.enabled";
    private static final String TRUSTED_AUTH_RESET_PASSWORD_URL_KEY = "tsso.resetpasswordurl";

    private FieldValueListViewModel getTagsForViews(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams,
            String matchText, com.elverel.api.webclient.PagingParams webClientPagingParams) {

        // Only the view path adds the recently-used filter before mapping, so workbook tag counts
        // can be narrowed by usage while datasource tag counts never are. This has to run before
        // mapFilterParams so the added filter reaches the domain params.
        addRecentlyUsedFilter(user, filterParams, IUsageService.ObjectType.views);

        final com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
        final Map<String, Integer> tagsToViewCounts = m_workbookService.getTagToViewCountMap(user, domainFilterParams);
        return getFilteredTags(user, matchText, webClientPagingParams, tagsToViewCounts);
    }

    private FieldValueListViewModel getTagsForDatasources(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams,
            String matchText, com.elverel.api.webclient.PagingParams webClientPagingParams) {

        final com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
        final Map<String, Integer> tagsToUnifiedDatasourceCounts =
                m_unifiedDatasourceService.getTagToUnifiedDatasourceCountMap(
                        user,
                        domainFilterParams);

        return getFilteredTags(user, matchText, webClientPagingParams, tagsToUnifiedDatasourceCounts);
    }

    /**
     * Shared by the view and datasource paths. The count map decides which tags are eligible. The
     * tag service then applies the match text and paging to that set. Each returned tag is paired
     * with its count from the map, so a tag with three matching views yields value "tag", label
     * "tag", count 3.
     */
    private FieldValueListViewModel getFilteredTags(
            IAuthenticatedUser user, String matchText,
            com.elverel.api.webclient.PagingParams webClientPagingParams,
            Map<String, Integer> tagsToItemCounts) {

        // Copies the keys into a list for the filter params, so the tag filter is built from
        // exactly the tags that have counts. An empty map gives an empty tag list.
        final List<String> tags = new ArrayList<>(tagsToItemCounts.keySet());
        final FilterParams tagFilterParams = ObjectMapper.createFilterParamsForMatchText(matchText);
        ObjectMapper.addTagsToFilterParam(tagFilterParams, tags);
        final PageOfItems<String> pageOfItems =
                m_tagService.getTags(user, tagFilterParams, ObjectMapper.mapPagingParams(webClientPagingParams));

        // The page from the tag service drives the output order and size. The map supplies only
        // the counts.
        final List<FieldValueViewModel> viewModels = Lists.newArrayList();
        for (String tag : pageOfItems.itemsInPage) {
            viewModels.add(new FieldValueViewModel(tag, tag, tagsToItemCounts.get(tag)));
        }

        // Totals and the more-items flag come from the tag service page, not from the size of the
        // count map.
        return new FieldValueListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, viewModels);
    }

    @RemotedMethod
    public LocaleListViewModel getLocales(IAuthenticatedUser user)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_87, this, this, new Object[] { user });
            try
            {
                return (LocaleListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure175(new Object[] { this, user, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public LanguageListViewModel getLanguages(IAuthenticatedUser user)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_88, this, this, new Object[] { user });
            try
            {
                return (LanguageListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure177(new Object[] { this, user, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Takes only the request context, so it serves callers with no authenticated user. Everything
     * it returns comes from server configuration.
     */
    @RemotedMethod
    public ServerSettingsUnauthenticatedViewModel getServerSettingsUnauthenticated(IRequestContext context)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_89, this, this, new Object[] { context });
            try
            {
                return (ServerSettingsUnauthenticatedViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure179(new Object[] { this, context, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * The logo URL, width and height are read only when the custom logo flag is set, otherwise
     * they are sent as null. The masthead link and site name are always read, whatever the flag
     * says.
     */
    private CustomizationViewModel getCustomizationViewModel() {
        boolean useCustomLogo = m_app.getBool(CUSTOM_LOGO_KEY);
        return new CustomizationViewModel(
                useCustomLogo,
                useCustomLogo ? m_app.getString(LOGO_URL_KEY) : null,
                useCustomLogo ? m_app.getInt(LOGO_WIDTH_KEY) : null,
                useCustomLogo ? m_app.getInt(LOGO_HEIGHT_KEY) : null,
                m_app.getString(LOGO_LINK_KEY),
                m_app.getString(SITE_NAME_KEY)
        );
    }

    /**
     * The prelogin image URL and link are sent only when prelogin notifications are enabled,
     * otherwise null. The reset password URL is always read.
     */
    private PreloginCustomizationViewModel getPreloginCustomizationViewModel() {
        boolean preLoginNotificationEnabled = m_app.getBool(PRELOGIN_NOTIFICATIONS_ENABLED_KEY);
        return new PreloginCustomizationViewModel(
                preLoginNotificationEnabled ? m_app.getString(PRELOGIN_LOGO_URL_KEY) : null,
                preLoginNotificationEnabled ? m_app.getString(PRELOGIN_LOGO_LINK_KEY) : null,
                m_app.getString(TRUSTED_AUTH_RESET_PASSWORD_URL_KEY)
        );
    }


    /**
     * All ids are required. The service reports the single OAuth credential id that the given
     * connections have in common.
     */
    @RemotedMethod
    public CommonUserOAuthCredentialViewModel getCommonUserOAuthCredential(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_90, this, this, new Object[] { user, idsOfConnectionsToUpdate });
            try
            {
                return (CommonUserOAuthCredentialViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure181(new Object[] { this, user, idsOfConnectionsToUpdate, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * The keychain entry id is optional and is passed through unchanged, even when it is null.
     */
    @RemotedMethod
    public ActionIdViewModel updateConnectionsOAuth(IAuthenticatedUser user,
        @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate,
        @PayloadParameter(value = "keychainEntryId", required = false) String keychainCredentialId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_91, this, this, new Object[] { user, idsOfConnectionsToUpdate, keychainCredentialId });
            try
            {
                return (ActionIdViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure183(new Object[] { this, user, idsOfConnectionsToUpdate, keychainCredentialId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Every connection field except the ids is optional. Absent values reach the scheduler as
     * null, and the scheduled job is returned so the client can poll it through getActionInfo.
     */
    @RemotedMethod
    public ActionIdViewModel updateConnections(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate,
            @PayloadParameter(value = "server", required = false) String newServerName,
            @PayloadParameter(value = "port", required = false) String newServerPort,
            @PayloadParameter(value = "username", required = false) String newUsername,
            @PayloadParameter(value = "embedPassword", required = false) Boolean shouldEmbedAuth,
            @PayloadParameter(value = "encryptedPassword", required = false) String encryptedPassword,
            @PayloadParameter(value = "encryptedPasswordKeyId", required = false) String encryptedPasswordKeyId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_92, this, this, new Object[] { user, idsOfConnectionsToUpdate, newServerName, newServerPort, newUsername, shouldEmbedAuth, encryptedPassword, encryptedPasswordKeyId });
            try
            {
                return (ActionIdViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure185(new Object[] { this, user, idsOfConnectionsToUpdate, newServerName, newServerPort, newUsername, shouldEmbedAuth, encryptedPassword, encryptedPasswordKeyId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Tests a single connection with the proposed values without scheduling a job. The result is a
     * plain success flag.
     */
    @RemotedMethod
    public CheckConnectionViewModel checkConnection(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String connectionId,
            @PayloadParameter(value = "server", required = false) String newServerName,
            @PayloadParameter(value = "port", required = false) String newServerPort,
            @PayloadParameter(value = "username", required = false) String newUsername,
            @PayloadParameter(value = "embedPassword", required = false) Boolean shouldEmbedAuth,
            @PayloadParameter(value = "encryptedPassword", required = false) String encryptedPassword,
            @PayloadParameter(value = "encryptedPasswordKeyId", required = false) String encryptedPasswordKeyId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_93, this, this, new Object[] { user, connectionId, newServerName, newServerPort, newUsername, shouldEmbedAuth, encryptedPassword, encryptedPasswordKeyId });
            try
            {
                return (CheckConnectionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure187(new Object[] { this, user, connectionId, newServerName, newServerPort, newUsername, shouldEmbedAuth, encryptedPassword, encryptedPasswordKeyId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public void clearSavedPasswords(IAuthenticatedUser user)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_94, this, this, new Object[] { user });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure189(new Object[] { this, user, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public ActionInfoListViewModel getActionInfo(IAuthenticatedUser user,
            @PayloadParameter(value = "actionId", required = false) String actionId,
            @PayloadParameter(value = "actionType", required = false) String actionType)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_95, this, this, new Object[] { user, actionId, actionType });
            try
            {
                return (ActionInfoListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure191(new Object[] { this, user, actionId, actionType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * A null job gives an empty list rather than an error, so an unknown id and a job the user
     * cannot access look the same to the client. A found job yields a list of exactly one entry.
     */
    private ActionInfoListViewModel getActionInfoListViewModel(IAsyncJob asyncJob) {
        if (asyncJob == null) {
            return new ActionInfoListViewModel();
        }

        ActionInfoViewModel viewModel = new ActionInfoViewModel(asyncJob);

        return new ActionInfoListViewModel(Lists.newArrayList(viewModel));
    }

    /**
     * Runs asynchronously. The returned job id can be polled through getActionInfo.
     */
    @RemotedMethod
    public ActionIdViewModel rebuildSearchIndex(IAuthenticatedUser user)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_96, this, this, new Object[] { user });
            try
            {
                return (ActionIdViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure193(new Object[] { this, user, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public FieldValueListViewModel getFieldValues(IRequestContext context,
            IAuthenticatedUser user,
            @PayloadParameter(value = "field", required = true) String fieldName,
            @PayloadParameter(value = "resourceType", required = true) String resourceType,
            @PayloadParameter(value = "labelMatchText", required = false) String matchText,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams webClientPagingParams,
            @PayloadParameter(value = "resourceCountFilter", required = false) com.elverel.api.webclient.FilterParams filterParams)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_97, this, this, new Object[] { context, user, fieldName, resourceType, matchText, webClientPagingParams, filterParams });
            try
            {
                return (FieldValueListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure195(new Object[] { this, context, user, fieldName, resourceType, matchText, webClientPagingParams, filterParams, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    // Each remoted method runs its body through the performance measurement aspect,
    // which is told about any failure before it is passed on.
    @RemotedMethod
    public BatchedVoidActionResultViewModel moveDatasourcesToProject(IAuthenticatedUser user,
                                                                     @PayloadParameter(value = "projectId", required = true) String projectId,
                                                                     @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = projectId;
            joinPointArgs[2] = ids;
            // The join point records the caller-visible arguments in declaration order. The
            // closure array below repeats them with this first and the join point last, and that
            // layout must stay as it is for the closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_98, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = projectId;
                closureArgs[3] = ids;
                closureArgs[4] = joinPoint;
                // The same flag value is passed by every remoted method in this class. The
                // aspect's result is cast to the method's declared return type.
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure197(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The aspect is told about the failure before the original throwable is thrown
                // again, so measurement bookkeeping sees every error.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            // Every throwable from the measured call, checked or not, leaves through rethrow$.
            throw rethrow$(thrown);
        }
    }

    /**
     * Unlike moveDatasourcesToProject, ids and tags are not declared required here.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel removeTagsFromViews(IAuthenticatedUser user,
                                                                @PayloadParameter("ids") List<String> ids,
                                                                @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_99, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure199(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel addTagsToViews(IAuthenticatedUser user,
                                                           @PayloadParameter("ids") List<String> ids,
                                                           @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_100, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure201(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel removeTagsFromWorkbooks(IAuthenticatedUser user,
                                                                    @PayloadParameter("ids") List<String> ids,
                                                                    @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_101, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure203(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel addTagsToWorkbooks(IAuthenticatedUser user,
                                                               @PayloadParameter("ids") List<String> ids,
                                                               @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_102, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure205(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel addTagsToDatasources(IAuthenticatedUser user,
                                                                 @PayloadParameter("ids") List<String> ids,
                                                                 @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_103, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure207(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel removeTagsFromDatasources(IAuthenticatedUser user,
                                                                      @PayloadParameter("ids") List<String> ids,
                                                                      @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_104, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure209(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


    /**
     * Paging, filter and order are all optional, so each may arrive as null.
     */
    @RemotedMethod
    public ScheduleListViewModel getSchedules(IAuthenticatedUser user,
                                              @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
                                              @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
                                              @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        try {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = user;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            joinPointArgs[3] = sortOrderClauses;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_105, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = sortOrderClauses;
                closureArgs[5] = joinPoint;
                return (ScheduleListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure211(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel setEnabledStatusForSchedules(IAuthenticatedUser user,
                                                                         @PayloadParameter("ids") List<String> ids,
                                                                         @PayloadParameter("enabled") boolean enabled) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            // The flag is boxed because both argument arrays hold objects.
            joinPointArgs[2] = Conversions.booleanObject(enabled);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_106, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                // The flag is boxed again for the closure array.
                closureArgs[3] = Conversions.booleanObject(enabled);
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure213(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Paging, filter and order are optional, so each may arrive as null.
     */
    @RemotedMethod
    public TaskListViewModel getExtractTasks(IAuthenticatedUser user,
                                             @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
                                             @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
                                             @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        try {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = user;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            joinPointArgs[3] = sortOrderClauses;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_107, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = sortOrderClauses;
                closureArgs[5] = joinPoint;
                return (TaskListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure215(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Paging, filter and order are optional, so each may arrive as null.
     */
    @RemotedMethod
    public SubscriptionListViewModel getSubscriptions(IAuthenticatedUser user,
                                                      @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
                                                      @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
                                                      @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        try {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = user;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            joinPointArgs[3] = sortOrderClauses;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_108, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = sortOrderClauses;
                closureArgs[5] = joinPoint;
                return (SubscriptionListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure217(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds the subscription target path. Without a target creator it is the target path as is.
     * With one, the creator name and target URL id are appended, e.g. "views/sales" becomes
     * "views/sales/u1/abc" for creator "u1" and URL id "abc".
     */
    private String constructSubscriptiontargetPath(ISubscription subscription, final Map<Integer, IUser> customViewOwners) {
        String path = subscription.getTargetPath();
        Integer customViewCreatorId = subscription.getTargetCreatorId();
        if (customViewCreatorId != null) {
            path += "/";
            // The creator id must be a key in customViewOwners, or get returns null and this line
            // throws a NullPointerException. The ownerIds set filled by
            // getIdsOfItemsRelatedToSubscriptions collects exactly these creator ids, so the map
            // should be built from it.
            ISystemUser viewCreator = customViewOwners.get(customViewCreatorId).getSystemUser();

            // Active Directory sites address the creator by the domain-qualified name.
            if (m_configurationSupportService.isActiveDirectoryAuth()) {
                path += viewCreator.getQualifiedName();
            } else {
                path += viewCreator.getName();
            }

            path += "/";
            path += subscription.getTargetUrlId();
        }
        return path;
    }

    /**
     * Collects the related ids of all subscriptions into the caller's sets. Because these are
     * sets, ids shared by several subscriptions are gathered once. Only subscriptions with a
     * target creator contribute to ownerIds.
     */
    private void getIdsOfItemsRelatedToSubscriptions(List<ISubscription> subscriptions, Set<Integer> scheduleIds, Set<Integer> siteIds, Set<Integer> userIds, Set<Integer> ownerIds) {
        for (ISubscription subscription : subscriptions) {
            scheduleIds.add(subscription.getScheduleId());
            siteIds.add(subscription.getSiteId());
            userIds.add(subscription.getUserId());
            if (subscription.getTargetCreatorId() != null) {
                ownerIds.add(subscription.getTargetCreatorId());
            }
        }
    }

    /**
     * Returns when the task's extract last ran. The two maps must already hold this task's target,
     * keyed as getIdsOfItemsRelatedToTasks collected it.
     */
    private Date getLastRunAt(ITask task, Map<Integer, IUnifiedDatasource> publishedDatasourceIdToUnifiedDatasourceMap, Map<Integer, IWorkbook> idToWorkbookMap) {
        Date lastRunAt;
        if (task.getTargetType() == ITask.TargetType.DATASOURCE) {
            IUnifiedDatasource datasource = publishedDatasourceIdToUnifiedDatasourceMap.get(task.getTargetId());
            // Incremental extract tasks report the datasource's last increment time. Every other
            // task type reports the last full refresh time. The map is keyed by published
            // datasource id, so a task whose target has no entry throws a NullPointerException
            // here.
            lastRunAt = (task.getType() == ITask.TaskType.INCREMENT_EXTRACT ? datasource.getExtractsIncrementedAt() : datasource.getExtractsRefreshedAt());
        } else if (task.getTargetType() == ITask.TargetType.WORKBOOK) {
            IWorkbook workbook = idToWorkbookMap.get(task.getTargetId());
            // The same rule as for datasources applies, looked up by workbook id. A missing
            // workbook entry throws a NullPointerException.
            lastRunAt = (task.getType() == ITask.TaskType.INCREMENT_EXTRACT ? workbook.getExtractsIncrementedAt() : workbook.getExtractsRefreshedAt());
        } else {
            // Only datasource and workbook targets have a last run time. Any other target type
            // fails here rather than returning null.
            throw new NotImplementedException();
        }
        return lastRunAt;
    }

    private Integer getTargetIdForTask(ITask task, Map<Integer, IUnifiedDatasource> publishedDatasourceIdToUnifiedDatasourceMap) {
        Integer targetId;
        if (task.getTargetType() == ITask.TargetType.DATASOURCE) {
            // Datasource targets are reported by their unified datasource id, not the published id
            // the task stores. Every other target type passes its own id through unchanged.
            targetId = publishedDatasourceIdToUnifiedDatasourceMap.get(task.getTargetId()).getId();
        } else {
            targetId = task.getTargetId();
        }
        return targetId;
    }

    /**
     * Sorts task target ids into datasource and workbook sets by target type. Tasks with any other
     * target type add no target id, but their schedule and site ids are still collected.
     */
    private void getIdsOfItemsRelatedToTasks(Collection<ITask> tasksOnThisPage, Set<Integer> datasourceIds, Set<Integer> workbookIds, Set<Integer> scheduleIds, Set<Integer> siteIds) {
        for (ITask task : tasksOnThisPage) {
            if (task.getTargetType() == ITask.TargetType.DATASOURCE) {
                datasourceIds.add(task.getTargetId());
            } else if (task.getTargetType() == ITask.TargetType.WORKBOOK) {
                workbookIds.add(task.getTargetId());
            }
            scheduleIds.add(task.getScheduleId());
            siteIds.add(task.getSiteId());
        }
    }

    /**
     * Maps published datasource ids to unified ids, then loads those unified datasources. Both
     * lookups run as the service process user rather than the requesting user, so the caller's own
     * permissions do not narrow the result.
     */
    private Collection<IUnifiedDatasource> createUnifiedDatasourceListByPublishedDatasourceId(Collection<Integer> datasourceIds) {
        Collection<Integer> unifiedIds = m_unifiedDatasourceService.getUnifiedDatasourceIdsFromPublishedDatasourceIds(m_authorizationService.getAuthenticatedServiceProcessUser(), datasourceIds);
        // Because unifiedIds comes from the first lookup, only datasources found there are loaded
        // here.
        return m_unifiedDatasourceService.getUnifiedDatasourcesByIds(m_authorizationService.getAuthenticatedServiceProcessUser(), unifiedIds);
    }

    /**
     * Maps each returned workbook by its id. The lookup runs as the authenticated service process
     * user, not the calling user, so no per-caller filtering happens here. Ids with no matching
     * workbook are simply absent from the map.
     */
    private Map<Integer, IWorkbook> createIdToWorkbookMap(final Collection<Integer> workbookIds)
    {
        final Collection<IWorkbook> workbooks = m_workbookService.getWorkbooksForIds(m_authorizationService.getAuthenticatedServiceProcessUser(), workbookIds);
        final Map<Integer, IWorkbook> workbookIdsToWorkbooks = Maps.<Integer, IWorkbook>newHashMap();
        for (final IWorkbook workbook: workbooks)
        {
            // If two workbooks share an id, the later one overwrites the earlier one.
            workbookIdsToWorkbooks.put(workbook.getId(), workbook);
        }
        return workbookIdsToWorkbooks;
    }

    /**
     * Every remoted method below follows the same pattern. The arguments are captured in a join
     * point, the real work runs through the closure handed to the performance measurement aspect,
     * and failures are reported to that aspect before they propagate.
     */
    @RemotedMethod
    public Map<String, Boolean> getProjectActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            // The join point carries the same arguments the closure receives, so the aspect sees
            // the actual call values.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_109, this, this, userArg, idArg);
            try
            {
                // The method body runs inside the performance measurement aspect through its closure
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The slot order is fixed: this first, then each argument in declaration order,
                // then the join point last. The closure reads them by position, so adding or
                // reordering a parameter means changing both arrays.
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure219(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                // The aspect is told about the failure before the exception continues. The inner
                // rethrow keeps the original throwable unchanged.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            // Every throwable, checked or not, leaves the method through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public Map<String, Boolean> getViewActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            // The join point uses ajc$tjp_110. Each remoted method has its own static part, and
            // mixing them up would attribute the measurement to the wrong method.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_110, this, this, userArg, idArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                // The cast to Map must match the declared return type. A mismatch shows up only at
                // run time as a ClassCastException.
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure221(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public Map<String, Boolean> getWorkbookActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_111, this, this, userArg, idArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure223(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the sheet id of a view in the workbook that the user may open in web authoring, or
     * null if there is none. The default view is tried first, so it wins whenever it qualifies.
     * Each actions map must hold a LAUNCH_WEB_AUTHORING entry. If it is missing, get returns null
     * and unboxing it throws NullPointerException.
     */
    private String getEditableViewSheetId(final IAuthenticatedUser user, int workbookId)
    {
        try
        {
            // See if we can edit the default view; this will throw UserCannotSeeException if we can't see so just catch it
            final IView defaultView = m_workbookService.getDefaultView(user, workbookId);
            // A null default view is not an error. The code falls through to scanning every view.
            if (defaultView != null)
            {
                final Map<ContentAction, Boolean> viewActions = m_workbookService.getViewActions(user, defaultView.getId());
                // Only a true entry selects this view. A false entry falls through to the full
                // scan below.
                if (viewActions.get(ContentAction.LAUNCH_WEB_AUTHORING).booleanValue())
                {
                    return defaultView.getSheetId();
                }
            }
        }
        catch (final UserCannotSeeException e)
        {
            // if we can't see - just ignore and fall-through
        }

        // Otherwise, see if we can edit any of the sheets
        final SortedSet<IView> views = m_workbookService.getViewsForWorkbook(user, workbookId);
        // The first qualifying view in the set's sorted order is returned, so that ordering
        // decides which sheet is chosen. The default view may be checked a second time here.
        for (final IView view: views)
        {
            final Map<ContentAction, Boolean> viewActions = m_workbookService.getViewActions(user, view.getId());
            if (viewActions.get(ContentAction.LAUNCH_WEB_AUTHORING).booleanValue())
            {
                return view.getSheetId();
            }
        }
        // This is reached when the workbook has no views or the user may author none of them.
        // Callers must handle null.
        return null;
    }

    @RemotedMethod
    public Map<String, Boolean> getDatasourceActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_112, this, this, userArg, idArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure225(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel setExtractTasksPriority(IAuthenticatedUser user,
                                                                    @PayloadParameter("ids") List<String> ids,
                                                                    @PayloadParameter("priority") int priority)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            // Primitive parameters are copied to locals before boxing.
            int priorityArg = priority;
            JoinPoint.StaticPart staticPart = ajc$tjp_113;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            // The int priority is boxed because join point arguments are an Object array.
            joinPointArgs[2] = Conversions.intObject(priorityArg);
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                // The closure receives its own boxed copy of the priority, matching slot 3 of its
                // array.
                closureArgs[3] = Conversions.intObject(priorityArg);
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure227(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel runExtractTasks(IAuthenticatedUser user,
                                                            @PayloadParameter("ids") List<String> ids)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_114, this, this, userArg, idsArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure229(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The type parameter is marked required. The ids parameter is not, so its payload value may be
     * absent.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel runExtractRefreshesOnDatasources(IAuthenticatedUser user,
                                                                             @PayloadParameter("ids") List<String> ids,
                                                                             @PayloadParameter(value = "type", required = true) String typeIn)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            String typeArg = typeIn;
            JoinPoint.StaticPart staticPart = ajc$tjp_115;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            joinPointArgs[2] = typeArg;
            // The join point is built with an explicit array because this method takes three
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = typeArg;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure231(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel runExtractRefreshesOnWorkbooks(IAuthenticatedUser user,
                                                                           @PayloadParameter("ids") List<String> ids,
                                                                           @PayloadParameter(value = "type", required = true) String typeIn)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            String typeArg = typeIn;
            JoinPoint.StaticPart staticPart = ajc$tjp_116;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            joinPointArgs[2] = typeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = typeArg;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure233(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public CreateResultViewModel createSchedule(IAuthenticatedUser user,
                                                @PayloadParameter(value = "name", required = true) String name,
                                                @PayloadParameter(value = "scheduledAction", required = true) String scheduledAction,
                                                @PayloadParameter(value = "priority", required = true) int priority,
                                                @PayloadParameter(value = "parallel", required = true) boolean parallel,
                                                @PayloadParameter(value = "scheduleType", required = true) String scheduleType,
                                                @PayloadParameter(value = "scheduleDetails", required = true) ScheduleDetailsViewModel scheduleDetails)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String nameArg = name;
            String scheduledActionArg = scheduledAction;
            int priorityArg = priority;
            boolean parallelArg = parallel;
            String scheduleTypeArg = scheduleType;
            ScheduleDetailsViewModel scheduleDetailsArg = scheduleDetails;
            JoinPoint.StaticPart staticPart = ajc$tjp_117;
            Object[] joinPointArgs = new Object[7];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = nameArg;
            joinPointArgs[2] = scheduledActionArg;
            joinPointArgs[3] = Conversions.intObject(priorityArg);
            // The boolean is boxed the same way as the priority. Positions 3 and 4 must stay in
            // step with the closure array below.
            joinPointArgs[4] = Conversions.booleanObject(parallelArg);
            joinPointArgs[5] = scheduleTypeArg;
            joinPointArgs[6] = scheduleDetailsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // There are nine slots: this, seven arguments and the join point.
                Object[] closureArgs = new Object[9];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = nameArg;
                closureArgs[3] = scheduledActionArg;
                closureArgs[4] = Conversions.intObject(priorityArg);
                closureArgs[5] = Conversions.booleanObject(parallelArg);
                closureArgs[6] = scheduleTypeArg;
                closureArgs[7] = scheduleDetailsArg;
                closureArgs[8] = joinPoint;
                return (CreateResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure235(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public void updateSchedule(IAuthenticatedUser user,
                               @PayloadParameter(value = "id", required = true) String id,
                               @PayloadParameter(value = "name", required = true) String name,
                               @PayloadParameter(value = "priority", required = true) int priority,
                               @PayloadParameter(value = "parallel", required = true) boolean parallel,
                               @PayloadParameter(value = "scheduleType", required = true) String scheduleType,
                               @PayloadParameter(value = "scheduleDetails", required = true) ScheduleDetailsViewModel scheduleDetails)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String nameArg = name;
            int priorityArg = priority;
            boolean parallelArg = parallel;
            String scheduleTypeArg = scheduleType;
            ScheduleDetailsViewModel scheduleDetailsArg = scheduleDetails;
            JoinPoint.StaticPart staticPart = ajc$tjp_118;
            Object[] joinPointArgs = new Object[7];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = nameArg;
            joinPointArgs[3] = Conversions.intObject(priorityArg);
            joinPointArgs[4] = Conversions.booleanObject(parallelArg);
            joinPointArgs[5] = scheduleTypeArg;
            joinPointArgs[6] = scheduleDetailsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[9];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = nameArg;
                closureArgs[4] = Conversions.intObject(priorityArg);
                closureArgs[5] = Conversions.booleanObject(parallelArg);
                closureArgs[6] = scheduleTypeArg;
                closureArgs[7] = scheduleDetailsArg;
                closureArgs[8] = joinPoint;
                // The method is void, so the value the aspect returns is discarded.
                aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure237(closureArgs))
                        .linkClosureAndJoinPoint(69648));
                // This returns only after the aspect has finished without throwing.
                return;
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * All four payload parameters are required. The target ids list is passed through as received.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel createExtractTasks(IAuthenticatedUser user,
                                                               @PayloadParameter(value = "scheduleId", required = true) String scheduleIdIn,
                                                               @PayloadParameter(value = "type", required = true) String typeIn,
                                                               @PayloadParameter(value = "targetType", required = true) String targetTypeIn,
                                                               @PayloadParameter(value = "targetIds", required = true) List<String> targetIds)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String scheduleIdArg = scheduleIdIn;
            String typeArg = typeIn;
            String targetTypeArg = targetTypeIn;
            List targetIdsArg = targetIds;
            JoinPoint.StaticPart staticPart = ajc$tjp_119;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = scheduleIdArg;
            joinPointArgs[2] = typeArg;
            joinPointArgs[3] = targetTypeArg;
            joinPointArgs[4] = targetIdsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // There are seven slots: this, five arguments and the join point last.
                Object[] closureArgs = new Object[7];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = scheduleIdArg;
                closureArgs[3] = typeArg;
                closureArgs[4] = targetTypeArg;
                closureArgs[5] = targetIdsArg;
                closureArgs[6] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure239(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method always throws and never returns normally. Any task type other than
     * REFRESH_EXTRACT, including null, gets the increment error code.
     */
    final void throwExceptionForDisallowedExtractOperation(final ITask.TaskType taskType)
    {
        if (taskType == ITask.TaskType.REFRESH_EXTRACT)
        {
            throw new InvalidParameterException(VizportalErrorCode.TASK_TYPE_REFRESH_EXTRACT_NOT_ALLOWED);
        }
        else
        {
            throw new InvalidParameterException(VizportalErrorCode.TASK_TYPE_INCREMENT_EXTRACT_NOT_ALLOWED);
        }
    }

    /**
     * This uses the same pattern as runSchedules but with its own static part ajc$tjp_120 and its
     * own closure.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel runServerSchedules(IAuthenticatedUser user,
                                                               @PayloadParameter("ids") List<String> ids)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_120, this, this, userArg, idsArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure241(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel runSchedules(IAuthenticatedUser user,
                                                         @PayloadParameter("ids") List<String> ids)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            // The static part ajc$tjp_121 belongs to this method only.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_121, this, this, userArg, idsArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure243(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Tasks run one at a time in list order. An exception from a lookup or a run stops the loop,
     * and tasks already started stay started. An empty list does nothing.
     */
    final void runTaskList(final IAuthenticatedUser user, final List<ITask> taskList)
    {
        for (final ITask task: taskList)
        {
            String taskName = null;
            // Any target type other than WORKBOOK is treated as a data source.
            if (task.getTargetType() == ITask.TargetType.WORKBOOK)
            {
                // The workbook is looked up with the caller's user and the task's own site id. The
                // name comes from that lookup, not from the task.
                final IWorkbook workbook = m_workbookService.getWorkbookForTask(user, task.getTargetId(), task.getSiteId());
                taskName = workbook.getName();
            }
            else
            {
                taskName = m_datasourceService.getDatasourceForTask(user, task.getTargetId(), task.getSiteId()).getName();
            }
            // The display name resolved above is passed along with the task id.
            m_schedulingService.runExtractTask(user, task.getId(), taskName);
        }
    }

    @RemotedMethod
    public AlertListViewModel getUserAlertList(IAuthenticatedUser loggedInUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_122, this, this, new Object[] { loggedInUser });
            try
            {
                return (AlertListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure245(new Object[] { this, loggedInUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public AlertCountViewModel getUserAlertCount(IAuthenticatedUser loggedInUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_123, this, this, new Object[] { loggedInUser });
            try
            {
                return (AlertCountViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure247(new Object[] { this, loggedInUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public AlertListViewModel getAlert(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "targetType") String targetType,
            @PayloadParameter(value = "targetId") String targetId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_124, this, this, new Object[] { loggedInUser, targetType, targetId });
            try
            {
                return (AlertListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure249(new Object[] { this, loggedInUser, targetType, targetId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public CredentialListViewModel getOAuthCredentials(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_125, this, this, new Object[] { loggedInUser, pagingParams, filterParams });
            try
            {
                return (CredentialListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure251(new Object[] { this, loggedInUser, pagingParams, filterParams, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public CredentialViewModel getOAuthCredentialAssociatedWithResource(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter("resourceId") String resourceId,
            @PayloadParameter("resourceType") String resourceType)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_126, this, this, new Object[] { loggedInUser, resourceId, resourceType });
            try
            {
                return (CredentialViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure253(new Object[] { this, loggedInUser, resourceId, resourceType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }


    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteOAuthCredentials(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "ids", required = true) List<String> idsAsStr)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_127, this, this, new Object[] { loggedInUser, idsAsStr });
            try
            {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure255(new Object[] { this, loggedInUser, idsAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }


    @RemotedMethod
    public boolean testOAuthCredential(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "id", required = true) String idAsStr)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_128, this, this, new Object[] { loggedInUser, idAsStr });
            try
            {
                return (Boolean) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure257(new Object[] { this, loggedInUser, idAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }


    @RemotedMethod
    public BatchedVoidActionResultViewModel setExtractTasksSchedule(IAuthenticatedUser loggedInUser,
                                                                    @PayloadParameter("ids") List<String> taskIds, @PayloadParameter("scheduleId") String scheduleId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_129, this, this, new Object[] { loggedInUser, taskIds, scheduleId });
            try
            {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure259(new Object[] { this, loggedInUser, taskIds, scheduleId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteExtractTasks(IAuthenticatedUser loggedInUser,
                                                               @PayloadParameter("ids") List<String> taskIdsAsStr)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_130, this, this, new Object[] { loggedInUser, taskIdsAsStr });
            try
            {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure261(new Object[] { this, loggedInUser, taskIdsAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteSubscriptions(IAuthenticatedUser loggedInUser,
                                                                @PayloadParameter("ids") List<String> subscriptionIdsAsStr)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_131, this, this, new Object[] { loggedInUser, subscriptionIdsAsStr });
            try
            {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure263(new Object[] { this, loggedInUser, subscriptionIdsAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel setSubscriptionsSchedule(IAuthenticatedUser loggedInUser,
                                                                     @PayloadParameter("ids") List<String> subscriptionIds, @PayloadParameter("scheduleId") String scheduleId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_132, this, this, new Object[] { loggedInUser, subscriptionIds, scheduleId });
            try
            {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure265(new Object[] { this, loggedInUser, subscriptionIds, scheduleId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public void setSubscriptionSubject(IAuthenticatedUser loggedInUser, @PayloadParameter(value = "id", required = true) String subscriptionId,
                                       @PayloadParameter(value = "subject", required = true) String subject)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_133, this, this, new Object[] { loggedInUser, subscriptionId, subject });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure267(new Object[] { this, loggedInUser, subscriptionId, subject, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public void setScheduleName(IAuthenticatedUser loggedInUser, @PayloadParameter(value = "id", required = true) String scheduleId,
                                @PayloadParameter(value = "name", required = true) String scheduleName)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_134, this, this, new Object[] { loggedInUser, scheduleId, scheduleName });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure269(new Object[] { this, loggedInUser, scheduleId, scheduleName, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public CreateResultViewModel createSubscription(IAuthenticatedUser loggedInUser, @PayloadParameter("scheduleId") String scheduleId,
                                                    @PayloadParameter("subject") String subject, @PayloadParameter("targetType") String targetTypeAsStr,
                                                    @PayloadParameter("targetId") String targetIdAsStr,
                                                    @PayloadParameter(value = "customizedViewId", required = false) String customizedViewId)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_135, this, this, new Object[] { loggedInUser, scheduleId, subject, targetTypeAsStr, targetIdAsStr, customizedViewId });
            try
            {
                return (CreateResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure271(new Object[] { this, loggedInUser, scheduleId, subject, targetTypeAsStr, targetIdAsStr, customizedViewId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteSchedules(IAuthenticatedUser loggedInUser,
                                                            @PayloadParameter("ids") List<String> scheduleIds)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_136, this, this, new Object[] { loggedInUser, scheduleIds });
            try
            {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure273(new Object[] { this, loggedInUser, scheduleIds, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Gets the notifications for a user immediately following login
     * 
     * @param loggedInUser The logged in user
     * @return The notifications from the system, if any
     */
    @RemotedMethod
    public NotificationsViewModel getPostLoginNotifications(IAuthenticatedUser loggedInUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_137, this, this, new Object[] { loggedInUser });
            try
            {
                return (NotificationsViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure275(new Object[] { this, loggedInUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Gets the notifications that need to be displayed on the masthead for the logged in user
     * 
     * @param loggedInUser the logged in user
     * @return The notifications that need to be displayed on the masthead
     */
    @RemotedMethod
    public NotificationsViewModel getMastheadNotifications(IAuthenticatedUser loggedInUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_138, this, this, new Object[] { loggedInUser });
            try
            {
                return (NotificationsViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure277(new Object[] { this, loggedInUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Retrieves the getting started notifications for the current user.
     *
     * @param currentUser the currently logged in user
     * @param checkUserPrefs if the suppress getting started notifications option in user prefs should be checked
     * @return NotificationsViewModel which holds an empty string or the notifications URL.
     */
    @RemotedMethod
    public NotificationsViewModel getGettingStartedNotifications(IAuthenticatedUser currentUser, @PayloadParameter(value="checkUserPrefs") boolean checkUserPrefs)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_139, this, this, new Object[] { currentUser, checkUserPrefs });
            try
            {
                return (NotificationsViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure279(new Object[] { this, currentUser, checkUserPrefs, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Utility to check current user's preference for suppressing getting started notifications.
     * @param currentUser the currently logged in user
     * @return checks user prefs and sees if current user has suppress getting started notifications set.
     */
    private boolean isGettingStartedSuppressed(IAuthenticatedUser currentUser) {
        IUserPref userPref = m_userService.getUserPref(currentUser.getUser().getSystemUser());

        // A user with no stored prefs is treated as not suppressed, so they still see getting
        // started notifications.
        if (userPref == null) {
            return false;
        }

        return userPref.getSuppressGettingStartedNotifications();
    }

    /**
     * Utility to collect and combine the user details: locale lang, locale id, and timezone of guiTimeZone.
     * @param currentUser System authenticated user to get user details of.
     * @return Client Details record used for localizing the notifications.
     */
    private INotificationService.ClientDetails constructClientDetails(IAuthenticatedUser currentUser) {

        // The time zone comes from server configuration, not from the user, while language and
        // locale are looked up per system user.
        TimeZone tz = m_configurationSupportService.getGUITimeZone();

        String language = m_userService.getLanguageForSystemUser(currentUser.getUser().getSystemUser());
        String locale = m_userService.getLocaleForSystemUser(currentUser.getUser().getSystemUser());

        return WebClientAppUtils.createClientDetails(language, locale, tz);
    }

    /**
     * Constructs a NotificationsViewModel based off of a notification result.
     *
     * @param data A notification result.
     * @return notification view model to inform the client what getting started content to display.
     */
    private NotificationsViewModel constructNotificationViewModel(INotificationResult data) {
        // Defaults to an empty URL so the view model never carries a null when the service returns
        // no result. A non-null result passes its content URL through unchanged.
        String url = "";

        if (data != null) {
            url = data.getContentUrl();
        }

        return new NotificationsViewModel(url);
    }

    /**
     * Controller action for opening and closing the getting started dialog.
     *
     * <param name="suppressGettingStartedNotifications">if we should suppress.</param>
     * <param name="currentUser">currently logged in user</param>
     */
    @RemotedMethod
    public void setSuppressGettingStartedNotifications(IAuthenticatedUser currentUser, @PayloadParameter(value="suppressGettingStartedNotifications") boolean suppressGettingStartedNotifications)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_140, this, this, new Object[] { currentUser, suppressGettingStartedNotifications });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure281(new Object[] { this, currentUser, suppressGettingStartedNotifications, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public void associateOAuthCredential(IAuthenticatedUser authenticatedUser,
                                         @PayloadParameter(value="credentialId") String credentialIdIn,
                                         @PayloadParameter(value="resourceId") String resourceIdIn,
                                         @PayloadParameter(value="resourceType") String resourceTypeIn)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_141, this, this, new Object[] { authenticatedUser, credentialIdIn, resourceIdIn, resourceTypeIn });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure283(new Object[] { this, authenticatedUser, credentialIdIn, resourceIdIn, resourceTypeIn, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public void disassociateOAuthCredential(IAuthenticatedUser authenticatedUser,
                                            @PayloadParameter(value="resourceId") String resourceIdIn,
                                            @PayloadParameter(value="resourceType") String resourceTypeIn)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_142, this, this, new Object[] { authenticatedUser, resourceIdIn, resourceTypeIn });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure285(new Object[] { this, authenticatedUser, resourceIdIn, resourceTypeIn, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public void deleteMySavedPasswordsAndCredentials(IAuthenticatedUser authenticatedUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_143, this, this, new Object[] { authenticatedUser });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure287(new Object[] { this, authenticatedUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public UsersRemainingViewModel getRemainingUserQuota(final IAuthenticatedUser authenticatedUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_144, this, this, new Object[] { authenticatedUser });
            try
            {
                return (UsersRemainingViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure289(new Object[] { this, authenticatedUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod
    public RefreshTokenCountViewModel getTotalRefreshTokenCount(IAuthenticatedUser authenticatedUser)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_145, this, this, new Object[] { authenticatedUser });
            try
            {
                return (RefreshTokenCountViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure291(new Object[] { this, authenticatedUser, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Finds the IDatasourceRemoteRefreshSchedule in a list of IDatasourceRemoteRefreshSchedules that has a Definition
     * that matches the Definition of the given view model.  Returns null if no match is found.
     *
     * @param refreshSchedule:
     *            RemoteRefreshScheduleViewModel object to match from list
     * @param schedules:
     *            list of IDatasourceRemoteRefreshSchedule objects
     * @return a matched IDatasourceRemoteRefreshSchedule object from the list, or null if not found
     */
    private static IDatasourceRemoteRefreshSchedule findDatasourceRefreshSchedule(RemoteRefreshScheduleViewModel refreshSchedule, List<IDatasourceRemoteRefreshSchedule> schedules) {
        // Returns the first schedule whose definition equals the view model's; later duplicates
        // are ignored. A schedule with a null definition throws NullPointerException here.
        for (IDatasourceRemoteRefreshSchedule schedule : schedules) {
            if (schedule.getDefinition().equals(refreshSchedule.definition)) {
                return schedule;
            }
        }

        // No match, including an empty list, yields null, so callers must check for it.
        return null;
    }

    /**
     * Server side implementation of Revert Workbook API
     *
     * @param currentUser authenticated user for the request
     * @param requestContext request context
     * @param workbookId workbook identifier
     * @param workbookVersion workbook version to revert to
     * @param keychainViewModels list of credentials for the workbook connections
     * @param saveCredentialsFlag flag, determining whether credentials should be saved
     * @param encryptedPasswordKeyId encrypted password identifier
     * @throws Exception
     */
    @RemotedMethod(featureFlag  = "WorkbookVersioning")
    public void revertWorkbook(IAuthenticatedUser currentUser,
                               IRequestContext requestContext,
                               @PayloadParameter(value="id", required = true) final String workbookId,
                               @PayloadParameter(value="version", required = true) final Integer workbookVersion,
                               @PayloadParameter(value="credentials", required = false) List<KeychainViewModel> keychainViewModels,
                               @PayloadParameter(value="saveCredentials", required = false) Boolean saveCredentialsFlag,
                               @PayloadParameter(value="encryptedPasswordKeyId", required = false) String encryptedPasswordKeyId) throws Exception
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_146, this, this, new Object[] { currentUser, requestContext, workbookId, workbookVersion, keychainViewModels, saveCredentialsFlag, encryptedPasswordKeyId });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure293(new Object[] { this, currentUser, requestContext, workbookId, workbookVersion, keychainViewModels, saveCredentialsFlag, encryptedPasswordKeyId, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Server side implementation of the API to get workbook's version credentials
     * This method returns workbook credentials for reverting a workbook to a specific version.
     *
     * @param currentUser authenticated user for the request
     * @param requestContext request context
     * @param workbookId workbook identifier
     * @param workbookVersion workbook version to revert to
     *
     * @return set of keychainViewModels, representing the credentials required for the workbook connections
     * @throws Exception
     */
    @RemotedMethod(featureFlag = "WorkbookVersioning")
    public Set<KeychainViewModel> getWorkbookVersionUniqueEditableCredentials(IAuthenticatedUser currentUser,
                                                                              IRequestContext requestContext,
                                                                              @PayloadParameter(value="id", required = true) String workbookId,
                                                                              @PayloadParameter(value="version", required = true) Integer workbookVersion) throws Exception
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_147, this, this, new Object[] { currentUser, requestContext, workbookId, workbookVersion });
            try
            {
                return (Set<KeychainViewModel>) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure295(new Object[] { this, currentUser, requestContext, workbookId, workbookVersion, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Server side implementation of Revert Datasource API
     *
     * @param currentUser authenticated user for the request
     * @param requestContext request context
     * @param datasourceId datasource identifier
     * @param datasourceVersion datasource version to revert to
     * @throws Exception
     */
    @RemotedMethod(featureFlag  = "DatasourceVersioning")
    public void revertDatasource(IAuthenticatedUser currentUser,
                                 IRequestContext requestContext,
                                 @PayloadParameter(value="id", required = true) final String datasourceId,
                                 @PayloadParameter(value="version", required = true) final Integer datasourceVersion) throws Exception
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_148, this, this, new Object[] { currentUser, requestContext, datasourceId, datasourceVersion });
            try
            {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure297(new Object[] { this, currentUser, requestContext, datasourceId, datasourceVersion, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    // Bodies of login, guestlogin and enrollDevice, run around by the performance measurement aspect

    static final SessionViewModel login_aroundBody0(WebClientAppService _this,
            IRequestContext request,
            IResponseContext response,
            String siteUrlName,
            String userName,
            String encryptedPassword,
            String sessionId,
            JoinPoint point) {

        // The remote IP chain and server URL are both taken from this request and passed to the
        // login service.
        RemoteIPChain remoteIPChain = request.getRemoteIPChain();
        String requestHost = request.getServerUrl();
        IAuthenticatedUser auth;
        // A null site URL name logs in without a site; any other value, including an empty string,
        // goes through loginWithSite.
        if (siteUrlName == null) {
            // The two false flags are passed identically on both login paths; keep them in step if
            // either path changes.
            auth = _this.m_loginAppService.login(sessionId, userName, encryptedPassword, remoteIPChain, false, false, requestHost);
        } else {
            auth = _this.m_loginAppService.loginWithSite(siteUrlName, sessionId, userName, encryptedPassword, remoteIPChain, false, false, requestHost);
        }

        // The authenticated user is set on the response before session info is built, so the
        // response carries the login even though the view model is built afterwards.
        response.setUser(auth);
        return _this.getSessionInfo(request, auth);
    }

    static final SessionViewModel guestlogin_aroundBody2(WebClientAppService _this,
            IRequestContext request,
            IResponseContext response,
            String siteUrlName,
            JoinPoint point) {
        // Guest login uses only the request IP, not the full remote IP chain used by regular
        // login.
        IAuthenticatedUser auth = _this.m_loginAppService.guestlogin(siteUrlName, request.getRequestIp());
        response.setUser(auth);

        return _this.getSessionInfo(request, auth);
    }

    static final MobileSettingsViewModel enrollDevice_aroundBody4(WebClientAppService _this,
            IAuthenticatedUser authenticatedUser,
            Integer deviceScreenWidth,
            Integer deviceScreenHeight,
            Float devicePixelRatio,
            JoinPoint point) {
        // Enrollment is persisted before the settings are read, so a failure here returns no
        // settings.
        _this.m_mobileService.persistEnrollmentForViewOptions(authenticatedUser, deviceScreenWidth, deviceScreenHeight, devicePixelRatio);

        // Sheet images are allowed only when both the server-wide setting and the user's site
        // enable them.
        boolean isSheetImageAllowed = _this.m_app.getBool("sheet_image.enabled") && authenticatedUser.getSite().isSheetImageEnabled();
        // The floor and ceiling come from two different configuration keys and are passed through
        // unchecked; nothing here ensures floor does not exceed ceiling.
        int maxAgeFloor = _this.m_app.getInt("vizqlserver.sheet_image_api.max_age_floor");
        int maxAgeCeiling = _this.m_app.getInt("backgrounder.sheet_image_api.max_age");
        return new MobileSettingsViewModel(isSheetImageAllowed, maxAgeFloor, maxAgeCeiling);
    }

  static final AuthenticationInformationViewModel getDataConnectionAuthInfo_aroundBody6(
      WebClientAppService webClientAppService,
      IAuthenticatedUser user,
      String originalPath,
      String sessionId,
      String connectionArray,
      IRequestContext requestContext,
      IResponseContext responseContext,
      JoinPoint joinPoint) {

    // Any exception, checked or not, is rethrown unchanged
    try {
      AuthenticationInformationViewModel viewModel = new AuthenticationInformationViewModel();
      viewModel.originalPath = originalPath;
      WebClientAppUtils.VizqlWorkbookRequestPathInformation pathInformation =
          WebClientAppUtils.getVizqlWorkbookRequestPathInformation(originalPath);

      // Create guest user
      if (user == null) {
        if (pathInformation.m_siteUrlNamespace == null) {
          throw new InvalidParameterException(VizportalErrorCode.INVALID_REQUEST_URI,
                                              "site is undefined for guest user");
        }
        user = webClientAppService.m_loginAppService.guestlogin(pathInformation.m_siteUrlNamespace,
                                                                requestContext.getRequestIp());
        responseContext.setUser(user);
      }

      LocalizationInfo locInfo = webClientAppService.m_systemUserService
          .getEffectiveLocalizationInfoForSystemUser(user.getUser().getSystemUser().getId(),
                                                     requestContext.getLocales());

      PublicKey publicKey = webClientAppService.m_encryptionService.getPublicKey(user.getSession());
      viewModel.modulus         = publicKey.getPublicKeyMod();
      viewModel.exponent        = publicKey.getPublicKeyExp();

      if (sessionId == null || sessionId.isEmpty()) {
        sessionId = "0";
      }
      viewModel.actionPath =
        String.format("/%s/sessions/%s/authview",
                      webClientAppService.m_app.getString("vizqlserver.urlprefix"),
                      EncodingUtils.urlEncode(sessionId));

      // Unwrap exception information
      String connectionJson = URLDecoder.decode(connectionArray, "UTF-8");
      TypeReference<Map<String, Object>> typeReference =
          new TypeReference<Map<String, Object>>() {};
      Map<String, Object> connectionInformation = OBJECT_MAPPER.readValue(connectionJson, typeReference);

      String type = (String) connectionInformation.get("type");

      Map<String, Object> attributes =
        (Map<String, Object>) connectionInformation.get("attributes");

      viewModel.isAuthoringSession = BooleanUtils.toBoolean(
                                       (Boolean) connectionInformation.get("authoring"));
      viewModel.defaultUsername =  (String) attributes.get("username");
      attributes.remove("username");
      viewModel.connection = OBJECT_MAPPER.writeValueAsString(attributes);

      String authenticationType = (String) attributes.get("authentication");

      viewModel.authenticationMode = authenticationType;

      String dbClass = (String) attributes.get("class");
      String defaultAuthenticationType = "";
      if (dbClass != null) {
        switch (dbClass) {
          case "msaccess":
            defaultAuthenticationType = authenticationType;
            break;
          case "oracle":
            defaultAuthenticationType = "RDBMS";
            break;
          case "terradata":
            defaultAuthenticationType = authenticationType;
            break;
          default:
            defaultAuthenticationType = dbClass;
            break;
        }
        viewModel.connectionType = dbClass;
        viewModel.connectionTypeDisplayName =
            webClientAppService.m_dataConnectionInformationService
                .getFriendlyDatasourceName(dbClass, locInfo.getLanguageCode());
      }

      List<String> possibleAllowedAuthenticationModes =
          webClientAppService.m_dataConnectionInformationService
              .getAllowedAuthenticationChanges(dbClass);
      List<String> allowedAuthenticationModes;

      if (possibleAllowedAuthenticationModes.size() == 0) {
        allowedAuthenticationModes = Lists.newArrayList();
        allowedAuthenticationModes.add(defaultAuthenticationType);
      } else {
        allowedAuthenticationModes = possibleAllowedAuthenticationModes;
      }

      viewModel.allowedAuthenticationModes = Lists.newArrayList();
      for (String allowedAuthenticationMode : allowedAuthenticationModes) {
        AllowedAuthenticationModeViewModel allowedAuthenticationModeViewModel =
            new AllowedAuthenticationModeViewModel();
        allowedAuthenticationModeViewModel.mode = allowedAuthenticationMode;
        allowedAuthenticationModeViewModel.modeFriendlyName =
            webClientAppService.m_dataConnectionInformationService
                .getFriendlyAuthenticationName(dbClass, allowedAuthenticationMode);
        viewModel.allowedAuthenticationModes.add(allowedAuthenticationModeViewModel);
      }

      viewModel.databaseServer  = (String) attributes.get("server");
      viewModel.databaseName    = (String) attributes.get("dbname");
      viewModel.databaseSchema  = (String) attributes.get("schema");
      viewModel.databaseFilename  = (String) attributes.get("filename");

      // Additional handling for OAuth exception
      if (webClientAppService.isOAuthException(type)) {
        webClientAppService.addOAuthInformationToAuthenticationModel(user, viewModel,
                                                                     pathInformation.m_workbookRepoUrl,
                                                                     type, dbClass,
                                                                     viewModel.databaseName, locInfo);
        viewModel.rememberPasswordsForever =
            webClientAppService.m_globalSettingService
                .getBoolean(GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER);
      } else {
        viewModel.rememberPasswordsForever =
            webClientAppService.m_globalSettingService
                .getBoolean(GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER);
      }

      return viewModel;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final LogoutViewModel logout_aroundBody8(
      WebClientAppService webClientAppService,
      IResponseContext responseContext, IAuthenticatedUser user, JoinPoint joinPoint) {
    LogoutViewModel logout;

    if (webClientAppService.m_configurationSupportService.isSAMLEnabled()) {
      logout = new LogoutViewModel(webClientAppService.m_authenticationService.getSAMLLogoutUrl());
    } else if (webClientAppService.m_configurationSupportService.isClientCertificateLogonEnabled() ||
        webClientAppService.m_configurationSupportService.isOpenIDConnectEnabled()) {
      // Log out and clear the user from the response
      webClientAppService.m_loginAppService.logout(user);
      responseContext.setUser(null);

      logout = new LogoutViewModel("/signedOut");
    } else {
      // Log out and clear the user from the response
      webClientAppService.m_loginAppService.logout(user);
      responseContext.setUser(null);

      logout = new LogoutViewModel("/signin?disableAutoSignin=yes");
    }

    return logout;
  }

  static final SessionViewModel initializeServerWithLocalUser_aroundBody10(
      WebClientAppService webClientAppService,
      IRequestContext requestContext,
      IResponseContext responseContext,
      String username,
      String displayName,
      String password,
      String session,
      JoinPoint joinPoint) {
    try {
      webClientAppService.m_serverInitializationAppService.initializeServerWithLocalUser(session,
                                                                                         username,
                                                                                         displayName,
                                                                                         password,
                                                                                         requestContext.getRequestIp());
      if (webClientAppService.m_configurationSupportService.isClientCertificateLogonEnabled()) {
        return webClientAppService.ssoLogin(requestContext, responseContext, username);
      } else {
        return webClientAppService.login(requestContext, responseContext, null, username, password, session);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final SessionViewModel initializeServerWithActiveDirectoryUser_aroundBody12(
      WebClientAppService webClientAppService,
      IRequestContext requestContext,
      IResponseContext responseContext,
      String username,
      String password,
      String session,
      JoinPoint joinPoint) {
    try {
      webClientAppService.m_serverInitializationAppService.initializeServerWithActiveDirectoryUser(session,
                                                                                                   username,
                                                                                                   password,
                                                                                                   requestContext.getRequestIp());
      if (webClientAppService.m_configurationSupportService.isClientCertificateLogonEnabled()) {
        return webClientAppService.ssoLogin(requestContext, responseContext, username);
      } else {
        return webClientAppService.login(requestContext, responseContext, null, username, password, session);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final SessionViewModel initializeServerWithExternalUser_aroundBody14(
      WebClientAppService webClientAppService,
      IRequestContext requestContext,
      IResponseContext responseContext,
      String username,
      String password,
      String session,
      JoinPoint joinPoint) {
    try {
      webClientAppService.m_serverInitializationAppService.initializeServerWithExternalUser(session,
                                                                                            username,
                                                                                            requestContext.getRequestIp());
      return webClientAppService.login(requestContext, responseContext, null, username, password, session);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final PublicKeyViewModel generatePublicKey_aroundBody16(
      WebClientAppService webClientAppService, JoinPoint joinPoint) {
    return new PublicKeyViewModel(webClientAppService.m_loginAppService.getPublicKey());
  }

  static final SessionViewModel switchSite_aroundBody18(WebClientAppService webClientAppService,
                                               IRequestContext requestContext,
                                               IResponseContext responseContext,
                                               IAuthenticatedUser user,
                                               String urlNamespace,
                                               JoinPoint joinPoint) {
    final IAuthenticatedUser newUser = webClientAppService.m_loginAppService.switchSite(
        user,
        urlNamespace,
        requestContext.getRequestIp(),
        requestContext.getServerUrl());
    responseContext.setUser(newUser);
    return webClientAppService.getSessionInfo(requestContext, newUser);
  }

  static final DetailedSiteViewModel createSite_aroundBody20(WebClientAppService webClientAppService,
      IAuthenticatedUser user,
      SiteSettingsViewModel siteSettings,
      SiteAdminSettingsViewModel siteAdminSettings, // if null, use default values
      SiteSubscriptionSettingsViewModel subscriptionSettings,
      JoinPoint joinPoint) {
    final SiteParams siteParams = webClientAppService.constructSiteParams(siteSettings, subscriptionSettings);

    final boolean liveDbConnectionsWhitelistEnabled;
    final boolean refreshTokenEnabled;

    if (siteAdminSettings == null) {
      liveDbConnectionsWhitelistEnabled = false;
      refreshTokenEnabled = true;
    } else {
      liveDbConnectionsWhitelistEnabled = siteAdminSettings.isLiveDBConnectionsWhitelistEnabled();
      refreshTokenEnabled = siteAdminSettings.isRefreshTokenEnabled();
    }
    final SiteAdminSiteParams siteAdminSiteParams =
        new SiteAdminSiteParams(liveDbConnectionsWhitelistEnabled,
          refreshTokenEnabled);

    final ISite site = webClientAppService.m_siteManagementService.createSite(null,
        user, siteParams, siteAdminSiteParams);

    final boolean serverSubscriptionsEnabled = webClientAppService.m_app.getBool(
      "subscriptions.enabled");
    return new DetailedSiteViewModel(
      site,
      0,   // no users exist yet
      0,   // no users exist yet
      0,   // no users exist yet
      0L,  // no data exists yet
      site.isStorageQuotaEnabled() ? Integer.valueOf(0) : null,
      serverSubscriptionsEnabled);
  }

  static final DetailedSiteViewModel updateSiteSettingsForServerAdmin_aroundBody22(WebClientAppService webClientAppService,
      IAuthenticatedUser user, String siteIdAsStr, SiteSettingsViewModel siteSettings,
      SiteSubscriptionSettingsViewModel subscriptionSettings, JoinPoint joinPoint) {
    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);
    final SiteParams siteParams = webClientAppService.constructSiteParams(siteSettings, subscriptionSettings);
    webClientAppService.m_siteManagementService.updateSite(null, user, siteId, siteParams, false, null);
    return webClientAppService.getSiteViewModel(user, siteId);
  }

  static final SiteAdminSiteViewModel updateSiteSettingsForSiteAdmin_aroundBody24(WebClientAppService webClientAppService,
      IAuthenticatedUser user, String siteIdAsStr, SiteAdminSettingsViewModel siteAdminSettings, JoinPoint joinPoint) {
    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);
    final SiteAdminSiteParams siteAdminSiteParams =
      new SiteAdminSiteParams(siteAdminSettings.isLiveDBConnectionsWhitelistEnabled(),
        siteAdminSettings.isRefreshTokenEnabled());
    webClientAppService.m_siteService.updateSiteSettingsForSiteAdmin(user, siteId, siteAdminSiteParams);
    if (user.isContentAdmin() && user.getSiteId() != siteId) {
      throw new PermissionDeniedException(
          CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "A site admin can only get information about their current site");
    }

    final ISite site = webClientAppService.m_siteService.getSite(user, siteId);
    return new SiteAdminSiteViewModel(site);
  }

  static final SiteNameListViewModel getSiteNamesAcrossAllPods_aroundBody26(WebClientAppService webClientAppService,
      IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, JoinPoint joinPoint) {
      return webClientAppService.m_siteNameSearchService.getSiteNamesAcrossAllPods(user, pagingParams, filterParams);
  }

  static final SiteNameWithIdListViewModel getSiteNames_aroundBody28(WebClientAppService webClientAppService,
      IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, JoinPoint joinPoint) {
    // Sort order: alphabetical by name
    final List<SortOrderClause> sortOrder = Lists.newArrayList(new SortOrderClause(ObjectMapper.NAME, true));

    final PageOfItems sitesPage = webClientAppService.m_siteService
        .getSiteNamesForUser(user, ObjectMapper.mapFilterParams(filterParams),
            ObjectMapper.mapSortOrderClauses(sortOrder),
            ObjectMapper.mapPagingParams(pagingParams));
    final List sitesPageModel = webClientAppService.createSiteNameViewModels(sitesPage);

    return new SiteNameWithIdListViewModel(sitesPage.totalCount,
        sitesPage.moreItems, sitesPageModel);
  }

  static final DetailedSiteViewModel getSiteSettingsForServerAdmin_aroundBody30(WebClientAppService webClientAppService,
                                                                       IAuthenticatedUser user, String siteIdAsStr,
                                                                       JoinPoint joinPoint) {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(
        CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
        "Only a system administrator can query for site information.");
    }

    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);
    final ISite site = webClientAppService.m_siteService.getSite(user, siteId);
    final int userCount = webClientAppService.m_userService.getCountBySite(siteId, false, false);
    final Map<Integer, Integer> licensedUserCountsBySite = webClientAppService.m_userService
      .getLicensedUserCountsBySites(user, Lists.newArrayList(siteId));
    final int licensedUserCount = licensedUserCountsBySite.get(siteId);
    final int adminCount = webClientAppService.m_userService.getSiteAdminCount(siteId);
    final long totalStorageUsed = webClientAppService.m_siteService.getTotalStorageUsed(siteId);
    boolean serverSubscriptionsEnabled = webClientAppService.m_app.getBool("subscriptions.enabled");

    Integer storageQuotaPercentUsed = null;
    if (site.isStorageQuotaEnabled() && site.getStorageQuota() != null && site.getStorageQuota() > 0) {
      storageQuotaPercentUsed = (int)((float)(totalStorageUsed * 100) / site.getStorageQuota());
    }

    return new DetailedSiteViewModel(site, userCount, licensedUserCount,
        adminCount, totalStorageUsed, storageQuotaPercentUsed,
        serverSubscriptionsEnabled);
  }

  static final SiteAdminSiteViewModel getSiteSettingsForSiteAdmin_aroundBody32(WebClientAppService webClientAppService,
      IAuthenticatedUser user, String siteIdAsStr, JoinPoint joinPoint) {
    if (!user.isContentAdmin() && !user.isSystemAdmin()) {
      throw new PermissionDeniedException(
          CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "Only a site administrator can query for site information.");
    }

    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);

    if (user.getSiteId() != siteId) {
      throw new PermissionDeniedException(
          CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "A site administrator can only query for information on the site they are apart of.");
    }

    final ISite site = webClientAppService.m_siteService.getSite(user, siteId);
    return new SiteAdminSiteViewModel(site);
  }

  static final DetailedSiteListViewModel getSites_aroundBody34(WebClientAppService webClientAppService,
      IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, List<SortOrderClause> sortOrder,
      JoinPoint joinPoint) {

    // Determine if we must use manual sort or not
    if (webClientAppService.requiresCustomSortingForSites(sortOrder)) {
      return webClientAppService.getSitesWithCustomSorting(user, pagingParams, filterParams, sortOrder);
    } else {
      return webClientAppService.getSitesWithoutCustomSorting(user, pagingParams, filterParams, sortOrder);
    }
  }

  static final BatchedVoidActionResultViewModel updateSiteAvailability_aroundBody36(WebClientAppService webClientAppService,
      IAuthenticatedUser user,
      List<String> siteIds,
      String siteAvailability,
      JoinPoint joinPoint) {

	ISite.Status status = webClientAppService.getWebClientSiteStatus(siteAvailability);
    return ForEachTargetById.execute(new WebClientAppService$2(webClientAppService, user, status), siteIds);
  }

  static final SiteSAMLConfigurationViewModel getSiteSAMLConfiguration_aroundBody38(WebClientAppService webClientAppService,
                                                                           IAuthenticatedUser user,
                                                                           JoinPoint joinPoint) {
    webClientAppService.m_siteSAMLConfigurationService.checkUserCanEditSAMLConfiguration(user);
    return new SiteSAMLConfigurationViewModel(webClientAppService.m_siteSAMLConfigurationService
        .getSAMLConfiguration(user));
  }

  static final SiteSAMLConfigurationViewModel setSiteSAMLEnabled_aroundBody40(WebClientAppService webClientAppService,
                                                                     IAuthenticatedUser user,
                                                                     boolean isSAMLEnabled,
                                                                     JoinPoint joinPoint) {
    webClientAppService.m_siteSAMLConfigurationService.checkUserCanEditSAMLConfiguration(user);
    return new SiteSAMLConfigurationViewModel(webClientAppService.m_siteSAMLConfigurationService
        .setSAMLEnabled(user, isSAMLEnabled));
  }

  static final SiteSAMLConfigurationViewModel removeIdentityProvider_aroundBody42(WebClientAppService webClientAppService,
                                                                         IAuthenticatedUser user,
                                                                         JoinPoint joinPoint) {
    webClientAppService.m_siteSAMLConfigurationService.checkUserCanEditSAMLConfiguration(user);
    return new SiteSAMLConfigurationViewModel(webClientAppService.m_siteSAMLConfigurationService
        .removeIdentityProvider(user));
  }


	// ==== Calls to web client ======================================================
	static final void setSiteAttributeMapping_aroundBody44(WebClientAppService that,
			IAuthenticatedUser user, String emailMapping, String firstNameMapping,
			String lastNameMapping, String fullNameMapping, boolean useFullName,
			JoinPoint joinPoint) {
		that.m_siteSAMLConfigurationService.setSiteAttributeMapping(user, emailMapping, firstNameMapping, lastNameMapping, fullNameMapping, useFullName);
	}

	static final WorkbookListViewModel getWorkbooks_aroundBody46(WebClientAppService that,
			IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
			com.elverel.api.webclient.FilterParams filterParams,
			List sortOrderClauses,
			List statParams,
			JoinPoint joinPoint) {

		Map statsMap = Maps.newHashMap();
		// Stats are fetched only when analytics is enabled and statParams is given. Otherwise an
		// empty map is returned.
		if (that.m_configurationSupportService.isContentAnalyticsEnabled() && statParams != null) {
			statsMap = that.getMaxStatsMap(user, filterParams, IResource.Type.WORKBOOK, statParams);
		}

		// This runs before the query, so the recently-used condition is part of the filter that
		// the query uses.
		that.addRecentlyUsedFilter(user, filterParams, IUsageService.ObjectType.workbooks);

		PageOfItems workbooksPage = that.m_workbookService.getWorkbooksForUser(user,
				that.trasformDatasourceIdInFilterParams(ObjectMapper.mapFilterParams(filterParams)),
				ObjectMapper.mapSortOrderClauses(sortOrderClauses),
				ObjectMapper.mapPagingParams(pagingParams));

		// Early exit if nothing to return
		if (workbooksPage.itemsInPage.size() == 0) {
			// An empty page returns null lists and a null stats map, not empty ones, even when
			// stats were computed above.
			return new WorkbookListViewModel(workbooksPage.totalCount,
					workbooksPage.moreItems,
					null,
					null,
					null,
					null,
					null);
		}
		// Get site
		ISite site = that.m_siteService.getSite(user, user.getSiteId());
		// Create models from workbook list, collecting owner and workbook ids along the way
		List ownerIds = Lists.newArrayList();
		List workbookIds = Lists.newArrayList();
		// This fills workbookIds and ownerIds as it builds the models, and the calls below read
		// both lists.
		List workbookViewModels = that.createWorkbookViewModelsFromWorkbooks(user, workbooksPage, site, workbookIds, ownerIds);
		// Collect user models from owners
		List userViewModels = that.getUserViewModels(user, ownerIds);
		// Collect project names from workbook ids
		List projectNameViewModels = that.createProjectNameViewModelsFromContentIds(user,
				IResource.Type.WORKBOOK,
				workbookIds);
		// Get favorite workbook ids
		Set favorites = that.getFavoriteWorkbookIds(user, workbooksPage.itemsInPage);
		// Return as results of service call
		return new WorkbookListViewModel(workbooksPage.totalCount,
				workbooksPage.moreItems,
				workbookViewModels,
				userViewModels,
				projectNameViewModels,
				favorites,
				statsMap);
	}

	static final DetailedWorkbookViewModel getWorkbook_aroundBody48(WebClientAppService that,
			IAuthenticatedUser user, String id, Integer daysInTimeSeriesPeriod, Integer timeSeriesPeriodsCount,
			JoinPoint joinPoint) {

		// Get workbook
		int workbookId = WebClientAppUtils.fromString(id);
		IWorkbook workbook = that.m_workbookService.getWorkbook(user, workbookId);
		// Get owner's model
		List userViewModels = that.getUserViewModels(user, Lists.newArrayList(workbook.getOwnerId()));
		// The owner model is null when no user model comes back for the owner id.
		UserViewModel userViewModel = (userViewModels.size() > 0)
			? (UserViewModel)userViewModels.get(0)
			: null;
		// Get project name
		List projectNameViewModels = that.createProjectNameViewModelsFromContentIds(user, IResource.Type.WORKBOOK, Lists.newArrayList(workbook.getId()));
		// The project name is null when no name is found for the workbook.
		ProjectNameViewModel projectNameViewModel = (projectNameViewModels.size() > 0)
			? (ProjectNameViewModel)projectNameViewModels.get(0)
			: null;
		// Check if workbook was favorited
		Set favorites = that.getFavoriteWorkbookIds(user, Lists.newArrayList(workbook));
		String editableViewSheetId = that.getEditableViewSheetId(user, workbook.getId());

		// Get site for prefix information
		ISite site = that.m_siteService.getSite(user, user.getSiteId());
		
		//get hit time series for workbook if (content analytics is on)
		List hitsTimeSeries = new ArrayList();
		// When content analytics is off, hitsTimeSeries stays an empty list rather than null.
		if (that.m_configurationSupportService.isContentAnalyticsEnabled()) {
			// The view ids and hits are read as the site's service process user, not as the
			// caller.
			IAuthenticatedUser serviceProcessUser = that.m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId());
			List viewIds = that.m_workbookService.getViewIdsForInternalOperation(serviceProcessUser, Collections.singletonList(workbook.getId()), -1, Integer.MAX_VALUE);
			
			// If no value is given, this defaults to 7 days per period over 12 periods, which
			// spans 84 days of hits.
			int daysPerPeriod = null == daysInTimeSeriesPeriod ? DEFAULT_DAYS_PER_PERIOD : daysInTimeSeriesPeriod;
			int periods = null == timeSeriesPeriodsCount ? DEFAULT_PERIODS_COUNT : timeSeriesPeriodsCount;
			hitsTimeSeries = that.m_analyticsService.getHitsTimeSeries(serviceProcessUser, viewIds, daysPerPeriod, periods);
		}
		
		return new DetailedWorkbookViewModel(workbook,
				userViewModel,
				projectNameViewModel,
				favorites.contains(workbook.getId()),
				editableViewSheetId,
				site.getPrefix(),
				hitsTimeSeries);
	}

	static final ContentVersionListViewModel getWorkbookVersions_aroundBody50(WebClientAppService that,
			IAuthenticatedUser user, com.elverel.api.webclient.FilterParams filterParams,
			com.elverel.api.webclient.PagingParams pagingParams,
			JoinPoint joinPoint) {

		// The workbook id is passed in the filter params
		Integer workbookId = ObjectMapper.getFilterWorkbookId(filterParams);
		// The workbook id can only come from the filter params. Without it the request is rejected
		// before any lookup.
		if (workbookId == null) {
			throw new IllegalArgumentException("Missing workbook id in filter params");
		}

		// Load the workbook
		IWorkbook workbook = that.m_workbookService.getWorkbook(user, workbookId);

		// Pre-compute what we can to save in the closure
		String sitePrefix = user.getSite().getPrefix();

		// Call domain method with mapped paging parameters
		PageOfItems items = that.m_workbookService.getWorkbookVersions(user,
				workbookId,
				ObjectMapper.mapFilterParams(filterParams),
				ObjectMapper.mapPagingParams(pagingParams));

		return that.getContentVersions(items,
				new WorkbookVersionViewModelFunction(that, sitePrefix, workbook));

	}

	static final ContentVersionListViewModel getDatasourceVersions_aroundBody52(
			WebClientAppService that,
			IAuthenticatedUser user, com.elverel.api.webclient.FilterParams filterParams,
			com.elverel.api.webclient.PagingParams pagingParams,
			JoinPoint joinPoint) {

		// The datasource id is passed in the filter params
		Integer datasourceId = ObjectMapper.getFilterDatasourceId(filterParams);
		// The datasource id is required in the filter params, in the same way as for workbook
		// versions.
		if (datasourceId == null) {
			throw new IllegalArgumentException("Missing datasource id in filter params");
		}

		// Call domain method with mapped paging parameters
		PageOfItems items = that.m_datasourceService.getDatasourceVersions(user,
				that.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(datasourceId),
				ObjectMapper.mapFilterParams(filterParams),
				ObjectMapper.mapPagingParams(pagingParams));
		return that.getContentVersions(items,
				new DatasourceVersionViewModelFunction(that));

	}

	static final BatchedVoidActionResultViewModel setDisplayTabs_aroundBody54(WebClientAppService that, IAuthenticatedUser user,
			List ids,
			boolean displayTabs,
			JoinPoint joinPoint) {

		// Subset the requested workbooks to those that have different tab settings than
		// the one requested.
		Set workbooksToChangeTabs = Sets.newHashSet(ids);
		List workbookIds = WebClientAppUtils.fromListOfStrings(ids);
		// The lookup runs as the service process user, so the tab check does not depend on the
		// caller's read access. The change itself is still made as the caller.
		Collection workbooks = that.m_workbookService.getWorkbooksForIds(that.m_authorizationService.getAuthenticatedServiceProcessUser(), workbookIds);
		for (IWorkbook workbook : (Collection<IWorkbook>)workbooks) {
			if (workbook.getDisplayTabs() == displayTabs) {
				workbooksToChangeTabs.remove(Integer.toString(workbook.getId()));
			}
		}

		// Change the tab settings on the workbooks
		List workbookIdsAsStr = Lists.newArrayList(workbooksToChangeTabs);
		// Each remaining id is changed on its own, and the per-id results are gathered into the
		// batched result.
		return ForEachTargetById.execute(new SetDisplayTabsAction(that, displayTabs, user), workbookIdsAsStr);
	}

	static final void setWorkbookDescription_aroundBody56(WebClientAppService that, IAuthenticatedUser user, String id,
			String description,
			JoinPoint joinPoint) {
		// A null description is stored as an empty string
		int workbookId = WebClientAppUtils.fromString(id);
		// A null or empty description becomes "".
		description = StringUtils.defaultIfEmpty(description,"");
		that.m_workbookService
			.setWorkbookDescription(null, user, workbookId, description);
	}

	static final ViewListViewModel getViews_aroundBody58(WebClientAppService that,
			IAuthenticatedUser user, com.elverel.api.webclient.FilterParams filterParams, List sortOrderClauses,
			com.elverel.api.webclient.PagingParams pagingParams,
			List statParams,
			JoinPoint joinPoint) {

		Map statsMap = Maps.newHashMap();
		// As with workbooks, the stats map is empty unless analytics is enabled and statParams is
		// given.
		if (that.m_configurationSupportService.isContentAnalyticsEnabled() && statParams != null) {
			statsMap = that.getMaxStatsMap(user, filterParams, IResource.Type.VIEW, statParams);
		}

		that.addRecentlyUsedFilter(user, filterParams, IUsageService.ObjectType.views);

		// Call domain method
		PageOfItems viewsPage = that.m_workbookService.getViewsForUserSite(user,
				ObjectMapper.mapFilterParams(filterParams),
				ObjectMapper.mapSortOrderClauses(sortOrderClauses),
				ObjectMapper.mapPagingParams(pagingParams));
		// Early exit of empty list (first page beyond range)
		if (viewsPage.itemsInPage.size() == 0) {
			// An empty page returns nulls for every list and the stats map, as in the workbook
			// listing.
			return new ViewListViewModel(viewsPage.totalCount,
					viewsPage.moreItems,
					
					null,
					null,
					null,
					null,
					null,
					null);
		}
		// Create models from views in results (returns the model list and collects
		// view ids and owner ids from listed views)
		List viewIds = Lists.newArrayList();
		List ownerIds = Lists.newArrayList();
		// This fills viewIds and ownerIds, which the workbook, user and project-name lookups below
		// depend on.
		List viewModels = that.createViewViewModelsFromViews(viewsPage, viewIds, ownerIds);
		// Collect limited workbook models from view ids
		List limitedWorkbookViewModels = that.createLimitedWorkbookViewModelsFromViewIds(user, viewIds);
		// Collect user models from owners
		List userViewModels = that.getUserViewModels(user, ownerIds);
		// Collect project names from view ids
		List projectNameViewModels = that.createProjectNameViewModelsFromContentIds(user,
				IResource.Type.VIEW,
				viewIds);
		// Get favorite view ids
		Set favorites = that.getFavoriteViewIds(user, viewsPage.itemsInPage);
		// Return as results of service call
		return new ViewListViewModel(viewsPage.totalCount,
				viewsPage.moreItems,
				viewModels,
				limitedWorkbookViewModels,
				userViewModels,
				projectNameViewModels,
				favorites,
				statsMap);
	}

	static final DetailedViewViewModel getView_aroundBody60(WebClientAppService that,
			IAuthenticatedUser user, String id,
			JoinPoint joinPoint) {
		// Get the view
		int viewId = WebClientAppUtils.fromString(id);
		IView view = that.m_workbookService.getView(user, viewId);

		return that.getView(user, view);
	}

	static final DetailedViewViewModel getViewByPath_aroundBody62(WebClientAppService that,
			IAuthenticatedUser user, String path,
			JoinPoint joinPoint) {
		// Get the view from the repository path
		IView view = that.m_workbookService.getViewByPath(user, path);

		return that.getView(user, view);
	}

	static final ProjectListViewModel getWritableProjects_aroundBody64(WebClientAppService that,
			IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
			com.elverel.api.webclient.FilterParams filterParams,
			List sortOrderClauses,
			JoinPoint joinPoint) {

		// Retrieve the set of projects that the user is allowed to write to. This is done
		// by retrieving all projects for the user according to the query and then filtering
		// according to the user's capabilities on the projects.
		IAuthorizationFilter writeAuthorizationFilter = that.m_authorizationService.getPermissibleResourcesFilter(user,
				IResource.Type.PROJECT, Lists.newArrayList(ICapability.Cap.write));
		FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
		List domainSortOrderClauses = ObjectMapper.mapSortOrderClauses(sortOrderClauses);
		PagingParams domainPagingParams = ObjectMapper.mapPagingParams(pagingParams);
		// Cap the maximum page size since we'll be making multiple calls
		int maxPageSize = that.m_app.getInt(MAX_PAGE_SIZE);
		// Each loop pass asks for a full page of maxPageSize, so capping the requested window
		// keeps the number of collected projects within the configured limit.
		if (domainPagingParams.maxItems > maxPageSize) {
			domainPagingParams.maxItems = maxPageSize;
		}
		List projects = Lists.newArrayList();
		int firstAllowedIndex = domainPagingParams.startIndex;
		int lastAllowedIndex = firstAllowedIndex + domainPagingParams.maxItems - 1;
		// The total comes from the permission filter's size, not from the query result, so it
		// counts every project the user can write to. moreItems is settled here, before any page
		// is read.
		int totalCount = writeAuthorizationFilter.size();
		boolean moreItems = lastAllowedIndex + 1 < totalCount;
		// For each page
		int writableProjectIndex = -1;
		int currentPageStartIndex = 0;
		// The indexes here count writable projects only, not raw query positions. Pages of
		// maxPageSize are read from position 0 until enough writable projects are found. For
		// example, with startIndex 20 and maxItems 10, the writable projects numbered 20 to 29 are
		// kept and the ones before them are skipped.
		while (writableProjectIndex < lastAllowedIndex) {
			PagingParams currentPageParams = new PagingParams(currentPageStartIndex,
					maxPageSize);
			PageOfItems projectsPage = that.m_projectService.getProjectsForUserSite(
					user,
					domainFilterParams,
					domainSortOrderClauses,
					currentPageParams);
			// For each project
			for (IProject project : (Collection<IProject>)projectsPage.itemsInPage) {
				// If project is writable
				if (writeAuthorizationFilter.isPermissible(project.getId())) {
					++writableProjectIndex;
					// If project is within range
					if (writableProjectIndex >= firstAllowedIndex) {
						// Add to list
						projects.add(project);
						// If last allowed project
						if (writableProjectIndex == lastAllowedIndex) {
							// This only leaves the inner loop over one page. The check below also
							// leaves the outer loop.
							break;
						}
					}
				}
			}
			// If last allowed project or the last page
			if (writableProjectIndex == lastAllowedIndex || !projectsPage.moreItems) {
				break;
			}
			// Update current page start index
			currentPageStartIndex += maxPageSize;
		}
		// Transform projects to view models
		List projectViewModels = that.createProjectViewModelsFromProjects(projects, null, null);
		// Return view model list
		return new ProjectListViewModel(totalCount, moreItems, projectViewModels, null);
	}

	static final ProjectListViewModel getProjects_aroundBody66(WebClientAppService that,
			IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
			com.elverel.api.webclient.FilterParams filterParams,
			List sortOrderClauses,
			JoinPoint joinPoint) {
		// The sort order decides which of the two project queries is used. Both take the same
		// arguments.
		boolean sortByCounts = ObjectMapper.isSortByContentsCounts(sortOrderClauses);
		return (sortByCounts)
			?
			that.getProjectsSortedByCounts(user, pagingParams, filterParams, sortOrderClauses)
			: that.getProjectsNotSortedByCounts(user, pagingParams, filterParams, sortOrderClauses);
	}

	static final void setProjectName_aroundBody68(WebClientAppService that, IAuthenticatedUser user, String id,
			String name,
			JoinPoint joinPoint) {
		int projectId = WebClientAppUtils.fromString(id);
		that.m_projectService.setProjectName(null, user, projectId, name);
	}

	static final void setProjectDescription_aroundBody70(WebClientAppService that, IAuthenticatedUser user, String id, String description,
			JoinPoint joinPoint) {
		// A null description is stored as an empty string
		int projectId = WebClientAppUtils.fromString(id);
		// A null or empty description becomes "".
		description = StringUtils.defaultIfEmpty(description,"");
		that.m_projectService.setProjectDescription(null, user, projectId, description);
	}

	static final void setProjectControlledPermissions_aroundBody72(WebClientAppService that, IAuthenticatedUser user,
			 List projectIdsAsStr,
			JoinPoint joinPoint) {
		List projectIds  = WebClientAppUtils.fromListOfStrings(projectIdsAsStr);
		List unlockedProjectIds = Lists.newArrayList();
		Collection projects = that.m_projectService.getProjectsForIds(
				that.m_authorizationService.getAuthenticatedServiceProcessUser(), projectIds);
		for (IProject project : (Collection<IProject>)projects) {
			// Only projects that do not already have controlled permissions are passed on. Ids
			// that the lookup does not return are dropped.
			if (!project.isControlledPermissionsEnabled()) {
				unlockedProjectIds.add(project.getId());
			}
		}
		that.m_projectService.setProjectControlledPermissionsEnabled(null, user, unlockedProjectIds, true);
	}

	static final ActionIdViewModel setContentControlledPermissions_aroundBody74(WebClientAppService that, IAuthenticatedUser user,
			 List projectIdsAsStr,
			JoinPoint joinPoint) {
		List projectIds  = WebClientAppUtils.fromListOfStrings(projectIdsAsStr);
		List lockedProjectIds = Lists.newArrayList();
		List lockedProjectIdsAsStr = Lists.newArrayList();
		Collection projects = that.m_projectService.getProjectsForIds(
				that.m_authorizationService.getAuthenticatedServiceProcessUser(), projectIds);
		for (IProject project : (Collection<IProject>)projects) {
			// Only projects that already have controlled permissions are kept, both as ints and in
			// the string form the worker takes.
			if (project.isControlledPermissionsEnabled()) {
				lockedProjectIds.add(project.getId());
				lockedProjectIdsAsStr.add(Integer.toString(project.getId()));
			}
		}

		// The mapping, the sizes and the job ids all cover only the locked projects found above.
		BiMap clientIdsToResourceIds = that.getClientIdsToResourceIds(IResource.Type.PROJECT, lockedProjectIds);
		Map projectSizeMap = that.m_projectService.getProjectSizes(that.m_authorizationService.getAuthenticatedServiceProcessUser(), lockedProjectIds);
		
		// Sum up the sizes of the locked projects
		MutableInt sizeOfProcessedProjects = new MutableInt(0);
		MutableInt totalSize = new MutableInt(0);
		// totalSize is the sum of the locked projects' sizes. For example, sizes 3 and 5 give 8.
		for (Object value : projectSizeMap.values()) {
			int size = (Integer) value;
			totalSize.add(size);
		}
		
		Integer jobId = null;
		// If starting the job throws IllegalStateException, the message is only logged at debug
		// level, and the returned model carries a null job id.
		try{
			jobId = that.m_asyncJobService.start(user,
					that.new AssignPermissionsAsyncWorker(totalSize,projectSizeMap, lockedProjectIdsAsStr, user, sizeOfProcessedProjects, IResource.Type.PROJECT, clientIdsToResourceIds, IAsyncJob.Type.SET_CONTENT_CONTROLLED_PERMISSIONS)) ;
		}
		catch(IllegalStateException e){
			that.m_logger.debug(e.getMessage());
		}

		return new ActionIdViewModel(jobId);
	}

	static final CreateResultViewModel createProject_aroundBody76(WebClientAppService that, IAuthenticatedUser user, String name,
			String description,
			JoinPoint joinPoint) {
		// Null description replaced with empty string
		if (description == null) {
			description = "";
		}
		// New projects are created without controlled permissions
		boolean lockedToProjectDefault = false;
		// Create project
		IProject project = that.m_projectService.createProject(null,
				user,
				name,
				description,
				lockedToProjectDefault);
		// Return id of the created project
		return new CreateResultViewModel(project.getId());
	}

	static final BatchedVoidActionResultViewModel setProjectsOwner_aroundBody78(WebClientAppService that, IAuthenticatedUser user,
			String ownerId,
			List ids,
			JoinPoint joinPoint) {
		// The owner id is parsed once, before any project is changed. A bad value fails before the
		// first update.
		final int targetOwnerId = WebClientAppUtils.fromString(ownerId);
		return ForEachTargetById.execute(new SetProjectOwnerAction(that, user, targetOwnerId), ids);
	}

	static final DetailedProjectViewModel getProject_aroundBody80(WebClientAppService that, IAuthenticatedUser user, String id,
			JoinPoint joinPoint) {
		int projectId = WebClientAppUtils.fromString(id);
		// Get the project
		IProject project = that.m_projectService.getProject(user, projectId);
		// Retrieve the owner's model
		List userViewModels = that.getUserViewModels(user, Lists.newArrayList(project.getOwnerId()));
		UserViewModel userViewModel = (userViewModels.size() > 0)
			? (UserViewModel)userViewModels.get(0)
			: null;
		return new DetailedProjectViewModel(project, userViewModel);
	}

  /**
   * Get a page of project names
   */
  static final ProjectNameListViewModel getProjectNames_aroundBody82(
    final WebClientAppService self,
    IAuthenticatedUser user,
    com.elverel.api.webclient.PagingParams pagingParams,
    com.elverel.api.webclient.FilterParams filterParams,
    List sortOrderClauses,
    JoinPoint point) {
    PageOfItems<IProjectName> pageOfProjectNames = self.m_projectService.getProjectNames(
      user,
      ObjectMapper.mapFilterParams(filterParams),
      ObjectMapper.mapSortOrderClauses(sortOrderClauses),
      ObjectMapper.mapPagingParams(pagingParams));

    // The view models keep the order of the items in the page.
    List<ProjectNameViewModel> projectNameViewModels = Lists.newArrayList();
    for (IProjectName projectName : pageOfProjectNames.itemsInPage) {
      // The third value of the project view model is always null here; only the id and name are
      // filled in.
      projectNameViewModels.add(new ProjectNameViewModel(projectName.getId(), projectName.getName(), null));
    }

    return new ProjectNameListViewModel(
      pageOfProjectNames.totalCount,
      pageOfProjectNames.moreItems,
      projectNameViewModels);
  }

  /**
   * Get a page of datasources
   */
  static final DatasourceListViewModel getDatasources_aroundBody84(
    final WebClientAppService self,
    IRequestContext requestContext,
    IAuthenticatedUser user,
    com.elverel.api.webclient.PagingParams pagingParams,
    com.elverel.api.webclient.FilterParams filterParams,
    List sortOrderClauses,
    JoinPoint point) {
    PageOfItems<IUnifiedDatasource> datasourcesPage = self.m_unifiedDatasourceService.getUnifiedDatasources(
      user,
      ObjectMapper.mapFilterParams(filterParams),
      ObjectMapper.mapSortOrderClauses(sortOrderClauses),
      ObjectMapper.mapPagingParams(pagingParams));

    // An empty page returns early, with null in place of every list and the favourites set, so
    // clients get nulls rather than empty collections. The helper calls below are skipped
    // entirely, so none of them has to handle an empty page.
    if (datasourcesPage.itemsInPage.size() == 0) {
      return new DatasourceListViewModel(
        datasourcesPage.totalCount,
        datasourcesPage.moreItems,
        null,
        null,
        null,
        null,
        null);
    }

    // These three lists start empty and are filled as out-parameters by
    // createDatasourceViewModelsFromDatasources. They must be created before that call, and the
    // steps that read them (workbooks, connection details, owners) must run after it.
    List<Integer> ownerIds = Lists.newArrayList();
    List<Integer> workbookIds = Lists.newArrayList();
    List<String> publishedDatasourceRepositoryUrls = Lists.newArrayList();

    List<DatasourceViewModel> datasourceViewModels = self.createDatasourceViewModelsFromDatasources(
      requestContext,
      user,
      datasourcesPage,
      workbookIds,
      publishedDatasourceRepositoryUrls,
      ownerIds);

    List<ProjectNameViewModel> projectNameViewModels =
      self.createProjectNameViewModelsFromDatasources(datasourcesPage.itemsInPage);

    List<IdNameViewModel> workbookViewModels = self
      .createWorkbookIdViewModelsFromIds(workbookIds);

    // This fills in connection details on the already built datasourceViewModels, using the
    // repository URLs gathered above. It returns nothing, so it has to come after the view models
    // exist and before they are returned.
    self.createAndAddDatasourceConnectionDetailViewModel(user,
      datasourceViewModels,
      publishedDatasourceRepositoryUrls);

    List<UserViewModel> ownerViewModels = self.getUserViewModels(user, ownerIds);

    // Favourites are looked up only for the datasources on this page, not the whole result set.
    Set<Integer> favoriteDatasourceIds = self.getFavoriteDatasourceIds(user, datasourcesPage.itemsInPage);

    return new DatasourceListViewModel(
        datasourcesPage.totalCount,
        datasourcesPage.moreItems,
        datasourceViewModels,
        projectNameViewModels,
        ownerViewModels,
        workbookViewModels,
        favoriteDatasourceIds);
  }

  /**
   * Get details for a single datasource
   */
  static final DetailedDatasourceViewModel getDatasource_aroundBody86(final WebClientAppService self,
                                                         IRequestContext requestContext,
                                                         IAuthenticatedUser user,
                                                         String unifiedDatasourceIdString,
                                                         JoinPoint point) {
    // The localization is resolved first because its language code picks the display name of the
    // connection type further down.
    LocalizationInfo localizationInfo = self.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
      user.getUser().getSystemUser().getId(),
      requestContext.getLocales());

    // The string id is parsed before the lookup.
    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(
      user,
      unifiedDatasourceId);

    List<ProjectNameViewModel> projectNameViewModels = self.createProjectNameViewModelsFromDatasources(
      Lists.newArrayList(unifiedDatasource));

    // A single datasource yields at most one project entry. If none comes back, the project is
    // passed as null instead of failing.
    ProjectNameViewModel projectNameViewModel = (projectNameViewModels.size() > 0)
      ? projectNameViewModels.get(0)
      : null;

    List<UserViewModel> ownerViewModels = self.getUserViewModels(user, Lists.newArrayList(unifiedDatasource.getOwnerId()));

    // As with the project, a missing owner becomes null rather than an error.
    UserViewModel ownerViewModel = (ownerViewModels.size() > 0)
      ? ownerViewModels.get(0)
      : null;

    Set<Integer> favoriteIds = self.getFavoriteDatasourceIds(user, Lists.newArrayList(unifiedDatasource));

    ISite site = self.m_siteService.getSite(user, user.getSiteId());

    IDatasourceRemoteRefreshProperties datasourceRefreshProperties = null;
    // Refresh properties are fetched only when the DataSync feature is on; otherwise they stay
    // null. Any exception here is logged and swallowed, so the detail page still renders with null
    // refresh properties.
    if (self.m_app.getBool("features.DataSync")) {
      try {
        datasourceRefreshProperties = self.m_remoteAgentService.getDatasourceRefreshProperties(
          user,
          unifiedDatasource.getRepositoryUrl());
      }
      catch (Exception ex) {
        // Catching unknown exceptions so that the datasource can still be displayed.
        self.m_logger.error("Unable to retrieve datasource refresh properties for datasource with id: " + unifiedDatasourceIdString, ex);
      }
    }

    boolean isEditable = self.m_dataConnectionService.isConnectionTypeEditable(
      unifiedDatasource.getDBClass(),
      unifiedDatasource.getAuthenticationType());

    boolean isOAuth = self.m_dataConnectionService.isConnectionOAuth(unifiedDatasource.getDBClass());

    // The configured number of observed days sets the cutoff date for alerts. For example, 7
    // observed days gives a cap date that WebClientAppUtils derives from 7; only alerts the user
    // can see, relative to that date, mark the datasource.
    int observedDays = self.m_app.getInt("wgserver.alerts.observed_days");
    Date alertCapDate = WebClientAppUtils.getTimeCapForAlerts(observedDays);
    boolean isAlertMarked = self.datasourceHasAlertAndIsVisibleToUser(user, unifiedDatasource, alertCapDate);

    // The third argument is null here; the list path instead supplies the gathered repository
    // URLs.
    DatasourceConnectionDetailViewModel connectionDetails = self.createDatasourceConnectionDetailViewModel(
      user, unifiedDatasource, null);

    String connectionTypeDisplayName = self.m_dataConnectionInformationService.getFriendlyDatasourceName(
      unifiedDatasource.getDatasourceType(),
      localizationInfo.getLanguageCode());

    return new DetailedDatasourceViewModel(
      unifiedDatasource,
      connectionDetails,
      projectNameViewModel ,
      ownerViewModel,
      datasourceRefreshProperties,
      favoriteIds.contains(unifiedDatasource.getId()),
      isEditable,
      isOAuth,
      isAlertMarked,
      site.getPrefix(),
      connectionTypeDisplayName);
  }

  /**
   * Get the list of remote refresh agents
   */
  static final RemoteAgentListViewModel getRemoteRefreshAgents_aroundBody88(final WebClientAppService self,
                                                               IAuthenticatedUser user,
                                                               Boolean includeResources,
                                                               JoinPoint point) {

    Collection<IRemoteAgent> remoteAgents = self.m_remoteAgentService.getRemoteAgentList(user);
    Collection<RemoteAgentViewModel> remoteAgentViewModels = Lists.newArrayListWithCapacity(remoteAgents.size());

    for (IRemoteAgent remoteAgent : remoteAgents) {
      RemoteAgentViewModel remoteAgentViewModel;
      if (Boolean.TRUE.equals(includeResources)) {
        Collection<IDatasourceRemoteRefreshProperties> refreshProperties =
          self.m_remoteAgentService. getRemoteAgentDatasources(user, remoteAgent.getName(), DEFAULT_TIMEZONE_GMT);
        Collection<IdNameViewModel> resources = Lists.newArrayListWithCapacity(refreshProperties.size());
        for (IDatasourceRemoteRefreshProperties datasource : refreshProperties) {
          resources.add(new IdNameViewModel(datasource.getDatasourceId(), datasource.getDatasourceName()));
        }
        remoteAgentViewModel = new RemoteAgentViewModel(remoteAgent, resources);
      }
      else {
        // Without resources the agent view model gets null, not an empty list.
        remoteAgentViewModel = new RemoteAgentViewModel(remoteAgent, null);
      }

      remoteAgentViewModels.add(remoteAgentViewModel);
    }

    return new RemoteAgentListViewModel(remoteAgentViewModels);
  }

  /**
   * Delete a list of remote agents
   */
  static final void deleteRemoteRefreshAgents_aroundBody90(final WebClientAppService self,
                                              IAuthenticatedUser user,
                                              List<String> remoteAgentNames,
                                              JoinPoint point) {

    // Agents are removed one at a time. An exception stops the loop and leaves the later names in
    // place, while earlier removals are not undone.
    for (String remoteAgentName : remoteAgentNames) {
      self.m_remoteAgentService.removeRemoteAgent(user, remoteAgentName);
    }
  }

  /**
   * Get the list of connected devices for a user
   */
  static final ConnectedDeviceListViewModel getUserConnectedDevices_aroundBody92(final WebClientAppService self,
                                                                    IAuthenticatedUser user,
                                                                    String userId,
                                                                    JoinPoint point) {

    // The user id arrives as a string and is parsed before the refresh token service is called.
    int systemUserId = WebClientAppUtils.fromString(userId);
    List<IRefreshTokenDevice> devices = self.m_refreshTokenService.getAllDevicesByUser(user, systemUserId);
    // Results are keyed by device id, so a repeated id keeps only the last device. The remote
    // agent step merges into the same map by that key, and the output order follows the HashMap,
    // not the order of the input.
    Map<String, ConnectedDeviceViewModel> results = new HashMap<>();
    for (IRefreshTokenDevice device : devices) {
      results.put(device.getDeviceId(), new ConnectedDeviceViewModel(device.getDeviceId(), device.getDeviceName(), device.getLastUsed(), null));
    }

    // This runs after the token devices are added, so it can merge remote agents into entries that
    // already exist under the same device id.
    self.addRemoteAgentsToConnectedDevices(results, user, systemUserId);
    return new ConnectedDeviceListViewModel(results.values());
  }

  /**
   * Delete all the user connected devices for given device Ids.
   */
  static final void deleteUserConnectedDevices_aroundBody94(final WebClientAppService self,
                                               IAuthenticatedUser user,
                                               String userId,
                                               List<String> deviceIds,
                                               JoinPoint point) {

    int systemUserId = WebClientAppUtils.fromString(userId);
    // The agent lookup is taken once, before any token is deleted, so it reflects the state at the
    // start of the call.
    Map<String, IRemoteAgent> agentsByDeviceIds = self.getRemoteAgentsByDeviceId(user, systemUserId);

    for (String deviceId : deviceIds) {
      try {
        // A missing refresh token is ignored, so a device id that has only a remote agent still
        // gets its agent removed. Any other exception stops the loop, leaving the remaining ids
        // untouched.
        self.m_refreshTokenService.deleteRefreshTokenDevice(user, systemUserId, deviceId);
      }
      catch (NotFoundException e) {
        // No-op
      }

      // The remote agent is removed only when one is registered under this device id.
      if (agentsByDeviceIds.containsKey(deviceId)) {
        self.m_remoteAgentService.removeRemoteAgent(user, agentsByDeviceIds.get(deviceId).getName());
      }
    }
  }

  static final void setDatasourceDescription_aroundBody96(
    final WebClientAppService self,
    IAuthenticatedUser user,
    String unifiedDatasourceIdString,
    String description,
    JoinPoint point) {

    // The id the client sends is a unified datasource id, so it is converted to the published
    // datasource id before the description is set.
    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    int publishedDatasourceId = self.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId);
    // A null or empty description is stored as an empty string.
    description = StringUtils.defaultIfEmpty(description, "");
    // The first argument passed to the service is null.
    self.m_datasourceService.setDatasourceDescription(null, user, publishedDatasourceId, description);
  }

  static final void setDatasourceRefreshMode_aroundBody98(
    final WebClientAppService self,
    IAuthenticatedUser user,
    String unifiedDatasourceIdString,
    String refreshModeName,
    JoinPoint point) {

    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(
      user,
      unifiedDatasourceId);

    DatasourceRefreshMode refreshMode = WebClientAppUtils.fromRefreshModeName(refreshModeName);
    self.m_remoteAgentService.updateDatasourceRefreshMode(user, unifiedDatasource.getRepositoryUrl(), refreshMode);
  }

  static final void setDatasourceRemoteAgent_aroundBody100(
    final WebClientAppService self,
    IAuthenticatedUser user,
    String unifiedDatasourceIdString,
    String remoteAgentName,
    JoinPoint point) {

    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(
      user,
      unifiedDatasourceId);

    self.m_remoteAgentService.updateDatasourceAgent(user, unifiedDatasource.getRepositoryUrl(), remoteAgentName);
  }

  static final RemoteRefreshScheduleListViewModel getRemoteRefreshSchedules_aroundBody102(final WebClientAppService self,
    IAuthenticatedUser user,
    com.elverel.api.webclient.PagingParams pagingParams,
    com.elverel.api.webclient.FilterParams filterParams,
    List sortOrderClauses,
    JoinPoint point) {
    // With DataSync off, this returns a count of 0, no more items, and a null list, without
    // looking up the datasource.
    if (!self.m_app.getBool("features.DataSync")) {
      // Return an empty schedule list view model.
      return new RemoteRefreshScheduleListViewModel(0, false, null);
    }

    // The datasource id comes from the filter parameters; the paging and sort arguments are not
    // used.
    Integer unifiedDatasourceId = ObjectMapper.getFilterDatasourceId(filterParams);
    final IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(user, unifiedDatasourceId);

    IDatasourceRemoteRefreshProperties refreshProperties = self.m_remoteAgentService.getDatasourceRefreshProperties(user, unifiedDatasource.getRepositoryUrl());

    List<IDatasourceRemoteRefreshSchedule> schedules = refreshProperties.getRefreshSchedules();
    String timeZoneId = refreshProperties.getRemoteAgentTimeZoneId();

	// Checking if the requested timezone is valid or not
    TimeZone remoteAgentTimeZone;
	// An IllegalArgumentException for an unknown zone id is logged, and each schedule is then
	// built with a null time zone. Other exceptions propagate.
	try{
		remoteAgentTimeZone = WebClientAppUtils.getTimeZoneForId(timeZoneId);
	}
	catch(IllegalArgumentException ex){
		self.m_logger.warn("Invalid time zone given for remote agent: " + timeZoneId);
		remoteAgentTimeZone = null;
	}

    List<RemoteRefreshScheduleViewModel> result = Lists.newArrayListWithCapacity(schedules.size());
    for (IDatasourceRemoteRefreshSchedule schedule : schedules) {
      result.add(new RemoteRefreshScheduleViewModel(schedule, remoteAgentTimeZone, unifiedDatasource.getExtractsUpdatedAt()));
    }

    // The result is not paged: totalCount is the full number of schedules and moreItems is always
    // false.
    return new RemoteRefreshScheduleListViewModel(schedules.size(), false, result);
  }

  static final void createRemoteRefreshSchedule_aroundBody104(WebClientAppService self,
      IAuthenticatedUser user,
      String unifiedDatasourceIdString,
      String definition,
      String refreshType,
      JoinPoint point
    ) {
    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(
      user,
      unifiedDatasourceId);

    // The refresh type name is converted by WebClientAppUtils before the new schedule is added for
    // the datasource's repository URL.
    self.m_remoteAgentService.addNewDatasourceRefreshSchedule(user, unifiedDatasource.getRepositoryUrl(), definition,
      WebClientAppUtils.fromExtractRefreshTypeName(refreshType));
  }

  static final void updateRemoteRefreshSchedule_aroundBody106(WebClientAppService self,
    IAuthenticatedUser user,
    String unifiedDatasourceIdString,
    RemoteRefreshScheduleViewModel initialSchedule,
    RemoteRefreshScheduleViewModel finalSchedule,
    JoinPoint point) {
    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(user, unifiedDatasourceId);

    List<IDatasourceRemoteRefreshSchedule> existingSchedules =
      self.m_remoteAgentService.getDatasourceRemoteRefreshSchedules(user, unifiedDatasource.getRepositoryUrl());
    // The schedule to change is found by matching initialSchedule against the stored schedules.
    IDatasourceRemoteRefreshSchedule existingSchedule = findDatasourceRefreshSchedule(
      initialSchedule, existingSchedules);

    // If no stored schedule matches, the update is silently skipped and nothing is written.
    if (existingSchedule != null) {
      // The matched schedule is changed in place inside existingSchedules, and the whole list is
      // then written back, so every other schedule is saved unchanged.
      existingSchedule.setDefinition(finalSchedule.definition);
      existingSchedule.setRefreshType(WebClientAppUtils.fromExtractRefreshTypeName(finalSchedule.refreshType));
      self.m_remoteAgentService.updateDatasourceRefreshSchedules(user, unifiedDatasource.getRepositoryUrl(), existingSchedules);
    }
  }

  static final void deleteRemoteRefreshSchedules_aroundBody108(
    final WebClientAppService self,
    IAuthenticatedUser user,
    String unifiedDatasourceIdString,
    List<RemoteRefreshScheduleViewModel> schedulesToRemove,
    JoinPoint point) {
    int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);
    final IUnifiedDatasource unifiedDatasource = self.m_unifiedDatasourceService.getPublishedDatasourceFromUnifiedDatasourceId(user, unifiedDatasourceId);
    List<IDatasourceRemoteRefreshSchedule> existingSchedules =
      self.m_remoteAgentService.getDatasourceRemoteRefreshSchedules(user, unifiedDatasource.getRepositoryUrl());

    // Each requested schedule is matched and removed from the fetched list. The list is written
    // back once, after all removals, so the service sees the final set in a single update.
    for (RemoteRefreshScheduleViewModel scheduleToRemove : schedulesToRemove) {
      IDatasourceRemoteRefreshSchedule existingSchedule = findDatasourceRefreshSchedule(scheduleToRemove, existingSchedules);
      existingSchedules.remove(existingSchedule);
    }
    self.m_remoteAgentService.updateDatasourceRefreshSchedules(user, unifiedDatasource.getRepositoryUrl(), existingSchedules);
  }

  static final BatchedVoidActionResultViewModel setDatasourcesOwner_aroundBody110(
      final WebClientAppService self,
      final IAuthenticatedUser user,
      String newOwnerIdString,
      List<String> datasourceIds,
      JoinPoint point) {

    // As with workbooks, the owner id is parsed before any datasource is processed.
    final int newOwnerId = WebClientAppUtils.fromString(newOwnerIdString);
    // ForEachTargetById runs the action once for each id string and gathers the outcome into one
    // batched result. Each id is parsed inside the action, so a bad id is handled per target.
    return ForEachTargetById.execute(new SetDatasourceOwnerAction(self, user, newOwnerId), datasourceIds);
  }

  static final BatchedVoidActionResultViewModel deleteDatasources_aroundBody112(
      final WebClientAppService self,
      final IAuthenticatedUser user,
      List<String> datasourceIds,
      JoinPoint point) {

    // Each datasource is deleted separately through the batch helper, so the outcome is reported
    // per id.
    return ForEachTargetById.execute(new DeleteDatasourceDelegate(self, user), datasourceIds);
  }

  static final BatchedVoidActionResultViewModel deleteWorkbooks_aroundBody114(
      final WebClientAppService self,
      final IAuthenticatedUser user,
      List<String> workbookIds,
      JoinPoint point) {

    return ForEachTargetById.execute(new WebClientAppService$10(self, user), workbookIds);
  }

  static final BatchedVoidActionResultViewModel deleteWorkbookVersions_aroundBody116(
    final WebClientAppService self,
    final IAuthenticatedUser user,
    List<String> workbookVersionIds,
    JoinPoint point) {

    // Workbook versions are deleted by unified version id, one id per batch target.
    return ForEachTargetById.execute(new WebClientAppService$11(self, user), workbookVersionIds);
  }

  static final BatchedVoidActionResultViewModel setWorkbooksOwner_aroundBody118(
      final WebClientAppService self,
      final IAuthenticatedUser user,
      String newOwnerIdString,
      List<String> workbookIds,
      JoinPoint point) {

    // The new owner id is parsed once, before the batch, so a bad owner id fails the whole call
    // rather than each target.
    final int newOwnerId = WebClientAppUtils.fromString(newOwnerIdString);
    return ForEachTargetById.execute(new WebClientAppService$12(self, user, newOwnerId), workbookIds);
  }

  static final FavoriteListViewModel getFavorites_aroundBody120(WebClientAppService service,
      final IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, JoinPoint point) {

    final PageOfItems<IFavorite> favorites = service.m_favoritesService.getFavoritesForUser(
        user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapPagingParams(pagingParams));

    final List<FavoriteViewModel> favoritesResults = Lists.newArrayList();
    for (IFavorite favorite : favorites.itemsInPage) {
      favoritesResults.add(new FavoriteViewModel(favorite));
    }

    return new FavoriteListViewModel(favorites.totalCount, favorites.moreItems, favoritesResults);
  }

  static final void addFavorite_aroundBody122(WebClientAppService service,
      final IAuthenticatedUser user,
      final String objectId, final String objectType, JoinPoint point) {
    final int objectIdInt = WebClientAppUtils.fromString(objectId);
    final IResource.Type resourceType =
        PermissionsHelper.getIResourceType(objectType);

    switch (resourceType) {
      case VIEW:
        // Fetching the resource both checks that the user can see it and supplies the name that is
        // stored with the favorite.
        IView view = service.m_workbookService.getView(user, objectIdInt);
        service.m_favoritesService.addFavoriteByTypeAndId(null, user, resourceType, objectIdInt,
            view.getName());
        break;
      case WORKBOOK:
        IWorkbook workbook = service.m_workbookService.getWorkbook(user, objectIdInt);
        service.m_favoritesService.addFavoriteByTypeAndId(null, user, resourceType, objectIdInt,
            workbook.getName());
        break;
      default:
        throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
            resourceType + " is not supported for setting favorites.");
    }
  }

  static final void removeFavorite_aroundBody124(WebClientAppService service,
      final IAuthenticatedUser user,
      final String objectId, final String objectType, JoinPoint point) {
    final int objectIdInt = WebClientAppUtils.fromString(objectId);
    final IResource.Type resourceType = PermissionsHelper.getIResourceType(objectType);
    switch (resourceType) {
      case VIEW:
      case WORKBOOK:
        // Removing a favorite needs no lookup or name, so the resource is not fetched first.
        service.m_favoritesService.removeFavoriteByTypeAndId(null, user, resourceType, objectIdInt, null);
        break;
      default:
        throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
            resourceType + " is not supported for setting favorites.");
    }
  }

  static final void markRecentlyViewed_aroundBody126(WebClientAppService service,
      final IAuthenticatedUser user,
      final String objectId, final String objectType, JoinPoint point) {
    final int objectIdAsInt = WebClientAppUtils.fromString(objectId);
    final IResource.Type resourceType =
        PermissionsHelper.getIResourceType(objectType);

    switch (resourceType) {
      case VIEW:
        // Only views and workbooks record usage; any other type is rejected with an exception.
        IView view = service.m_workbookService.getView(user, objectIdAsInt);
        service.m_usageService.recordUsage(user.getUser(), view);
        break;
      case WORKBOOK:
        IWorkbook workbook = service.m_workbookService.getWorkbook(user, objectIdAsInt);
        service.m_usageService.recordUsage(user.getUser(), workbook);
        break;
      default:
        throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
            resourceType + " is not supported for setting recently viewed.");
    }
  }

  static final CreateResultViewModel createComment_aroundBody128(WebClientAppService service,
      final IAuthenticatedUser user,
      final String viewId, final String text, JoinPoint point) {
    int viewIdAsInt = WebClientAppUtils.fromString(viewId);
    //  the returned IView is unused, but this forces us to determine that this is a valid view.
    service.m_workbookService.getView(user, viewIdAsInt);
    IComment comment = service.m_commentService.createComment(null, user, viewIdAsInt, text);
    return new CreateResultViewModel(comment.getId());
  }

  static final void updateComment_aroundBody130(WebClientAppService service,
      final IAuthenticatedUser user,
      final String commentId,
      final String text, JoinPoint point) {
    int commentIdAsInt = WebClientAppUtils.fromString(commentId);
    service.m_commentService.updateComment(null, user, commentIdAsInt, text);
  }

  static final void deleteComment_aroundBody132(WebClientAppService service,
      final IAuthenticatedUser user,
      final String commentId, JoinPoint point) {
    int commentIdAsInt = WebClientAppUtils.fromString(commentId);
    service.m_commentService.deleteComment(null, user, commentIdAsInt);
  }

  static final CommentListViewModel getComments_aroundBody134(
      WebClientAppService service,
      final IAuthenticatedUser authUser,
      final com.elverel.api.webclient.PagingParams pagingParams,
      final String viewId, JoinPoint point) {

    int viewIdAsInt = WebClientAppUtils.fromString(viewId);
    //  the returned IView is unused, but this forces us to determine that this is a valid view.
    service.m_workbookService.getView(authUser, viewIdAsInt);

    PageOfItems<IComment> comments =
        service.m_commentService.getComments(authUser, ObjectMapper.mapPagingParams(pagingParams), viewIdAsInt);

    List<CommentViewModel> commentsViewModel = Lists.newArrayList();
    List<UserViewModel> usersViewModel = Lists.newArrayList();
    // Owner ids are gathered so that all authors can be fetched in one batch. The user list can be
    // shorter than the comment list when one user wrote several comments.
    List<Integer> ownerIds = Lists.newArrayList();

    for (IComment comment : comments.itemsInPage) {
      ownerIds.add(comment.getOwnerId());
      commentsViewModel.add(new CommentViewModel(comment));
    }

    // Owners are returned as a separate list, so each comment refers to its author by owner id
    // rather than embedding the user.
    Collection<IUser> owners = service.m_userService.getUsersForIds(ownerIds);
    for (IUser owner : owners) {
      usersViewModel.add(new UserViewModel(owner));
    }

    return new CommentListViewModel(
        comments.totalCount, comments.moreItems, commentsViewModel, usersViewModel);
  }

  /**
   * Hide a batch of views.
   */
  static final BatchedVoidActionResultViewModel
    hideViews_aroundBody136(final WebClientAppService service,
              final IAuthenticatedUser user,
              final List<String> viewIds, JoinPoint point)
  {
    // Each id is handled independently, and the batch result reports the outcome for each id.
    return ForEachTargetById.execute(new WebClientAppService$13(service, user), viewIds);
  }

  /**
   * Given resource ids, delete the associated projects. Only a content admin or a system admin
   * may call this.
   */
  static final BatchedVoidActionResultViewModel
  deleteProjects_aroundBody138(final WebClientAppService service,
                 final IAuthenticatedUser user,
                 final List<String> projectIds, JoinPoint point)
  {
    // The role check comes before any deletion, so a caller without the role changes nothing.
    if (!user.isContentAdmin() && !user.isSystemAdmin()) {
      throw new PermissionDeniedException(
        CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
        "Current user does not have permissions to delete project(s)");
    }
    return ForEachTargetById.execute(new WebClientAppService$14(service, user), projectIds);
  }

  /**
   * Move workbooks within the site to a given destination target project.
   */
  static final BatchedVoidActionResultViewModel
  moveWorkbooksToProject_aroundBody140(final WebClientAppService service,
                         final IAuthenticatedUser user,
                         final String projectId,
                         final List<String> workbookIds, JoinPoint point)
  {
    // The target project id is parsed once, before the loop, so a malformed target fails the whole
    // request instead of failing once per workbook.
    final int targetProjectId = WebClientAppUtils.fromString(projectId);
    return ForEachTargetById.execute(new WebClientAppService$15(service, user, targetProjectId), workbookIds);
  }

  /**
   * Deletes the given sites in an asynchronous job and returns the id of that job.
   */
  static final ActionIdViewModel deleteSites_aroundBody142(final WebClientAppService service,
      final IAuthenticatedUser user,
      final List<String> siteIdsAsStr, JoinPoint point) {
    // The sizes are fetched up front, before any deletion, because a site's size can no longer be
    // looked up once the site is gone.
    final List<Integer> siteIds = WebClientAppUtils.fromListOfStrings(siteIdsAsStr);
    final Map<Integer, Integer> siteSizes = service.m_siteManagementService.getSiteSizes(user, siteIds);
    Integer jobId = null;
    // The counters are MutableInt because the anonymous worker can only capture final locals but
    // still needs to update them.
    final MutableInt sizeOfDeletedSites = new MutableInt(0);
    final MutableInt totalSize = new MutableInt(0);
    for (Integer size : siteSizes.values()) {
      totalSize.add(size);
    }
    // When the job service throws IllegalStateException the failure is only logged at debug level,
    // and the returned view model carries a null job id.
    try {
      // The worker reads and advances the shared MutableInt counters, so getProgressString and
      // getCompletedWorkCount report live progress while begin runs.
      jobId = service.m_asyncJobService.start(user,
          new WebClientAppService$16(service, siteIdsAsStr, sizeOfDeletedSites, siteSizes, user, totalSize));
    }
    catch (IllegalStateException e) {
      service.m_logger.debug(e.getMessage());
    }
    return new ActionIdViewModel(jobId);
  }

  /**
   * Returns what the client needs to bootstrap the session: the current user, the current site
   * and the server info.
   */
  static final SessionViewModel
  getSessionInfo_aroundBody144(WebClientAppService service,
                 IRequestContext requestContext,
                 IAuthenticatedUser user, JoinPoint point)
  {

    // The locale is resolved from the system user's settings together with the request locales.
    LocalizationInfo localizationInfo =
        service.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
            user.getUser().getSystemUser().getId(), requestContext.getLocales());

    SessionUserViewModel sessionUserViewModel = service.getSessionUserViewModel(user, localizationInfo);

    boolean liveDbMode = false;
    String liveDbConnectionCfg = service.m_app.getString(
        "wgserver.publish.allowed_connections.livedb");
    // Any non-empty allowed live database connection setting turns on live database mode; an empty
    // value leaves it off.
    if (!liveDbConnectionCfg.equals("")) {
      liveDbMode = true;
    }

    SessionSiteViewModel sessionSiteViewModel = new SessionSiteViewModel(
        user, service.m_siteSAMLConfigurationService.getSiteAuthState(user),
        service.isLogoutEnabled(requestContext), liveDbMode, service.getSiteLogoViewModel(user));
    ServerInfoViewModel serverInfoViewModel = service.getServerInfoViewModel();

    // Fetching session info also refreshes the session's access time.
    service.m_userService.updateSessionAccessTime(user);

    // A trusted session counts as restricted only when trusted tickets are not configured as
    // unrestricted.
    boolean isRestrictedTrustedTicketSession = !service.m_configurationSupportService.isTrustedTicketUnrestricted()
        && user.isTrustedSession();

    return new SessionViewModel(sessionUserViewModel, sessionSiteViewModel,
        serverInfoViewModel, isRestrictedTrustedTicketSession);
  }

  /**
   * Returns the data connection types, with display names localized for the user's language.
   */
  static final DataConnectionTypeListViewModel
  getDataConnectionTypes_aroundBody146(WebClientAppService service,
                         IRequestContext requestContext,
                         IAuthenticatedUser user,
                         com.elverel.api.webclient.PagingParams pagingParams,
                         com.elverel.api.webclient.FilterParams filterParams,
                         List<SortOrderClause> sortOrderClauses, JoinPoint point) {

    LocalizationInfo localizationInfo =
        service.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
            user.getUser().getSystemUser().getId(), requestContext.getLocales());

    PageOfItems<IDataConnectionType> dataConnectionTypes =
        service.m_dataConnectionService.getDataConnectionTypes(
            user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses),
            ObjectMapper.mapPagingParams(pagingParams));

    List<DataConnectionTypeViewModel> typeViewModels = Lists.newArrayList();
    DataConnectionTypeViewModel typeViewModel;
    for (IDataConnectionType dcType : dataConnectionTypes.itemsInPage) {
      typeViewModel = new DataConnectionTypeViewModel(dcType);
      // Display names are localized using the language code of the user's effective locale.
      typeViewModel.setConnectionTypeDisplayName(service.m_dataConnectionInformationService.
          getFriendlyDatasourceName(dcType.getDataConnectionTypeName(),localizationInfo.getLanguageCode()));
      typeViewModels.add(typeViewModel);
    }
    return new DataConnectionTypeListViewModel(dataConnectionTypes.totalCount,
                                               dataConnectionTypes.moreItems,
                                               typeViewModels);
  }

  static final ExplicitPermissionsResultViewModel
  getExplicitPermissions_aroundBody148(WebClientAppService service,
                         IRequestContext requestContext,
                         final IAuthenticatedUser user,
                         TypedIdsViewModel authorizables, JoinPoint point) {
    // The templates setting chooses which implementation of the permissions read is used.
    if(service.m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
      return service.getExplicitPermissionsWithTemplates(
          requestContext, user, authorizables);
    }
    else  {
      return service.getExplicitPermissionsNoTemplates(requestContext, user, authorizables);
    }
  }

  static final void
  setExplicitPermissions_aroundBody150(WebClientAppService service,
                         final IAuthenticatedUser user,
                         final List permissions, JoinPoint point) {
    // The write path follows the same templates setting as the read path, so both use the same
    // permission model.
    if(!service.m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
      service.setExplicitPermissionsNoTemplates(user, permissions);
    }
    else  {
      service.setExplicitPermissionsWithTemplates(user, permissions);
    }
  }

  static final EffectivePermissionsResultViewModel
  getEffectivePermissions_aroundBody152(WebClientAppService service,
                          final IAuthenticatedUser user,
                          final List<String> userIds,
                          TypedIdsViewModel authorizableViewModels, JoinPoint point) {
    // Effective permissions follow the same templates switch as explicit permissions.
    if(!service.m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
      return service.getEffectivePermissionsNoTemplates(user, userIds, authorizableViewModels);
    }
    else {
      return service.getEffectivePermissionsWithTemplates(
        user, userIds, authorizableViewModels);
    }
  }

  /**
   * Looks through the given client ids and returns those that the user has permission to change
   * permissions on (project leader for projects).
   */
  static final IdsViewModel getActionableObjects_aroundBody154(WebClientAppService service,
                                           final IAuthenticatedUser user,
                                           TypedIdsViewModel typedIdsViewModel, JoinPoint point) {
    List<Integer> ids = WebClientAppUtils.fromListOfStrings(typedIdsViewModel.getIds());

    final IResource.Type resourceType = PermissionsHelper.getIResourceType(typedIdsViewModel.getType());

    // Client ids and resource ids can differ, so the BiMap is inverted to map each allowed
    // resource id back to the id the client sent.
    final BiMap<Integer, Integer> clientIdsToResourceIds = service.getClientIdsToResourceIds(resourceType, ids);
    final BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

    // For projects the right to change permissions is the project leader capability; every other
    // resource type uses change_permissions.
    final ICapability changePermissionCap =
        resourceType == IResource.Type.PROJECT
        ? service.m_authorizationService.getCapability(ICapability.Cap.project_leader)
        : service.m_authorizationService.getCapability(ICapability.Cap.change_permissions);
    // The check runs as the site's service process user, but is asked about the calling user's
    // effective permission, so the caller's own rights don't limit the lookup.
    IEffectivePermissionsMatrix matrix = service.m_authorizationService.getEffectivePermissions(
      service.m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()),
      Lists.newArrayList(user.getUserId()),
      resourceType,
      Lists.newArrayList(clientIdsToResourceIds.values()),
      Lists.newArrayList(changePermissionCap.getCap()));

    List<Integer> actionableResults =
        Lists.newArrayListWithExpectedSize(typedIdsViewModel.getIds().size());

    // Results follow the matrix's resource order, not the request order, and only allowed entries
    // are included.
    for (int resourceId : matrix.getResourceIds()) {
      IEffectivePermission effectivePermission = matrix.getEffectivePermission(
          user.getUserId(), resourceId, changePermissionCap.getId());
      if (effectivePermission.getPermissionReason().isAllowed()) {
        actionableResults.add(resourceIdsToClientIds.get(resourceId));
      }
    }

    // The ids go back to the client as strings, the form in which they arrived.
    return new IdsViewModel(Lists.transform(
        actionableResults,
        Functions.toStringFunction()));
  }

  static final ActionIdViewModel
  assignPermissionsToContents_aroundBody156(
      WebClientAppService service,
      final IAuthenticatedUser user,
      TypedIdsViewModel authorizables, JoinPoint point) {
    IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());
    final List<String> containerIdsAsStr = authorizables.getIds();
    List<Integer> clientContainerIds = WebClientAppUtils.fromListOfStrings(containerIdsAsStr);


    final BiMap<Integer, Integer> clientIdsToResourceIds =
        service.getClientIdsToResourceIds(authorizableType, clientContainerIds);

    // Each workbook counts as one unit of work; projects are weighted by their size.
    final Map<Integer, Integer> containerSizeMap;
    if (authorizableType == IResource.Type.PROJECT) {
      // For projects the size map is keyed by client container id, but for workbooks it is keyed
      // by resource id, so the worker has to look sizes up by the matching kind of id.
      containerSizeMap = service.m_projectService.getProjectSizes(
          service.m_authorizationService.getAuthenticatedServiceProcessUser(),
          clientContainerIds);
    }
    else if (authorizableType == IResource.Type.WORKBOOK) {
      containerSizeMap = Maps.newHashMap();
      for (int containerId : clientIdsToResourceIds.values()) {
        containerSizeMap.put(containerId, 1);
      }
    }
    else {
      // Only workbooks and projects can contain content, so any other type is rejected before a
      // job is started.
      throw new InvalidParameterException(
          VizportalErrorCode.NOT_A_CONTAINER,
          "Assign Permissions to Contents can only be called for workbooks or projects.");
    }

    final MutableInt sizeOfProcessedContainers = new MutableInt(0);
    MutableInt totalSize = new MutableInt(0);
    for (Integer size : containerSizeMap.values()) {
      totalSize.add(size);
    }

    Integer jobId = null;
    try {
      jobId = service.m_asyncJobService.start(
          user,
          service.new AssignPermissionsAsyncWorker(
              totalSize,
              containerSizeMap,
              containerIdsAsStr,
              user,
              sizeOfProcessedContainers,
              authorizableType,
              clientIdsToResourceIds,
              IAsyncJob.Type.ASSIGN_PERMISSIONS_TO_CONTENTS));
    }
    catch (IllegalStateException e) {
      service.m_logger.debug(e.getMessage());
    }
    return new ActionIdViewModel(jobId);
  }

  static final WorkerProcessInfoListViewModel getServerInfo_aroundBody158(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    final List<WorkerProcessInfoViewModel> workerProcessInfoList = Lists.newArrayList();
    for (final IWorkerProcessInfo workerProcessInfo : service.m_adminService.getAllWorkerProcessInfos(user, false)) {
      workerProcessInfoList.add(new WorkerProcessInfoViewModel(workerProcessInfo.getType().toString().toLowerCase(),
                                                               workerProcessInfo.getHost(), workerProcessInfo.getPort(),
                                                               workerProcessInfo.isPreferred()));
    }
    List<String> workerHosts = Lists.newArrayList();
    for (String workerHostname : service.m_workerSupportService.getAllHosts()) {
      // Each host name is converted by getNonLocalName before it is returned to the client.
      workerHosts.add(service.m_workerSupportService.getNonLocalName(workerHostname));
    }
    return new WorkerProcessInfoListViewModel(workerProcessInfoList, workerHosts);
  }

  static final LicensingInfoViewModel getLicensingInfo_aroundBody160(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    // Only system administrators may read licence details; everyone else gets a permission error
    // before any licence lookup happens.
    if (!user.isSystemAdmin()) {
      String errorMsg = "Only a system administrator can query for licensing information.";
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, errorMsg);
    }

    List<CoreLicensingInfoViewModel> coreLicensingInfoViewModels = null;
    SeatLicensingInfoViewModel seatLicensingInfoViewModel = null;
    boolean isCore = service.m_serverLicenseService.isCoreLicense();
    // Only a core licence has a core total; for seat licences this stays null, and so do the
    // per-key core counts below.
    Integer totalCoreLicenses = isCore ? service.m_serverLicenseService.capacityCores() : null;
    boolean hasGuest = false;

    List<ILicenseInfo> licenseInfos = service.m_serverLicenseService.lookupCapacities();
    List<ProductKeyInfoViewModel> productKeyInfoViewModels = Lists.newArrayList();
    // Licence keys are de-duplicated by serial, and each remaining map key is the serial shown and
    // logged below.
    Map<String, ILicenseInfo> licInfoMap = service.m_serverLicenseService.filterDuplicateLicenseKeyBySerial(licenseInfos);

    for (String key : licInfoMap.keySet()) {
      ILicenseInfo licenseInfo = licInfoMap.get(key);
      Integer numCores = isCore ? licenseInfo.getLicensedCores() : null;
      // A seat count is interactors plus viewers, e.g. 10 + 25 gives 35; under a core licence it
      // is null.
      Integer numSeats = isCore ? null
              : licenseInfo.getLicensedInteractors() + licenseInfo.getLicensedViewers();
      // The guest flag is true if any key allows a guest user, and it is reported only in the seat
      // summary.
      if (licenseInfo.hasGuestUser()) {
        hasGuest = true;
      }
      service.m_logger.info("Licensing: Serial ID: " + key);
      service.m_logger.info("Licensing: isCore  " + isCore + " numCores: " + numCores);
      service.m_logger.info("Licensing: numSeats  " + numSeats);
      // Both expiration dates are dereferenced directly, so each licence must carry them or this
      // throws.
      service.m_logger.info("Licensing: MaintExp Date:  " + licenseInfo.getMaintenanceExpiration().toString());

      productKeyInfoViewModels.add(new ProductKeyInfoViewModel(key, numCores, numSeats,
              licenseInfo.getMaintenanceExpiration().toString(), licenseInfo.getExpiration().toString(),
              licenseInfo.isValid(), licenseInfo.hasGuestUser()));
    }

    if (isCore) {
      coreLicensingInfoViewModels = Lists.newArrayList();
      List<ICoreLicense> corelicenses = service.m_serverLicenseService.getAllCoreLicenses();
      for (ICoreLicense coreLicense : corelicenses) {
        coreLicensingInfoViewModels.add(new CoreLicensingInfoViewModel(coreLicense.getMachineIp(), coreLicense
                .getMachineCores(), coreLicense.getAllocatedCores()));
      }
    } else {
      // Used seats add interactors and viewers to match the per-key seat count; unlicensed users
      // are reported on their own.
      int numUsedSeats = service.m_licensingRoleService.getUsed(LicenseRoleType.INTERACTOR)
              + service.m_licensingRoleService.getUsed(LicenseRoleType.VIEWER);

      seatLicensingInfoViewModel = new SeatLicensingInfoViewModel(numUsedSeats,
              service.m_licensingRoleService.getNumberOfAvailableLicenses(),
              service.m_licensingRoleService.getUsed(LicenseRoleType.UNLICENSED), hasGuest);
    }

    return new LicensingInfoViewModel(isCore, totalCoreLicenses, productKeyInfoViewModels, coreLicensingInfoViewModels, seatLicensingInfoViewModel);
  }

  static final void generateZiplog_aroundBody162(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, Integer logsUpToDate, JoinPoint point) {
    try {
      Map<String, String> urlParams = null;
      // A null day count sends no arguments, so no start date is passed to the "ziplogs" call.
      if (logsUpToDate != null) {
        urlParams = Maps.newHashMap();
        DateTime currentDate = new DateTime();
        // A positive day count moves the start back in time: logsUpToDate 7 on the 10th gives the
        // 3rd; 0 means today and a negative count gives a future date.
        DateTime startDate = currentDate.plusDays(0 - logsUpToDate);
        String startDateArg = startDate.toString("MM/dd/yyyy");
        service.m_logger.info("Starting date for collecting logs set as " +  startDateArg + "(" + logsUpToDate + " days ago)");
        urlParams.put("-d", startDateArg);
      }

      String response = service.getTabadminServiceResponse(requestContext, user, "ziplogs", urlParams);
      final TabadminResponseViewModel serverResponse = TabadminResponseViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getData());
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final ZipLogFileInfoViewModel getZiplogInfo_aroundBody164(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, JoinPoint point) {
    try {
      String response = service.getTabadminServiceResponse(requestContext, user, "getZiplogFileInfo", null);
      final ZipLogFileInfoViewModel serverResponse = ZipLogFileInfoViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getStatus());
      return serverResponse;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final TabadminResponseViewModel getZiplogUri_aroundBody166(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, JoinPoint point) {
    try {
      String response = service.getTabadminServiceResponse(requestContext, user, "getTrustedHostToken", null);
      final TabadminResponseViewModel serverResponse = TabadminResponseViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getData());
      // Read only after handleTabadminResponse has checked the exit code, so the token is taken
      // from a response that passed that check.
      String token = serverResponse.getData();

      // This cast assumes the request arrived over HTTP; any other IRequestContext throws
      // ClassCastException here, before the download URL is built.
      HttpRemoteCallHandler.HttpCallContext callContext = (HttpRemoteCallHandler.HttpCallContext)requestContext;
      Map<String, String> urlParams = Maps.newHashMap(ImmutableMap.of("trusted_host_token", token));
      String downloadUri = service.getTabadminServiceUrl(callContext.getHttpServletRequest(), urlParams, "downloadZiplogFile", false);
      // The same view model is reused: its data field changes from the token to the download URL
      // before it is returned.
      serverResponse.setData(downloadUri);
      return serverResponse;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final void deleteZiplog_aroundBody168(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, JoinPoint point) {
    try {
      String response = service.getTabadminServiceResponse(requestContext, user, "deleteZiplogFile", null);
      final TabadminResponseViewModel serverResponse = TabadminResponseViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getData());
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final WorkerProcessStatusViewModel getWorkerProcessStatus_aroundBody170(WebClientAppService service, IAuthenticatedUser user, WorkerProcessInfoViewModel processInfo, JoinPoint point) {
    IWorkerProcessInfo.Type type = IWorkerProcessInfo.Type.fromString(processInfo.getType());

    // Only filestore workers carry transfer counts and a sync time; every other type gets nulls
    // for those three fields.
    if (type == IWorkerProcessInfo.Type.FILESTORE) {
      // This cast relies on the admin service returning a filestore status for filestore workers.
      IWorkerFilestoreProcessStatus status =
              (IWorkerFilestoreProcessStatus) service.m_adminService.getWorkerProcessStatus(user,
                      processInfo.getType(), processInfo.getHost(), processInfo.getPort());
      return new WorkerProcessStatusViewModel(status, status.getPendingTransfers(),
              status.getFailedTransfers(), status.getSyncTimestamp());
    } else {
      IWorkerProcessStatus status = service.m_adminService.getWorkerProcessStatus(user,
              processInfo.getType(), processInfo.getHost(), processInfo.getPort());
      return new WorkerProcessStatusViewModel(status, null, null, null);
    }
  }

  static final TagListViewModel getTags_aroundBody172(WebClientAppService service, IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
                                                                                       com.elverel.api.webclient.FilterParams filterParams, JoinPoint point) {
    PageOfItems<String> pageOfItems = service.m_tagService.getTags(user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapPagingParams(pagingParams));
    List<TagViewModel> tagViewModels = new ArrayList<TagViewModel>();
    for (String tag : pageOfItems.itemsInPage) {
      tagViewModels.add(new TagViewModel(tag));
    }
    return new TagListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, tagViewModels);
  }

  static final LocaleListViewModel getLocales_aroundBody174(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    List<LocaleViewModel> localeViewModelList = Lists.newArrayList();

    // Display names are rendered in the user's own language, so sorting below follows that
    // language's names.
    final Locale userLanguage = new Locale(service.m_userService.getLanguageForSystemUser(user.getUser().getSystemUser()));

    for (final Locale locale : service.m_i18nService.getSupportedLocales()) {
      final LocaleViewModel localeViewModel = new LocaleViewModel(locale.getDisplayName(userLanguage),
        locale.toLanguageTag().replace("-", "_"));
      localeViewModelList.add(localeViewModel);
    }

    // The sort compares raw Strings, so the order is by code unit rather than by locale collation.
    Collections.sort(localeViewModelList, new Comparator<LocaleViewModel>() {
      public int compare(LocaleViewModel localeViewModel1, LocaleViewModel localeViewModel2) {
        return localeViewModel1.getDisplayName().compareTo(localeViewModel2.getDisplayName());
      }
    });

    return new LocaleListViewModel(localeViewModelList);
  }

  static final LanguageListViewModel getLanguages_aroundBody176(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    List<LanguageViewModel> languageViewModelList = Lists.newArrayList();
    for (final LanguagePref languagePref : service.m_i18nService.getSupportedLanguages()) {
      final LanguageViewModel languageViewModel = new LanguageViewModel(languagePref.getLanguageId(),
              languagePref.getDisplayName(), languagePref.getLocaleId());
      languageViewModelList.add(languageViewModel);
    }
    return new LanguageListViewModel(languageViewModelList);
  }

  /**
   * Fetches several global admin settings values as well as configuration viewmodels on behalf of the caller.
   * @return a {@link ServerSettingsUnauthenticatedViewModel}
   */
  static final ServerSettingsUnauthenticatedViewModel getServerSettingsUnauthenticated_aroundBody178(WebClientAppService service, IRequestContext requestContext, JoinPoint point) {
    LocalizationInfo browserLocalization = service.m_i18nService.getPreferredLocalizationInfo(requestContext.getLocales());
    // There is no user here, so a null user setting is passed and the browser's preferred locales
    // decide.
    final LocalizationInfo effectiveLocalization = service.m_i18nService.getEffectiveLocalizationInfo(null, browserLocalization);
    final IServerSettingsUnauthenticated serverSettings = service.m_adminService.getServerSettingsUnauthenticated();
    final String product = ConfigurationHelper.getProduct(service.m_configurationSupportService.isSaas());
    final Calendar licenseExpirationDate = service.m_serverLicenseService.getExpiration();

    String licenseExpiration = null;
    /*
    Only deliver the expiration date if you need to warn about it.
     */
    if (service.m_serverLicenseService.warnExpiration() && licenseExpirationDate != null) {
      licenseExpiration = TimeFormats.ISO8601.formatDate(licenseExpirationDate.getTime());
    }

    return new ServerSettingsUnauthenticatedViewModel(serverSettings,
                                                      new AuthViewModel(serverSettings.getAuthType()),
                                                      product,
                                                      service.getCustomizationViewModel(),
                                                      service.m_configurationSupportService.getDomainFamily(), licenseExpiration, effectiveLocalization, service.getPreloginCustomizationViewModel());
  }

  static final CommonUserOAuthCredentialViewModel getCommonUserOAuthCredential_aroundBody180(WebClientAppService service, IAuthenticatedUser user, List<String> ids, JoinPoint point) {
    List<Integer> unifiedDatasourceIds = WebClientAppUtils.fromListOfStrings(ids);

    final ICommonUserOAuthCredential commonOAuthCredential = service.m_dataConnectionService.getCommonUserOAuthCredential(user,
            service.m_unifiedDatasourceService.getDataConnectionIdsFromUnifiedDatasourceIds(unifiedDatasourceIds));
    return new CommonUserOAuthCredentialViewModel(commonOAuthCredential);
  }

  static final ActionIdViewModel updateConnectionsOAuth_aroundBody182(
          final WebClientAppService service, final IAuthenticatedUser user, List<String> ids, final String keychainEntryIdString, JoinPoint point) {
    final List<Integer> unifiedDatasourceIds = WebClientAppUtils.fromListOfStrings(ids);
    // A null or empty id string means no keychain entry; any other value must parse as an integer.
    Integer keychainEntryId = !Strings.isNullOrEmpty(keychainEntryIdString) ? WebClientAppUtils.fromString(keychainEntryIdString) : null;

    Integer jobId = null;
    try {
      // The update runs as an async job; only the job id is returned, and the caller polls for the
      // outcome.
      jobId = service.m_asyncJobService.start(user,
              new WebClientAppService$20(service, user, unifiedDatasourceIds, keychainEntryId));
    } catch (IllegalStateException e) {
      service.m_logger.info(e.getMessage());
    }

    return new ActionIdViewModel(jobId);
  }

  static final ActionIdViewModel updateConnections_aroundBody184(
          final WebClientAppService service, final IAuthenticatedUser user, List<String> ids, final String server,
          final String port, final String username, final Boolean embedPassword,
          final String encryptedPassword, final String encryptedPasswordKeyId, JoinPoint point) {
    List<Integer> unifiedDatasourceIds = WebClientAppUtils.fromListOfStrings(ids);

    Integer jobId = null;
    try {
      jobId = service.m_asyncJobService.start(user, new WebClientAppService$21(service, encryptedPassword,
              embedPassword, encryptedPasswordKeyId, user, unifiedDatasourceIds, server, port, username));
    } catch (IllegalStateException e) {
      service.m_logger.info(e.getMessage());
    }
    return new ActionIdViewModel(jobId);
  }

  static final CheckConnectionViewModel checkConnection_aroundBody186(WebClientAppService service, IAuthenticatedUser user, String id, String server, String port, String username, Boolean embedPassword, String encryptedPassword, String encryptedPasswordKeyId, JoinPoint point) {
    // Decrypt the password to get the actual password
    String decryptedPassword = null;
    if (encryptedPassword != null) {
      // Boolean.TRUE.equals tolerates a null embedPassword; when it is null or false the password
      // stays undecrypted and null is passed on.
      if (Boolean.TRUE.equals(embedPassword)) {
        try {
          decryptedPassword = service.m_encryptionService.decrypt(encryptedPasswordKeyId, encryptedPassword, true);
        } catch (MissingDataException e) {
          throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
        }
      }
    }
    // checkConnection adds its messages to this list, which goes back to the caller along with the
    // boolean result.
    List<String> errors = Lists.newArrayList();
    int dataConnectionId = service.m_unifiedDatasourceService.getDataConnectionIdFromUnifiedDatasourceId(WebClientAppUtils.fromString(id));
    boolean result = service.m_dataConnectionService.checkConnection(user, dataConnectionId, server, port, username, embedPassword, decryptedPassword, errors);
    return new CheckConnectionViewModel(result, errors);
  }

  static final void clearSavedPasswords_aroundBody188(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    // This clears user keychains, then managed keychain entries, then the site's user keychain
    // entries, all through the calling user's permissions.
    service.m_systemUserService.reinitializeAllUserKeychains(user);
    service.m_managedKeychainService.deleteAll(user);
    service.m_keychainService.deleteAllUserKeychainEntriesForSite(user);
  }

   /**
    * Get info for an async job, found either by its id or as the last active job of the given action type
    *
    * @param user user
    * @param id job id, or null
    * @param type action type, or null
    * 
    * @return action info for the job
    */

   final static ActionInfoListViewModel getActionInfo_aroundBody190(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final String id, final String type, final JoinPoint joinPoint) {

      // Exactly one of id and type must be given; both null or both set fails here with
      // IllegalArgumentException before any lookup, so neither branch below has to handle the
      // other's parameter.
      Preconditions.checkArgument((id != null && type == null) || (id == null && type != null), "Exactly one of actionId and actionType must be non-null");

      ActionInfoListViewModel actionInfo = null;
      int actionId;
      if (id != null)
      {
         // the id is the numeric id of the async job
         actionId = Integer.parseInt(id);
         // Integer.parseInt throws NumberFormatException for a non-numeric or out-of-range id, so
         // a malformed id fails before the job service is consulted.
         final IAsyncJob job = webClientAppService.m_asyncJobService.findById(user, actionId);
         actionInfo = webClientAppService.getActionInfoListViewModel(job);
      }
      else
      {
         // A null from fromString means the type string names no known action; that case is
         // reported as a server error rather than falling through with a null job type.
         final Action action = Action.fromString(type);
         if (action == null)
         {
            throw new ServerErrorException("Unsupported action type: " + type);
         }
         else
         {
            // The action maps to a job type by name, so the string returned by getJobType must be
            // one that IAsyncJob.Type.fromString recognises.
            final IAsyncJob.Type jobType = IAsyncJob.Type.fromString(action.getJobType());
            final IAsyncJob job = webClientAppService.m_asyncJobService.getLastActiveJobByType(user, jobType);
            actionInfo = webClientAppService.getActionInfoListViewModel(job);
         }
      }

      // The session access time is refreshed only after the lookup succeeds; every thrown path
      // above skips it.
      webClientAppService.m_userService.updateSessionAccessTime(user);
      return actionInfo;
   }

   final static ActionIdViewModel rebuildSearchIndex_aroundBody192(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final JoinPoint joinPoint) {

      Integer actionId = null;

      try
      {
         // The anonymous handler only supplies fresh, empty parameters for each start; the job
         // service owns the rest of the lifecycle.
         actionId = webClientAppService.m_asyncJobService.start(user, new WebClientAppService$22(webClientAppService, user));
      }
      catch (final IllegalStateException e)
      {
         // The job could not be started; log it and return no id
         webClientAppService.m_logger.info(e.getMessage());
      }

      // When start threw IllegalStateException, actionId is still null, so the caller receives a
      // view model with a null id instead of an error.
      return new ActionIdViewModel(actionId);
   }

   /**
    * @param requestContext request context
    * @param user user
    * @param field field name
    * @param resourceType type of resource
    * @param matchText text to match
    * @param pagingParams paging params
    * @param filterParams filter params
    * @return values of the field for the given resource type
    */

   final static FieldValueListViewModel getFieldValues_aroundBody194(final WebClientAppService webClientAppService, final IRequestContext requestContext, final IAuthenticatedUser user, final String field, final String resourceType, final String matchText, final com.elverel.api.webclient.PagingParams pagingParams, final com.elverel.api.webclient.FilterParams filterParams, final JoinPoint joinPoint) {

      // get localization info for current user
      final LocalizationInfo localizationInfo = webClientAppService.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(user.getUser().getSystemUser().getId(), requestContext.getLocales());

      // Dispatch is on the exact, case-sensitive pair of field and resourceType. A null field or
      // resourceType makes the string switch throw NullPointerException rather than reaching the
      // parameter error below.
      switch (field)
      {
         case "tags":
            switch (resourceType)
            {
               case "datasource":
                  return webClientAppService.getTagsForDatasources(user, filterParams, matchText, pagingParams);
               case "workbook":
                  return webClientAppService.getTagsForWorkbooks(user, filterParams, matchText, pagingParams);
               case "view":
                  return webClientAppService.getTagsForViews(user, filterParams, matchText, pagingParams);
            }
            break;

         case "projectId":
            switch (resourceType)
            {
               case "datasource":
                  return webClientAppService.getProjectNamesForDatasources(user, filterParams, matchText, pagingParams);
               case "workbook":
                  return webClientAppService.getProjectNamesForWorkbooks(user, filterParams, matchText, pagingParams);
               case "view":
                  return webClientAppService.getProjectNamesForViews(user, filterParams, matchText, pagingParams);
            }
            break;

         case "ownerId":
            switch (resourceType)
            {
               case "datasource":
                  return webClientAppService.getOwnerNamesForDatasources(user, localizationInfo, filterParams, matchText, pagingParams);
               // Projects are offered only for ownerId; asking for tags or projectId of a project
               // falls through to the invalid-parameter error.
               case "project":
                  return webClientAppService.getOwnerNamesForProjects(user, localizationInfo, filterParams, matchText, pagingParams);
               case "workbook":
                  return webClientAppService.getOwnerNamesForWorkbooks(user, localizationInfo, filterParams, matchText, pagingParams);
               case "view":
                  return webClientAppService.getOwnerNamesForViews(user, localizationInfo, filterParams, matchText, pagingParams);
            }
            break;

         case "connectionType":
            switch (resourceType)
            {
               case "datasource":
                  // Connection types use the unified datasource service, and only the datasource
                  // resource type supports them.
                  return webClientAppService.getConnectionTypesForUnifiedDatasources(user, localizationInfo, filterParams, matchText, pagingParams);
            }
            break;
      }

      // Every unmatched pair lands here, including a known field with an unsupported resourceType.
      throw new InvalidParameterException(CommonErrorCode.NONE, "Specified combination of field and resourceType is not valid.");
   }

   /**
    * Moves datasources to a project
    * @param user user
    * @param projectId project id
    * @param datasourceIds list of datasource ids
    */

   final static BatchedVoidActionResultViewModel moveDatasourcesToProject_aroundBody196(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final String projectId, final List datasourceIds, final JoinPoint joinPoint) {

      // The project id is converted once, outside the per-item callback, so a bad project id fails
      // the whole call before any datasource is touched.
      final int projectIdInt = WebClientAppUtils.fromString(projectId);
      // Each datasource is moved on its own; ForEachTargetById gathers the per-id results into one
      // batched result, so one failed id does not stop the others from being attempted.
      return ForEachTargetById.execute(new WebClientAppService$23(webClientAppService, user, projectIdInt), datasourceIds);
   }

   /**
    * Removes the given tags from each view.
    */

   final static BatchedVoidActionResultViewModel removeTagsFromViews_aroundBody198(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List viewIds, final List tags, final JoinPoint joinPoint) {

      // The tag list becomes a set, so duplicate tags in the request are applied only once per
      // view.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IWebClientOnIdActionDelegate action = new WebClientAppService$24(webClientAppService, user, tagsSet);

      // The same tag set is reused for every view id in the batch.
      return ForEachTargetById.execute(action, viewIds);
   }

   /**
    * Adds the given tags to each view.
    */

   final static BatchedVoidActionResultViewModel addTagsToViews_aroundBody200(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List viewIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is added at most once per
      // view.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IWebClientOnIdActionDelegate action = new WebClientAppService$25(webClientAppService, user, tagsSet);

      return ForEachTargetById.execute(action, viewIds);
   }

   /**
    * Removes the given tags from each workbook.
    */

   final static BatchedVoidActionResultViewModel removeTagsFromWorkbooks_aroundBody202(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List workbookIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is removed at most once per
      // workbook.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IWebClientOnIdActionDelegate action = new RemoveWorkbookTagsAction(webClientAppService, user, tagsSet);

      return ForEachTargetById.execute(action, workbookIds);
   }

   /**
    * Adds the given tags to each workbook.
    */

   final static BatchedVoidActionResultViewModel addTagsToWorkbooks_aroundBody204(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List workbookIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is added at most once per
      // workbook.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IWebClientOnIdActionDelegate action = new AddWorkbookTagsAction(webClientAppService, user, tagsSet);

      return ForEachTargetById.execute(action, workbookIds);
   }

   /**
    * Adds the given tags to each datasource.
    */

   final static BatchedVoidActionResultViewModel addTagsToDatasources_aroundBody206(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List datasourceIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is added at most once per
      // datasource.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IWebClientOnIdActionDelegate action = new AddDatasourceTagsAction(webClientAppService, user, tagsSet);

      return ForEachTargetById.execute(action, datasourceIds);
   }

   /**
    * Removes the given tags from each datasource.
    */

   final static BatchedVoidActionResultViewModel removeTagsFromDatasources_aroundBody208(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List datasourceIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is removed at most once per
      // datasource.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IWebClientOnIdActionDelegate action = new RemoveDatasourceTagsAction(webClientAppService, user, tagsSet);

      return ForEachTargetById.execute(action, datasourceIds);
   }

   /**
    * Return a list of schedules.
    *
    * @param user user
    * @param pagingParams paging parameters
    * @param filterParams filter parameters
    * @param sortOrderClauses order by clause
    * @return a viewmodel representing a set of schedules
    */

   final static ScheduleListViewModel getSchedules_aroundBody210(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final com.elverel.api.webclient.PagingParams pagingParams, final com.elverel.api.webclient.FilterParams filterParams, final List sortOrderClauses, final JoinPoint joinPoint) {
      // Filter, sort and paging inputs are mapped from web client types to domain types before the
      // query.
      final PageOfItems<ISchedule> pageOfSchedules = webClientAppService.m_schedulingService.getSchedules(user,
            ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses),
            ObjectMapper.mapPagingParams(pagingParams));

      // Every schedule on the page is rendered in the same GUI time zone, read once per request.
      final TimeZone tz = webClientAppService.m_configurationSupportService.getGUITimeZone();
      final List<ScheduleViewModel> scheduleInfoViewModels = Lists.newArrayList();
      for (final ISchedule schedule : pageOfSchedules.itemsInPage)
      {
         final ScheduleViewModel scheduleViewModel = new ScheduleViewModel(schedule, tz);
         scheduleInfoViewModels.add(scheduleViewModel);
      }

      // Total count and the more-items flag come from the query, not from the size of the
      // converted list.
      return new ScheduleListViewModel(pageOfSchedules.totalCount, pageOfSchedules.moreItems, scheduleInfoViewModels);
   }

   /**
    * Takes a list of schedule Ids and updates their enabled status
    *
    * @param user user
    * @param scheduleIds list of schedule ids
    * @param enabled new enabled status
    */

   final static BatchedVoidActionResultViewModel setEnabledStatusForSchedules_aroundBody212(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List scheduleIds, final boolean enabled, final JoinPoint joinPoint) {
      final IWebClientOnIdActionDelegate action = new SetScheduleEnabledAction(webClientAppService, user, enabled);

      return ForEachTargetById.execute(action, scheduleIds);
   }

   /**
    * @param user user
    * @param pagingParams paging parameters
    * @param filterParams filter parameters
    * @param sortOrderClauses order by clause
    * @return taskInfoViewModel
    */

   final static TaskListViewModel getExtractTasks_aroundBody214(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final com.elverel.api.webclient.PagingParams pagingParams, final com.elverel.api.webclient.FilterParams filterParams, final List sortOrderClauses, final JoinPoint joinPoint) {
      // The datasource filter wins when both filters are present; the workbook filter is used only
      // when no datasource filter is set.
      final Integer unifiedDatasourceId = ObjectMapper.getFilterDatasourceId(filterParams);
      final Integer workbookId = ObjectMapper.getFilterWorkbookId(filterParams);
      PageOfItems<ITask> pageOfItems = null;

      if (unifiedDatasourceId != null)
      {
         // fetch by datasource
         final Integer datasourceId = webClientAppService.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId);
         // Tasks are keyed by the published datasource id, so the unified id from the filter is
         // translated first.
         pageOfItems = webClientAppService.m_datasourceService.getExtractTasksForDatasource(user, datasourceId, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper.mapPagingParams(pagingParams));
      }
      else if (workbookId != null)
      {
         // fetch by workbook
         pageOfItems = webClientAppService.m_workbookService.getExtractTasksForWorkbook(user, workbookId, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper.mapPagingParams(pagingParams));
      }
      else
      {
         // fetch all extract tasks for the user
         pageOfItems = webClientAppService.m_schedulingService.getExtractTasks(user, null, null, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper

               .mapPagingParams(pagingParams));
      }

      // These sets gather the distinct related ids across the page, so each related object is
      // loaded once in a batch rather than once per task.
      final Set<Integer> datasourceIds = Sets.newHashSet();
      final Set<Integer> workbookIds = Sets.newHashSet();
      final Set<Integer> scheduleIds = Sets.newHashSet();
      final Set<Integer> siteIds = Sets.newHashSet();

      webClientAppService.getIdsOfItemsRelatedToTasks(pageOfItems.itemsInPage, datasourceIds, workbookIds, scheduleIds, siteIds);

      // Unified datasources are looked up by published datasource id, matching the ids that tasks
      // carry.
      final Collection<IUnifiedDatasource> unifiedDatasources = webClientAppService.createUnifiedDatasourceListByPublishedDatasourceId(datasourceIds);
      final Map<Integer, IUnifiedDatasource> publishedDatasourceIdToUnifiedDatasourceMap = Maps.newHashMap();

      final Map<Integer, IWorkbook> workbooks = webClientAppService.createIdToWorkbookMap(workbookIds);

      final Map<Integer, ISchedule> schedules = webClientAppService.m_schedulingService.findSchedulesByIds(scheduleIds);

      // Sites are loaded as the service process user, not as the requesting user.
      final Collection<ISite> sites = webClientAppService.m_siteService.getSitesByIds(webClientAppService.m_authorizationService.getAuthenticatedServiceProcessUser(), siteIds);

      // now generate viewmodels
      final List<IdNameViewModel> unifiedDatasourceViewModels = Lists.newArrayList();
      for (final IUnifiedDatasource unifiedDatasource : unifiedDatasources)
      {
         unifiedDatasourceViewModels.add(new IdNameViewModel(unifiedDatasource.getId(), unifiedDatasource.getName()));
         if (unifiedDatasource.isPublishedDatasource())
         {
            // Only published datasources go into this map, keyed by parent id; other unified
            // datasources are listed but cannot be matched back to a task.
            publishedDatasourceIdToUnifiedDatasourceMap.put(unifiedDatasource.getParentId(), unifiedDatasource);
         }
      }

      final List<TaskViewModel> extractTaskViewModels = Lists.newArrayList();
      for (final ITask extractTask : pageOfItems.itemsInPage)
      {
         // Last-run time and target id depend on the maps built above, so those lookups must
         // finish before tasks are converted.
         final Date lastRunAt = webClientAppService.getLastRunAt(extractTask, publishedDatasourceIdToUnifiedDatasourceMap, workbooks);
         final Integer targetId = webClientAppService.getTargetIdForTask(extractTask, publishedDatasourceIdToUnifiedDatasourceMap);
         final TaskViewModel extractTaskViewModel = new TaskViewModel(extractTask, lastRunAt, targetId);
         extractTaskViewModels.add(extractTaskViewModel);
      }

      final List<IdNameViewModel> workbookViewModels = Lists.newArrayList();
      for (final IWorkbook workbook : workbooks.values())
      {
         final IdNameViewModel workbookViewModel = new IdNameViewModel(workbook.getId(), workbook.getName());
         workbookViewModels.add(workbookViewModel);
      }

      // Schedules are rendered in the GUI time zone, as in getSchedules.
      final TimeZone tz = webClientAppService.m_configurationSupportService.getGUITimeZone();
      final List<ScheduleViewModel> scheduleViewModels = Lists.newArrayList();
      for (final ISchedule schedule : schedules.values())
      {
         final ScheduleViewModel scheduleViewModel = new ScheduleViewModel(schedule, tz);
         scheduleViewModels.add(scheduleViewModel);
      }

      final List<SiteViewModel> siteViewModels = Lists.newArrayList();
      for (final ISite site : sites)
      {
         final SiteViewModel siteViewModel = new SiteViewModel(site);
         siteViewModels.add(siteViewModel);
      }

      // The related lists hold each referenced object once, however many tasks share it.
      return new TaskListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, extractTaskViewModels, unifiedDatasourceViewModels, workbookViewModels, scheduleViewModels, siteViewModels);
   }

   /**
    * @param user user
    * @param pagingParams paging parameters
    * @param filterParams filter parameters
    * @param sortOrderClauses order by clause
    * @return subscriptionInfoViewModel
    */

   final static SubscriptionListViewModel getSubscriptions_aroundBody216(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final com.elverel.api.webclient.PagingParams pagingParams, final com.elverel.api.webclient.FilterParams filterParams, final List sortOrderClauses, final JoinPoint joinPoint) {
      final Integer workbookId = ObjectMapper.getFilterWorkbookId(filterParams);
      PageOfItems<ISubscription> pageOfItems = null;
      // With a workbook filter, only that workbook's subscriptions are fetched; otherwise all
      // subscriptions for the user are fetched.
      if (workbookId != null)
      {
         // fetch for workbook
         pageOfItems = webClientAppService.m_workbookService.getSubscriptionsForWorkbook(user, workbookId, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper
               .mapPagingParams(pagingParams));
      }
      else
      {
         // fetch all subscriptions for the user
         pageOfItems = webClientAppService.m_subscriptionService.getSubscriptions(user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper.mapPagingParams(pagingParams));
      }

      final Set<Integer> userIds = Sets.newHashSet();
      final Set<Integer> scheduleIds = Sets.newHashSet();
      final Set<Integer> siteIds = Sets.newHashSet();
      final Set<Integer> ownerIds = Sets.newHashSet();

      // Subscribers and owners go into separate id sets; they are loaded separately below even
      // when the same user appears in both.
      webClientAppService.getIdsOfItemsRelatedToSubscriptions(pageOfItems.itemsInPage, scheduleIds, siteIds, userIds, ownerIds);

      final Collection<IUser> subscribers = webClientAppService.m_userService.getUsersForIds(userIds);

      final Map<Integer, ISchedule> schedules = webClientAppService.m_schedulingService.findSchedulesByIds(scheduleIds);

      // Sites are loaded as the service process user, not as the requesting user.
      final Collection<ISite> sites = webClientAppService.m_siteService.getSitesByIds(webClientAppService.m_authorizationService.getAuthenticatedServiceProcessUser(), siteIds);

      final Collection<IUser> owners = webClientAppService.m_userService.getUsersForIds(ownerIds);

      // Owners are indexed by user id so the target path for each subscription can find its owner
      // without another lookup.
      final Map<Integer, IUser> customViewOwners = Maps.newHashMap();
      for (final IUser owner : owners)
      {
         customViewOwners.put(owner.getId(), owner);
      }

      final List<SubscriptionViewModel> subscriptionViewModels = Lists.newArrayList();
      for (final ISubscription subscription : pageOfItems.itemsInPage)
      {
         // Paths are built after the owner map is complete, since construction reads from it.
         final String path = webClientAppService.constructSubscriptiontargetPath(subscription, customViewOwners);
         subscriptionViewModels.add(new SubscriptionViewModel(subscription, path));
      }

      // Schedules are rendered in the GUI time zone, read once per request.
      final TimeZone tz = webClientAppService.m_configurationSupportService.getGUITimeZone();
      final List<ScheduleViewModel> scheduleViewModels = Lists.newArrayList();
      for (final ISchedule schedule : schedules.values())
      {
         final ScheduleViewModel scheduleViewModel = new ScheduleViewModel(schedule, tz);
         scheduleViewModels.add(scheduleViewModel);
      }

      final List<SiteViewModel> siteViewModels = Lists.newArrayList();
      for (final ISite site : sites)
      {
         final SiteViewModel siteViewModel = new SiteViewModel(site);
         siteViewModels.add(siteViewModel);
      }

      final List<UserViewModel> subscriberViewModels = Lists.newArrayList();
      for (final IUser subscriber : subscribers)
      {
         final UserViewModel userViewModel = new UserViewModel(subscriber);
         subscriberViewModels.add(userViewModel);
      }

      // Total count and the more-items flag come from the query; the related lists hold each
      // referenced object once.
      return new SubscriptionListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, subscriptionViewModels, scheduleViewModels, siteViewModels, subscriberViewModels);
   }

   /**
    * Get string representation of action permissions for a given project
    *
    * @param user user
    * @param id project id
    * 
    * @return map of actions the user can take and a boolean stating whether user can or cannot take given action
    */

   final static Map getProjectActions_aroundBody218(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final String id, final JoinPoint joinPoint) {
      // The project id string is converted before permissions are requested.
      final int projectId = WebClientAppUtils.fromString(id);
      final Map<String, Boolean> assignedActionsMap = Maps.newHashMap();
      final Map<ContentAction, Boolean> actionsMap = webClientAppService.m_projectService.getActionPermissions(user, projectId);
      for (final Map.Entry<ContentAction, Boolean> actionPermission : actionsMap.entrySet())
      {
         final String stringAction = ContentActionsHelper.getContentActionString(actionPermission.getKey());
         // Keys become action strings; if two actions map to the same string, the later entry
         // overwrites the earlier one in iteration order.
         assignedActionsMap.put(stringAction, actionPermission.getValue());
      }

      return assignedActionsMap;
   }

   // read permissions

   static final Map getViewActions_aroundBody220(
      WebClientAppService _this,
      IAuthenticatedUser webClientUser,
      String viewId_,
      JoinPoint thisJoinPoint)
   {
      // The client sends ids as strings; they are turned into ints before any service call.
      int viewId = fromString(viewId_);
      Map<String, Boolean> actions = Maps.newHashMap();
      // Action keys from the database are turned into the string names the client uses; the
      // allowed flags are kept as they are.
      Map<ContentAction, Boolean> actionsFromDb = _this.m_workbookService.getViewActions(webClientUser, viewId);
      for (Map.Entry<ContentAction, Boolean> kv : actionsFromDb.entrySet())
      {
         actions.put(getContentActionString(kv.getKey()), kv.getValue());
      }
      return actions;
   }

   static final Map getWorkbookActions_aroundBody222(
      WebClientAppService _this,
      IAuthenticatedUser webClientUser,
      String workbookId_,
      JoinPoint thisJoinPoint)
   {
      int workbookId = fromString(workbookId_);
      Map<String, Boolean> actions = Maps.newHashMap();
      // The database holds the base permission for each action, before the web authoring check
      // below.
      Map<ContentAction, Boolean> actionsFromDb = _this.m_workbookService.getWorkbookActions(webClientUser, workbookId);
      for (Map.Entry<ContentAction, Boolean> kv : actionsFromDb.entrySet())
      {
         actions.put(getContentActionString(kv.getKey()), kv.getValue());
      }
      // don't allow web authoring if the workbook has no editable sheet
      if (actions.get(getContentActionString(ContentAction.LAUNCH_WEB_AUTHORING)))
      {
         String editableViewSheetId = _this.getEditableViewSheetId(webClientUser, workbookId);
         if (editableViewSheetId == null)
         {
            // Overrides the stored permission: granted rights are not enough when there is no
            // editable sheet.
            actions.put(getContentActionString(ContentAction.LAUNCH_WEB_AUTHORING), false);
         }
      }
      return actions;
   }

   static final Map getDatasourceActions_aroundBody224(
      WebClientAppService _this,
      IAuthenticatedUser webClientUser,
      String datasourceId_,
      JoinPoint thisJoinPoint)
   {
      // The client sends a unified datasource id; the permission lookup takes the published
      // datasource id, so it is converted first.
      int datasourceId =
         _this.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(fromString(datasourceId_));
      Map<String, Boolean> actions = Maps.newHashMap();
      Map<ContentAction, Boolean> actionsFromDb = _this.m_datasourceService.getDatasourceActions(webClientUser, datasourceId);
      for (Map.Entry<ContentAction, Boolean> kv : actionsFromDb.entrySet())
      {
         actions.put(getContentActionString(kv.getKey()), kv.getValue());
      }
      return actions;
   }

   static final BatchedVoidActionResultViewModel setExtractTasksPriority_aroundBody226(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      final int priority,
      JoinPoint thisJoinPoint)
   {
      // Both system and content admins may change task priority, unlike schedule create and
      // update, which need a system admin.
      if (!webClientUser.isSystemAdmin() && !webClientUser.isContentAdmin())
      {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "Current user does not have permissions to change task priority.)");
      }

      // Each id is handled on its own by ForEachTargetById, and the results come back as one
      // batched result for the whole list.
      return ForEachTargetById.execute(new SetExtractTaskPriorityAction(_this, webClientUser, priority), targetIds_);
   }

   static final BatchedVoidActionResultViewModel runExtractTasks_aroundBody228(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      return ForEachTargetById.execute(new RunExtractTaskByIdAction(_this, webClientUser), targetIds_);
   }

   static final BatchedVoidActionResultViewModel runExtractRefreshesOnDatasources_aroundBody230(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      final String taskType_,
      JoinPoint thisJoinPoint)
   {
      // The task type is resolved once and shared by every datasource in the batch.
      final ITask.TaskType type = WebClientAppUtils.fromTaskTypeName(taskType_);

      return ForEachTargetById.execute(new RunDatasourceExtractAction(_this, webClientUser, type), targetIds_);
   }

   static final BatchedVoidActionResultViewModel runExtractRefreshesOnWorkbooks_aroundBody232(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      final String taskType_,
      JoinPoint thisJoinPoint)
   {
      // The task type is resolved once and shared by every workbook in the batch.
      final ITask.TaskType type = WebClientAppUtils.fromTaskTypeName(taskType_);

      return ForEachTargetById.execute(new RunWorkbookExtractAction(_this, webClientUser, type), targetIds_);
   }

   static final CreateResultViewModel createSchedule_aroundBody234(
      WebClientAppService _this,
      IAuthenticatedUser webClientUser,
      String scheduleName,
      String scheduledAction_,
      int priority,
      boolean parallel,
      String scheduleType_,
      ScheduleDetailsViewModel details,
      JoinPoint thisJoinPoint)
   {
      // Only system admins may create schedules.
      if (!webClientUser.isSystemAdmin())
      {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "Current user does not have permissions to create schedules");
      }

      // Day-of-week and day-of-month names are turned into their typed values here; start, end and
      // minute values from details are passed through as they are.
      ISchedule schedule =
         _this.m_schedulingService.createSchedule(webClientUser,
            new ScheduleAttributesBuilder()
               .withName(scheduleName)
               .withPriority(priority)
               .withParallel(parallel)
               .withAction(fromScheduledActionName(scheduledAction_))
               .withType(fromScheduleTypeName(scheduleType_))
               .withStartTime(details.startTime)
               .withEndTime(details.endTime)
               .withMinutes(details.recurrenceMinutes)
               .withDaysOfWeek(fromDayOfWeekNames(details.recurrenceDaysOfWeek))
               .withDayOfMonth(fromDayOfMonthName(details.recurrenceDayOfMonth))
               .build());

      return new CreateResultViewModel(schedule.getId());
   }

   static final void updateSchedule_aroundBody236(
      WebClientAppService _this,
      IAuthenticatedUser webClientUser,
      String scheduleId_,
      String scheduleName,
      int priority,
      boolean parallel,
      String scheduleType_,
      ScheduleDetailsViewModel details,
      JoinPoint thisJoinPoint)
   {
      // Only system admins may update schedules.
      if (!webClientUser.isSystemAdmin())
      {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "Current user does not have permissions to update schedules");
      }
      int scheduleId = fromString(scheduleId_);
      // Unlike create, there is no scheduled action here, so an update leaves the action of the
      // schedule as it is.
      ScheduleAttributesBuilder scheduleAttributesBuilder =
         new ScheduleAttributesBuilder()
            .withName(scheduleName)
            .withPriority(priority)
            .withParallel(parallel)
            .withType(fromScheduleTypeName(scheduleType_))
            .withStartTime(details.startTime)
            .withEndTime(details.endTime)
            .withMinutes(details.recurrenceMinutes)
            .withDaysOfWeek(fromDayOfWeekNames(details.recurrenceDaysOfWeek))
            .withDayOfMonth(fromDayOfMonthName(details.recurrenceDayOfMonth));
      _this.m_schedulingService.updateSchedule(webClientUser, scheduleId, scheduleAttributesBuilder.build());
   }

   static final BatchedVoidActionResultViewModel createExtractTasks_aroundBody238(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final String scheduleId_,
      final String refreshTaskType_,
      final String targetType_,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      // These values are converted once, outside the lambda, so every target in the batch uses the
      // same schedule and types.
      final int scheduleId = fromString(scheduleId_);
      final ITask.TaskType refreshTaskType = fromTaskTypeName(refreshTaskType_);
      final ITask.TargetType targetType = fromTargetTypeName(targetType_);
      return ForEachTargetById.execute(new CreateExtractTaskAction(_this, targetType, webClientUser, refreshTaskType, scheduleId), targetIds_);
   }

   static final BatchedVoidActionResultViewModel runServerSchedules_aroundBody240(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      // Each schedule id is run on its own through runSchedule.
      return ForEachTargetById.execute(new RunScheduleExtractTasksAction(_this, webClientUser), targetIds_);
   }

   static final BatchedVoidActionResultViewModel runSchedules_aroundBody242(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      // Uses massRunSchedule for each id, unlike runServerSchedules, which calls runSchedule.
      return ForEachTargetById.execute(new RunScheduleTasksAction(_this, webClientUser), targetIds_);
   }

   static final AlertListViewModel getUserAlertList_aroundBody244(WebClientAppService _this, IAuthenticatedUser webClientUser,
      JoinPoint thisJoinPoint)
   {
      // Alert text is localized to the locale of the system user behind the web client user.
      final String localeCode = _this.m_userService.getLocaleForSystemUser(webClientUser.getUser().getSystemUser());
      AlertData data = _this.m_alertService.getExtractRefreshAlertsForUser(webClientUser.getUserId(), null,
         new Locale(localeCode));

      // Sets, not lists, so ids repeated across alerts are not looked up or listed twice.
      Collection<Integer> datasourceIds = Sets.newHashSet();
      Collection<Integer> workbookIds = Sets.newHashSet();
      for (AlertData.Alert alert : data.alerts)
      {
         // Workbook-only alerts have no datasource id; they still add their impacted workbooks
         // below.
         if (alert.datasourceId != null)
         {
            datasourceIds.add(alert.datasourceId);
         }
         for (Integer id : alert.impactedWorkbookIds)
         {
            workbookIds.add(id);
         }
      }

      // Both lookups take sets, so a datasource or workbook shared by several alerts is fetched
      // and listed once.
      Collection<IUnifiedDatasource> unifiedDatasources =
         _this.createUnifiedDatasourceListByPublishedDatasourceId(datasourceIds);
      Map<Integer, IWorkbook> idToWorkbookMap = _this.createIdToWorkbookMap(workbookIds);

      // alerts refer to published datasource ids, the client expects unified datasource ids
      Map<Integer, IUnifiedDatasource> publishedIdToDatasourceMap = Maps.newHashMap();
      List<IdNameViewModel> datasourceViewModels = Lists.newArrayList();
      for (IUnifiedDatasource datasource : unifiedDatasources)
      {
         datasourceViewModels.add(new IdNameViewModel(datasource.getId(), datasource.getName()));
         if (datasource.isPublishedDatasource())
         {
            // Keyed by parent id because for a published datasource the parent is the published
            // datasource id that the alerts carry. Only published datasources are mapped; every
            // datasource still appears in datasourceViewModels.
            publishedIdToDatasourceMap.put(datasource.getParentId(), datasource);
         }
      }

      List<IdNameViewModel> workbookViewModels = Lists.newArrayList();
      for (IWorkbook workbook : idToWorkbookMap.values())
      {
         workbookViewModels.add(new IdNameViewModel(workbook.getId(), workbook.getName()));
      }

      List<AlertViewModel> alertList = new ArrayList<AlertViewModel>();
      for (AlertData.Alert alert : data.alerts)
      {
         // Stays null for alerts with no datasource.
         Integer targetId = alert.datasourceId;
         if (alert.datasourceId != null)
         {
            // Alert datasource ids are published ids, but the client works in unified ids, so each
            // one is swapped for the id of the unified datasource whose parent is that published
            // id. This lookup relies on the map built above holding every published id the alerts
            // mention.
            targetId = publishedIdToDatasourceMap.get(alert.datasourceId).getId();
         }
         alertList.add(new AlertViewModel(alert, targetId, alert.suspended, alert.consecutiveFailureCount));
      }

      // The badge total is the count of datasources plus workbooks that have an alert, less the
      // alerts the alert service reported as hidden. Example: 4 datasources and 3 workbooks with
      // alerts, and 2 hidden alerts, give 7 - 2 = 5.
      Integer alertCount = _this.getUserAlertCount(webClientUser).totalCount - data.countOfHiddenAlerts;
      return new AlertListViewModel(alertCount, false, alertList, datasourceViewModels, workbookViewModels);
   }

   static final AlertCountViewModel getUserAlertCount_aroundBody246(WebClientAppService _this, IAuthenticatedUser webClientUser,
      JoinPoint thisJoinPoint)
   {
      // grab count of datasource and workbook alerts
      List<FilterClause> filterClauses = Lists.newArrayList(
         new FilterClause(
            "hasAlert",
            FilterClause.Operator.MATCHES,
            IAlertService.AlertDependenceType.distinctAlertType()));

      // combine the total count of each call to form the alert count
      PageOfItems<IUnifiedDatasource> datasourcePage =
         _this.m_unifiedDatasourceService.getUnifiedDatasources(
            webClientUser,
            new FilterParams(true, filterClauses),
            ObjectMapper.mapSortOrderClauses(null),
            ObjectMapper.createPagingParamsWithMaxPageSize(_this.m_app.getInt(MAX_PAGE_SIZE)));

      // Only totalCount is used; the page size is set to the configured maximum and the items are
      // not read.
      PageOfItems<IWorkbook> workbookPage =
         _this.m_workbookService.getWorkbooksForUser(
            webClientUser,
            new FilterParams(true, filterClauses),
            ObjectMapper.mapSortOrderClauses(null),
            ObjectMapper.createPagingParamsWithMaxPageSize(_this.m_app.getInt(MAX_PAGE_SIZE)));

      // Sum of both totals; each query counts its own kind of content, so an item is counted once.
      return new AlertCountViewModel(datasourcePage.totalCount.intValue() + workbookPage.totalCount.intValue());
   }

   static final AlertListViewModel getAlert_aroundBody248(WebClientAppService _this, IAuthenticatedUser webClientUser,
      String resourceType_, String resourceId_, JoinPoint thisJoinPoint)
   {
      // Alert text is localized to the locale of the system user behind the web client user.
      final String localeCode = _this.m_userService.getLocaleForSystemUser(webClientUser.getUser().getSystemUser());
      final int targetId = fromString(resourceId_);

      AlertData data;
      IAlertService.ResourceType resourceType = IAlertService.ResourceType.fromString(resourceType_);
      if (IAlertService.ResourceType.DATASOURCE.equals(resourceType))
      {
         // Alerts for datasources are stored under the published id, so the unified id from the
         // client is converted before the lookup. Workbook ids are passed through unchanged.
         int publishedDatasourceId =
            _this.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(targetId);

         data = _this.m_alertService.getAlertForDatasource(
            webClientUser,
            publishedDatasourceId,
            new Locale(localeCode));
      }
      else
      {
         data = _this.m_alertService.getAlertForWorkbook(webClientUser, targetId, new Locale(localeCode));
      }

      // No alerts for this resource gives null, not an empty list model.
      if (data.alerts.isEmpty())
      {
         return null;
      }

      // Filled later, in the loop that builds the alert view models, before the workbook map is
      // made.
      Collection<Integer> workbookIds = Sets.newHashSet();
      Collection<Integer> datasourceIds = Sets.newHashSet();
      for (AlertData.Alert alert : data.alerts)
      {
         if (alert.datasourceId != null)
         {
            datasourceIds.add(alert.datasourceId);
         }
      }

      List<IdNameViewModel> datasourceViewModels = Lists.newArrayList();
      Map<Integer, IUnifiedDatasource> publishedIdToDatasourceMap = Maps.newHashMap();
      Collection<IUnifiedDatasource> unifiedDatasources =
         _this.createUnifiedDatasourceListByPublishedDatasourceId(datasourceIds);
      for (IUnifiedDatasource datasource : unifiedDatasources)
      {
         datasourceViewModels.add(new IdNameViewModel(datasource.getId(), datasource.getName()));
         if (datasource.isPublishedDatasource())
         {
            // Keyed by parent id, the published datasource id the alerts use; only published
            // datasources get an entry.
            publishedIdToDatasourceMap.put(datasource.getParentId(), datasource);
         }
      }

      List<AlertViewModel> alertList = Lists.newArrayList();
      for (AlertData.Alert alert : data.alerts)
      {
         Integer convertedTargetId = alert.datasourceId;
         if (convertedTargetId != null)
         {
            // Same published-to-unified swap as in the user alert list, so the target id matches
            // the ids in datasourceViewModels.
            convertedTargetId = publishedIdToDatasourceMap.get(alert.datasourceId).getId();
         }
         for (Integer workbookId : alert.impactedWorkbookIds)
         {
            workbookIds.add(workbookId);
         }
         alertList.add(new AlertViewModel(alert, convertedTargetId, alert.suspended, alert.consecutiveFailureCount));
      }

      Map<Integer, IWorkbook> idToWorkbookMap = _this.createIdToWorkbookMap(workbookIds);
      List<IdNameViewModel> workbookViewModels = Lists.newArrayList();
      for (IWorkbook workbook : idToWorkbookMap.values())
      {
         workbookViewModels.add(new IdNameViewModel(workbook.getId(), workbook.getName()));
      }

      // Here the count is simply the number of alerts returned for this one resource, with no
      // hidden-alert adjustment as in the user list.
      return new AlertListViewModel(data.alerts.size(), false, alertList, datasourceViewModels, workbookViewModels);
   }

   static final CredentialListViewModel getOAuthCredentials_aroundBody250(WebClientAppService _this,
     IAuthenticatedUser webClientUser, com.elverel.api.webclient.PagingParams pagingParams,
     com.elverel.api.webclient.FilterParams filterParams,
     JoinPoint thisJoinPoint)
   {
      // Client paging and filter objects are mapped to their domain forms before the keychain
      // query.
      com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
      com.elverel.domain.PagingParams domainPagingParams = ObjectMapper.mapPagingParams(pagingParams);
      PageOfItems<IKeychainEntry> paged =
         _this.m_keychainService.getOAuthKeychainEntries(
            webClientUser,
            domainFilterParams,
            domainPagingParams);

      List<CredentialViewModel> creds = new ArrayList<CredentialViewModel>();

      for (IKeychainEntry e : paged.itemsInPage)
      {
         CredentialViewModel cred = new CredentialViewModel(e);
         creds.add(cred);
      }

      // Total count and the more-items flag are passed on as the keychain service gave them, so
      // the client can page.
      return new CredentialListViewModel(paged.totalCount, paged.moreItems, creds);
   }

   static final CredentialViewModel getOAuthCredentialAssociatedWithResource_aroundBody252(
      WebClientAppService _this, IAuthenticatedUser webClientUser, String resourceId_,
      String resourceType_, JoinPoint thisJoinPoint)
   {
      int resourceId = fromString(resourceId_);
      IKeychainService.ResourceType resType = fromResourceTypeName(resourceType_);
      if (resType == IKeychainService.ResourceType.DATASOURCE)
      {
         // Datasource resources arrive as unified ids while the keychain is keyed by published id.
         // Other resource types are used as they come.
         resourceId = _this.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(resourceId);
      }
      IKeychainEntry keychainEntry =
              _this.m_keychainService.getAssociatedKeychainEntryForResource(
                      webClientUser,
                      resourceId,
                      resType);

      // A resource with no associated credential gives null.
      return keychainEntry == null ? null : new CredentialViewModel(keychainEntry);
   }

   static final BatchedVoidActionResultViewModel deleteOAuthCredentials_aroundBody254(
     final WebClientAppService _this, final IAuthenticatedUser webClientUser,
           final List targetIds_, JoinPoint thisJoinPoint)
   {
     return ForEachTargetById.execute(new DeleteOAuthKeychainEntryAction(_this, webClientUser), targetIds_);
   }

   static final boolean testOAuthCredential_aroundBody256(
      WebClientAppService _this, IAuthenticatedUser webClientUser, String targetId_,
      JoinPoint thisJoinPoint)
   {
      int targetId = fromString(targetId_);
      return _this.m_keychainService.testOAuthKeychainEntry(webClientUser, targetId);
   }

   static final BatchedVoidActionResultViewModel setExtractTasksSchedule_aroundBody258(
     final WebClientAppService _this, final IAuthenticatedUser webClientUser,
     final List targetIds_, final String scheduleId_, JoinPoint thisJoinPoint)
   {
     // Parsed once, so every subscription or task in the batch moves to the same schedule.
     final int scheduleId = fromString(scheduleId_);
     return ForEachTargetById.execute(new SetScheduleForExtractTaskAction(_this, webClientUser, scheduleId), targetIds_);
   }

   static final BatchedVoidActionResultViewModel deleteExtractTasks_aroundBody260(
      final WebClientAppService _this, final IAuthenticatedUser webClientUser, final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      return ForEachTargetById.execute(new DeleteExtractTaskAction(_this, webClientUser), targetIds_);
   }

   static final BatchedVoidActionResultViewModel deleteSubscriptions_aroundBody262(
     final WebClientAppService _this, final IAuthenticatedUser webClientUser,
     final List targetIds_, JoinPoint thisJoinPoint)
   {
       return ForEachTargetById.execute(new DeleteSubscriptionAction(_this, webClientUser), targetIds_);
   }

   static final BatchedVoidActionResultViewModel setSubscriptionsSchedule_aroundBody264(
     final WebClientAppService _this, final IAuthenticatedUser webClientUser,
     final List targetIds_, final String scheduleId_, JoinPoint thisJoinPoint)
   {
      // Parsed once, so every subscription in the batch moves to the same schedule.
      final int scheduleId = fromString(scheduleId_);
      return ForEachTargetById.execute(new SetScheduleForSubscriptionAction(_this, webClientUser, scheduleId), targetIds_);
   }

   static final void setSubscriptionSubject_aroundBody266(
      WebClientAppService _this, IAuthenticatedUser webClientUser, String targetId_, String subject,
      JoinPoint thisJoinPoint)
   {
      int targetId = fromString(targetId_);
      _this.m_subscriptionService.setSubscriptionSubject(webClientUser, targetId, subject);
   }

   static final void setScheduleName_aroundBody268(WebClientAppService _this,
     IAuthenticatedUser webClientUser, String targetId_, String name, JoinPoint thisJoinPoint)
   {
      int targetId = fromString(targetId_);
      _this.m_schedulingService.setScheduleName(webClientUser, targetId, name);
   }

	static final CreateResultViewModel createSubscription_aroundBody270(
		final WebClientAppService service, final IAuthenticatedUser user, final String scheduleIdIn,
		final String subject, final String targetTypeIn, final String targetIdIn,
		final String customizedViewIdIn,
		JoinPoint jp)
	{
		// Both ids must be numeric strings that the parse helper accepts.
		final int scheduleId = WebClientAppUtils.fromString(scheduleIdIn);
		final int targetId = WebClientAppUtils.fromString(targetIdIn);

		// Null when no custom view was given; it is passed on as null.
		final Integer customizedViewId = WebClientAppUtils.fromSubscriptionCustomViewId(customizedViewIdIn);
		final ISubscriptionService.SubscriptionTargetType targetType =
			WebClientAppUtils.fromSubscriptionTargetType(targetTypeIn);
		// Any target type other than WORKBOOK is treated as a view subscription.
		if (targetType == ISubscriptionService.SubscriptionTargetType.WORKBOOK) {
			return new CreateResultViewModel(service.m_workbookService.createSubscriptionForWorkbook(user, scheduleId,
					subject, customizedViewId, targetId));
		}
		return new CreateResultViewModel(service.m_workbookService.createSubscriptionForView(user, scheduleId, subject,
				customizedViewId, targetId));
	}
	static final BatchedVoidActionResultViewModel deleteSchedules_aroundBody272(final WebClientAppService service, final IAuthenticatedUser user,
		 List ids, JoinPoint jp)
	{
		// Only system admins may delete schedules. The check runs before any id is touched, so a
		// refusal deletes nothing.
		if (!user.isSystemAdmin()) {
			throw new PermissionDeniedException(
				CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
				"Current user does not have permissions to delete schedules.)");
		}
		
		// Runs the delete once per id in the list and returns the combined result.
		return ForEachTargetById.execute(
			new DeleteScheduleAction(service, user),
			ids);
	}
	static final NotificationsViewModel getPostLoginNotifications_aroundBody274(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		// Client details come from the calling user and are sent with the request.
		INotificationResult notificationData =
			service.m_notificationService.getPostLoginNotificationData(user, service.constructClientDetails(user));

		return service.constructNotificationViewModel(notificationData);
	}	
	static final NotificationsViewModel getMastheadNotifications_aroundBody276(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		INotificationResult notificationData =
			service.m_notificationService.getMastheadNotificationData(user, service.constructClientDetails(user));

		return service.constructNotificationViewModel(notificationData);
	}
	static final NotificationsViewModel getGettingStartedNotifications_aroundBody278(
		final WebClientAppService service, final IAuthenticatedUser user,
		final boolean checkUserPrefs, JoinPoint jp)
	{
		// Users who are neither content nor system admins get an empty model, and the notification
		// service is never called.
		if (!user.isContentAdmin() && !user.isSystemAdmin()) {
			return service.constructNotificationViewModel(null);
		}

		// With checkUserPrefs false the user's suppression setting is ignored and the
		// notifications are always fetched.
		if (!checkUserPrefs || !service.isGettingStartedSuppressed(user)) {
			INotificationResult notificationData =
				service.m_notificationService.getGettingStartedNotificationData(user,
					service.constructClientDetails(user));

			return service.constructNotificationViewModel(notificationData);
		}

		return service.constructNotificationViewModel(null);
	}
	static final void setSuppressGettingStartedNotifications_aroundBody280(
		final WebClientAppService service, final IAuthenticatedUser user,
		final boolean suppressGettingStartedNotifications, JoinPoint jp)
	{
		// Stored against the system user id, not the site user id.
		service.m_userService.setSuppressGettingStartedNotifications(user.getUser().getSystemUser()
			.getId(), suppressGettingStartedNotifications);
	}	
	static final void associateOAuthCredential_aroundBody282(
		final WebClientAppService service, final IAuthenticatedUser user, final String credentialIdIn,
		final String resourceIdIn, final String resourceTypeIn,
		JoinPoint jp)
	{
		int credentialId = WebClientAppUtils.fromString(credentialIdIn);
		int resourceId = WebClientAppUtils.fromString(resourceIdIn);
		final IKeychainService.ResourceType resourceType =
			WebClientAppUtils.fromResourceTypeName(resourceTypeIn);

		// Checks that the user can access the resource before touching the keychain
		switch(resourceType) {
			case WORKBOOK:
				// The returned workbook is discarded; the call only checks that the user can reach
				// it, and must stay ahead of the keychain write.
				service.m_workbookService.getWorkbook(user, resourceId);
				break;
			case DATASOURCE:
				// The incoming id is a unified datasource id; it is swapped for the published
				// datasource id here, so both the access check below and the stored keychain usage
				// use the published id.
				resourceId =
					service.m_unifiedDatasourceService
						.getPublishedDatasourceIdFromUnifiedDatasourceId(resourceId);
				service.m_datasourceService.getDatasource(user, resourceId);
				break;
			// Any other resource type reaches the keychain service with no access check here and
			// with its id unchanged.
			default:
				break;
		}

		service.m_keychainService.storeKeychainUsage(user, credentialId,
			resourceId, resourceType);
	}	
	static final void disassociateOAuthCredential_aroundBody284(
		final WebClientAppService service, final IAuthenticatedUser user, final String resourceIdIn,
		final String resourceTypeIn,
		JoinPoint jp)
	{
		int resourceId = WebClientAppUtils.fromString(resourceIdIn);
		final IKeychainService.ResourceType resourceType =
			WebClientAppUtils.fromResourceTypeName(resourceTypeIn);

		// The same access check and unified-to-published id swap as when associating, so a removal
		// targets the same id a store would have used.
		switch(resourceType) {
			case WORKBOOK:
				service.m_workbookService.getWorkbook(user, resourceId);
				break;
			case DATASOURCE:
				resourceId =
					service.m_unifiedDatasourceService
						.getPublishedDatasourceIdFromUnifiedDatasourceId(resourceId);
				service.m_datasourceService.getDatasource(user, resourceId);
				break;
			default:
				break;
		}

		service.m_keychainService.removeKeychainUsage(user, resourceId,
			resourceType);
	}
	static final void deleteMySavedPasswordsAndCredentials_aroundBody286(
		final WebClientAppService service, final IAuthenticatedUser user,   JoinPoint jp)
	{
		// The user's keychain is reinitialized first, then the saved keychain entries for the user
		// are deleted.
		service.m_systemUserService.reinitializeUserKeychain(user, user.getUser().getSystemUser().getId());
		
		// Keyed by the user id, while the step above uses the system user id.
		service.m_keychainService.deleteByUser(user, user.getUserId());
	}
	static final UsersRemainingViewModel getRemainingUserQuota_aroundBody288(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		// Wraps whatever quota the site service reports for the user's site; no limit is enforced
		// here.
		return new UsersRemainingViewModel(service.m_siteService.getAvailableUserQuota(user));
	}
	static final RefreshTokenCountViewModel getTotalRefreshTokenCount_aroundBody290(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		// Count only; no token data is exposed.
		return new RefreshTokenCountViewModel(service.m_refreshTokenService.getTotalRefreshTokenCount(user));
	}
	static final void revertWorkbook_aroundBody292(
		final WebClientAppService service, final IAuthenticatedUser user, final IRequestContext requestContext,
		final String id, final Integer version, final List credentials,
		final Boolean saveCredentials, final String encryptedPasswordKeyId,
		JoinPoint jp)
	{
		try {
			// Null, not an empty list, when no credentials were sent. An empty credentials list
			// still gives an empty list and still deletes the token.
			List<KeychainAttributes> keychains = null;
			if (credentials != null)
			{
				keychains = Lists.newLinkedList();
				service.m_logger.debug(
						"Found embedded credentials of size "
						+ credentials.size());
				for (Object x : credentials)
				{
					// Every element must be a KeychainViewModel, or the cast throws and the revert
					// never starts.
					KeychainViewModel keychainViewModel = (KeychainViewModel) x;
					// All passwords in the batch are decrypted with the single key id sent
					// alongside them.
					String password =
						service.m_encryptionService.decrypt(encryptedPasswordKeyId,
																keychainViewModel.getEncryptedPassword(), false);
					KeychainAttributes keychainAttributes =
						new KeychainAttributes(keychainViewModel.getServer(),
															keychainViewModel.getPort(),
															keychainViewModel.getDbname(),
															keychainViewModel.getDbclass(),
															keychainViewModel.getUsername(),
															password);

					keychains.add(keychainAttributes);
					
				}
				// The encryption token is deleted only after every password has been decrypted. If
				// a decrypt throws, the token is left in place. It is only deleted when
				// credentials were supplied.
				service.m_encryptionService.deleteEncryptionToken(encryptedPasswordKeyId);
			}
	
			IRevertResourceParams revertResourceParams;
			// This only works when the call arrived over HTTP; any other request context fails the
			// cast.
			HttpRemoteCallHandler.HttpCallContext callContext = (HttpRemoteCallHandler.HttpCallContext) requestContext;
			final String serverUrlStr =
				service.m_remoteIP.getServerUrl(callContext.getHttpServletRequest());
			// Building the URL can throw a checked exception on a malformed server URL. The catch
			// below lets it and any other failure leave the method.
			final URL serverUrl = new URL(serverUrlStr);
	
			final LanguageCode languageCode =
				new LanguageCode(
					service.m_userService
						.getLanguageForSystemUser(user.getUser().getSystemUser()));
	
			revertResourceParams =
				new RevertResourceParams.Builder().withXmlBase(serverUrlStr)
										 .withHost(serverUrl.getHost()).withLocale(
					languageCode.getLocale()).build();
	
			service.m_workbookService.revertWorkbook(user, WebClientAppUtils.fromString(id),
				version, revertResourceParams, keychains, saveCredentials);
		}
		catch (Throwable exc) {
			throw rethrow$(exc);
		}
	}
	static final Set getWorkbookVersionUniqueEditableCredentials_aroundBody294(
		final WebClientAppService service, final IAuthenticatedUser user, final IRequestContext requestContext,
		final String id, final Integer version,
		JoinPoint jp)
	{
		Set<KeychainAttributes> keychains =
			service.m_workbookService.getWorkbookVersionUniqueEditableCredentials(user, WebClientAppUtils.fromString(id),
				version);
		// Duplicates are collapsed according to how KeychainViewModel defines equality.
		Set<KeychainViewModel> keychainViewModelList = new HashSet<KeychainViewModel>();
		for (KeychainAttributes keychainAttributes : keychains)
		{
			// The password is never copied into the view model, so stored secrets are not returned
			// to the client.
			KeychainViewModel keychainViewModel = new KeychainViewModel();
			keychainViewModel.setDbClass(keychainAttributes.getDbClass());
			keychainViewModel.setDbname(keychainAttributes.getDbName());
			keychainViewModel.setPort(keychainAttributes.getPort());
			keychainViewModel.setServer(keychainAttributes.getServer());
			keychainViewModel.setUsername(keychainAttributes.getUsername());	
			keychainViewModelList.add(keychainViewModel);
		}
		return keychainViewModelList;
	}
	static final void revertDatasource_aroundBody296(
		final WebClientAppService service, final IAuthenticatedUser user, final IRequestContext requestContext,
		final String id, final Integer version,
		JoinPoint jp)
	{
		try {
			IRevertResourceParams revertResourceParams;
			// The same HTTP-only cast and URL building as in the workbook revert, without
			// credentials.
			HttpRemoteCallHandler.HttpCallContext callContext = (HttpRemoteCallHandler.HttpCallContext) requestContext;
			final String serverUrlStr =
				service.m_remoteIP.getServerUrl(callContext.getHttpServletRequest());
			final URL serverUrl = new URL(serverUrlStr);

			final LanguageCode languageCode =
				new LanguageCode(
					service.m_userService
						.getLanguageForSystemUser(user.getUser().getSystemUser()));

			revertResourceParams =
				new RevertResourceParams.Builder().withXmlBase(serverUrlStr)
										 .withHost(serverUrl.getHost()).withLocale(
					languageCode.getLocale()).build();

			service.m_datasourceService.revertDatasource(user, service.m_unifiedDatasourceService
				.getPublishedDatasourceIdFromUnifiedDatasourceId(WebClientAppUtils.fromString(id)), version, revertResourceParams);
		}
		catch (Throwable exc) {
			throw rethrow$(exc);
		}
	}

    /**
     * Builds the join point static parts for the service's method executions.
     */
    private static void ajc$preClinit()
    {
        // The factory is bound to the source file name and this class. Every static part it makes
        // reports that file as its location, so the string has to follow a rename of the source
        // file.
        Factory factory = new Factory("WebClientAppService.java", WebClientAppService.class);
        // makeSJP takes the join point kind, the method signature and the source line.
        // makeMethodSig takes modifiers, name, declaring type, parameter types, parameter names,
        // declared exceptions and return type. The modifiers string "1" is the value of
        // Modifier.PUBLIC. For login, six colon-separated types pair in order with six names: the
        // third type, java.lang.String, belongs to urlNamespace. The two lists must keep the same
        // count and order, or names get attached to the wrong types.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "login", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:urlNamespace:userName:encryptedPassword:sessionId",
                "java.lang.Exception", "com.elverel.api.webclient.viewmodels.SessionViewModel"), 431);
        // Declared exceptions are listed like parameter types. "java.lang.Exception" here means
        // guestlogin declares throws Exception. An empty string, as in most entries below, means
        // the method declares no checked exceptions.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "guestlogin", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String",
                "requestContext:responseContext:urlNamespace", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 461);
        // Fields are assigned in the string order of their suffixes (0, 1, 10, 100, 101, …), not
        // numeric order. Each assignment stands alone, so the order has no effect on the result.
        // The final number, 908, is the source line reported for createSite.
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSite", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.SiteSettingsViewModel:com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel:com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel",
                "user:siteSettings:siteAdminSettings:siteSubscriptionSettings", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteViewModel"), 908);
        // Generic arguments do not appear in these signatures, so both lists are given as plain
        // java.util.List. Changing the element type of ids or tags leaves this string unchanged.
        // Changing List to another collection type does not.
        ajc$tjp_100 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTagsToViews",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 5987);
        ajc$tjp_101 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTagsFromWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6010);
        ajc$tjp_102 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTagsToWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6033);
        ajc$tjp_103 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTagsToDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6056);
        ajc$tjp_104 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTagsFromDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6078);
        // The returned view model classes are named in full. When a method's return type changes,
        // this string has to change with it, or the reported signature no longer matches the
        // method.
        ajc$tjp_105 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSchedules", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ScheduleListViewModel"), 6105);
        ajc$tjp_106 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setEnabledStatusForSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:boolean", "user:ids:enabled", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6138);
        ajc$tjp_107 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.TaskListViewModel"), 6163);
        ajc$tjp_108 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSubscriptions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.SubscriptionListViewModel"), 6267);
        // A return type of java.util.Map is given without key and value types, for the same reason
        // List appears without its element type.
        ajc$tjp_109 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProjectActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6440);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSiteSettingsForServerAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.webclient.viewmodels.SiteSettingsViewModel:com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel",
                "user:siteIdAsStr:siteSettings:siteSubscriptionSettings", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteViewModel"), 953);
        ajc$tjp_110 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6460);
        ajc$tjp_111 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbookActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6481);
        ajc$tjp_112 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasourceActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6535);
        // The priority parameter is a primitive int. A null priority can never arrive through this
        // signature.
        ajc$tjp_113 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExtractTasksPriority",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:int", "user:ids:priority", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6556);
        ajc$tjp_114 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6582);
        ajc$tjp_115 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runExtractRefreshesOnDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String", "user:ids:typeIn",
                "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6611);
        ajc$tjp_116 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runExtractRefreshesOnWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String", "user:ids:typeIn",
                "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6639);
        // createSchedule has seven parameters, and the type and name lists each hold seven
        // entries. For example, the fourth pair is int with priority and the fifth is boolean with
        // parallel.
        ajc$tjp_117 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:int:boolean:java.lang.String:com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel",
                "user:name:scheduledAction:priority:parallel:scheduleType:scheduleDetails", "",
                "com.elverel.api.webclient.viewmodels.CreateResultViewModel"), 6671);
        // updateSchedule returns void. The literal "void" stands in the return position so that
        // the argument count of makeMethodSig stays the same for every entry.
        ajc$tjp_118 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:int:boolean:java.lang.String:com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel",
                "user:id:name:priority:parallel:scheduleType:scheduleDetails", "", "void"), 6714);
        ajc$tjp_119 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.util.List",
                "user:scheduleIdIn:typeIn:targetTypeIn:targetIds", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6754);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSiteSettingsForSiteAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel",
                "user:siteIdAsStr:siteSettings", "",
                "com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel"), 979);
        ajc$tjp_120 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runServerSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6811);
        ajc$tjp_121 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runSchedules", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6829);
        ajc$tjp_122 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserAlertList",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.AlertListViewModel"), 6872);
        ajc$tjp_123 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserAlertCount",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.AlertCountViewModel"), 6956);
        ajc$tjp_124 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAlert", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:targetType:targetId", "", "com.elverel.api.webclient.viewmodels.AlertListViewModel"),
                6986);
        ajc$tjp_125 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getOAuthCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.CredentialListViewModel"), 7056);
        ajc$tjp_126 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getOAuthCredentialAssociatedWithResource",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:resourceIdIn:resourceTypeIn", "",
                "com.elverel.api.webclient.viewmodels.CredentialViewModel"), 7077);
        ajc$tjp_127 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteOAuthCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7099);
        ajc$tjp_128 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "testOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:idAsStr", "", "boolean"),
                7117);
        ajc$tjp_129 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExtractTasksSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:ids:scheduleIdIn", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7131);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteNamesAcrossAllPods",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.SiteNameListViewModel"), 1050);
        ajc$tjp_130 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7152);
        ajc$tjp_131 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSubscriptions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7169);
        ajc$tjp_132 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSubscriptionsSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:ids:scheduleIdIn", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7188);
        ajc$tjp_133 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSubscriptionSubject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:subject", "", "void"), 7210);
        ajc$tjp_134 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setScheduleName",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:id:name",
                "", "void"), 7226);
        ajc$tjp_135 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSubscription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "user:scheduleIdIn:subject:targetTypeIn:targetIdIn:customizedViewIdIn", "",
                "com.elverel.api.webclient.viewmodels.CreateResultViewModel"), 7245);
        ajc$tjp_136 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7282);
        ajc$tjp_137 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getPostLoginNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.NotificationsViewModel"), 7304);
        ajc$tjp_138 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getMastheadNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.NotificationsViewModel"), 7318);
        ajc$tjp_139 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getGettingStartedNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:boolean", "user:checkUserPrefs", "",
                "com.elverel.api.webclient.viewmodels.NotificationsViewModel"), 7334);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteNames", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.SiteNameWithIdListViewModel"), 1068);
        ajc$tjp_140 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSuppressGettingStartedNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:boolean",
                "user:suppressGettingStartedNotifications", "", "void"), 7383);
        ajc$tjp_141 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "associateOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String",
                "user:credentialIdIn:resourceIdIn:resourceTypeIn", "", "void"), 7399);
        ajc$tjp_142 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "disassociateOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:resourceIdIn:resourceTypeIn", "", "void"), 7432);
        ajc$tjp_143 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteMySavedPasswordsAndCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "", "void"), 7461);
        ajc$tjp_144 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemainingUserQuota",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.UsersRemainingViewModel"), 7479);
        ajc$tjp_145 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getTotalRefreshTokenCount",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.RefreshTokenCountViewModel"), 7491);
        // revertWorkbook mixes a boxed Integer version with a Boolean saveCredentials. Both may be
        // null at the call, unlike the primitive int and boolean parameters elsewhere.
        ajc$tjp_146 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "revertWorkbook",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.remoting.IRequestContext:java.lang.String:java.lang.Integer:java.util.List:java.lang.Boolean:java.lang.String",
                "user:requestContext:id:version:credentials:saveCredentials:encryptedPasswordKeyId",
                "java.lang.Exception", "void"), 7519);
        ajc$tjp_147 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbookVersionUniqueEditableCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.remoting.IRequestContext:java.lang.String:java.lang.Integer",
                "user:requestContext:id:version", "java.lang.Exception", "java.util.Set"), 7573);
        ajc$tjp_148 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "revertDatasource",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.remoting.IRequestContext:java.lang.String:java.lang.Integer",
                "user:requestContext:id:version", "java.lang.Exception", "void"), 7604);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteSettingsForServerAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:siteIdAsStr", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteViewModel"), 1093);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteSettingsForSiteAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:siteIdAsStr", "",
                "com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel"), 1138);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSites", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteListViewModel"), 1172);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSiteAvailability",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:siteIds:availability", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 1386);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteSAMLConfiguration",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel"), 1423);
        // Device dimensions are boxed Integer values and the pixel ratio is a boxed Float. The
        // signature records those exact wrapper types.
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "enrollDevice", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.Integer:java.lang.Float",
                "user:deviceWidth:deviceHeight:devicePixelRatio", "",
                "com.elverel.api.webclient.viewmodels.MobileSettingsViewModel"), 481);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSiteSAMLEnabled",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:boolean", "user:enable", "",
                "com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel"), 1436);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeIdentityProvider",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel"), 1452);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSiteAttributeMapping",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean",
                "user:emailMapping:firstNameMapping:lastNameMapping:fullNameMapping:useFullName", "", "void"), 1469);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbooks", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses:statParams", "",
                "com.elverel.api.webclient.viewmodels.WorkbookListViewModel"), 1497);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbook", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:java.lang.Integer",
                "user:id:daysInTimeSeriesPeriod:timeSeriesPeriodsCount", "",
                "com.elverel.api.webclient.viewmodels.DetailedWorkbookViewModel"), 1595);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbookVersions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.FilterParams:com.elverel.api.webclient.PagingParams",
                "user:filterParams:pagingParams", "",
                "com.elverel.api.webclient.viewmodels.ContentVersionListViewModel"), 1640);
        ajc$tjp_26 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasourceVersions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.FilterParams:com.elverel.api.webclient.PagingParams",
                "user:filterParams:pagingParams", "",
                "com.elverel.api.webclient.viewmodels.ContentVersionListViewModel"), 1682);
        ajc$tjp_27 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDisplayTabs",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:boolean", "user:ids:displayTabs", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 1774);
        ajc$tjp_28 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbookDescription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:description", "", "void"), 1817);
        ajc$tjp_29 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViews", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.FilterParams:java.util.List:com.elverel.api.webclient.PagingParams:java.util.List",
                "user:filterParams:sortOrderClauses:pagingParams:statParams", "",
                "com.elverel.api.webclient.viewmodels.ViewListViewModel"), 1838);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDataConnectionAuthInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext",
                "user:path:sessionId:attributes:requestContext:responseContext", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.AuthenticationInformationViewModel"), 504);
        ajc$tjp_30 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getView", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "",
                "com.elverel.api.webclient.viewmodels.DetailedViewViewModel"), 1885);
        ajc$tjp_31 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewByPath",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:path", "",
                "com.elverel.api.webclient.viewmodels.DetailedViewViewModel"), 1902);
        ajc$tjp_32 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWritableProjects",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ProjectListViewModel"), 1938);
        ajc$tjp_33 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProjects", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ProjectListViewModel"), 2016);
        ajc$tjp_34 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectName",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:id:name",
                "", "void"), 2145);
        ajc$tjp_35 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectDescription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:description", "", "void"), 2161);
        ajc$tjp_36 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectControlledPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:projectIdsAsStr", "", "void"),
                2179);
        ajc$tjp_37 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setContentControlledPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:projectIdsAsStr", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 2205);
        ajc$tjp_38 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createProject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:name:description", "", "com.elverel.api.webclient.viewmodels.CreateResultViewModel"),
                2340);
        ajc$tjp_39 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectsOwner",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:ownerId:ids", "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"),
                2374);
        // logout takes the response context before the user, unlike most methods, which take the
        // user first. The type list keeps that order.
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "logout", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IResponseContext:com.elverel.domain.user.IAuthenticatedUser",
                "responseContext:user", "", "com.elverel.api.webclient.viewmodels.LogoutViewModel"), 758);
        ajc$tjp_40 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProject", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "",
                "com.elverel.api.webclient.viewmodels.DetailedProjectViewModel"), 2395);
        ajc$tjp_41 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProjectNames",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ProjectNameListViewModel"), 2412);
        ajc$tjp_42 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "requestContext:user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.DatasourceListViewModel"), 2511);
        ajc$tjp_43 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasource",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.String",
                "requestContext:user:id", "",
                "com.elverel.api.webclient.viewmodels.DetailedDatasourceViewModel"), 2557);
        ajc$tjp_44 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemoteRefreshAgents",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.Boolean", "user:withContent", "",
                "com.elverel.api.webclient.viewmodels.RemoteAgentListViewModel"), 2620);
        ajc$tjp_45 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteRemoteRefreshAgents",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:agentNames", "", "void"),
                2661);
        ajc$tjp_46 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserConnectedDevices",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:systemUserId", "",
                "com.elverel.api.webclient.viewmodels.ConnectedDeviceListViewModel"), 2677);
        ajc$tjp_47 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteUserConnectedDevices",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:systemUserId:deviceIds", "", "void"), 2759);
        ajc$tjp_48 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourceDescription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:description", "", "void"), 2793);
        ajc$tjp_49 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourceRefreshMode",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:refreshMode", "", "void"), 2811);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initializeServerWithLocalUser",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:username:displayName:encryptedPassword:sessionId",
                "java.lang.Exception", "com.elverel.api.webclient.viewmodels.SessionViewModel"), 784);
        ajc$tjp_50 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourceRemoteAgent",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:remoteAgentName", "", "void"), 2832);
        ajc$tjp_51 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemoteRefreshSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleListViewModel"), 2851);
        ajc$tjp_52 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createRemoteRefreshSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String",
                "user:targetId:definition:refreshType", "", "void"), 2899);
        ajc$tjp_53 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateRemoteRefreshSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel:com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel",
                "user:targetId:initialSchedule:finalSchedule", "", "void"), 2923);
        ajc$tjp_54 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteRemoteRefreshSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:targetId:schedulesToRemove", "", "void"), 2956);
        ajc$tjp_55 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourcesOwner",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:ownerId:ids", "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"),
                2984);
        ajc$tjp_56 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3006);
        ajc$tjp_57 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3030);
        ajc$tjp_58 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteWorkbookVersions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3054);
        ajc$tjp_59 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbooksOwner",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:ownerId:ids", "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"),
                3078);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initializeServerWithActiveDirectoryUser",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:username:encryptedPassword:sessionId", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 811);
        ajc$tjp_60 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFavorites", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.FavoriteListViewModel"), 3097);
        ajc$tjp_61 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addFavorite", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:objectIdAsStr:objectType", "", "void"), 3122);
        ajc$tjp_62 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeFavorite",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:objectIdAsStr:objectType", "", "void"), 3154);
        ajc$tjp_63 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markRecentlyViewed",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:objectIdAsStr:objectType", "", "void"), 3184);
        ajc$tjp_64 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createComment",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:viewIdAsStr:commentText", "",
                "com.elverel.api.webclient.viewmodels.CreateResultViewModel"), 3215);
        ajc$tjp_65 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateComment",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:commentIdAsStr:commentText", "", "void"), 3236);
        ajc$tjp_66 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteComment",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:commentIdAsStr", "",
                "void"), 3252);
        // getComments names its first parameter authUser rather than user. Names are recorded as
        // declared, so advice reading parameter names sees authUser here.
        ajc$tjp_67 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getComments", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:java.lang.String",
                "authUser:pagingParams:viewIdAsStr", "",
                "com.elverel.api.webclient.viewmodels.CommentListViewModel"), 3268);
        ajc$tjp_68 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "hideViews", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3307);
        ajc$tjp_69 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteProjects",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3330);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initializeServerWithExternalUser",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:username:encryptedPassword:sessionId", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 837);
        ajc$tjp_70 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "moveWorkbooksToProject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:projectId:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3357);
        ajc$tjp_71 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSites", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:siteIdsAsStr", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 3377);
        ajc$tjp_72 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSessionInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "", "com.elverel.api.webclient.viewmodels.SessionViewModel"), 3464);
        ajc$tjp_73 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDataConnectionTypes",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "requestContext:user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.DataConnectionTypeListViewModel"), 3753);
        ajc$tjp_74 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getExplicitPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "requestContext:user:authorizables", "",
                "com.elverel.api.webclient.viewmodels.ExplicitPermissionsResultViewModel"), 4179);
        ajc$tjp_75 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExplicitPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:permissions", "", "void"),
                4450);
        ajc$tjp_76 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getEffectivePermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "user:userIds:authorizableViewModels", "",
                "com.elverel.api.webclient.viewmodels.EffectivePermissionsResultViewModel"), 4634);
        ajc$tjp_77 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getActionableObjects",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "user:typedIdsViewModel", "", "com.elverel.api.webclient.viewmodels.IdsViewModel"), 4873);
        ajc$tjp_78 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "assignPermissionsToContents",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "user:authorizables", "", "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 4945);
        ajc$tjp_79 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServerInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.WorkerProcessInfoListViewModel"), 5002);
        // generatePublicKey takes no parameters. Both the type list and the name list are empty
        // strings, and only the exception and return type are filled in.
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "generatePublicKey",
                "com.elverel.api.webclient.impl.WebClientAppService", "", "", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.PublicKeyViewModel"), 854);
        ajc$tjp_80 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLicensingInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.LicensingInfoViewModel"), 5025);
        // The zip log methods declare java.io.IOException rather than java.lang.Exception. Advice
        // that inspects declared exceptions sees the narrower type.
        ajc$tjp_81 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "generateZiplog",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer",
                "requestContext:user:logsUpToDate", "java.io.IOException", "void"), 5122);
        ajc$tjp_82 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getZiplogInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "java.io.IOException",
                "com.elverel.api.webclient.viewmodels.ZipLogFileInfoViewModel"), 5157);
        ajc$tjp_83 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getZiplogUri", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "java.io.IOException",
                "com.elverel.api.webclient.viewmodels.TabadminResponseViewModel"), 5182);
        ajc$tjp_84 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteZiplog", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "java.io.IOException", "void"), 5216);
        ajc$tjp_85 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkerProcessStatus",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.WorkerProcessInfoViewModel",
                "user:processInfo", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.WorkerProcessStatusViewModel"), 5305);
        ajc$tjp_86 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getTags", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "", "com.elverel.api.webclient.viewmodels.TagListViewModel"),
                5334);
        ajc$tjp_87 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLocales", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.LocaleListViewModel"), 5415);
        ajc$tjp_88 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLanguages", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.LanguageListViewModel"), 5444);
        // getServerSettingsUnauthenticated takes only the request context and no user. It is the
        // one entry here with a single non-user parameter.
        ajc$tjp_89 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServerSettingsUnauthenticated",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext", "requestContext", "",
                "com.elverel.api.webclient.viewmodels.ServerSettingsUnauthenticatedViewModel"), 5462);
        // Several declared exceptions are joined with a colon, the same separator used between
        // parameter types. switchSite lists LoginFailedException and then MissingDataException.
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "switchSite", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.String",
                "requestContext:responseContext:user:urlNamespace",
                "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 883);
        ajc$tjp_90 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCommonUserOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.CommonUserOAuthCredentialViewModel"), 5511);
        ajc$tjp_91 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateConnectionsOAuth",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:ids:keychainEntryIdString", "", "com.elverel.api.webclient.viewmodels.ActionIdViewModel"),
                5529);
        ajc$tjp_92 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateConnections",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.String",
                "user:ids:server:port:username:embedPassword:encryptedPassword:encryptedPasswordKeyId", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 5595);
        ajc$tjp_93 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "checkConnection",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.String",
                "user:id:server:port:username:embedPassword:encryptedPassword:encryptedPasswordKeyId", "",
                "com.elverel.api.webclient.viewmodels.CheckConnectionViewModel"), 5690);
        ajc$tjp_94 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearSavedPasswords",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "", "void"), 5731);
        ajc$tjp_95 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getActionInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:actionId:actionType", "", "com.elverel.api.webclient.viewmodels.ActionInfoListViewModel"),
                5751);
        ajc$tjp_96 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "rebuildSearchIndex",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 5814);
        // getFieldValues has seven parameters. The order is requestContext, user, three strings
        // (field, resourceType, labelMatchText), then paging and filter params. Reordering the
        // method's parameters requires reordering both lists here.
        ajc$tjp_97 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFieldValues",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "requestContext:user:field:resourceType:labelMatchText:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.FieldValueListViewModel"), 5872);
        ajc$tjp_98 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "moveDatasourcesToProject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:projectId:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 5940);
        ajc$tjp_99 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTagsFromViews",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 5964);
    }

    // Throws the given throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Async worker that assigns permissions to the contents of each container in turn. The size
     * counters are shared MutableInt objects that this worker updates as it runs.
     */
    final class AssignPermissionsAsyncWorker implements IAsyncWorker
    {

        private final MutableInt m_totalSize;

        private final Map<Integer, Integer> m_containerSizeMap;

        private final List<String> m_containerIdsAsStr;

        private final IAuthenticatedUser m_user;

        private final MutableInt m_sizeOfProcessedContainers;

        private final IResource.Type m_authorizableType;

        private final BiMap<Integer, Integer> m_clientIdsToResourceIds;

        private final IAsyncJob.Type m_jobType;

        private AssignPermissionsAsyncWorker(
            MutableInt totalSize,
            Map<Integer, Integer> containerSizeMap,
            List<String> containerIdsAsStr,
            IAuthenticatedUser user,
            MutableInt sizeOfProcessedContainers,
            IResource.Type authorizableType,
            BiMap<Integer, Integer> clientIdsToResourceIds,
            IAsyncJob.Type jobType)
        {
            m_totalSize = totalSize;
            m_containerSizeMap = containerSizeMap;
            m_containerIdsAsStr = containerIdsAsStr;
            m_user = user;
            m_sizeOfProcessedContainers = sizeOfProcessedContainers;

            m_authorizableType = authorizableType;
            m_clientIdsToResourceIds = clientIdsToResourceIds;
            m_jobType = jobType;
        }

        @Override
        public void execute(final IJobProgressHandler jobProgress) throws Exception
        {
            final BatchedVoidActionResultViewModel result = ForEachTargetById.execute(
                new IWebClientOnIdActionDelegate()
            {
                @Override
                public void applyTo(Integer clientId) throws Exception
                {
                    // Unboxing throws NullPointerException if the client id has no entry in the
                    // map. That failure comes before the try block, so the container's size is not
                    // added.
                    final int resourceId = m_clientIdsToResourceIds.get(clientId);

                    try
                    {
                        m_contentManagementService.assignPermissionsToContents(
                            m_user, resourceId, m_authorizableType,
                            new IProgressUpdateCallback()
                        {
                            @Override
                            public void onProgressUpdate(int progress)
                            {
                                m_logger.debug("Calculating progress for " + resourceId +
                                    " with progress " + progress);

                                // Completed containers count at their full size, and the container
                                // in progress adds its own size scaled by the percent the callback
                                // reports.
                                double processedSize = m_sizeOfProcessedContainers.doubleValue();
                                processedSize += ((progress / 100.0) * m_containerSizeMap.get(resourceId));

                                // Progress is a fraction of the total size, so m_totalSize must be
                                // nonzero. With the totals 100 and 300, the first 100 done and the
                                // current one at 50%, this gives floor((100 + 150) / 400 * 100) =
                                // 62.
                                int progressPercentage = (int)Math.floor((processedSize / m_totalSize.intValue()) * 100.0);
                                m_logger.debug("Setting progress as " + progressPercentage);
                                // The reported progress is held at 1 or more, so a started job
                                // shows some progress even when the first container is small or
                                // still at 0%.
                                jobProgress.setProgress(progressPercentage < 1 ? 1 : progressPercentage);
                            }
                        });

                        // Only the content-controlled job type also turns off project-controlled
                        // permissions for the resource after the contents are assigned.
                        if (m_jobType == IAsyncJob.Type.SET_CONTENT_CONTROLLED_PERMISSIONS)
                        {
                            m_projectService.setProjectControlledPermissionsEnabled(
                                    null, m_user, Collections.singletonList(resourceId), false);
                        }

                        jobProgress.addNote(
                            "Finished processing container " + clientId + ".", new Object[0]);

                    }
                    catch (Exception ex)
                    {
                        jobProgress.addNote(
                            "Error process container " + clientId + ". " + ex.getMessage(), new Object[0]);
                        m_logger.error("Assign permissions to contents for container " + resourceId + " failed.", ex);
                        // The exception is rethrown so ForEachTargetById can record this id as an
                        // error and continue with the other ids.
                        throw ex;
                    }
                    finally
                    {
                        // This runs in finally, so a container that fails still counts as
                        // processed and later containers report progress from the right base.
                        m_sizeOfProcessedContainers.add(m_containerSizeMap.get(resourceId));
                    }
                }
            }, this.m_containerIdsAsStr);

            // Store the serialized result as the job's detailed status
            jobProgress.setDetailedStatus(RemoteCallHandlerUtil.serializeResultObject(result));

            // Per-id errors are gathered first and saved in the detailed status, and only then
            // does the whole job fail.
            if (result.getErrors().size() > 0)
            {
                throw new VizportalException(VizportalErrorCode.ASYNC_JOB_FAILED);
            }
        }

        @Override
        public IAsyncJob.Type getType()
        {
            return m_jobType;
        }

        List<String> getContainerIds()
        {
            return m_containerIdsAsStr;
        }

    }
}
