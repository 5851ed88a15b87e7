/*
 * Implements the client XML service: each public entry point packs its arguments into an AspectJ
 * join point and a closure, hands the closure to the PerformanceMeasurementAspect, and returns
 * whatever the advice returns, while a static method of the same name ending in _aroundBodyN holds
 * the actual work. Those bodies read domain objects through the injected services, such as
 * workbooks, datasources, projects, users, groups, sites, schedules and permissions, and turn them
 * into JAXB view models through ViewObjectFactory. Paged listings run a
 * DomainServicePagingIterator through an AbstractResultSetBuilder, whose callbacks fill lists and
 * a MutableInt total that belong to the enclosing method. Instance state is the injected services,
 * assigned once in the constructor. Static state is the JSON mapper, the sort-key map and the join
 * point descriptors, all built in the static initializer, and ajc$preClinit runs there first so
 * every descriptor exists before any entry point builds a join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.api.clientxml.util.ClientXmlObjectMapper;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.util.LinkHelper;
import com.elverel.api.clientxml.viewmodels.CredentialsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsScentViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePrecheckViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.DesktopTrialViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModelList;
import com.elverel.api.clientxml.viewmodels.EmbeddedCredentialsViewModelList;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.GrantedCapabilityViewModel;
import com.elverel.api.clientxml.viewmodels.GranteeViewModel;
import com.elverel.api.clientxml.viewmodels.GranteesViewModel;
import com.elverel.api.clientxml.viewmodels.GroupMemberViewModelList;
import com.elverel.api.clientxml.viewmodels.GroupViewModel;
import com.elverel.api.clientxml.viewmodels.IdViewModelList;
import com.elverel.api.clientxml.viewmodels.IdentityViewModel;
import com.elverel.api.clientxml.viewmodels.JobStatusViewModel;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.LinkListViewModel;
import com.elverel.api.clientxml.viewmodels.MetadataViewModel;
import com.elverel.api.clientxml.viewmodels.OwnerReferenceViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModelList;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModel;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModelList;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModelList;
import com.elverel.api.clientxml.viewmodels.SiteUserViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModelList;
import com.elverel.api.clientxml.viewmodels.TagModelList;
import com.elverel.api.clientxml.viewmodels.TagViewModelList;
import com.elverel.api.clientxml.viewmodels.TaskViewModelList;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserContentViewModel;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserViewModel;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.ValidationViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.DomainFamily;
import com.elverel.core.util.MessageWithDetails;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.StorageSizeFormatter;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.authorization.IRole;
import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.IBackgroundJobService;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.DatasourcePrecheckResultData;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.PrivateKey;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBElement;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import static java.util.Collections.emptyList;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    // Constants
    public static final Integer REMOVE_USER_QUOTA = 0;
    /**
     * updateSite reads a storage quota of 0 as a request to clear the quota, and
     * completeUpdateSiteParams turns it into null rather than a zero limit. REMOVE_USER_QUOTA on
     * the line above plays the same role for the user quota.
     */
    public static final Long REMOVE_STORAGE_QUOTA = 0L;
    /**
     * createFilterParams compares favorites and recents flags to this value with equalsIgnoreCase,
     * so "yes", "YES" and "Yes" all switch a filter on, while null or any other text leaves it
     * off.
     */
    public static final String YES = "yes";
    /**
     * Configuration key read with m_app.getInt to get the page size for the getWorkbooks and
     * getViews bodies. Both turn their one-based page number into a start index with
     * createPagingParams.
     */
    private static final String MOBILE_PAGE_SIZE = "wgserver.mobiledata.pagesize";
    /**
     * Configuration key for the page size used by the getGroupMembers and getOAuthCredentials
     * bodies. A larger value returns more members or keychain entries per page and moves every
     * later page's start index.
     */
    private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";
    /**
     * Package visible rather than private, so the static aroundBody methods and the anonymous
     * Callable and Runnable instances can log through the service reference they receive.
     */
    final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Every view model and JAXB root element that leaves this class is built by this factory. The
     * helpers below only fill in owners, projects, tasks and paths on the objects it returns.
     */
    private final ViewObjectFactory m_viewObjectFactory;
    private final IFileUploadService m_fileUploadService;
    private final IProjectService m_projectService;
    private final IAuthorizationService m_authorizationService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IApp m_app;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final ISystemUserService m_systemUserService;
    final IDatasourceService m_datasourceService;
    private final IDataConnectionService m_dataConnectionService;
    private final IWorkbookService m_workbookService;
    private final IFavoritesService m_favoritesService;
    private final LocalizedStrings m_localizedStrings;
    private final ISchedulingService m_schedulingService;
    private final IBackgroundJobService m_backgroundJobService;
    private final ITagService m_tagService;
    private final IInternationalizationService m_i18nService;
    private final ISiteService m_siteService;
    final ISiteManagementService m_siteManagementService;
    private final IEncryptionService m_encryptionService;
    private final IUsageService m_usageService;
    final IUserManagementService m_userManagementService;
    private final IGlobalSettingService m_globalSettingService;
    private final IAsyncJobService m_asyncJobService;
    private final ILdapSearchService m_ldapSearchService;
    private final IDomainService m_domainService;
    final ISearchService m_searchService;
    private final IKeychainService m_keychainService;
    /**
     * Used only by the initialUser body, which picks one of its three initialization calls from
     * the configured domain family.
     */
    private final ServerInitializationAppService m_serverInitializationAppService;
    /**
     * Gives the client address for an HttpServletRequest. initialUser passes that address to each
     * server initialization call.
     */
    private final RemoteIP m_remoteIP;
    /**
     * Used only by isRefreshTokenEnabled, which validates the site's pod before it reads the site.
     */
    private final IPodAwarenessService m_podAwarenessService;
    /**
     * The only collaborator built here rather than injected. validateWorkbook uses it to encrypt
     * the keychain key together with the client's date-time and the workbook checksum.
     */
    private final ClientXmlEncryptionHelper m_clientXmlEncryptionHelper;
    /**
     * Jackson mapper shared by every call. getDatasourceOAuthPageUrl serializes a
     * DatasourceOAuthAttribute with it before URL-encoding the JSON.
     */
    private static final ObjectMapper JSON_MAPPER;
    /**
     * Maps the sort keys that clients send to the property names that the workbook service sorts
     * on. addSortOrderClause drops any key that is not in this map.
     */
    private static final ImmutableMap<String, String> WORKBOOK_SORT_FIELDS;
    private static int[] $SWITCH_TABLE$com$elverel$core$util$DomainFamily;
    private static int[] $SWITCH_TABLE$com$elverel$domain$content$IResource$Type;
    private static int[] $SWITCH_TABLE$com$elverel$api$clientxml$WorkbookViewModelType;
    /**
     * One static join point descriptor per advised entry point, ajc$tjp_0 through ajc$tjp_64.
     * ajc$preClinit fills each one with the method name, declaring class, parameter types and
     * names, declared exceptions and return type, and the wrapper with the matching index passes
     * it to Factory.makeJP.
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

    static {
        // Runs before anything else in the static block, so all sixty-five descriptors are set
        // before the class can be used. A descriptor that is still null would give makeJP a join
        // point without a signature.
        ajc$preClinit();
        // Created once and shared, because ObjectMapper is meant to be reused across calls once it
        // is configured.
        JSON_MAPPER = new ObjectMapper();
        // maps client sort keys to view model property names
        WORKBOOK_SORT_FIELDS = new ImmutableMap.Builder<String, String>().put("updated_at", "updatedAt")
                .put("view_count", "numSheets").put("size", "size").put("owner.friendly_name", "ownerName")
                .put("project", "projectName").put("name", "name").build();
    }

    /**
     * Only the collaborators are stored here. encryptedAttributesService is not kept as a field;
     * it is handed straight to ClientXmlEncryptionHelper at the end of the constructor.
     */
    @Autowired
    public ClientXmlAppService(IFileUploadService fileUploadService,
                               IProjectService projectService,
                               IEncryptionService encryptionService,
                               IEncryptedAttributesService encryptedAttributesService,
                               ConfigurationSupportService configurationSupportService,
                               IApp app,
                               IAuthorizationService authorizationService,
                               IGroupService groupService,
                               IUserService userService,
                               ISystemUserService systemUserService,
                               LocalizedStrings localizedStrings,
                               IDatasourceService datasourceService,
                               IDataConnectionService dataConnectionService,
                               IWorkbookService workbookService,
                               IFavoritesService favoritesService,
                               ISchedulingService schedulingService,
                               IBackgroundJobService backgroundJobService,
                               ITagService tagService,
                               IInternationalizationService i18nService,
                               ISiteService siteService,
                               ISiteManagementService siteManagementService,
                               IUsageService usageService,
                               IUserManagementService userManagementService,
                               IGlobalSettingService globalSettingService,
                               IAsyncJobService asyncJobService,
                               ILdapSearchService ldapSearchService,
                               IDomainService domainService,
                               ISearchService searchService,
                               IKeychainService keychainService,
                               ViewObjectFactory viewObjectFactory,
                               ServerInitializationAppService initializationAppService,
                               RemoteIP remoteIP,
                               IPodAwarenessService podAwarenessService) throws Exception {
        m_fileUploadService = fileUploadService;
        m_projectService = projectService;
        m_encryptionService = encryptionService;
        m_authorizationService = authorizationService;
        m_configurationSupportService = configurationSupportService;
        m_app = app;
        m_groupService = groupService;
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_localizedStrings = localizedStrings;
        m_datasourceService = datasourceService;
        m_dataConnectionService = dataConnectionService;
        m_workbookService = workbookService;
        m_favoritesService = favoritesService;
        m_schedulingService = schedulingService;
        m_backgroundJobService = backgroundJobService;
        m_tagService = tagService;
        m_i18nService = i18nService;
        m_siteService = siteService;
        m_siteManagementService = siteManagementService;
        m_usageService = usageService;
        m_userManagementService = userManagementService;
        m_globalSettingService = globalSettingService;
        m_asyncJobService = asyncJobService;
        m_ldapSearchService = ldapSearchService;
        m_domainService = domainService;
        m_searchService = searchService;
        m_keychainService = keychainService;
        m_viewObjectFactory = viewObjectFactory;
        m_serverInitializationAppService = initializationAppService;
        m_remoteIP = remoteIP;
        m_podAwarenessService = podAwarenessService;

        // Built last from the app configuration and the encrypted-attributes service. Apart from
        // the injected references, this is the only object the constructor creates.
        m_clientXmlEncryptionHelper = new ClientXmlEncryptionHelper(app, encryptedAttributesService);
    }

    // The public entry points run their bodies through the performance measurement aspect.
    @Override
    public void initialUser(HttpServletRequest request,
                            String sessionId,
                            String username,
                            String displayName,
                            String encryptedPassword,
                            LanguageCode languageCode) {
        // Pattern shared by every public entry point. It builds a join point from ajc$tjp_0 and
        // the arguments, wraps this instance, the same arguments and the join point in a closure,
        // and lets the aspect's setupClientXmlPerformanceMeasurement run it. On failure it reports
        // to the aspect and rethrows.
        try {
            // The order of this argument array has to follow the parameter list recorded for
            // ajc$tjp_0 in ajc$preClinit, because the join point exposes these values under those
            // names.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{request, sessionId, username, displayName, encryptedPassword, languageCode});
            try {
                // aspectOf returns the aspect's single instance. The same instance is looked up
                // again in the catch block, so measurement and error reporting go to one place.
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The closure array starts with this service and ends with the join point. The
                // arguments in between are in the same order that initialUser_aroundBody0 takes
                // them.
                Object[] closureArgs = new Object[]{this, request, sessionId, username, displayName,
                        encryptedPassword, languageCode, point};
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648));
                // initialUser is void, so the advice's return value is ignored and the method
                // returns once measurement completes.
                return;
            } catch (Throwable e) {
                // Any Throwable from the measured work is reported against the same join point,
                // and the original throwable is then rethrown unchanged.
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            // rethrow$ throws the throwable as it is, checked or not, without wrapping it. That
            // lets this method pass on checked exceptions it does not declare.
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ProjectViewModel> getDefaultProject(IAuthenticatedUser user, boolean showContent, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{user, Conversions.booleanObject(showContent), languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, Conversions.booleanObject(showContent),
                        languageCode, point};
                // The advice returns Object, so the result is cast back to the JAXB element type.
                // @SuppressWarnings hides the unchecked cast of the generic type.
                return (JAXBElement<ProjectViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ProjectViewModel> getProjectWithIntent(IAuthenticatedUser user, String localizedProjectName, Intent intent, boolean showContent, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this,
                    new Object[]{user, localizedProjectName, intent, Conversions.booleanObject(showContent),
                            languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, localizedProjectName, intent,
                        Conversions.booleanObject(showContent), languageCode, point};
                // Same wrapper pattern as initialUser, with showContent boxed through
                // Conversions.booleanObject because the join point and closure arrays hold only
                // objects.
                return (JAXBElement<ProjectViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure5(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ProjectViewModel> getProject(IAuthenticatedUser user, String projectName, LanguageCode languageCode) throws Exception {
        // The body of getProject calls the public getProjectWithIntent, so one getProject call
        // produces two measured join points, the outer one from ajc$tjp_3 and the inner one from
        // ajc$tjp_2.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this,
                    new Object[]{user, projectName, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, projectName, languageCode, point};
                return (JAXBElement<ProjectViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure7(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Shared by getDefaultProject and getProjectWithIntent once they have resolved the project and
     * checked access. The owner is fetched with getUser, which skips the lookup when the caller
     * owns the project.
     */
    private JAXBElement<ProjectViewModel> getProjectImpl(IAuthenticatedUser user, IProject project, boolean showContent, LanguageCode languageCode) {
        IUser owner = getUser(user, project.getOwnerId());
        ProjectViewModel projectModel = m_viewObjectFactory.createProjectViewModel(project, owner, languageCode);

        // Only when showContent is true are the project's workbooks and datasources listed. The
        // services receive the read and write capabilities as the filter, and the result is a
        // simple list model for each kind.
        if (showContent){
            List<IWorkbook> workbooks = m_workbookService.getWorkbooksForProject(user, project.getId(),
                                                                                 Lists.newArrayList(ICapability.Cap.read,
                                                                                                    ICapability.Cap.write));
            WorkbookViewModelList workbookModel = m_viewObjectFactory.createSimpleWorkbookListViewModel(workbooks);
            projectModel.setWorkbooks(workbookModel);
            List<IDatasource> datasources = m_datasourceService.getDatasourcesForProject(user, project.getId(),
                                                                                         Lists.newArrayList(ICapability.Cap.read,
                                                                                                            ICapability.Cap.write));
            DatasourceViewModelList datasourceModel = m_viewObjectFactory.createSimpleDataSourceListViewModel(datasources);
            projectModel.setDatasources(datasourceModel);
        }

        // Wraps the project model in its JAXB root element, whether or not the content lists were
        // set.
        return m_viewObjectFactory.createProjectRootElement(projectModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<LexiconViewModel> getLexicon(IAuthenticatedUser user,
                                                    Integer threshold,
                                                    LanguageCode languageCode) {
        try {
            // Same pattern as the other entry points. threshold is an Integer and may be
            // passed on as null; it is neither checked nor unboxed here.
            JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this,
                    new Object[]{user, threshold, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, threshold, languageCode, point};
                return (JAXBElement<LexiconViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure9(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    // Builds the static join point descriptors for the advised service methods.
    private static void ajc$preClinit() {
        // The factory ties every descriptor below to this class and its source file name, so the
        // signatures read from a join point name ClientXmlAppService.
        Factory factory = new Factory("ClientXmlAppService.java", com.elverel.api.clientxml.impl.ClientXmlAppService.class);
        // Each makeSJP call records the join point kind "method-execution" and a method signature:
        // name, declaring type, colon-separated parameter types and names, declared exceptions and
        // return type. The assignments go in string order of the index (0, 1, 10, 11 and so on),
        // which does not matter because each one targets its own field.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initialUser", "com.elverel.api.clientxml.impl.ClientXmlAppService", "javax.servlet.http.HttpServletRequest:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "request:sessionId:username:displayName:encryptedPassword:languageCode", "", "void"), 341);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDefaultProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:boolean:com.elverel.core.localization.LanguageCode", "user:showContent:languageCode", "", "javax.xml.bind.JAXBElement"), 365);
        // The fourth and seventh fields give getWorkbook's declared exception as
        // java.lang.Exception and its return type as the raw JAXBElement class, since generic type
        // arguments are not part of the recorded signature.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:workbookUrl:requestUrl:isMobile:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 558);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbooks", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:requestUrl:idOnly:favorites:recents:projectId:pageNumber:sort1:order1:sort2:order2:sort3:order3:languageCode", "", "javax.xml.bind.JAXBElement"), 573);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViews", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:int:com.elverel.core.localization.LanguageCode", "user:requestUrl:favorites:recents:pageNumber:languageCode", "", "javax.xml.bind.JAXBElement"), 616);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOAuthCredentials", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:pageNumber", "", "javax.xml.bind.JAXBElement"), 644);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceFileDownload", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String", "user:datasourceUrl:withExtract:urlRequest", "java.lang.Exception", "java.io.File"), 711);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:datasourceUrl:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 717);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceByProjectIdAndName", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:com.elverel.core.localization.LanguageCode", "user:projectId:datasourceName:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 725);
        // Declares the two checked exceptions of getDownloadableWorkbookByProjectIdAndName.
        // projectId is recorded as java.lang.Integer because that method accepts null to mean the
        // default or personal project.
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDownloadableWorkbookByProjectIdAndName", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.String:com.elverel.api.clientxml.WorkbookViewModelType:java.lang.String:com.elverel.core.localization.LanguageCode", "user:projectId:workbookName:wbViewModelType:requestUrl:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 742);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPublishedDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.clientxml.util.ClientXmlPagingParams:java.util.List:com.elverel.core.localization.LanguageCode", "user:query:pagingParams:sortClauses:languageCode", "", "javax.xml.bind.JAXBElement"), 781);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDSPublish", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:tdeUploadId:datasourceName:projectName:repositoryUrl:updateMode:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 926);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProjectWithIntent", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.clientxml.Intent:boolean:com.elverel.core.localization.LanguageCode", "user:localizedProjectName:intent:showContent:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 380);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "datasourcePrecheck", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:tdsPath:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 971);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookLexiconViewModel", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:workbookName:threshold:requestUrl:isMobile:languageCode", "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 991);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceLexiconViewModel", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:com.elverel.core.localization.LanguageCode", "user:datasourceName:threshold:languageCode", "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 1028);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSiteQuota", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:java.lang.String:long:java.lang.String:com.elverel.core.localization.LanguageCode", "user:resourceType:projectId:resourceName:newSize:requestId:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 1053);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllNonHiddenSchedules", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.core.localization.LanguageCode", "user:languageCode", "", "javax.xml.bind.JAXBElement"), 1122);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewableWorkbookPublishers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.clientxml.util.ClientXmlPagingParams:com.elverel.core.localization.LanguageCode", "user:pagingParams:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1135);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProjectLexiconViewModel", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:java.lang.String:com.elverel.core.localization.LanguageCode", "user:localizedProjectName:threshold:objectType:languageCode", "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 1305);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.util.Map:java.util.Map:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:opts:params:tdsUploadId:tdeUploadId:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1696);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecentTags", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.core.localization.LanguageCode", "user:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1877);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserDetails", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "authUser:username", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1909);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:projectName:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 400);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserInfo", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:com.elverel.api.clientxml.util.ClientXmlPagingParams:com.elverel.core.localization.LanguageCode", "user:userName:requestUrl:pagingParams:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1926);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.util.Map:java.util.Map:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:opts:params:twbUploadId:requestUrl:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 2330);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProjectList", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.clientxml.Intent:com.elverel.api.clientxml.util.ClientXmlPagingParams:com.elverel.core.localization.LanguageCode", "user:intent:pagingParams:languageCode", "", "javax.xml.bind.JAXBElement"), 2368);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "searchWorkbooks", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.clientxml.util.ClientXmlPagingParams:java.util.List:com.elverel.core.localization.LanguageCode", "user:criteria:pagingParams:sortClauses:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 2632);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "searchIdentities", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:query:showGuest:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 2919);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listSites", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.core.localization.LanguageCode", "user:languageCode", "", "javax.xml.bind.JAXBElement"), 3040);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listDomains", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "javax.xml.bind.JAXBElement"), 3046);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editDomain", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String", "user:domainId:domainName:domainShortname", "", "javax.xml.bind.JAXBElement"), 3053);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.site.SiteParams:com.elverel.domain.site.SiteAdminSiteParams:com.elverel.core.localization.LanguageCode", "user:siteParams:siteAdminParams:languageCode", "", "javax.xml.bind.JAXBElement"), 3084);
        // This is the widest signature: eighteen parameters. The boxed types (java.lang.Integer,
        // java.lang.Boolean, java.lang.Long) differ from the primitives used elsewhere, so a
        // mismatch between "int" and "java.lang.Integer" yields a different signature.
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.Integer:java.lang.Boolean:java.lang.Long:java.lang.Boolean:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.Boolean:java.lang.Boolean:java.lang.String:java.lang.Boolean:java.lang.Boolean:java.lang.Boolean:com.elverel.core.localization.LanguageCode", "user:existingSiteNamespace:siteName:urlNamespace:userQuota:siteAdminCanAddUsers:storageQuota:metricsEnabled:customSubscriptionEmail:customSubscriptionFooter:allowSubscriptions:enableWebAuthoring:sheetImageEnabled:statusName:versionHistoryEnabled:liveDBConnectionsWhitelistEnabled:refreshTokenEnabled:languageCode", "", "javax.xml.bind.JAXBElement"), 3094);
        // threshold is recorded as java.lang.Integer, matching getLexicon, whose lexicon helper
        // replaces null with the configured listbox threshold.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLexicon", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:com.elverel.core.localization.LanguageCode", "user:threshold:languageCode", "", "javax.xml.bind.JAXBElement"), 445);
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:siteName", "java.lang.Exception", "int"), 3200);
        ajc$tjp_41 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:name:description:languageCode", "", "javax.xml.bind.JAXBElement"), 3251);
        ajc$tjp_42 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:name:languageCode", "", "javax.xml.bind.JAXBElement"), 3262);
        ajc$tjp_43 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:name", "", "void"), 3271);
        ajc$tjp_44 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:name", "", "void"), 3277);
        ajc$tjp_45 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:name:projectName", "", "void"), 3284);
        ajc$tjp_46 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:name:projectName", "", "void"), 3294);
        ajc$tjp_47 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateBooleanServerSetting", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean", "user:name:value", "java.lang.Exception", "void"), 3313);
        // The return type is MessageWithDetails, the summary and per-line details that
        // updateUsersGroupMembership builds from the CSV file.
        ajc$tjp_48 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addUsersToGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.io.File", "user:groupName:allUsersValid:users", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3330);
        ajc$tjp_49 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeUsersFromGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.io.File", "user:groupName:allUsersValid:users", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3336);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupMembers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.Integer:com.elverel.core.localization.LanguageCode", "user:groupId:page:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 490);
        ajc$tjp_50 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUsers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:com.elverel.core.localization.LanguageCode", "user:usersCSVFile:languageCode", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3342);
        ajc$tjp_51 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSystemUsers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:com.elverel.core.localization.LanguageCode", "user:usersCSVFile:languageCode", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3350);
        ajc$tjp_52 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runSchedule", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:scheduleName", "", "int"), 3459);
        ajc$tjp_53 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:boolean", "user:datasourceName:projectName:incremental", "", "javax.xml.bind.JAXBElement"), 3464);
        ajc$tjp_54 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:boolean", "user:workbookName:workbookUrl:projectName:incremental", "", "javax.xml.bind.JAXBElement"), 3491);
        ajc$tjp_55 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "monitorJob", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "user:jobId:jobType", "", "javax.xml.bind.JAXBElement"), 3524);
        ajc$tjp_56 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "syncActiveDirectoryGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:boolean:java.lang.Boolean", "user:groupName:licenseLevel:adminType:allPublishers:siteRoleString:overwriteSiteRole:systemAdmin", "", "int"), 3540);
        ajc$tjp_57 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFavorite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:boolean", "user:id:value:isWorkbook", "", "void"), 3591);
        ajc$tjp_58 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importSystemUsersFromCsv", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.Boolean", "user:usersTmpFile:licenseLevel:adminType:allPublishers:siteRoleString:systemAdmin", "", "int"), 3610);
        ajc$tjp_59 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importUsersFromCsv", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.Boolean", "user:usersTmpFile:licenseLevel:authSetting:adminType:allPublishers:siteRoleString:systemAdmin", "", "int"), 3630);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMetadata", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:java.lang.String", "user:resourceType:repositoryUrl", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 506);
        ajc$tjp_60 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String", "user:workbookRepoUrl:fullKeychainKey:datetime", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 3646);
        ajc$tjp_61 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestDesktopTrial", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "javax.xml.bind.JAXBElement"), 3675);
        ajc$tjp_62 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkGroupMembership", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:groupName:userName", "", "boolean"), 3686);
        ajc$tjp_63 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceOAuthPageUrl", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String", "user:locales:datasourceUrl", "java.io.IOException", "java.lang.String"), 3711);
        ajc$tjp_64 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isRefreshTokenEnabled", "com.elverel.api.clientxml.impl.ClientXmlAppService", "java.lang.String", "siteUrlNamespace", "", "boolean"), 3741);
        // "[B" is the JVM's type descriptor for byte[], the thumbnail bytes that
        // getWorkbookThumbnail returns.
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookThumbnail", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:workbookName", "", "[B"), 538);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewThumbnail", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:workbookRepositoryUrl:sheetId", "", "[B"), 544);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookFileDownload", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:workbookUrl:withExtract:requestUrl:isMobile:languageCode", "java.lang.Exception", "java.io.File"), 550);
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // T is inferred as an unchecked type at every call site, so the compiler requires no
        // throws clause even when t is a checked exception. The RuntimeException return type
        // exists only so callers can write "throw rethrow$(e)"; the method always throws and never
        // returns.
        throw (T) t;
    }

    /**
     * Pairs a workbook with the offset that the result set builder passed to addItem.
     * createBaseWorkbookViewModel copies that offset into the view model so clients can tell where
     * each item sits in the whole result set.
     */
    class WorkbookResult extends ResultAndOffset<IWorkbook> {
        WorkbookResult(IWorkbook result, int offset) {
            super(result, offset);
        }
    }

    /**
     * A page of results plus the size of the whole result set as reported to the builder's
     * setTotalCount. getUserInfo reads the fields directly as well as through the getters.
     */
    class ResultListWithTotalCount<T> {
        int m_totalCount;
        List<T> m_results;

        int getTotalCount()
        {
            return m_totalCount;
        }

        List<T> getResults()
        {
            return m_results;
        }

        ResultListWithTotalCount(int totalCount, List<T> results) {
            m_totalCount = totalCount;
            m_results = results;
        }
    }

    // Users and groups are only listed when the domain is small enough; the domain size is hidden
    // from non-admins on public servers.
    private LexiconViewModel getLexiconViewModel(IAuthenticatedUser user, Integer maxItems, IResource.Type type, LanguageCode languageCode) {
        // Lists groups and users only while their combined count stays at or below maxItems. The
        // count is then hidden from non-admins on a public server by returning it as null.
        int siteId = user.getSiteId();
        // A null threshold falls back to the wgserver.useful_listbox_threshold setting. The
        // caller's Integer is never unboxed before this check, so passing null is allowed.
        if (maxItems == null) {
            maxItems = m_app.getInt("wgserver.useful_listbox_threshold");
        }
        String localDomain = m_configurationSupportService.getDefaultDomainName();
        // type may be null, since getLexicon always passes null and getProjectLexiconViewModel
        // passes null for an unknown objectType. Roles and capabilities are fetched for whatever
        // type arrives.
        List<IRole> roles = m_authorizationService.getRolesInDisplayOrder(type);
        List<ICapability> capabilities = m_authorizationService.getCapabilitiesInDisplayOrder(type);
        List<IGroup> groups = null;
        List<IUser> users = null;
        // First count: all groups on the site plus the users counted with both flags set to true.
        // For example, 12 groups and 30 users give 42, which is at most a threshold of 50, so both
        // lists are loaded; 70 would leave both lists null and report 70.
        Integer numberOfUsers = m_groupService.getCountBySite(siteId)
                + m_userService.getCountBySite(siteId, true, true);
        if (numberOfUsers <= maxItems) {
            groups = m_groupService.getGroups(siteId);
            // Once the lists are loaded, the count is rebuilt from what was actually fetched:
            // group list size first, plus user list size only when users are listed. So on a
            // public server a non-admin gets groups but no users.
            numberOfUsers = groups.size();
            if (user.isSystemAdmin() || !m_configurationSupportService.isPublic()) {
                users = m_userService.getAllSiteUsers(siteId, true);
                numberOfUsers += users.size();
            }
        }

        // Applied after all counting. A non-admin on a public server never sees the count, even
        // when the lists were loaded.
        if (!user.isSystemAdmin() && m_configurationSupportService.isPublic())
            numberOfUsers = null;

        // users and groups are null when the site was over the threshold. The factory receives the
        // user service to resolve names for whatever it lists.
        return m_viewObjectFactory.createLexiconViewModel(localDomain, numberOfUsers, roles, capabilities, users, groups, m_userService, languageCode);
    }

    // The actual body runs inside the closure, wrapped by the performance measurement aspect.
    @Override
    public JAXBElement<GroupMemberViewModelList> getGroupMembers(IAuthenticatedUser user, Integer groupId, Integer page,
            LanguageCode languageCode) throws PermissionDeniedException {
        // Same wrapper pattern, with each argument first copied into a local. The four join point
        // arguments and the six closure slots have to follow the parameter order of ajc$tjp_5 and
        // getGroupMembers_aroundBody10.
        try {
            IAuthenticatedUser userArg = user;
            Integer groupIdArg = groupId;
            Integer pageArg = page;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_5;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = groupIdArg;
            joinPointArgs[2] = pageArg;
            joinPointArgs[3] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Six slots: this service, the four arguments and the join point last. The body
                // method takes them in this order, followed by the join point.
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = groupIdArg;
                closureArgs[3] = pageArg;
                closureArgs[4] = languageCodeArg;
                closureArgs[5] = joinPoint;
                // The raw JAXBElement cast is enough because the advice returns Object and the
                // declared return type only adds the generic argument.
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure11(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<MetadataViewModel> getMetadata(IAuthenticatedUser user, IResource.Type resourceType,
            String repositoryUrl) throws PermissionDeniedException, ResourceNotFoundException {
        // Same wrapper as getGroupMembers, for ajc$tjp_6. Its body throws
        // InvalidParameterException for resource types other than workbook, view and datasource.
        try {
            IAuthenticatedUser userArg = user;
            IResource.Type resourceTypeArg = resourceType;
            String repositoryUrlArg = repositoryUrl;
            JoinPoint.StaticPart staticPart = ajc$tjp_6;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = resourceTypeArg;
            joinPointArgs[2] = repositoryUrlArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = resourceTypeArg;
                closureArgs[3] = repositoryUrlArg;
                closureArgs[4] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure13(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public byte[] getWorkbookThumbnail(IAuthenticatedUser user, String workbookName) {
        try {
            IAuthenticatedUser userArg = user;
            String workbookNameArg = workbookName;
            // Uses the two-argument Factory.makeJP overload instead of building an array. The
            // closure array still has four slots: this service, the user, the workbook name and
            // the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, userArg, workbookNameArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookNameArg;
                closureArgs[3] = joinPoint;
                return (byte[]) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure15(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public byte[] getViewThumbnail(IAuthenticatedUser user, String workbookRepositoryUrl, String sheetId) {
        try {
            IAuthenticatedUser userArg = user;
            String workbookRepositoryUrlArg = workbookRepositoryUrl;
            String sheetIdArg = sheetId;
            JoinPoint.StaticPart staticPart = ajc$tjp_8;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = workbookRepositoryUrlArg;
            joinPointArgs[2] = sheetIdArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookRepositoryUrlArg;
                closureArgs[3] = sheetIdArg;
                closureArgs[4] = joinPoint;
                return (byte[]) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure17(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public File getWorkbookFileDownload(IAuthenticatedUser user, String workbookUrl, boolean withExtract,
            String requestUrl, boolean isMobile, LanguageCode languageCode) throws Exception {
        // withExtract and isMobile are boxed with Conversions.booleanObject for both arrays. The
        // body receives them in the order workbookUrl, withExtract, requestUrl, isMobile,
        // languageCode.
        try {
            IAuthenticatedUser userArg = user;
            String workbookUrlArg = workbookUrl;
            boolean withExtractArg = withExtract;
            String requestUrlArg = requestUrl;
            boolean isMobileArg = isMobile;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_9;
            Object[] joinPointArgs = new Object[6];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = workbookUrlArg;
            joinPointArgs[2] = Conversions.booleanObject(withExtractArg);
            joinPointArgs[3] = requestUrlArg;
            joinPointArgs[4] = Conversions.booleanObject(isMobileArg);
            joinPointArgs[5] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[8];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookUrlArg;
                closureArgs[3] = Conversions.booleanObject(withExtractArg);
                closureArgs[4] = requestUrlArg;
                closureArgs[5] = Conversions.booleanObject(isMobileArg);
                closureArgs[6] = languageCodeArg;
                closureArgs[7] = joinPoint;
                return (File) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure19(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<WorkbookViewModel> getWorkbook(IAuthenticatedUser user, String workbookUrl, String requestUrl,
            boolean isMobile, LanguageCode languageCode) throws Exception {
        // Same wrapper for getWorkbook, boxing isMobile. The body records usage for mobile callers
        // before it builds the full workbook model.
        try {
            IAuthenticatedUser userArg = user;
            String workbookUrlArg = workbookUrl;
            String requestUrlArg = requestUrl;
            boolean isMobileArg = isMobile;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_10;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = workbookUrlArg;
            joinPointArgs[2] = requestUrlArg;
            joinPointArgs[3] = Conversions.booleanObject(isMobileArg);
            joinPointArgs[4] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[7];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookUrlArg;
                closureArgs[3] = requestUrlArg;
                closureArgs[4] = Conversions.booleanObject(isMobileArg);
                closureArgs[5] = languageCodeArg;
                closureArgs[6] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure21(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<WorkbookViewModelList> getWorkbooks(IAuthenticatedUser user, String requestUrl, boolean idOnly,
            String favorites, String recents, String projectId, int pageNumber, String sort1, String order1,
            String sort2, String order2, String sort3, String order3, LanguageCode languageCode) {
        // With fourteen parameters this is the longest argument list after updateSite. The sixteen
        // closure slots are this service, the fourteen arguments and the join point, and the index
        // of each value has to stay aligned with ajc$tjp_11.
        try {
            IAuthenticatedUser userArg = user;
            String requestUrlArg = requestUrl;
            boolean idOnlyArg = idOnly;
            String favoritesArg = favorites;
            String recentsArg = recents;
            String projectIdArg = projectId;
            int pageNumberArg = pageNumber;
            String sort1Arg = sort1;
            String order1Arg = order1;
            String sort2Arg = sort2;
            String order2Arg = order2;
            String sort3Arg = sort3;
            String order3Arg = order3;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_11;
            Object[] joinPointArgs = new Object[14];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = requestUrlArg;
            joinPointArgs[2] = Conversions.booleanObject(idOnlyArg);
            joinPointArgs[3] = favoritesArg;
            joinPointArgs[4] = recentsArg;
            joinPointArgs[5] = projectIdArg;
            // pageNumber is boxed with Conversions.intObject, and the join point reports it as an
            // Integer.
            joinPointArgs[6] = Conversions.intObject(pageNumberArg);
            joinPointArgs[7] = sort1Arg;
            joinPointArgs[8] = order1Arg;
            joinPointArgs[9] = sort2Arg;
            joinPointArgs[10] = order2Arg;
            joinPointArgs[11] = sort3Arg;
            joinPointArgs[12] = order3Arg;
            joinPointArgs[13] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[16];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = requestUrlArg;
                closureArgs[3] = Conversions.booleanObject(idOnlyArg);
                closureArgs[4] = favoritesArg;
                closureArgs[5] = recentsArg;
                closureArgs[6] = projectIdArg;
                closureArgs[7] = Conversions.intObject(pageNumberArg);
                closureArgs[8] = sort1Arg;
                closureArgs[9] = order1Arg;
                closureArgs[10] = sort2Arg;
                closureArgs[11] = order2Arg;
                closureArgs[12] = sort3Arg;
                closureArgs[13] = order3Arg;
                closureArgs[14] = languageCodeArg;
                closureArgs[15] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure23(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<ViewViewModelList> getViews(IAuthenticatedUser user, String requestUrl, String favorites,
            String recents, int pageNumber, LanguageCode languageCode) {
        // Same wrapper for getViews, boxing pageNumber. Views are listed with an empty sort list
        // and the mobile page size.
        try {
            IAuthenticatedUser userArg = user;
            String requestUrlArg = requestUrl;
            String favoritesArg = favorites;
            String recentsArg = recents;
            int pageNumberArg = pageNumber;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_12;
            Object[] joinPointArgs = new Object[6];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = requestUrlArg;
            joinPointArgs[2] = favoritesArg;
            joinPointArgs[3] = recentsArg;
            joinPointArgs[4] = Conversions.intObject(pageNumberArg);
            joinPointArgs[5] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[8];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = requestUrlArg;
                closureArgs[3] = favoritesArg;
                closureArgs[4] = recentsArg;
                closureArgs[5] = Conversions.intObject(pageNumberArg);
                closureArgs[6] = languageCodeArg;
                closureArgs[7] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure25(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<CredentialsViewModel> getOAuthCredentials(IAuthenticatedUser user, int pageNumber) {
        // Uses the two-argument makeJP overload with pageNumber boxed, and a four-slot closure
        // array.
        try {
            IAuthenticatedUser userArg = user;
            int pageNumberArg = pageNumber;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, userArg, Conversions.intObject(pageNumberArg));
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = Conversions.intObject(pageNumberArg);
                closureArgs[3] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure27(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Starts with an empty, mutable clause list because the overload below and searchIdentities
     * add clauses to params.clauses afterwards. An immutable list here would make those calls
     * throw.
     */
    private FilterParams createFilterParams() {
        final List<FilterClause> filters = Lists.newArrayList();
        return new FilterParams(true, filters);
    }

    /**
     * Builds filters for the favorites, recents, project and workbook listings. Each argument that
     * is set adds one clause, and null or non-"yes" arguments add none.
     */
    private FilterParams createFilterParams(IAuthenticatedUser user, String projectId, String favorites, String recentlyViewed, IUsageService.ObjectType objType) {
        FilterParams params = createFilterParams();
        List<FilterClause> filters = params.clauses;
        // The project id stays a string, as the client sent it, and becomes an EQUALS clause on
        // projectId.
        if (projectId != null) {
            filters.add(new FilterClause("projectId", FilterClause.Operator.EQUALS, projectId));
        }
        if (YES.equalsIgnoreCase(favorites)) {
            filters.add(new FilterClause("isFavorite", FilterClause.Operator.EQUALS, Boolean.toString(true)));
        }
        // Recently used object ids for this user and object type become an IN clause on id. For
        // example, recent ids 4 and 9 give id IN ["4", "9"]; with no recent use the IN list is
        // empty.
        if (YES.equalsIgnoreCase(recentlyViewed)) {
            List<Integer> recentIds = m_usageService.getRecentlyUsedObjIds(user.getUser(), objType);
            List<String> recentIdsString = Lists.newArrayList();
            for (Integer recentId : recentIds)
                recentIdsString.add(String.valueOf(recentId));
            filters.add(new FilterClause("id", FilterClause.Operator.IN, recentIdsString));
        }
        return params;
    }

    /**
     * Adds a sort clause only when both sort and order are given and the sort key is in
     * WORKBOOK_SORT_FIELDS. Unknown keys are dropped without an error.
     */
    private void addSortOrderClause(List<SortOrderClause> sortOrderClauses,
                                    String sort, String order) {
        if (sort != null && order != null) {
            String sortField = WORKBOOK_SORT_FIELDS.get(sort);
            if (sortField != null) {
                // "asc" in any case sorts ascending, and every other order value sorts descending.
                // For example, sort "view_count" with order "DESC" becomes
                // SortOrderClause("numSheets", false).
                SortOrderClause sortOrderClause = new SortOrderClause(sortField, "asc".equalsIgnoreCase(order));
                sortOrderClauses.add(sortOrderClause);
            }
        }
    }

    /**
     * pageNumber is one-based. Page 3 with size 25 gives start index 50 and at most 25 items; page
     * 0 gives start index -25, and no check here stops that.
     */
    private PagingParams createPagingParams(int pageNumber, int pageSize) {
        int zeroIndexedPage = (pageNumber - 1);
        return new PagingParams(zeroIndexedPage * pageSize, pageSize);
    }

    @Override
    public File getDatasourceFileDownload(IAuthenticatedUser user, String datasourceUrl, boolean withExtract,
            String urlRequest) throws Exception {
        // Same wrapper for getDatasourceFileDownload, boxing withExtract. The body returns the
        // file from the datasource service's result.
        try {
            IAuthenticatedUser userArg = user;
            String datasourceUrlArg = datasourceUrl;
            boolean withExtractArg = withExtract;
            String urlRequestArg = urlRequest;
            JoinPoint.StaticPart staticPart = ajc$tjp_14;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = datasourceUrlArg;
            joinPointArgs[2] = Conversions.booleanObject(withExtractArg);
            joinPointArgs[3] = urlRequestArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = datasourceUrlArg;
                closureArgs[3] = Conversions.booleanObject(withExtractArg);
                closureArgs[4] = urlRequestArg;
                closureArgs[5] = joinPoint;
                return (File) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure29(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<DatasourceViewModel> getDatasource(IAuthenticatedUser user, String datasourceUrl,
            LanguageCode languageCode) throws Exception {
        // Same wrapper for getDatasource. Its body builds the datasource model with a separate
        // owner, project and schedule lookup per call.
        try {
            IAuthenticatedUser userArg = user;
            String datasourceUrlArg = datasourceUrl;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_15;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = datasourceUrlArg;
            joinPointArgs[2] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = datasourceUrlArg;
                closureArgs[3] = languageCodeArg;
                closureArgs[4] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure31(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Collects one page of ids of publishers whose workbooks the caller can see, plus the total
     * number of such publishers. The page provider calls getWorkbookPublisherIds with only the
     * user and paging, so the null filter and sort given to the iterator are never used.
     */
    private ResultListWithTotalCount<Integer> getWorkbookPublisherIds(IAuthenticatedUser currentUser, ClientXmlPagingParams clientXmlPagingParams) {
        final List<Integer> workbookPublisherIdsToReturn = Lists.newArrayList();
        final MutableInt resultsTotalCount = new MutableInt(0);
        
        DomainServicePagingIterator.IDomainServicePageProvider<Integer> workbookPublisherIdsPageProvider = new DomainServicePagingIterator.IDomainServicePageProvider<Integer>() {
            @Override
            public PageOfItems<Integer> getPageOfItems(IAuthenticatedUser authenticatedUser, FilterParams filterClauses, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
                return m_workbookService.getWorkbookPublisherIds(authenticatedUser, pagingParams);
            }
        }; 
        
        // The iterator pages through the provider in domain-service page sizes while the client's
        // paging parameters say which slice to keep. Both arrive through the same
        // ClientXmlPagingParams object.
        DomainServicePagingIterator<Integer> iterator = new DomainServicePagingIterator<Integer>(
                m_app, 
                workbookPublisherIdsPageProvider, 
                currentUser, 
                null, 
                null, 
                clientXmlPagingParams);
        
        // The three callbacks write into the final local list and MutableInt, because the
        // anonymous class can only reach effectively final locals. That is why the count lives in
        // a mutable holder.
        AbstractResultSetBuilder<Integer> resultSetBuilder = new AbstractResultSetBuilder<Integer>(iterator, clientXmlPagingParams) {
            @Override
            public void setTotalCount(int totalCount) {
                resultsTotalCount.setValue(totalCount);
            }

            @Override
            public boolean shouldBeAdded(Integer itemToCheck) {
                // Every id is kept. Unlike the project and export listings, no authorization
                // filter is applied at this stage.
                return true;
            }

            @Override
            public void addItem(int startIndex, Integer itemToAdd) {
                workbookPublisherIdsToReturn.add(itemToAdd);
            }
        };
        
        // build drives the iterator and calls back into setTotalCount, shouldBeAdded and addItem.
        // The list and count are filled only after it returns.
        resultSetBuilder.build();

        return new ResultListWithTotalCount<Integer>(resultsTotalCount.intValue(), workbookPublisherIdsToReturn);
    }

    /**
     * Creates the ThumbnailUserViewModel.
     */
    private ThumbnailUserViewModel createThumbnailUserViewModel(IAuthenticatedUser user, IWorkbook workbook, LanguageCode languageCode) {
        // Returns null when the workbook has no thumbnail identity, or when that user or group can
        // no longer be found. Otherwise exactly one of the two content slots is filled.
        ThumbnailUserViewModel thumbnailUserViewModel = null;
        ThumbnailUserContentViewModel thumbnailUserContentViewModel = null;
        if (workbook.getThumbUserId() != null) {
            // a positive thumbnail id is a user id, any other is a negated group id
            if (workbook.getThumbUserId() > 0) {
                // user thumbnail
                IUser thumbUser = getUser(user, workbook.getThumbUserId()); // grab the full entity
                // getUser hands back the caller's own IUser without a lookup when the ids match. A
                // null from the user service means no thumbnail model is built.
                if (thumbUser != null) {
                    thumbnailUserContentViewModel = m_viewObjectFactory.createThumbnailUserContentViewModel(
                            thumbUser.getId(),
                            m_userService.getFullyQualifiedName(thumbUser),
                            thumbUser.getSystemUser().getFriendlyName());
                    // The user content goes in the first slot and the group slot stays null.
                    // Clients tell a user thumbnail from a group thumbnail by which slot is set.
                    thumbnailUserViewModel = m_viewObjectFactory.createThumbnailUserViewModel(thumbnailUserContentViewModel, null);
                }
            } else {
                // group thumbnail
                IGroup thumbGroup = m_groupService.findGroupById(-workbook.getThumbUserId());
                // The stored id is negated to get the group id, so a thumbnail id of -7 looks up
                // group 7. An id of 0 also lands here and looks up group 0.
                if (thumbGroup != null) {
                    // the displayed group name is localized
                    String localizedGroupName = m_i18nService.getGroupName(thumbGroup.getName(), languageCode);
                    // The identifier is the group's fully qualified name, built from its domain
                    // name and group name, while the friendly name is the localized one.
                    thumbnailUserContentViewModel = m_viewObjectFactory.createThumbnailUserContentViewModel(
                            thumbGroup.getId(),
                            m_groupService.constructFullyQualifiedName(thumbGroup.getDomain().getName(), thumbGroup.getName()),
                            localizedGroupName);
                    // The group content goes in the second slot and the user slot stays null.
                    thumbnailUserViewModel = m_viewObjectFactory.createThumbnailUserViewModel(null, thumbnailUserContentViewModel);
                }
            }
        }
        return thumbnailUserViewModel;
    }

    /**
     * Matches lowercase type names exactly and is case-sensitive, so "Workbook" gives null. A null
     * result flows into getLexiconViewModel as the resource type.
     */
    private IResource.Type getResourceType(String objectType) {
        if (objectType == null) {
            return null;
        }
        
        switch (objectType) {
        case "workbook":
            return IResource.Type.WORKBOOK;
        case "view":
            return IResource.Type.VIEW;
        case "project":
            return IResource.Type.PROJECT;
        case "datasource":
            return IResource.Type.DATASOURCE;
        }

        return null;
    }

    /**
     * Only datasource and workbook have permission templates. "project", "view" or anything else
     * gives null, and that null is passed to the project permission lookup unchanged.
     */
    private IPermissionTemplate.TemplateType getTemplateType(String type) {
        if (type != null) {
            switch (type) {
                case "datasource":
                    return IPermissionTemplate.TemplateType.Datasource;
                case "workbook":
                    return IPermissionTemplate.TemplateType.Workbook;
            }
        }

        return null;
    }

    /**
     * Fills the grantee list of a fresh project permissions model in place.
     * computeResourcePermissions appends to the list taken from the model, so no copy is set back
     * afterwards.
     */
    private ProjectPermissionsViewModel createProjectPermissionsViewModelWithTemplates(IAuthenticatedUser authUser, IProject project, IPermissionTemplate.TemplateType templateType, LanguageCode lang) throws PermissionDeniedException, ResourceNotFoundException {
        ProjectPermissionsViewModel perms = m_viewObjectFactory.createProjectPermissionsViewModel();

        List<GranteeViewModel> grantees = perms.getProjects().getProject().getGrantees().getGrantee();

        // For projects, fetchAppropriatePermissionsForResource reads either the project's
        // permission records or its templates of the given type, depending on the templates
        // setting.
        List<ExplicitPermission> projectPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.PROJECT, templateType, project.getId());
        int granteeCount = computeResourcePermissions(authUser, grantees, projectPerms, lang);

        // The scent summarizes the grantees that were just computed, so it must run after
        // computeResourcePermissions. It is built only for the datasource template type and only
        // when the feature is on.
        if (m_configurationSupportService.isDatasourcePermissionsScentEnabled() && templateType == IPermissionTemplate.TemplateType.Datasource) {
            m_logger.debug(String.format("Generating data source permissions scent for projectId '%d', siteId '%d'", project.getId(), authUser.getSiteId()));
            DatasourcePermissionsScentViewModel permsSummary = getDatasourcePermissionsScent(grantees, authUser.getSiteId(), lang);
            perms.getProjects().getProject().setDatasourcePermissionsScent(permsSummary);
        }

        // The count is the number of distinct groups plus distinct users that
        // computeResourcePermissions added. Grantees deleted since the permissions were read are
        // not counted.
        perms.getProjects().getProject().getGrantees().setCount(granteeCount);

        // The controlled-permissions flag is copied only when that feature is enabled, and is
        // otherwise left at the model's default.
        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()) {
            perms.setProjectControlledPermissions(project.isControlledPermissionsEnabled());
        }

        return perms;
    }

    /**
     * The factory's view list begins with an entry for the workbook itself, followed by one entry
     * per view. The first next() is not guarded, so an empty list from the factory would throw
     * NoSuchElementException.
     */
    private WorkbookPermissionsViewModel createWorkbookPermissionsViewModel(IAuthenticatedUser authUser, IWorkbook workbook, Collection<IView> views, LanguageCode lang)
            throws PermissionDeniedException, ResourceNotFoundException {
        WorkbookPermissionsViewModel permissionsViewModel = m_viewObjectFactory.createWorkbookPermissionsViewModel(views);

        List<WorkbookPermissionsViewModel.Views.View> viewPermsList = permissionsViewModel.getViews().getView();
        Iterator<WorkbookPermissionsViewModel.Views.View> viewPermsIterator = viewPermsList.iterator();
        WorkbookPermissionsViewModel.Views.View workbookPermissionsView = viewPermsIterator.next();
        GranteesViewModel wbGranteesView = workbookPermissionsView.getGrantees();

        List<GranteeViewModel> wbGrantees = wbGranteesView.getGrantee();

        // The service process user reads the fanout permissions, so the comparison below does not
        // depend on what the caller is allowed to see.
        IAuthenticatedUser serviceProcessUser =
                m_authorizationService.getAuthenticatedServiceProcessUser();

        // All permissions the workbook fanout will apply to the views
        Set<ExplicitPermission> workbookFanoutPerms = m_authorizationService.getSupportedContainerPermissions(
            serviceProcessUser,
            authUser.getSiteId(), IResource.Type.WORKBOOK, workbook.getId(),
            IResource.Type.VIEW);

        // The workbook's own grantees fill the first entry. The workbook template type is used for
        // both the workbook and its views.
        List<ExplicitPermission> wbPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.WORKBOOK, IPermissionTemplate.TemplateType.Workbook, workbook.getId());

        int wbGranteeCount = computeResourcePermissions(authUser, wbGrantees, wbPerms, lang);
        wbGranteesView.setCount(wbGranteeCount);

        // Iterate through the rest of the view permissions, removing views that add nothing to the workbook
        while (viewPermsIterator.hasNext()) {
            WorkbookPermissionsViewModel.Views.View viewPermsView = viewPermsIterator.next();

            GranteesViewModel viewGranteesView = viewPermsView.getGrantees();

            List<GranteeViewModel> grantees = viewGranteesView.getGrantee();
            // Each remaining entry is matched to its view by repository URL, looked up with the
            // caller's rights.
            IView view = m_workbookService.getView(authUser, viewPermsView.getRepositoryUrl());

            List<ExplicitPermission> viewPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.VIEW, IPermissionTemplate.TemplateType.Workbook, view.getId());
            // Comparing as sets ignores order and duplicates. A view whose explicit permissions
            // are exactly what the workbook fans out counts as adding nothing.
            Set<ExplicitPermission> viewFanoutPerms = Sets.newHashSet(viewPerms);

            int granteeCount = 0;

            // Grantees are only computed for views whose permissions differ from the workbook fanout.
            if (!workbookFanoutPerms.equals(viewFanoutPerms)) {
                granteeCount = computeResourcePermissions(authUser, grantees, viewPerms, lang);
            }

            // A count of 0 means either the view matched the fanout or none of its grantees still
            // exist. Either way the entry is removed through the iterator, which is allowed while
            // iterating.
            if (granteeCount == 0) {
                // No grantees of its own: the view is left out.
                viewPermsIterator.remove();
            } else {
                viewGranteesView.setCount(granteeCount);
            }
        }

        // The count includes the workbook's own entry. For example, a workbook with three views,
        // two of which match the fanout, reports 2.
        permissionsViewModel.getViews().setCount(viewPermsList.size());

        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()) {

            // The project is read as the service process user of the caller's site, so its
            // controlled-permissions flag is available even when the caller cannot open the
            // project.
            IProject project = m_projectService.getProject(
                    m_authorizationService.getAuthenticatedServiceProcessUser(authUser.getSiteId()), workbook.getProjectId());
    
            permissionsViewModel.setProjectControlledPermissions(project.isControlledPermissionsEnabled());
        }

        return permissionsViewModel;
    }

    /**
     * Builds the datasource's grantee list and count, then an optional permissions scent and
     * controlled-permissions flag, in that order.
     */
    private DatasourcePermissionsViewModel createDatasourcePermissionsViewModel(IAuthenticatedUser authUser, IDatasource datasource, LanguageCode lang)
        throws PermissionDeniedException, ResourceNotFoundException {
        DatasourcePermissionsViewModel permsViewModel = m_viewObjectFactory.createDatasourcePermissionsViewModel();

        List<GranteeViewModel> grantees = permsViewModel.getDatasources().getDatasource().getGrantees().getGrantee();

        List<ExplicitPermission> dsPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.DATASOURCE, IPermissionTemplate.TemplateType.Datasource, datasource.getId());
        int granteeCount = computeResourcePermissions(authUser, grantees, dsPerms, lang);
        permsViewModel.getDatasources().getDatasource().getGrantees().setCount(granteeCount);

        // Unlike the project path, the scent here depends only on the feature flag, not on a
        // template type.
        if (m_configurationSupportService.isDatasourcePermissionsScentEnabled()) {
            m_logger.debug(String.format("Generating data source permissions scent for datasourceId '%d', siteId '%d'", datasource.getId(), authUser.getSiteId()));
            DatasourcePermissionsScentViewModel permsSummary = getDatasourcePermissionsScent(grantees, authUser.getSiteId(), lang);
            permsViewModel.getDatasources().getDatasource().setPermissionsScent(permsSummary);
        }

        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()) {
            // The owning project is read with the service process user of the caller's site, as
            // for workbooks.
            IProject project = m_projectService.getProject(
                m_authorizationService.getAuthenticatedServiceProcessUser(authUser.getSiteId()), datasource.getProjectId());
            permsViewModel.setProjectControlledPermissions(project.isControlledPermissionsEnabled());
        }

        return permsViewModel;
    }

    /**
     * Package visible. Summarizes who can connect, based only on each grantee's connect
     * capability; the modify summary is always left as the empty string.
     */
    DatasourcePermissionsScentViewModel getDatasourcePermissionsScent(List<GranteeViewModel> grantees, int siteId, LanguageCode lang) {
        DatasourcePermissionsScentViewModel permissionsScent = m_viewObjectFactory.createDatasourcePermissionsScentViewModel();

        ArrayListMultimap<Boolean, GranteeViewModel> connGrantees = ArrayListMultimap.create();

        // The all-users group id of this site is what lets the everyone-can-connect case be
        // recognized below.
        int allUsersGroupId = m_groupService.getAllUsersGroupId(siteId);
        int connectCapabilityId = m_authorizationService.getCapability(ICapability.Cap.connect).getId();
        boolean allUserGroupMemberHasConnect = false;

        String permissionSummaryMessage = "";
        String modifySummaryMessage = "";

        if (grantees != null ) {
            // Parsing all the possible grantees for their connect permissions
            for (GranteeViewModel grantee : grantees) {
                // Every grantee model carries all capabilities, so each loop skips all but the
                // connect entry.
                for (GrantedCapabilityViewModel cap : grantee.getCapabilities().getCapability()) {
                    if (cap.getId() != connectCapabilityId) {
                        continue;
                    }

                    // Grantees are filed by the capability's allowed value. A connect entry that
                    // was never set has a null value and lands under the null key, which
                    // ArrayListMultimap accepts, so it counts as neither allowed nor denied.
                    connGrantees.put(cap.isIsAllowed(), grantee);
                    // Set only when the all-users group itself, marked as a group, is explicitly
                    // allowed to connect. A user whose id happens to equal the group id does not
                    // qualify.
                    allUserGroupMemberHasConnect |= grantee.getId() == allUsersGroupId &&
                                                    grantee.isIsGroup() &&
                                                    Boolean.TRUE.equals(cap.isIsAllowed());
                }
            }
        }

        // For example, the all-users group allowed and one user allowed with nobody denied gives
        // the everyone-can-connect message. If that user were denied instead, neither branch
        // matches and the summary stays empty.
        if (!connGrantees.containsKey(true)) {
            // If there are no allowed connects, it means only the owner and site admins.
            permissionSummaryMessage = m_localizedStrings.get("permissions.scent.owner_and_admins_can_connect", lang);
        } else if (allUserGroupMemberHasConnect && !connGrantees.containsKey(false)) {
            // If there are no disallowed connects and the all users group is allowed to connect, everyone can connect.
            permissionSummaryMessage = m_localizedStrings.get("permissions.scent.everyone_can_connect", lang);
        }

        // An empty connect summary is sent as is when the grantees mix allowed and denied connect
        // settings.
        permissionsScent.setConnectSummary(permissionSummaryMessage);
        permissionsScent.setModifySummary(modifySummaryMessage);

        return permissionsScent;
    }

    /**
     * Caches grantee models by id so several permissions for one grantee update a single model,
     * and each capability's allowed flag is set from the matching permission.
     */
    private int computeResourcePermissions(IAuthenticatedUser authUser, List<GranteeViewModel> grantees, List<ExplicitPermission> permissions, LanguageCode lang)
            throws PermissionDeniedException, ResourceNotFoundException {

        // Adds each grantee with its granted capabilities to the grantee list.
        // Returns the number of distinct grantees.

        Map<Integer, GranteeViewModel> groupMap = Maps.newHashMap();
        Map<Integer, GranteeViewModel> userMap = Maps.newHashMap();
        List<ICapability> caps = m_authorizationService.getAllCapabilities();

        for (ExplicitPermission permission : permissions) {
            GranteeViewModel granteeViewModel = null;
            boolean allowed = false;
            boolean granteeExists = true;

            // Any grantee type other than Group is handled as a user.
            if (permission.getGranteeType() == IPermission.GranteeType.Group) {
                int groupId = permission.getGranteeId();
                // groupMap makes sure one model is built and appended per group, even when the
                // group holds several capabilities.
                granteeViewModel = groupMap.get(groupId);

                if (granteeViewModel == null) {
                    IGroup group = m_groupService.findGroupById(groupId);

                    if (group != null) {
                        String groupLocalizedName = m_i18nService.getGroupName(group.getName(), lang);
                        // The model starts with every capability from getAllCapabilities.
                        // Permissions only set the allowed flag on entries that are already there.
                        granteeViewModel = m_viewObjectFactory.createGranteeViewModel(caps, true, group.getId(), group.getName(), groupLocalizedName);
                        groupMap.put(groupId, granteeViewModel);
                        grantees.add(granteeViewModel);
                    } else {
                        // Group was deleted since the permission was fetched.
                        granteeExists = false;
                    }
                }

                // Only GROUP_ALLOW sets true. Any other mode on a group permission sets the
                // capability to false.
                allowed = (permission.getPerm() == IPermission.ExplicitPermissionMode.GROUP_ALLOW);
            } else {
                int userId = permission.getGranteeId();
                granteeViewModel = userMap.get(userId);

                if (granteeViewModel == null) {
                    // getUser skips the lookup for the caller's own id. A null result is taken to
                    // mean the user was removed.
                    IUser user = getUser(authUser, userId);

                    if (user != null) {
                        // Users are identified by their system user's name, with the friendly name
                        // for display.
                        granteeViewModel = m_viewObjectFactory.createGranteeViewModel(caps, false, user.getId(), user.getSystemUser().getName(), user.getSystemUser().getFriendlyName());
                        userMap.put(userId, granteeViewModel);
                        grantees.add(granteeViewModel);
                    } else {
                        // user was deleted since the permission was fetched
                        granteeExists = false;
                    }
                }

                // Only USER_ALLOW sets true. Every other mode on a user permission sets false.
                allowed = (permission.getPerm() == IPermission.ExplicitPermissionMode.USER_ALLOW);
            }

            // A missing grantee is never cached, so each later permission for the same id repeats
            // the lookup and is skipped again.
            if (granteeExists) {
                for (GrantedCapabilityViewModel grantedCapability : granteeViewModel.getCapabilities().getCapability()) {
                    // Capabilities are matched by id. A permission whose capability is not in the
                    // grantee's list changes nothing.
                    if (permission.getCap().getId() == grantedCapability.getId()) {
                        grantedCapability.setIsAllowed(allowed);
                        break;
                    }
                }
            }
        }

        // Groups and users are counted separately, so group 5 and user 5 count as two grantees.
        return groupMap.size() + userMap.size();
    }

    /**
     * Returns explicit permissions for a resource. Projects use their permission records or
     * templates; other resources use their own permissions, and fall back to their project's when
     * the caller may not read them.
     */
    private List<ExplicitPermission> fetchAppropriatePermissionsForResource(IAuthenticatedUser authUser, IResource.Type type, IPermissionTemplate.TemplateType templateType,
            int resourceId) throws PermissionDeniedException, ResourceNotFoundException {
        if (type == IResource.Type.PROJECT) {
            // Projects are looked up through their permission templates.
            if (!m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
                // With project templates disabled, the project's permission records are read
                // through fetchPermissionTemplatesForResource and converted to explicit
                // permissions.
                List<IPermission> permissions = m_authorizationService.fetchPermissionTemplatesForResource(authUser, type, resourceId);
                return ClientAppUtils.convertPermissionToExplicitPermission(permissions);
            }

            // With templates enabled, the template type (workbook or datasource, possibly null)
            // selects which templates of the project are returned.
            List<IPermissionTemplate> projectPermsTemplates = m_authorizationService.fetchPermissionTemplatesForProject(authUser, templateType, resourceId);
            return ClientAppUtils.convertPermissionTemplateToExplicitPermission(projectPermsTemplates);
        }

        try {
            // Use the resource's own permissions if the caller may see them; otherwise fall back to
            // the permissions of the resource's project.
            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(authUser, type, resourceId);

            return ClientAppUtils.convertPermissionToExplicitPermission(permissions);
        } catch (PermissionDeniedException e) {
            // Starts at 0 so the ResourceNotFoundException below has an id even if the denial
            // comes before a project id is found.
            int projectId = 0;
            try {
                m_logger.debug("Unable to see permissions for " + type + " " + resourceId);
                // Finding the project runs with the caller's rights. A ResourceNotFoundException
                // from here is not caught and propagates as is.
                projectId = getProjectIdForResource(authUser, type, resourceId);
                m_logger.debug("Looking up permissions for project " + projectId);

                if (!m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
                    List<IPermission> permissions = m_authorizationService.fetchPermissionTemplatesForResource(authUser, type, projectId);
                    return ClientAppUtils.convertPermissionToExplicitPermission(permissions);
                }

                List<IPermissionTemplate> projectPermissionsTemplates =
                    m_authorizationService.fetchPermissionTemplatesForProject(authUser, templateType, projectId);
                return ClientAppUtils.convertPermissionTemplateToExplicitPermission(projectPermissionsTemplates);
            } catch (PermissionDeniedException projectException) {
                m_logger.debug("Could not get permissions for resource nor project.");
                // A caller who can read neither the resource's permissions nor its project's gets
                // a not-found error, not a permission error.
                throw new ResourceNotFoundException(IProject.class, projectId);
            }
        }
    }

    /**
     * A view has no break, so it swaps its own id for its workbook's id and falls through to the
     * workbook case. For example, view 12 in workbook 40 in project 3 returns 3.
     */
    private int getProjectIdForResource(IAuthenticatedUser authUser, IResource.Type type, int resourceId) throws ResourceNotFoundException {
        switch (type) {
            case VIEW:
                IView view = m_workbookService.getView(authUser, resourceId);
                resourceId = view.getWorkbookId();

            case WORKBOOK:
                IWorkbook workbook = m_workbookService.getWorkbook(authUser, resourceId);
                return workbook.getProjectId();

            case DATASOURCE:
                IDatasource datasource = m_datasourceService.getDatasource(authUser, resourceId);
                return datasource.getProjectId();

            default:
                // Other resource types have no project; 0 is returned instead of throwing.
                return 0;
        }
    }

    /**
     * Uses the caches built by getUserInfo. An owner, project or task list missing from its map
     * comes through as null rather than triggering a lookup.
     */
    private DatasourceViewModel createDatasourceViewModel(IAuthenticatedUser authUser,
            IDatasource ds,
            LanguageCode languageCode,
            Map<Integer, ProjectViewModel> projectMap,
            Map<Integer, List<ITask>> extractTasksMap,
            Map<Integer, ISchedule> scheduleMap,
            Map<Integer, SimpleUserViewModel> userMap)
            throws ResourceNotFoundException, PermissionDeniedException {

        SimpleUserViewModel owner = userMap.get(ds.getOwnerId());
        ProjectViewModel project = projectMap.get(ds.getProjectId());
        List<ITask> extractTask = extractTasksMap.get(ds.getId());

        // Calls the overload that takes the schedule map, so no schedule is fetched for each task.
        return createDatasourceViewModel(authUser, ds, owner, project, extractTask, scheduleMap, languageCode);
    }

    // The measured body runs through the performance aspect's around advice.
    @Override
    public JAXBElement<TagModelList> getRecentTags(IAuthenticatedUser user, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, user, languageCode);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = user;
                closureState[2] = languageCode;
                closureState[3] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure57(closureState))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The measured body runs through the performance aspect's around advice.
    @Override
    public JAXBElement<SiteUserViewModel> getUserDetails(IAuthenticatedUser authUser, String username) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, authUser, username);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = authUser;
                closureState[2] = username;
                closureState[3] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure59(closureState))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The measured body runs through the performance aspect's around advice.
    @Override
    public JAXBElement<UserViewModel> getUserInfo(IAuthenticatedUser user, String userName, String requestUrl,
                                                  ClientXmlPagingParams pagingParams,
                                                  LanguageCode languageCode) throws Exception {
        try {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = user;
            joinPointArgs[1] = userName;
            joinPointArgs[2] = requestUrl;
            joinPointArgs[3] = pagingParams;
            joinPointArgs[4] = languageCode;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[7];
                closureState[0] = this;
                closureState[1] = user;
                closureState[2] = userName;
                closureState[3] = requestUrl;
                closureState[4] = pagingParams;
                closureState[5] = languageCode;
                closureState[6] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure61(closureState))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Used for single datasources. Owner, project, tasks and each task's schedule are fetched one
     * by one, unlike the map-based overload used for lists.
     */
    private DatasourceViewModel createDatasourceViewModel(IAuthenticatedUser user, IDatasource datasource, LanguageCode languageCode)
            throws ResourceNotFoundException, PermissionDeniedException {
        // owner of the datasource being retrieved
        IUser datasourceOwner = getUser(user, datasource.getOwnerId());

        // The owner model carries the fully qualified name from the user service.
        SimpleUserViewModel datasourceOwnerViewModel = m_viewObjectFactory.createUserViewModel(datasourceOwner, m_userService.getFullyQualifiedName(datasourceOwner));

        // project of the datasource being retrieved
        IProject project = m_projectService.getProject(m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()), datasource.getProjectId());
        // When the datasource owner also owns the project, the same IUser is reused and the second
        // lookup is skipped.
        IUser projectOwner = datasource.getOwnerId() == project.getOwnerId() ? datasourceOwner : getUser(user, project.getOwnerId());
        ProjectViewModel projectViewModel = m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);

        List<ITask> tasks = m_schedulingService.getDatasourceTasks(user, datasource.getId());

        // Calls the overload without a schedule map, which looks up each task's schedule with
        // findScheduleById.
        return createDatasourceViewModel(user, datasource, datasourceOwnerViewModel,
                projectViewModel, tasks, languageCode);
    }

    private DatasourceViewModel createDatasourceViewModel(
            IAuthenticatedUser user,
            IDatasource datasource,
            SimpleUserViewModel datasourceOwnerViewModel,
            ProjectViewModel projectViewModel,
            List<ITask> tasks,
            Map<Integer, ISchedule> scheduleMap,
            LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        // Same assembly as the overload below, except that task schedules come from the given map.
        DatasourceViewModel datasourceViewModel = m_viewObjectFactory.createDatasourceViewModel(datasource);

        TagViewModelList tagViewModelList = m_viewObjectFactory.createTagViewModelList(datasource.getTags());

        TaskViewModelList taskViewModelList = createTaskViewModelList(tasks, scheduleMap, languageCode);

        datasourceViewModel.setTags(tagViewModelList);
        datasourceViewModel.setTasks(taskViewModelList);
        datasourceViewModel.setOwner(datasourceOwnerViewModel);
        datasourceViewModel.setProject(projectViewModel);

        // The path is the base datasource URL of the caller's site, not a URL specific to this
        // datasource.
        String path = UrlBuilder.createBaseDatasourceUrl(user.getUser().getSite());
        datasourceViewModel.setPath(path);


        return datasourceViewModel;
    }

    /**
     * Null tasks give an empty list. A schedule id missing from the map hands null to
     * createScheduleViewModel. languageCode must not be null because its code is read for every
     * task.
     */
    private TaskViewModelList createTaskViewModelList(List<ITask> tasks,
                                                      Map<Integer, ISchedule> scheduleMap, LanguageCode languageCode) {
        TaskViewModelList taskViewModelList = m_viewObjectFactory.createTaskViewModelList();
        if (tasks != null) {
            for (ITask task : tasks) {
                ISchedule schedule = scheduleMap.get(task.getScheduleId());


                ScheduleViewModel scheduleViewModelForUser = m_viewObjectFactory.createScheduleViewModel(
                        schedule, languageCode.getCode());
                taskViewModelList.getTask().add(m_viewObjectFactory.createTaskViewModel(task, scheduleViewModelForUser));
            }
        }
        return taskViewModelList;
    }


    private DatasourceViewModel createDatasourceViewModel(
            IAuthenticatedUser user,
            IDatasource datasource,
            SimpleUserViewModel datasourceOwnerViewModel,
            ProjectViewModel projectViewModel,
            List<ITask> tasks,
            LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        DatasourceViewModel datasourceViewModel = m_viewObjectFactory.createDatasourceViewModel(datasource);

        TagViewModelList tagViewModelList = m_viewObjectFactory.createTagViewModelList(datasource.getTags());

        TaskViewModelList taskViewModelList = createTaskViewModelList(tasks, languageCode);

        datasourceViewModel.setTags(tagViewModelList);
        datasourceViewModel.setTasks(taskViewModelList);
        datasourceViewModel.setOwner(datasourceOwnerViewModel);
        datasourceViewModel.setProject(projectViewModel);

        String path = UrlBuilder.createBaseDatasourceUrl(user.getUser().getSite());
        datasourceViewModel.setPath(path);

        return datasourceViewModel;
    }


    /**
     * Performs one findScheduleById call per task, so a datasource with five tasks costs five
     * lookups. The map-based overload avoids that for lists.
     */
    private TaskViewModelList createTaskViewModelList(List<ITask> tasks, LanguageCode languageCode) {
        TaskViewModelList taskViewModelList = m_viewObjectFactory.createTaskViewModelList();
        if (tasks != null) {
            for (ITask task : tasks) {
                ISchedule schedule = m_schedulingService.findScheduleById(task.getScheduleId());

                ScheduleViewModel scheduleViewModelForUser = m_viewObjectFactory.createScheduleViewModel(
                        schedule, languageCode.getCode());
                taskViewModelList.getTask().add(m_viewObjectFactory.createTaskViewModel(task, scheduleViewModelForUser));
            }
        }
        return taskViewModelList;
    }


    /**
     * Gives the current stored size of an existing workbook or datasource with that name in the
     * project, or 0 when none exists, so a first publish is quota-checked as entirely new data.
     */
    private long getResourceSize(IAuthenticatedUser user, int projectId, IResource.Type resourceType, String name) throws PermissionDeniedException {
        try {
            if (resourceType == IResource.Type.DATASOURCE) {
                IDatasource datasource = m_datasourceService.getDatasourceByProjectIdAndName(user, projectId, name);
                return datasource.getSize();
            } else if (resourceType == IResource.Type.WORKBOOK) {
                IWorkbook workbook = m_workbookService.getWorkbook(user, projectId, name);
                return workbook.getSize();
            } else {
                // checkSiteQuota rejects other types before calling here, so this branch is
                // reached only from other callers.
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Resource type must be DATASOURCE or WORKBOOK");
            }
        } catch (NotFoundException e) {
            return 0;
        }
    }

    /**
     * Fetches the views of the given workbooks, grouped by workbook id.
     */
    Map<Integer, List<IView>> getViewsForWorkbookIds(IAuthenticatedUser user, List<Integer> workbookIds) {
        // Calls getViewsForWorkbooks once per partition and merges the results. For example, 2500
        // ids make three calls of 999, 999 and 502 ids. Each workbook id falls in only one
        // partition, so putAll never replaces a key.
        Map<Integer, List<IView>> viewsForWorkbooks = Maps.newHashMap();
        // the partition call splits the ids into sub-lists of at most 999 entries
        for (List<Integer> partition : Lists.partition(workbookIds, 999)) {
            Map<Integer, List<IView>> viewsForWorkbooksPart = getViewsForWorkbooks(user, partition);
            viewsForWorkbooks.putAll(viewsForWorkbooksPart);
        }
        return viewsForWorkbooks;
    }

    /**
     * Collects the workbooks matching the filter as the builder selects them for the client's
     * paging, plus the total count reported to setTotalCount.
     */
    private ResultListWithTotalCount<IWorkbook> getWorkbooksForUser(IAuthenticatedUser user,
                                                                    FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                                    ClientXmlPagingParams clientXmlPagingParams) {
        final List<IWorkbook> workbooksToReturn = Lists.newArrayList();
        final MutableInt resultsTotalCount = new MutableInt(0);

        DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook> workbookPageProvider =
                new DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook>() {

                    @Override
                    public PageOfItems<IWorkbook> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams,
                                                                 List<SortOrderClause> sortOrderClauses, PagingParams domainServicePagingParams) {
                        // The service receives the caller, the filter and sort clauses fixed by
                        // the iterator, and the domain paging that the iterator computes for each
                        // page it fetches.
                        return m_workbookService.getWorkbooksForUser(user, filterParams, sortOrderClauses,
                                domainServicePagingParams);
                    }
                };

        DomainServicePagingIterator<IWorkbook> pagingIterator =
                new DomainServicePagingIterator<IWorkbook>(m_app, workbookPageProvider, user, filterParams,
                        sortOrderClauses, clientXmlPagingParams);

        AbstractResultSetBuilder<IWorkbook> abstractResultSetBuilder =
                new AbstractResultSetBuilder<IWorkbook>(pagingIterator, clientXmlPagingParams) {

                    @Override
                    public void setTotalCount(int totalCount) {
                        resultsTotalCount.setValue(totalCount);
                    }

                    @Override
                    public boolean shouldBeAdded(IWorkbook item) {
                        return true;
                    }

                    // The offset is ignored. Callers that need positions number the results from
                    // pagingParams.startIndex instead.
                    @Override
                    public void addItem(@SuppressWarnings("unused")
                                        int offset, IWorkbook item) {
                        workbooksToReturn.add(item);
                    }
                };
        abstractResultSetBuilder.build();

        return new ResultListWithTotalCount<IWorkbook>(resultsTotalCount.intValue(), workbooksToReturn);
    }

    /**
     * Same collection scheme as getWorkbooksForUser, for datasources. setTotalCount stores
     * nothing, so the count returned is the MutableInt's initial 0.
     */
    private ResultListWithTotalCount<IDatasource> getDatasourcesForUser(IAuthenticatedUser user,
                                                                        FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                                        ClientXmlPagingParams clientXmlPagingParams) {
        final List<IDatasource> datasourcesToReturn = Lists.newArrayList();
        final MutableInt resultsTotalCount = new MutableInt(0);

        DomainServicePagingIterator.IDomainServicePageProvider<IDatasource> datasourcePageProvider =
                new DomainServicePagingIterator.IDomainServicePageProvider<IDatasource>() {
                    @Override
                    public PageOfItems<IDatasource> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
                        return m_datasourceService.getDatasources(user, filterParams, sortOrderClauses, pagingParams);
                    }
                };

        DomainServicePagingIterator<IDatasource> pagingIterator =
                new DomainServicePagingIterator<IDatasource>(m_app, datasourcePageProvider, user, filterParams, sortOrderClauses, clientXmlPagingParams);

        AbstractResultSetBuilder<IDatasource> abstractResultSetBuilder =
                new AbstractResultSetBuilder<IDatasource>(pagingIterator, clientXmlPagingParams) {

                    @Override
                    public void setTotalCount(@SuppressWarnings("unused") int totalCount) {
                        // the total count is only tracked for workbooks
                    }

                    @Override
                    public boolean shouldBeAdded(IDatasource item) {
                        return true;
                    }

                    @Override
                    public void addItem(@SuppressWarnings("unused")
                                        int offset, IDatasource item) {
                        datasourcesToReturn.add(item);
                    }
                };
        abstractResultSetBuilder.build();

        // getUserInfo writes this count into the datasource list's total count.
        return new ResultListWithTotalCount<IDatasource>(resultsTotalCount.intValue(), datasourcesToReturn);
    }

    /**
     * Gathers every schedule id used by the workbook and datasource tasks and loads them in one
     * batch. The TreeSet removes duplicates, so ten tasks on one schedule cost a single id.
     */
    private Map<Integer, ISchedule> getSchedules(LanguageCode languageCode, Map<Integer, List<ITask>> workbookTasksMap,
                                                 Map<Integer, List<ITask>> datasourceTasksMap) {


        Set<Integer> scheduleIds = new TreeSet<Integer>();
        for (List<ITask> list : workbookTasksMap.values()) {
            for (ITask task : list) {
                scheduleIds.add(task.getScheduleId());
            }
        }
        for (List<ITask> list : datasourceTasksMap.values()) {
            for (ITask task : list) {
                scheduleIds.add(task.getScheduleId());
            }
        }

        // With no tasks the immutable empty map is returned and the scheduling service is not
        // called. Callers only read from the map.
        Map<Integer, ISchedule> scheduleMap = Collections.<Integer,ISchedule> emptyMap();
        if (!scheduleIds.isEmpty()) {
            scheduleMap = m_schedulingService.findSchedulesByIds(scheduleIds);
        }
        return scheduleMap;
    }

    /**
     * Reads the views for these workbooks in one call, with page 0 up to Integer.MAX_VALUE and no
     * sort, and groups them by workbook id in the order the service returned them.
     */
    private Map<Integer, List<IView>> getViewsForWorkbooks(IAuthenticatedUser user, List<Integer> workbookIds) {
        Map<Integer, List<IView>> workbookIdToViewsMap = Maps.newHashMap();
        if (workbookIds.isEmpty()) {
            return workbookIdToViewsMap;
        }
        List<String> workbookIdsInString = Lists.newArrayList();
        for (Integer id : workbookIds) {
            workbookIdsInString.add(Integer.toString(id));
        }

        // Ids are sent as strings in a single IN clause on workbookId, which is why
        // getViewsForWorkbookIds limits each call to 999 ids.
        List<FilterClause> filterClauses = Arrays.asList(new FilterClause("workbookId", FilterClause.Operator.IN, workbookIdsInString));
        FilterParams workbookIdFilter = new FilterParams(true, filterClauses);

        // all views are fetched in a single page, without a sort order
        PageOfItems<IView> result = m_workbookService.getViewsForUser(user, workbookIdFilter, null, new PagingParams(
                0, Integer.MAX_VALUE));

        for (IView view : result.itemsInPage) {
            // A workbook without visible views never gets a key, so later lookups for it return
            // null rather than an empty list.
            Integer workbookId = view.getWorkbookId();
            List<IView> viewList = workbookIdToViewsMap.get(workbookId);
            if (viewList == null) {
                viewList = Lists.newArrayList();
                workbookIdToViewsMap.put(workbookId, viewList);
            }
            viewList.add(view);
        }
        return workbookIdToViewsMap;
    }

    /**
     * Adds the workbook view model to the list and the workbook's views to the user view model.
     */
    private void createWorkbookAndViewsViewModel(
            IAuthenticatedUser currentUser,
            final String requestURL,
            LanguageCode languageCode,
            IUser reloadUserIfNotCurrent,
            UserViewModel userViewModel,
            Map<Integer, SimpleUserViewModel> userMap,
            Map<Integer, ProjectViewModel> projectViewModelMap,
            Map<Integer, List<IView>> viewsForWorkbookIds,
            Map<Integer, List<ITask>> workbookTasksMap,
            Map<Integer, ISchedule> scheduleMap,
            WorkbookViewModelList workbookViewModelList,
            IWorkbook workbook,
            int workbooksOffset,
            int totalCount) {

        // create the workbook view model
        WorkbookViewModel workbookViewModel = createWorkbookViewModelForUser(
                currentUser,
                workbook,
                requestURL,
                languageCode,
                projectViewModelMap,
                workbookTasksMap,
                scheduleMap,
                userMap);

        // set properties on the workbook view model
        workbookViewModel.setOffset(workbooksOffset);
        // The offset is set before the model joins the list. The list keeps the order in which
        // workbooks are added.
        workbookViewModelList.getWorkbook().add(workbookViewModel);
        // The same total is written again for every workbook added. A list with no workbooks never
        // gets a total count from here.
        workbookViewModelList.setTotalCount(Integer.toString(totalCount));

        // create the views for the workbook model
        String previewURLTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestURL,
                reloadUserIfNotCurrent.getSite(), workbook);
        // The preview template uses the site of the user being described. A workbook missing from
        // the views map passes null views to the factory.
        ViewViewModelList viewsForWorkbook = m_viewObjectFactory.createViewViewModelList(workbook,
                viewsForWorkbookIds.get(workbook.getId()), reloadUserIfNotCurrent, previewURLTemplate);

        // fill out the user model
        if (userViewModel.getViews() != null) {
            // The first workbook's view list becomes the user's view list, and later workbooks
            // append their views to it.
            userViewModel.getViews().getView().addAll(viewsForWorkbook.getView());
        } else {
            userViewModel.setViews(viewsForWorkbook);
        }
    }

    /**
     * Creates a workbook view model with its owner, project and tasks filled in.
     */
    private WorkbookViewModel createWorkbookViewModelForUser(
            IAuthenticatedUser currentUser,
            IWorkbook workbook,
            String requestURL,
            LanguageCode languageCode,
            Map<Integer, ProjectViewModel> projectViewModelMap,
            Map<Integer, List<ITask>> workbookTasksMap,
            Map<Integer, ISchedule> scheduleMap,
            Map<Integer, SimpleUserViewModel> userMap) throws ResourceNotFoundException, PermissionDeniedException {

        // create the workbook view model
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook);
        // The path is the base workbook URL of the current user's site.
        setPath(currentUser, workbookViewModel);

        // add the workbook owner
        SimpleUserViewModel workbookOwnerViewModel = userMap.get(workbook.getOwnerId());
        // Owner models come from the shared cache. An owner missing from getUsers leaves the owner
        // null.
        workbookViewModel.setOwner(workbookOwnerViewModel);

        // add the project model
        ProjectViewModel projectViewModel = projectViewModelMap.get(workbook.getProjectId());
        workbookViewModel.setProject(projectViewModel);

        // add the tasks to the workbook view model
        List<ITask> tasks = workbookTasksMap.get(workbook.getId());
        // Tasks from the batch map use the schedule map, so no schedule is looked up per task
        // here.
        TaskViewModelList taskViewModelList = createTaskViewModelList(tasks, scheduleMap, languageCode);
        workbookViewModel.setTasks(taskViewModelList);

        return workbookViewModel;
    }

    /**
     * Default sorting of the workbooks. Sorted by name.
     *
     * @return default sort order
     */
    List<SortOrderClause> getDefaultSorting() {
        // Arrays.asList gives a fixed-size list. Callers may pass it on, but adding a clause to it
        // would throw UnsupportedOperationException.
        return Arrays.asList(new SortOrderClause("name", true));
    }

    /**
     * Creates FilterParams for the case when we need to filter by ownerId to get workbooks of particular publisher
     *
     * @param publisher publisher to filter by
     * @return FilterParams with filtering by ownerId
     */
    FilterParams getByPublisherFilterClause(IUser publisher) {
        // The owner id is sent as a string in an EQUALS clause. getUserInfo uses the same filter
        // for both workbooks and datasources.
        List<FilterClause> filterClauses = Arrays.asList(new FilterClause("ownerId",
                FilterClause.Operator.EQUALS, String.valueOf(publisher.getId())));
        return new FilterParams(true, filterClauses);
    }

    PagingParams getFirstPageOfDefaultPagingParams() {
        // Index 0 is the first page, because getPagingParams counts pages from zero.
        return getDefaultPagingParams(0);
    }

    PagingParams getDefaultPagingParams(int pageIndex) {
        // Page size comes from vizportal.clientxml.page_size. With 100, index 2 starts at 200.
        final int page_size = m_app.getInt("vizportal.clientxml.page_size");
        return getPagingParams(pageIndex, page_size);
    }

    /**
     * Zero-based, unlike createPagingParams, which subtracts one from a one-based page number
     * first.
     */
    PagingParams getPagingParams(int pageIndex, int pageSize) {
        return new PagingParams(pageIndex * pageSize, pageSize);
    }

    /**
     * Collects the caller's projects, keeping only writable ones when projectsMustBeWriteable is
     * set. The write filter is obtained before paging, even when it will not be used.
     */
    private ResultListWithTotalCount<IProject> getProjectsForUser(IAuthenticatedUser user, FilterParams filterParams,
                                                                  List<SortOrderClause> sortOrderClauses, ClientXmlPagingParams
            clientXmlPagingParams, boolean projectsMustBeWriteable) {

        final List<IProject> projectsToReturn = Lists.newArrayList();
        final MutableInt resultsTotalCount = new MutableInt(0);

        final IAuthorizationFilter writeAuthorizationFilter = m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.PROJECT,
                                                                                                                   Lists.newArrayList
                                                                                                                           (
                                                                                                                             ICapability.Cap.write));

        final DomainServicePagingIterator.IDomainServicePageProvider<IProject> projectPageProvider = new DomainServicePagingIterator.IDomainServicePageProvider<IProject>() {
            @Override
            public PageOfItems<IProject> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams
                    pagingParams) {
                return m_projectService.getProjectsForUserSite(user, filterParams, sortOrderClauses, pagingParams);
            }
        };

        final DomainServicePagingIterator<IProject> iterator = new DomainServicePagingIterator<>(m_app, projectPageProvider, user, filterParams, sortOrderClauses,
                                                                                                 clientXmlPagingParams);

        final AbstractResultSetBuilder<IProject> resultSetBuilder = new AbstractResultSetBuilder<IProject>(iterator, clientXmlPagingParams) {
            @Override
            public void setTotalCount(int totalCount) {
                resultsTotalCount.setValue(totalCount);
            }

            @Override
            public boolean shouldBeAdded(IProject project) {
                // The filter is applied per item in shouldBeAdded. How rejected projects affect
                // paging and the total is decided by AbstractResultSetBuilder.
                if (projectsMustBeWriteable) {
                    return writeAuthorizationFilter.isPermissible(project.getId());
                }
                return true;
            }

            @Override
            public void addItem(int offset, IProject project) {
                projectsToReturn.add(project);
            }
        };
        // The list and count are read only after build returns, when every callback has run.
        resultSetBuilder.build();
        return new ResultListWithTotalCount<>(resultsTotalCount.intValue(), projectsToReturn);
    }

    /**
     * The three types build the model to increasing depth. SIMPLE copies only the workbook fields;
     * WORKBOOK_NO_CHILDREN adds path, owner and tasks; FULL also adds the project and the views,
     * and so requires a request URL.
     */
    private WorkbookViewModel createWorkbookViewModel(IAuthenticatedUser user, IWorkbook workbook, WorkbookViewModelType wbViewModelType, String requestUrl,
                                                      LanguageCode languageCode)
            throws ResourceNotFoundException, PermissionDeniedException {
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook);
        IUser workbookOwner = null;
        // A null wbViewModelType makes this switch on an enum throw NullPointerException before
        // any case is chosen.
        switch (wbViewModelType) {
            case SIMPLE:
                break;
            case WORKBOOK_NO_CHILDREN:
                workbookOwner = getUser(user, workbook.getOwnerId());
                setPath(user, workbookViewModel);
                setOwner(workbookOwner, workbookViewModel);
                addTasks(user, workbook, languageCode, workbookViewModel);
                break;
            case FULL:
                workbookOwner = getUser(user, workbook.getOwnerId());
                setPath(user, workbookViewModel);
                setOwner(workbookOwner, workbookViewModel);
                setProject(user, workbook, workbookOwner, languageCode, workbookViewModel);
                addTasks(user, workbook, languageCode, workbookViewModel);
                addViews(user, workbook, workbookOwner, requestUrl, workbookViewModel);
                break;
            default:
                break;
        }
        return workbookViewModel;
    }

    /**
     * The view's workbook is read as the service process user of the caller's site, so the view
     * model gets its workbook even when the caller cannot open that workbook directly.
     */
    private ViewViewModel createViewViewModel(IAuthenticatedUser user, IView view, String requestUrl, LanguageCode languageCode) {
        ViewViewModel viewViewModel = m_viewObjectFactory.createSimpleViewViewModel(view);
        IUser viewOwner = getUser(user, view.getOwnerId());
        setOwner(viewOwner, viewViewModel);
        final IWorkbook workbook = getWorkbook(m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()), view.getWorkbookId());
        setWorkbook(workbook, viewViewModel, viewOwner);
        String previewUrlTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestUrl, viewOwner.getSite(), workbook);
        // The preview template is a format string that receives the sheet id, giving one preview
        // URL per view.
        viewViewModel.setPreviewUrl(String.format(previewUrlTemplate, view.getSheetId()));
        return viewViewModel;
    }

    /**
     * Adds only the offset, path and tasks. The caller sets owner and project from shared caches,
     * as createWorkbookViewModels does.
     */
    private WorkbookViewModel createBaseWorkbookViewModel(IAuthenticatedUser user, WorkbookResult workbook, LanguageCode languageCode) {
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook.result);
        workbookViewModel.setOffset(workbook.offset);
        setPath(user, workbookViewModel);
        addTasks(user, workbook.result, languageCode, workbookViewModel);
        return workbookViewModel;
    }

    private void setPath(IAuthenticatedUser user, WorkbookViewModel workbookViewModel) {
        // Uses the calling user's site, not the workbook's, to build the base workbook URL.
        String path = UrlBuilder.createBaseWorkbookUrl(user.getUser().getSite());
        workbookViewModel.setPath(path);
    }

    private void setOwner(IUser workbookOwner, WorkbookViewModel workbookViewModel) {
        // The owner model carries the fully qualified name from the user service.
        String fullyQualifiedName = m_userService.getFullyQualifiedName(workbookOwner);
        SimpleUserViewModel workbookOwnerViewModel = m_viewObjectFactory.createUserViewModel(workbookOwner, fullyQualifiedName);
        workbookViewModel.setOwner(workbookOwnerViewModel);
    }

    private void setOwner(IUser viewOwner, ViewViewModel viewViewModel) {
        final String fullyQualifiedName = m_userService.getFullyQualifiedName(viewOwner);
        SimpleUserViewModel viewOwnerViewModel = m_viewObjectFactory.createUserViewModel(viewOwner, fullyQualifiedName);
        viewViewModel.setOwner(viewOwnerViewModel);
    }

    private void setWorkbook(IWorkbook workbook, ViewViewModel viewViewModel, IUser owner) {
        // The embedded workbook model gets the view's owner as its owner, because the caller
        // passes the view owner here.
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook);
        setOwner(owner, workbookViewModel);
        viewViewModel.setWorkbook(workbookViewModel);
        // The workbook URL is copied from the workbook model's repository URL, so both fields
        // carry the same value.
        viewViewModel.setWorkbookUrl(workbookViewModel.getRepositoryUrl());
    }

    private void setProject(IAuthenticatedUser user, IWorkbook workbook, IUser workbookOwner, LanguageCode languageCode, WorkbookViewModel workbookViewModel)
            throws ResourceNotFoundException, PermissionDeniedException {
        int projectId = workbook.getProjectId();
        // The project is read as the service process user of the caller's site, as in the
        // datasource path, and the owner lookup is skipped when the workbook owner also owns the
        // project.
        IProject project = m_projectService.getProject(m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()), projectId);
        IUser projectOwner = (workbook.getOwnerId() == project.getOwnerId()) ? workbookOwner : getUser(user, project.getOwnerId());
        ProjectViewModel projectViewModel = m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);
        workbookViewModel.setProject(projectViewModel);
    }

    private void addTasks(IAuthenticatedUser user, IWorkbook workbook, LanguageCode languageCode, WorkbookViewModel workbookViewModel) {
        // Tasks are fetched for this workbook alone, and each task's schedule is looked up
        // separately by createTaskViewModelList.
        List<ITask> tasks = m_schedulingService.getWorkbookTasks(user, workbook.getId());
        TaskViewModelList taskViewModelList = createTaskViewModelList(tasks, languageCode);
        workbookViewModel.setTasks(taskViewModelList);
    }

    private void addViews(IAuthenticatedUser user, IWorkbook workbook, IUser workbookOwner, String requestUrl, WorkbookViewModel workbookViewModel)
            throws ResourceNotFoundException, PermissionDeniedException {
        // FULL models require a request URL because view preview URLs are built from it. A null or
        // empty URL fails here before any views are read.
        if (Strings.isNullOrEmpty(requestUrl)) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "requestUrl cannot be null or empty for non-simple workbook view model");
        }
        Set<IView> views = m_workbookService.getViewsForWorkbook(user, workbook.getId());
        final String previewUrlTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestUrl, workbookOwner.getSite(), workbook);
        ViewViewModelList viewsModelList = m_viewObjectFactory.createViewViewModelList(workbook, views, workbookOwner, previewUrlTemplate);
        workbookViewModel.setViews(viewsModelList);
    }

    /**
     * Finds workbooks matching criteria that the caller may export as XML, in the client's sort
     * order, and returns them with their offsets and the total count.
     */
    ResultListWithTotalCount<WorkbookResult> getExportableWorkbooksForUser(IAuthenticatedUser user, String criteria, ClientXmlPagingParams clientXmlPagingParams,
                                                                           List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses) {
        final Stack<WorkbookResult> workbooksToReturn = new Stack<>();
        final MutableInt resultSetTotalSize = new MutableInt(0);

        try {
            List<SortOrderClause> sortOrderClauses;
            // An empty sort list falls back to sorting by name ascending. Any client clauses are
            // mapped to domain sort clauses instead.
            if (sortClauses.size() == 0) {
                sortOrderClauses = getDefaultSorting();
            } else {
                sortOrderClauses = ClientXmlObjectMapper.mapSortOrderClauses(sortClauses);
            }
            // The whole criteria string goes into a single FilterClause built with the
            // one-argument constructor.
            final FilterParams filterParams = new FilterParams(true, Arrays.asList(
              new FilterClause(criteria)));
            // Only workbooks the user may export as XML are kept.
            final IAuthorizationFilter exportAuthorizationFilter = m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.WORKBOOK,
                                                                                                                        Lists.newArrayList(ICapability.Cap.export_xml));
            final DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook> workbookPageProvider = new DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook>() {
                @Override
                public PageOfItems<IWorkbook> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                             PagingParams pagingParams) {
                    return m_workbookService.getWorkbooksForUser(user, filterParams, sortOrderClauses, pagingParams);
                }
            };

            final DomainServicePagingIterator<IWorkbook> iterator = new DomainServicePagingIterator<>(m_app, workbookPageProvider, user, filterParams,
                                                                                                      sortOrderClauses, clientXmlPagingParams);

            final AbstractResultSetBuilder<IWorkbook> resultSetBuilder = new AbstractResultSetBuilder<IWorkbook>(iterator, clientXmlPagingParams) {
                @Override
                public void setTotalCount(int totalCount) {
                    resultSetTotalSize.setValue(totalCount);
                }

                @Override
                public boolean shouldBeAdded(IWorkbook workbook) {
                    return exportAuthorizationFilter.isPermissible(workbook.getId());
                }

                @Override
                public void addItem(int offset, IWorkbook workbook) {
                    if (clientXmlPagingParams.direction == ClientXmlPagingParams.Direction.FORWARD) {
                        workbooksToReturn.add(new WorkbookResult(workbook, offset));
                    } else {
                        workbooksToReturn.push(new WorkbookResult(workbook, offset));
                    }
                }
            };

            resultSetBuilder.build();
        } catch (Exception ex) {
            m_logger.warn("Search exception: " + ex.getMessage());
        }
        return new ResultListWithTotalCount<>(resultSetTotalSize.intValue(), workbooksToReturn);
    }

    private List<IUser> getOwnersForWorkbooks(IAuthenticatedUser user, List<WorkbookResult> workbooks) {
        Set<Integer> userIds = Sets.newHashSet();
        for (WorkbookResult workbook : workbooks) {
            userIds.add(workbook.result.getOwnerId());
        }

        // When every workbook belongs to the caller, the caller's own IUser is returned without a
        // lookup.
        if ((userIds.size() == 1) && userIds.contains(user.getUserId())) {
            // All workbooks belong to the requesting user, so no owner lookup is needed.
            return Lists.newArrayList(user.getUser());
        }

        // For mixed owners, one batch call fetches all distinct owners. searchWorkbooks calls this
        // only when there are workbooks.
        return m_userService.getUsers(user, userIds);
    }

    private List<IUser> getOwnersForProjects(IAuthenticatedUser user, Collection<IProject> projects) {
        Set<Integer> userIds = Sets.newHashSet();
        for (IProject project : projects) {
            userIds.add(project.getOwnerId());
        }

        // Same shortcut as for workbook owners: a single owner who is the caller needs no lookup.
        if ((userIds.size() == 1) && userIds.contains(user.getUserId())) {
            // All projects belong to the requesting user, so no owner lookup is needed.
            return Lists.newArrayList(user.getUser());
        }

        return m_userService.getUsers(user, userIds);
    }

    /**
     * Collects the distinct project ids of the workbooks and reads them in one call as the service
     * process user, independent of the caller's project rights.
     */
    private Collection<IProject> getProjectsForWorkbooks(List<WorkbookResult> workbooks) {
        final Set<Integer> projectIds = Sets.newHashSet();
        for (WorkbookResult workbook : workbooks) {
            projectIds.add(workbook.result.getProjectId());
        }

        final IAuthenticatedUser sysUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        return m_projectService.getProjectsForIds(sysUser, projectIds);
    }

    private Map<Integer, OwnerReferenceViewModel> createOwnerReferenceViewModels(List<IUser> projectOwners) {
        Map<Integer, OwnerReferenceViewModel> owners = Maps.newHashMap();
        for (IUser user : projectOwners) {
            // Project owners get brief owner references, keyed by user id, while workbook owners
            // get full user models in createOwnerViewModels.
            OwnerReferenceViewModel vm = m_viewObjectFactory.createBriefUserViewModel(user);
            owners.put(user.getId(), vm);
        }
        return owners;
    }

    private Map<Integer, UserViewModel> createOwnerViewModels(List<IUser> ownerUsers) {
        // Sized for the owner count up front. A duplicate id would overwrite the earlier model.
        Map<Integer, UserViewModel> owners = Maps.newHashMapWithExpectedSize(ownerUsers.size());
        for (IUser owner : ownerUsers) {
            UserViewModel vm = m_viewObjectFactory.createUserViewModel(owner,
                                                                       m_userService.getFullyQualifiedName(owner));
            owners.put(owner.getId(), vm);
        }
        return owners;
    }

    private Map<Integer, ProjectViewModel> createProjectViewModels(Collection<IProject> projectList,
                                                                   Map<Integer, OwnerReferenceViewModel> ownerViewModels,
                                                                   LanguageCode languageCode) {
        Map<Integer, ProjectViewModel> projects = Maps.newHashMap();
        for (IProject project : projectList) {
            // A project whose owner is not in the map gets a null owner reference.
            ProjectViewModel vm = m_viewObjectFactory.createProjectViewModel(project, languageCode);
            OwnerReferenceViewModel owner = ownerViewModels.get(project.getOwnerId());
            vm.setOwner(owner);
            projects.put(project.getId(), vm);
        }
        return projects;
    }

    private List<WorkbookViewModel> createWorkbookViewModels(IAuthenticatedUser user,
            List<WorkbookResult> workbookResults, Map<Integer, UserViewModel> ownerViewModelMap,
            Map<Integer, ProjectViewModel> projectViewModelMap, LanguageCode languageCode) {
        List<WorkbookViewModel> workbooks = Lists.newArrayListWithCapacity(workbookResults.size());

        for (WorkbookResult workbookResult : workbookResults) {
            // Offset, path and tasks come from createBaseWorkbookViewModel. Owner and project are
            // shared models taken from the caches, so workbooks with the same owner reference the
            // same object.
            WorkbookViewModel vm = createBaseWorkbookViewModel(user, workbookResult, languageCode);
            vm.setOwner(ownerViewModelMap.get(workbookResult.result.getOwnerId()));
            vm.setProject(projectViewModelMap.get(workbookResult.result.getProjectId()));
            workbooks.add(vm);
        }

        return workbooks;
    }

    private IUser getUser(IAuthenticatedUser user, int id) {
        // The calling user is returned directly; any other user is looked up
        if (user.getUserId() == id) {
            // Skips the user service when the id is the caller's own, which is the common case
            // when listing one's own content.
            return user.getUser();
        } else {
            return m_userService.getUserForId(id);
        }
    }

    private IWorkbook getWorkbook(IAuthenticatedUser user, int id) {
        return m_workbookService.getWorkbook(user, id);
    }

    /**
     * Produces SiteParams for updateSite where every null argument keeps the site's current value.
     * Zero quotas mean "remove the quota" and become null.
     */
    private SiteParams completeUpdateSiteParams(ISite site, String siteName, String urlNamespace,
            Integer userQuota, Boolean siteAdminCanAddUsers, Long storageQuota,
            Boolean metricsEnabled, String customSubscriptionEmail, String customSubscriptionFooter,
            Boolean allowSubscriptions, Boolean enableWebAuthoring, Boolean sheetImageEnabled,
            Boolean versionHistoryEnabled) {
        if (siteName == null) {
            siteName = site.getName();
        }
        if (urlNamespace == null) {
            urlNamespace = site.getUrlNamespace();
        }
        // When not sent, whether site admins can add users is derived from the site's content
        // admin mode: true only for CONTENT_AND_USERS.
        if (siteAdminCanAddUsers == null) {
            siteAdminCanAddUsers =
                (site.getContentAdminMode() == ISite.ContentAdminMode.CONTENT_AND_USERS);
        }
        // A quota of 0 clears it. A missing quota keeps the current one only when site admins can
        // add users; otherwise it stays null. For example, siteAdminCanAddUsers false with no
        // quota sent yields a null user quota.
        if (userQuota == REMOVE_USER_QUOTA) {
            userQuota = null;
        } else if (userQuota == null && siteAdminCanAddUsers) {
            userQuota = site.getUserQuota();
        }
        // A storage quota of 0 clears it, and a missing one keeps the site's current value
        // whatever the admin mode.
        if (storageQuota == REMOVE_STORAGE_QUOTA) {
            storageQuota = null;
        } else if (storageQuota == null) {
            storageQuota = site.getStorageQuota();
        }
        if (metricsEnabled == null) {
            metricsEnabled = site.isMetricsEnabled();
        }
        if (customSubscriptionEmail == null) {
            customSubscriptionEmail = site.getCustomSubscriptionsEmail();
        }
        if (customSubscriptionFooter == null) {
            customSubscriptionFooter = site.getCustomSubscriptionsFooter();
        }
        if (allowSubscriptions == null) {
            allowSubscriptions = site.isSubscriptionsEnabled();
        }
        if (enableWebAuthoring == null) {
            enableWebAuthoring = site.isAuthoringEnabled();
        }
        if (sheetImageEnabled == null) {
            sheetImageEnabled = site.isSheetImageEnabled();
        }
        if (versionHistoryEnabled == null) {
            // The isDebugEnabled check avoids building the concatenated message when debug logging
            // is off.
            if (m_logger.isDebugEnabled()) {
                m_logger.debug("isVersionHistoryEnabled param was not sent, " + "setting site param to " + site.isVersionHistoryEnabled() + " for site: " + siteName);
            }

            versionHistoryEnabled = site.isVersionHistoryEnabled();

        }
        // The arguments follow SiteParams' constructor order: name, namespace, user quota, admin
        // flag, storage quota, then the metrics, subscription, authoring, sheet image and version
        // history settings.
        return new SiteParams(siteName, urlNamespace, userQuota, siteAdminCanAddUsers, storageQuota,
                metricsEnabled, customSubscriptionEmail, customSubscriptionFooter,
                allowSubscriptions, enableWebAuthoring, sheetImageEnabled, versionHistoryEnabled);
    }

    // The public methods below run their bodies through the performance measurement advice.
    @Override
    public void setFavorite(IAuthenticatedUser user, int id, String value, boolean isWorkbook)
    {
        try
        {
            // id and isWorkbook are boxed for the join point, and the same boxed values are passed
            // in the closure array.
            Object[] args = new Object[] { user, Conversions.intObject(id), value, Conversions.booleanObject(isWorkbook) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_57, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, Conversions.intObject(id), value,
                        Conversions.booleanObject(isWorkbook), joinPoint };
                aspect.setupClientXmlPerformanceMeasurement(new ClientXmlAppService$AjcClosure115(closureArgs)
                        .linkClosureAndJoinPoint(69648));
                return;
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
   
    @Override
    public int importSystemUsersFromCsv(IAuthenticatedUser user, File usersTmpFile, String licenseLevel,
    		String adminType, Boolean allPublishers, String siteRoleString, Boolean systemAdmin)
    {
        try
        {
            Object[] args = new Object[] { user, usersTmpFile, licenseLevel, adminType, allPublishers, siteRoleString,
                    systemAdmin };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_58, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, usersTmpFile, licenseLevel, adminType, allPublishers,
                        siteRoleString, systemAdmin, joinPoint };
                // The advice returns an Object, which Conversions.intValue unboxes into the count
                // from the import.
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure117(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    public int importUsersFromCsv(IAuthenticatedUser user, File usersTmpFile, String licenseLevel,
    		String authSetting, String adminType, 
    		Boolean allPublishers, String siteRoleString, Boolean systemAdmin)
    {
        try
        {
            Object[] args = new Object[] { user, usersTmpFile, licenseLevel, authSetting, adminType, allPublishers,
                    siteRoleString, systemAdmin };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_59, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, usersTmpFile, licenseLevel, authSetting, adminType,
                        allPublishers, siteRoleString, systemAdmin, joinPoint };
                // Same unboxing as importSystemUsersFromCsv. authSetting travels as a string and
                // is turned into a SiteUserAuthSetting only in the body.
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure119(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
	@Override
    public JAXBElement<ValidationViewModel> validateWorkbook(IAuthenticatedUser user, String workbookRepoUrl, String fullKeychainKey, String datetime) throws Exception
    {
        try
        {
            Object[] args = new Object[] { user, workbookRepoUrl, fullKeychainKey, datetime };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_60, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, workbookRepoUrl, fullKeychainKey, datetime, joinPoint };
                // The body builds a validation result only for active workbooks and turns
                // not-found into Return404Exception.
                return (JAXBElement<ValidationViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure121(closureArgs).linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    public JAXBElement<DesktopTrialViewModel> requestDesktopTrial(IAuthenticatedUser user)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_61, this, this, user);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, joinPoint };
                // Three-slot closure: this service, the user and the join point.
                return (JAXBElement<DesktopTrialViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure123(closureArgs).linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    public boolean checkGroupMembership(IAuthenticatedUser user, String groupName, String userName)
    {
        try
        {
            Object[] args = new Object[] { user, groupName, userName };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_62, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, groupName, userName, joinPoint };
                // Conversions.booleanValue unboxes the membership answer that the advice returns.
                return Conversions.booleanValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure125(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    } 
    
    @Override
    public String getDatasourceOAuthPageUrl(IAuthenticatedUser user, List<Locale> locales, String datasourceUrl)
            throws IOException
    {
        try
        {
            Object[] args = new Object[] { user, locales, datasourceUrl };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_63, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, locales, datasourceUrl, joinPoint };
                // The page URL comes back as a String. The declared IOException can reach the
                // caller through rethrow$.
                return (String) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure127(closureArgs).linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public boolean isRefreshTokenEnabled(String siteUrlNamespace)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_64, this, this, siteUrlNamespace);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, siteUrlNamespace, joinPoint };
                // Takes no authenticated user, only the site's URL namespace; the body checks the
                // pod before reading the site.
                return Conversions.booleanValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure129(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }    

    /**
     * The configured domain family selects the initialization path. Only the local path passes the
     * display name, and the external path also omits the password. Each path receives the session
     * id and the client IP taken from the request.
     */
    static final void initialUser_aroundBody0(final ClientXmlAppService wrapper, final HttpServletRequest request,
            final String sessionId, final String userName, final String userDisplayName, final String encryptedPassword,
            final LanguageCode languageCode, final JoinPoint joinPoint)
    {
    	DomainFamily domainType = wrapper.m_configurationSupportService.getDomainFamily();
    	switch (domainType) 
    	{
	    	case LOCAL:
	    		wrapper.m_serverInitializationAppService.initializeServerWithLocalUser(sessionId, userName, userDisplayName, encryptedPassword, wrapper.m_remoteIP.getRemoteIp(request));
	    		break;
	    	case ACTIVEDIRECTORY:
	    		wrapper.m_serverInitializationAppService.initializeServerWithActiveDirectoryUser(sessionId, userName, encryptedPassword, wrapper.m_remoteIP.getRemoteIp(request));
	    		break;
	    	case EXTERNAL:
	    		wrapper.m_serverInitializationAppService.initializeServerWithExternalUser(sessionId, userName, wrapper.m_remoteIP.getRemoteIp(request));
	    		break;
	    	default:
	    		// A domain family outside these three cases fails the request with an internal
	    		// server error.
	    		throw new InternalServerErrorException("Unknown domainFamily");
    	}
    }

    static final JAXBElement getDefaultProject_aroundBody2(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final boolean showContent, final LanguageCode languageCode,
            final JoinPoint joinPoint)
    {
        // The default project of the caller's site is checked for publish rights before any
        // content is read.
        final IProject defaultProject = wrapper.m_projectService.getDefaultProject(user, user.getSiteId());
        // Without publish rights the call fails, so this entry point only ever returns a project
        // the caller can publish to.
        if (!wrapper.m_authorizationService.verifyUserCanPublishToProject(user, defaultProject.getId()))
        {
            final String action = "User does not have write capability for default project.";
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, action);
        }

        return wrapper.getProjectImpl(user, defaultProject, showContent, languageCode);
    }


    static final JAXBElement getProjectWithIntent_aroundBody4(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final String localizedProjectName, final Intent intent,
            final boolean showContent, final LanguageCode languageCode, final JoinPoint joinPoint)
    {
        // Clients send the localized project name. It is mapped back to the stored name before
        // lookup, and the stored name is used in the error message.
        final String projectName = wrapper.m_i18nService.getOriginalProjectName(localizedProjectName, languageCode);
        final IProject project = wrapper.m_projectService.getProjectByName(user, projectName);

        // Only Intent.write demands publish rights. Other intents need only the lookup by name to
        // succeed for this user.
        if (Intent.write == intent
                && !wrapper.m_authorizationService.verifyUserCanPublishToProject(user, project.getId()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, projectName);
        }

        return wrapper.getProjectImpl(user, project, showContent, languageCode);
    }

    static final JAXBElement getProject_aroundBody6(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final String projectName, final LanguageCode languageCode,
            final JoinPoint joinPoint)
    {
        try
        {
            // Goes through the public, measured getProjectWithIntent with intent open and no
            // content. rethrow$ is needed because that method declares Exception.
            return wrapper.getProjectWithIntent(user, projectName, Intent.open, false, languageCode);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }


    static final JAXBElement getLexicon_aroundBody8(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final Integer threshold, final LanguageCode languageCode, final JoinPoint joinPoint)
    {
    	// Passes a null resource type, so roles and capabilities are fetched for no particular
    	// type.
    	final LexiconViewModel lexiconView = wrapper.getLexiconViewModel(user, threshold, null, languageCode);
        return wrapper.m_viewObjectFactory.createLexiconRootElement(lexiconView);
    }


    static final JAXBElement getGroupMembers_aroundBody10(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final Integer groupId, final Integer page,
            final LanguageCode languageCode, final JoinPoint joinPoint)
    {

        PagingParams pageParam;

        final int maxPageSize = wrapper.m_app.getInt(MAX_PAGE_SIZE);
        // A missing page means page 1, and 0 or negative pages are raised to 1.
        int pageNumber = (page == null) ? 1 : Math.max(page, 1);

        // For example, a max page size of 100 and page 3 give start index 200 and up to 100
        // members.
        final int startIndex = maxPageSize * (pageNumber - 1);
        pageParam = new PagingParams(startIndex, maxPageSize);

        final PageOfItems result = wrapper.m_userService.getVisibleUsersByGroupId(user, groupId, pageParam);
        return wrapper.m_viewObjectFactory.createGroupMemberViewModelList(result, languageCode);
    }

    static final JAXBElement getMetadata_aroundBody12(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final IResource.Type resourceType, final String repositoryUrl, final JoinPoint joinPoint)
    {
        // id starts at -1, but every path that leaves the switch without throwing assigns a real
        // id.
        int id = -1;
        String revision = null;
        Date createdAt = null;

        switch (resourceType)
        {
        case WORKBOOK:
            final IWorkbook workbook = wrapper.m_workbookService.getWorkbook(user, repositoryUrl);
            id = workbook.getId();
            revision = workbook.getRevision();
            createdAt = workbook.getCreatedAt();
            break;
        case VIEW:
            final IView view = wrapper.m_workbookService.getView(user, repositoryUrl);
            id = view.getId();
            revision = view.getRevision();
            createdAt = view.getCreatedAt();
            break;
		case DATASOURCE:
			final IDatasource datasource = wrapper.m_datasourceService.getDatasource(user, repositoryUrl);
			id = datasource.getId();
			revision = datasource.getRevision();
			createdAt = datasource.getCreatedAt();
		break;
        // Types other than workbook, view and datasource fail with an InvalidParameterException
        // naming the type.
        default:
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE,
                    "Type " + resourceType + " is not supported.");
        }
        return wrapper.m_viewObjectFactory.createMetadataViewModel(resourceType, id, revision, createdAt);
    }

    static final byte[] getWorkbookThumbnail_aroundBody14(ClientXmlAppService self,
                                                          IAuthenticatedUser user,
                                                          String workbookName,
                                                          JoinPoint point) {
        // Looks the workbook up by name for this user and returns the stored image bytes as they
        // are.
        ImageData workbookThumbnail = self.m_workbookService.getWorkbookThumbnail(user, workbookName);
        return workbookThumbnail.getData();
    }

    static final byte[] getViewThumbnail_aroundBody16(ClientXmlAppService self,
                                                      IAuthenticatedUser user,
                                                      String workbookRepositoryUrl,
                                                      String sheetId,
                                                      JoinPoint point) {
        ImageData viewThumbnail = self.m_workbookService.getViewThumbnail(user,
                                                                      workbookRepositoryUrl,
                                                                      sheetId);
        return viewThumbnail.getData();
    }

    static final File getWorkbookFileDownload_aroundBody18(ClientXmlAppService self,
                                                           IAuthenticatedUser user,
                                                           String workbookUrl,
                                                           boolean withExtract,
                                                           String requestUrl,
                                                           boolean isMobile,
                                                           LanguageCode languageCode,
                                                           JoinPoint point) {
        // The service takes isMobile before requestUrl, the reverse of this method's order, and
        // receives the language as its code string.
        return self.m_workbookService.getWorkbookFile(user,
                                                  workbookUrl,
                                                  withExtract,
                                                  isMobile,
                                                  requestUrl,
                                                  languageCode.getCode()).getFile();
    }

    static final JAXBElement getWorkbook_aroundBody20(ClientXmlAppService self,
                                                      IAuthenticatedUser user,
                                                      String workbookUrl,
                                                      String requestUrl,
                                                      boolean isMobile,
                                                      LanguageCode languageCode,
                                                      JoinPoint point) {
        IWorkbook workbook = self.m_workbookService.getWorkbook(user, workbookUrl);
        // Usage is recorded only for mobile requests, before the model is built, so a failure
        // while building still leaves the usage record.
        if (isMobile) {
            self.m_usageService.recordUsage(user.getUser(), workbook);
        }
        WorkbookViewModel workbookViewModel = self.createWorkbookViewModel(user,
                 workbook, WorkbookViewModelType.FULL, requestUrl, languageCode);
        return self.m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    static final JAXBElement getWorkbooks_aroundBody22(ClientXmlAppService self,
                                                       IAuthenticatedUser user,
                                                       String requestUrl,
                                                       boolean idOnly,
                                                       String favorites,
                                                       String recents,
                                                       String projectId,
                                                       int pageNumber,
                                                       String sort1,
                                                       String order1,
                                                       String sort2,
                                                       String order2,
                                                       String sort3,
                                                       String order3,
                                                       LanguageCode languageCode,
                                                       JoinPoint point) {
        // Favorites, recents and project filters are combined, and recents are resolved against
        // workbooks.
        FilterParams filterParams = self.createFilterParams(user, projectId, favorites,
                recents, IUsageService.ObjectType.workbooks);
        List sortOrderClauses = Lists.newArrayList();
        // Up to three sort clauses, applied in order. Unknown keys or missing order values are
        // skipped, so sort2 can apply even when sort1 was dropped.
        self.addSortOrderClause(sortOrderClauses, sort1, order1);
        self.addSortOrderClause(sortOrderClauses, sort2, order2);
        self.addSortOrderClause(sortOrderClauses, sort3, order3);
        // Uses the mobile page size. pageNumber is one-based, as in createPagingParams.
        PagingParams pagingParams = self.createPagingParams(pageNumber,
                self.m_app.getInt(MOBILE_PAGE_SIZE));
        PageOfItems page = self.m_workbookService.getWorkbooksForUser(user,
                filterParams, sortOrderClauses, pagingParams);
        List<IWorkbook> workbooks = page.itemsInPage;
        IdViewModelList idViewModelList = null;
        List<WorkbookViewModel> workbookViewModels = null;
        // Either ids or full models are built, never both, and the unused one is passed to the
        // factory as null.
        if (idOnly) {
            idViewModelList = self.m_viewObjectFactory.createIdListViewMoldel();
            List<Integer> ids = idViewModelList.getId();
            for (IWorkbook workbook : workbooks) {
                ids.add(workbook.getId());
            }
        } else {
            workbookViewModels = Lists.newArrayList();
            for (IWorkbook workbook : workbooks) {
                // FULL models cost owner, project, task and view lookups per workbook. The idOnly
                // path avoids them.
                WorkbookViewModel workbookViewModel = self.createWorkbookViewModel(user, workbook,
                        WorkbookViewModelType.FULL, requestUrl, languageCode);
                workbookViewModels.add(workbookViewModel);
            }
        }
        // The factory receives the service's total count, the page size and the page number, to
        // describe the page to the client.
        return self.m_viewObjectFactory.createWorkbookListRootElement(idViewModelList,
                workbookViewModels, page.totalCount, pagingParams.maxItems, pageNumber);
    }

    static final JAXBElement getViews_aroundBody24(ClientXmlAppService self,
                                                   IAuthenticatedUser user,
                                                   String requestUrl,
                                                   String favorites,
                                                   String recents,
                                                   int pageNumber,
                                                   LanguageCode languageCode,
                                                   JoinPoint point) {
        // Views are not filtered by project, so null is passed as the project id and recents are
        // resolved against views.
        FilterParams filterParams = self.createFilterParams(user, null, favorites,
                recents, IUsageService.ObjectType.views);
        List sortOrderClauses = Lists.newArrayList();
        PagingParams pagingParams = self.createPagingParams(pageNumber,
                self.m_app.getInt(MOBILE_PAGE_SIZE));
        PageOfItems page = self.m_workbookService.getViewsForUser(user,
                filterParams, sortOrderClauses, pagingParams);
        List<IView> views = page.itemsInPage;
        List<ViewViewModel> viewViewModels = Lists.newArrayList();
        for (IView view : views) {
            // Each view model costs an owner lookup and a workbook read.
            ViewViewModel viewViewModel = self.createViewViewModel(user, view, requestUrl, languageCode);
            viewViewModels.add(viewViewModel);
        }
        return self.m_viewObjectFactory.createViewListRootElement(viewViewModels,
                page.totalCount, pagingParams.maxItems, pageNumber);
    }

    static final JAXBElement getOAuthCredentials_aroundBody26(ClientXmlAppService self,
                                                              IAuthenticatedUser user,
                                                              int pageNumber,
                                                              JoinPoint point) {
        // An empty filter lists every OAuth keychain entry the service returns for this user.
        FilterParams filterParams = self.createFilterParams();
        PagingParams pagingParams = self.createPagingParams(pageNumber,
                self.m_app.getInt(MAX_PAGE_SIZE));
        PageOfItems page = self.m_keychainService.getOAuthKeychainEntries(
                user, filterParams, pagingParams);
        // The factory receives this page of entries together with the custom OAuth types that the
        // data connection service reports as enabled.
        return self.m_viewObjectFactory.createCredentialsViewModel(page.itemsInPage,
                self.m_dataConnectionService.getEnabledCustomOAuthTypes());
    }

    static final File getDatasourceFileDownload_aroundBody28(ClientXmlAppService self,
                                                             IAuthenticatedUser user,
                                                             String datasourceUrl,
                                                             boolean withExtract,
                                                             String urlRequest,
                                                             JoinPoint point) {
        // Returns the datasource file itself. withExtract is passed through to the datasource
        // service.
        return self.m_datasourceService.getDatasourceFile(user,
                datasourceUrl, withExtract, urlRequest).getFile();
    }

    static final JAXBElement getDatasource_aroundBody30(ClientXmlAppService self,
                                                        IAuthenticatedUser user,
                                                        String datasourceUrl,
                                                        LanguageCode languageCode,
                                                        JoinPoint point) {
        // Looks the datasource up by URL for this user, then builds the model with separate owner,
        // project and schedule lookups.
        IDatasource datasource = self.m_datasourceService.getDatasource(user, datasourceUrl);
        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user,
                datasource, languageCode);
        return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DatasourceViewModel> getDatasourceByProjectIdAndName(IAuthenticatedUser user, int projectId, String datasourceName, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this,
                    new Object[]{user, Conversions.intObject(projectId), datasourceName, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // projectId is boxed for both arrays because they hold only objects.
                Object[] closureArgs = new Object[]{this, user, Conversions.intObject(projectId), datasourceName, languageCode, point};
                return (JAXBElement<DatasourceViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure33(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement getDatasourceByProjectIdAndName_aroundBody32(ClientXmlAppService self,
                                                                          IAuthenticatedUser user,
                                                                          int projectId,
                                                                          String datasourceName,
                                                                          LanguageCode languageCode,
                                                                          JoinPoint point) {
        try{
            // The lookup and model building both run with the caller's rights, so a denial in
            // either becomes the not-found error below.
            IDatasource datasource = self.m_datasourceService.getDatasourceByProjectIdAndName(user, projectId, datasourceName);
            DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user,
                    datasource, languageCode);
            return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);

        } catch(PermissionDeniedException e){
            // A datasource the user may not access is reported as not found.
            throw new ResourceNotFoundException(IDatasource.class, datasourceName);
    }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<WorkbookViewModel> getDownloadableWorkbookByProjectIdAndName(IAuthenticatedUser user, Integer projectId, String workbookName, WorkbookViewModelType wbViewModelType, String requestUrl, LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this,
                    new Object[]{user, projectId, workbookName, wbViewModelType, requestUrl, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // projectId stays an Integer. A null value is resolved to a project in the body.
                Object[] closureArgs = new Object[]{this, user, projectId, workbookName, wbViewModelType, requestUrl, languageCode, point};
                return (JAXBElement<WorkbookViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure35(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement getDownloadableWorkbookByProjectIdAndName_aroundBody34(ClientXmlAppService self,
                                                                                    IAuthenticatedUser user,
                                                                                    Integer projectId,
                                                                                    String workbookName,
                                                                                    WorkbookViewModelType wbViewModelType,
                                                                                    String requestUrl,
                                                                                    LanguageCode languageCode,
                                                                                    JoinPoint point) {
        // With no project id, non-admins on a public server use the project named by their email,
        // and everyone else uses the site's default project.
        if(projectId == null) {
            IProject project;
            if(self.m_configurationSupportService.isPublic() &&
                    !user.isContentAdmin() && !user.isSystemAdmin()) {
                project = self.m_projectService.getProjectByName(user, user.getEmail());
            }
            else {
                project = self.m_projectService.getDefaultProject(user, user.getSiteId());
            }
            projectId = project.getId();
        }
        IWorkbook workbook = null;
        // A workbook the caller may not see still yields a model, but it carries only the
        // requested name.
        try {
            workbook = self.m_workbookService.getWorkbook(user, projectId, workbookName);
        } catch (UserCannotSeeException e) {
            //User has no access to view the workbook, so don't return the workbook details.
            return self.m_viewObjectFactory.createWorkbookRootElement(
                    self.m_viewObjectFactory.createWorkbookNameViewModel(workbookName));
        }
        // Even for a visible workbook, only name, size and repository URL are returned, not owner,
        // project or views.
        WorkbookViewModel workbookViewModel =  self.m_viewObjectFactory.createWorkbookNameViewModel(workbookName);
        workbookViewModel.setSize(workbook.getSize());
        workbookViewModel.setRepositoryUrl(workbook.getRepositoryUrl());
        return self.m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DatasourceViewModelList> getPublishedDatasource(IAuthenticatedUser user, String query, ClientXmlPagingParams pagingParams, List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this,
                    new Object[]{user, query, pagingParams, sortClauses, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The List of SortOrderClause from the util package is passed on raw; the body
                // maps it to domain sort clauses.
                Object[] closureArgs = new Object[]{this, user, query, pagingParams, sortClauses, languageCode, point};
                return (JAXBElement<DatasourceViewModelList>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure37(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement getPublishedDatasource_aroundBody36(final ClientXmlAppService self,
                                                                 IAuthenticatedUser user,
                                                                 String query,
                                                                 ClientXmlPagingParams pagingParams,
                                                                 List sortClauses,
                                                                 LanguageCode languageCode,
                                                                 JoinPoint point) {

        // Only users whose licensing role id equals INTERACTOR_ID may list datasources. Everyone
        // else gets a localized permission error.
        if(user.getUser().getLicensingRole().getId().intValue() !=
                ILicensingRole.LicensingRoleId.INTERACTOR_ID.getValue() ) {
            String message = self.m_localizedStrings.get(
                    "errors.permissions.view.datasources", languageCode);
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, message);
        }

        // On a public server non-admins get a 404, with the server name inserted into the
        // localized message.
        if(self.m_configurationSupportService.isPublic() &&
                !user.isContentAdmin() && !user.isSystemAdmin()) {
            String message = self.m_localizedStrings.get(
                    "errors.internal_error.request.message", languageCode, self.m_app.getString("wgserver.name"));
            throw new Return404Exception(message);
        }

        // Two filters: one for datasources the caller may connect to, and one for those the caller
        // may export as XML, which presumably decides downloadability.
        final IAuthorizationFilter connectAuthorizationFilter = self.m_authorizationService.getPermissibleResourcesFilter(
                user, IResource.Type.DATASOURCE, Lists.newArrayList(ICapability.Cap.connect));

        final IAuthorizationFilter exportXmlAuthorizationFilter = self.m_authorizationService.getPermissibleResourcesFilter(
                user, IResource.Type.DATASOURCE, Lists.newArrayList(ICapability.Cap.export_xml));

        FilterParams filterParams = null;
        // A null or empty query means no filter. Otherwise a single MATCHES clause with no field
        // name carries the query.
        if (query != null && !query.isEmpty()) {
            List<FilterClause> filterClauses = Lists.newArrayList(
                    new FilterClause(null, FilterClause.Operator.MATCHES, query));
            filterParams = new FilterParams(true, filterClauses);
        }

        final boolean dataserverEnabled = self.m_configurationSupportService.isDataserverEnabled();

        // These collections are filled by DatasourceResultSetBuilder's callbacks during build and
        // only read afterwards, so build must run before the owner lookup below.
        final Set<Integer> ownerIds = Sets.newHashSet();
        final Map<IDatasource, Boolean> connectableMap = Maps.newHashMap();
        final Map<IDatasource, Boolean> downloadableMap = Maps.newHashMap();
        final MutableInt resultsTotalCount = new MutableInt(0);
        final Stack<DatasourceResult> combinedDatasourcesList = new Stack<>();

        // Client sort clauses are mapped to domain sort clauses for the iterator.
        List<SortOrderClause> sortOrderClauses = ClientXmlObjectMapper.mapSortOrderClauses(sortClauses);

        // The page provider and the result set builder are the named classes beside this one.
        final DomainServicePagingIterator<IDatasource> iterator = new DomainServicePagingIterator<IDatasource>(self.m_app,
                new DatasourcePageProvider(self), user, filterParams, sortOrderClauses, pagingParams);
        final AbstractResultSetBuilder<IDatasource> resultSetBuilder = new DatasourceResultSetBuilder(self, iterator,
                pagingParams, resultsTotalCount, connectableMap, downloadableMap, combinedDatasourcesList, ownerIds,
                connectAuthorizationFilter, dataserverEnabled, exportXmlAuthorizationFilter);
        resultSetBuilder.build();

        // One batch lookup for every owner id that the builder collected.
        final List<IUser> allOwners = self.m_userService.getUsers(user, ownerIds);
        final Map<Integer, IUser> ownerIdMap = Maps.newHashMap();
        for (IUser owner : allOwners) {
            ownerIdMap.put(owner.getId(), owner);
        }

        final Map<IDatasource, IUser> datasourceToOwnerMap = Maps.newHashMap();
        for (DatasourceResult datasource : combinedDatasourcesList) {
                // An owner missing from the batch result maps to null for that datasource.
                datasourceToOwnerMap.put(datasource.result, ownerIdMap.get(datasource.result.getOwnerId()));
            }

            // The factory receives the datasources with their offsets, the owner, connectable and
            // downloadable maps, and the total count from the builder.
            return self.m_viewObjectFactory.createDatasourceListRootElement(combinedDatasourcesList,
                    datasourceToOwnerMap,
                    connectableMap,
                    downloadableMap,
                    self.m_userService,
                    languageCode,
                    resultsTotalCount.intValue());

    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DatasourceViewModel> updateDSPublish(IAuthenticatedUser user, String tdeUploadId, String datasourceName, String projectName, String repositoryUrl, String updateMode, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this,
                    new Object[]{user, tdeUploadId, datasourceName, projectName, repositoryUrl, updateMode, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Eight-argument closure with the upload id, identifiers, update mode and language
                // in the body's order.
                Object[] closureArgs = new Object[]{this, user, tdeUploadId, datasourceName, projectName, repositoryUrl, updateMode, languageCode, point};
                return (JAXBElement<DatasourceViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure39(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement updateDSPublish_aroundBody38(ClientXmlAppService self,
                                                          IAuthenticatedUser user,
                                                          String tdeUploadId,
                                                          String datasourceName,
                                                          String projectName,
                                                          String repositoryUrl,
                                                          String updateMode,
                                                          LanguageCode languageCode,
                                                          JoinPoint point) {
        // On a public server non-admins see a not-found error, named by the repository URL when
        // given and otherwise by the datasource name.
        if(self.m_configurationSupportService.isPublic() &&
                !user.isContentAdmin() && !user.isSystemAdmin()) {
            String name = repositoryUrl == null ? datasourceName : repositoryUrl;
            throw new ResourceNotFoundException("Datasource", name);
        }

        // At least one identifier is required. When both are given, the repository URL wins.
        if(repositoryUrl == null && datasourceName == null){
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "Either repository_url or name must be specified.");
        }

        IDatasource datasource = null;

        if(repositoryUrl == null){
            // A null or empty project name resolves to the site's default project.
            IProject project = self.getProjectByName(user, projectName);
            datasource = self.m_datasourceService.getDatasourceByProjectIdAndName(user, project.getId(), datasourceName);
            repositoryUrl = datasource.getRepositoryUrl();
        } else {
            datasource = self.m_datasourceService.getDatasource(user, repositoryUrl);
        }

        // The upload is looked up by owner and id, so only the caller's own uploads can be used.
        IFileUpload fileUpload = self.m_fileUploadService.findByOwnerAndUploadId(user, tdeUploadId);
        String tdePath = fileUpload.getAbsolutePath().toString();
        // The extract at the upload's absolute path is applied in the given update mode, with
        // messages in the caller's language.
        IDatasource updatedIDatasource = self.m_datasourceService.updateExtract(user,
                datasource,
                updateMode,
                tdePath,
                languageCode.getCode());

        // Delete the uploaded tde.
        self.m_fileUploadService.deleteByOwnerAndUploadId(user, fileUpload.getUploadId());

        // The model is built from the datasource that updateExtract returned, so it reflects the
        // new state.
        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user,
                updatedIDatasource, languageCode);
        return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DatasourcePrecheckViewModel> datasourcePrecheck(IAuthenticatedUser user, String tdsPath, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this,
                    new Object[]{user, tdsPath, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, tdsPath, languageCode, point};
                return (JAXBElement<DatasourcePrecheckViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure41(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement datasourcePrecheck_aroundBody40(ClientXmlAppService self,
                                                             IAuthenticatedUser user,
                                                             String tdsPath,
                                                             LanguageCode languageCode,
                                                             JoinPoint point) {
        // The datasource service inspects the file at tdsPath for this user.
        DatasourcePrecheckResultData resultData = self.m_datasourceService.precheckDatasource(user, tdsPath);
        String warningMessage = null;
        // The warning is looked up as a localized string key only when the precheck reports one,
        // and stays null otherwise.
        if (resultData.getWarningMessageDetails() != null) {
            warningMessage = self.m_localizedStrings.get(resultData.getWarningMessageDetails(), languageCode);
        }
        return self.m_viewObjectFactory.createDatasourcePrecheckRootElement(
                warningMessage,
                resultData.isPublishable(),
                resultData.isExtractRequired(),
                resultData.isCredentialsRequired());
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<WorkbookLexiconViewModel> getWorkbookLexiconViewModel(IAuthenticatedUser user, String workbookName, Integer threshold, String requestUrl, boolean isMobile, LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_21, this, this,
                    new Object[]{user, workbookName, threshold, requestUrl, Conversions.booleanObject(isMobile), languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // isMobile is boxed for both arrays, and threshold stays a nullable Integer.
                Object[] closureArgs = new Object[]{this, user, workbookName, threshold, requestUrl, Conversions.booleanObject(isMobile), languageCode, point};
                return (JAXBElement<WorkbookLexiconViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure43(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement getWorkbookLexiconViewModel_aroundBody42(ClientXmlAppService self,
                                                                      IAuthenticatedUser user,
                                                                      String workbookName,
                                                                      Integer threshold,
                                                                      String requestUrl,
                                                                      boolean isMobile,
                                                                      LanguageCode languageCode,
                                                                      JoinPoint point) {
        // Looks the workbook up by name. Usage is recorded only for mobile requests.
        IWorkbook workbook = self.m_workbookService.getWorkbook(user, workbookName);
        if (isMobile) {
            self.m_usageService.recordUsage(user.getUser(), workbook);
        }
        // The set of views is fetched once and used both for the view list and for the permissions
        // model.
        Set<IView> views = self.m_workbookService.getViewsForWorkbook(user, workbook.getId());
        IUser workbookOwner = self.getUser(user, workbook.getOwnerId());
        String previewUrlTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestUrl, workbookOwner.getSite(), workbook);
        ViewViewModelList viewViewModelList = self.m_viewObjectFactory.createViewViewModelList(workbook, views, workbookOwner, previewUrlTemplate);
        // Builds workbook and view permissions. Views whose permissions match the workbook fanout
        // drop out of the permissions model but stay in the view list.
        WorkbookPermissionsViewModel permissionsViewModel = self.createWorkbookPermissionsViewModel(user, workbook, views, languageCode);
        // The lexicon uses the workbook's own resource type, so roles and capabilities are those
        // of workbooks.
        LexiconViewModel lexiconViewModel = self.getLexiconViewModel(user, threshold, workbook.getType(), languageCode);
        List dataConnections = self.m_workbookService.getDataConnectionsForWorkbook(user, workbook.getId());
        EmbeddedCredentialsViewModelList embeddedCredentials = self.m_viewObjectFactory.createEmbeddedCredentialsViewModelList(dataConnections);
        // May be null when the workbook has no thumbnail identity.
        ThumbnailUserViewModel thumbnailUserViewModel = self.createThumbnailUserViewModel(user, workbook, languageCode);
        WorkbookLexiconViewModel workbookLexiconViewModel = self.m_viewObjectFactory.createWorkbookLexiconViewModel(workbook,
                permissionsViewModel, lexiconViewModel, viewViewModelList, embeddedCredentials, thumbnailUserViewModel);
        return self.m_viewObjectFactory.createWorkbookLexiconViewModelRootElement(workbookLexiconViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ErrorViewModel> checkSiteQuota(IAuthenticatedUser user, IResource.Type resourceType, int projectId, String resourceName, long newSize, String requestId, LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_23, this, this,
                    new Object[]{user, resourceType, Conversions.intObject(projectId), resourceName, Conversions.longObject(newSize), requestId, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // projectId and newSize are boxed with intObject and longObject to fit the object
                // arrays.
                Object[] closureArgs = new Object[]{this, user, resourceType, Conversions.intObject(projectId), resourceName, Conversions.longObject(newSize), requestId, languageCode, point};
                return (JAXBElement<ErrorViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure47(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement checkSiteQuota_aroundBody46(ClientXmlAppService self, IAuthenticatedUser user, IResource.Type resourceType, int projectId, String resourceName, long size, String requestId, LanguageCode languageCode, JoinPoint joinPoint)
            throws PermissionDeniedException
    {
        // Checked before the name and size so that an unsupported type is reported first, and
        // getResourceSize never sees one from here.
        if (resourceType != IResource.Type.DATASOURCE && resourceType != IResource.Type.WORKBOOK)
        {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Resource type must be DATASOURCE or WORKBOOK");
        }

        if (resourceName == null || resourceName.trim().isEmpty())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "Resource name cannot be empty");
        }

        if (size < 0)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Size must be non-negative value");
        }

        int siteId = user.getSiteId();
        // Existing size is 0 when no resource of that name exists in the project. The site service
        // receives both the new and the existing size.
        long existingResourceSize = self.getResourceSize(user, projectId, resourceType, resourceName);
        Long remainingSiteQuota = self.m_siteService.getRemainingSiteQuota(user, siteId, size, existingResourceSize);

        // A null remainder means no limit applies. A negative one is the overage: for example,
        // -1536 is formatted by humanReadableSize(1536) for the error details.
        if (remainingSiteQuota != null && remainingSiteQuota < 0)
        {
            // quota exceeded
            StorageSizeFormatter storageSizeFormatter = new StorageSizeFormatter(self.m_localizedStrings, languageCode);
            String overage = storageSizeFormatter.humanReadableSize(-remainingSiteQuota);
            String errDetails = self.m_localizedStrings.get("errors.site.quota_exceeded", languageCode, new Object[] { overage });
            String errMessage = self.m_localizedStrings.get("errors.publishing.storage_quota_exceeded.message", languageCode);
            String formattedRequestId = "";
            // The request id line is added only when the client sent one; otherwise the formatted
            // id is the empty string.
            if (!Strings.isNullOrEmpty(requestId))
            {
                formattedRequestId = self.m_localizedStrings.get("errors.labels.formatted_request_id", languageCode, new Object[] { requestId });
            }

            // Construct the links shown in the error for user's convenience
            ISite site = self.m_siteService.getSite(user, siteId);
            // The error links to the site's workbook and datasource listings, where space can be
            // freed.
            LinkListViewModel.Link linkDeleteWorkbooks = self.m_viewObjectFactory.createLink(UrlBuilder.createBaseWorkbookUrl(site), self.m_localizedStrings.get("errors.links.delete_workbooks", languageCode));
            LinkListViewModel.Link linkDeleteDatasources = self.m_viewObjectFactory.createLink(UrlBuilder.createBaseDatasourceUrl(site), self.m_localizedStrings.get("errors.links.delete_datasources", languageCode));
            List<LinkListViewModel.Link> links = Lists.newArrayList();
            links.add(linkDeleteWorkbooks);
            links.add(linkDeleteDatasources);

            ErrorViewModel errorViewModel = self.m_viewObjectFactory.createErrorElement(100, errMessage, errDetails, formattedRequestId);

            errorViewModel.setLinks(self.m_viewObjectFactory.createLinkListViewModel(links));
            return self.m_viewObjectFactory.createErrorRootElement(errorViewModel);
        }

        // null signals no error: the upload fits, or the site has no quota.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DatasourceLexiconViewModel> getDatasourceLexiconViewModel(IAuthenticatedUser user, String datasourceName, Integer threshold, LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this,
                    new Object[]{user, datasourceName, threshold, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Same wrapper as the other lexicon entry points. threshold travels as a nullable
                // Integer.
                Object[] closureArgs = new Object[]{this, user, datasourceName, threshold, languageCode, point};
                return (JAXBElement<DatasourceLexiconViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure45(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    static final JAXBElement getDatasourceLexiconViewModel_aroundBody44(ClientXmlAppService self, IAuthenticatedUser user, String datasourceIdentifier, Integer threshold,
            final LanguageCode languageCode, JoinPoint joinPoint) throws PermissionDeniedException, ResourceNotFoundException
    {
        // Get the datasource
        IDatasource datasource = self.m_datasourceService.getDatasource(user, datasourceIdentifier);

        // Permissions
        DatasourcePermissionsViewModel permissionsViewModel = self.createDatasourcePermissionsViewModel(user, datasource, languageCode);

        // Lexicon
        LexiconViewModel lexiconViewModel = self.getLexiconViewModel(user, threshold, datasource.getType(), languageCode);

        // Embedded credentials
        List dataConnections = Lists.newArrayList();
        // A datasource has one data connection, so the list the credentials factory receives holds
        // exactly one entry.
        dataConnections.add(self.m_datasourceService.getDataConnectionForDatasource(user, datasource.getId()));
        EmbeddedCredentialsViewModelList embeddedCredentials = self.m_viewObjectFactory.createEmbeddedCredentialsViewModelList(dataConnections);

        // Top level
        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user, datasource, languageCode);
        // Combines the datasource model, permissions, lexicon and embedded credentials into one
        // lexicon model.
        DatasourceLexiconViewModel datasourceLexiconViewModel = self.m_viewObjectFactory.createDatasourceLexiconViewModel(datasource, datasourceViewModel, permissionsViewModel, lexiconViewModel, embeddedCredentials);

        return self.m_viewObjectFactory.createDatasourceLexiconViewModelRootElement(datasourceLexiconViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ScheduleViewModelList> getAllNonHiddenSchedules(IAuthenticatedUser user, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_24, this, this,
                    new Object[]{user, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Three-slot closure: this service, user and language, then the join point.
                Object[] closureArgs = new Object[]{this, user, languageCode, point};
                return (JAXBElement<ScheduleViewModelList>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure49(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    static final JAXBElement getAllNonHiddenSchedules_aroundBody48(ClientXmlAppService self, IAuthenticatedUser user, final LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Get all schedules that are not hidden
        List<ISchedule> schedules = self.m_schedulingService.findAllNonHiddenSchedules(user);

        // Sort the schedules
        Collections.sort(schedules, new Comparator<ISchedule>() {

            @Override
            public int compare(ISchedule left, ISchedule right)
            {
                String leftName  = left.getName();
                String rightName = right.getName();

                // Sorts in place, ignoring case, so the returned list must be mutable. A null
                // schedule name would throw NullPointerException here.
                return leftName.compareToIgnoreCase(rightName);
            }});

        // Create the view model in the appropriate containers
        return self.m_viewObjectFactory.createScheduleListRootElement(schedules, languageCode.getCode());
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<SimpleUserViewModelList> getViewableWorkbookPublishers(IAuthenticatedUser user, ClientXmlPagingParams pagingParams, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_25, this, this,
                    new Object[]{user, pagingParams, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // pagingParams is passed twice in effect: to the publisher id query and, mapped,
                // to compute offsets.
                Object[] closureArgs = new Object[]{this, user, pagingParams, languageCode, point};
                return (JAXBElement<SimpleUserViewModelList>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure51(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }    

    static final JAXBElement getViewableWorkbookPublishers_aroundBody50(ClientXmlAppService self, IAuthenticatedUser user, ClientXmlPagingParams pagingParams, LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Only the start index of the mapped paging is used, as the offset of the first publisher.
        PagingParams domainPagingParams = ClientXmlObjectMapper.mapPagingParams(pagingParams);

        // Collect the ids of the publishers of the workbooks the user can view
        ResultListWithTotalCount<Integer> publisherIds = self.getWorkbookPublisherIds(user, pagingParams);

        // Find these publishers and put them into a hash map
        List<IUser> publishers = self.m_userService.getUsers(user, publisherIds.getResults());
        // Maps id to publisher so the output keeps the order of the id query rather than the order
        // getUsers returned.
        Map<Integer,IUser> publishersById = Maps.newHashMap();
        for (IUser publisher : publishers)
        {
            publishersById.put(publisher.getId(), publisher);
        }

        // Build a list of the publishers, keeping the order in which their ids were returned
        SimpleUserViewModelList simpleUserViewModelList  = new SimpleUserViewModelList();
        int offset = domainPagingParams.startIndex;
        for (Integer publisherId : publisherIds.getResults())
        {
            // A publisher missing from getUsers comes through as null and is passed on to the name
            // and model calls.
            IUser publisher = publishersById.get(publisherId);
            String fullyQualifiedName = self.m_userService.getFullyQualifiedName(publisher);
            SimpleUserViewModel simpleUserViewModel = self.m_viewObjectFactory.createUserViewModel(publisher, fullyQualifiedName);
            // Offsets count up from the page start. For example, start index 40 gives offsets 40,
            // 41, 42 and so on.
            simpleUserViewModel.setOffset(offset++);

            simpleUserViewModelList.getUser().add(simpleUserViewModel);
        }

        // The total is the count of all visible publishers, not only those on this page.
        simpleUserViewModelList.setTotalCount(Integer.toString(publisherIds.getTotalCount()));

        return self.m_viewObjectFactory.createSimpleUserViewModelListRootElement(simpleUserViewModelList);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ProjectLexiconViewModel> getProjectLexiconViewModel(IAuthenticatedUser user, String localizedProjectName, Integer threshold, String objectType, LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_26, this, this,
                    new Object[]{user, localizedProjectName, threshold, objectType, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // objectType is the raw string; the body maps it to a resource type and a template
                // type.
                Object[] closureArgs = new Object[]{this, user, localizedProjectName, threshold, objectType, languageCode, point};
                return (JAXBElement<ProjectLexiconViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure53(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * Builds the project's model, its permissions for the chosen template type and a lexicon, all
     * for one project named in the caller's language.
     */
    static final JAXBElement getProjectLexiconViewModel_aroundBody52(ClientXmlAppService self, IAuthenticatedUser user, String projectName, Integer threshold, String objectType, final LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Map project name
        projectName = self.m_i18nService.getOriginalProjectName(projectName, languageCode);
        // Get the project
        IProject project = self.m_projectService.getProjectByName(user, projectName);

        // Owner
        IUser projectOwner = self.getUser(user, project.getOwnerId());

        // Project view model
        ProjectViewModel projectViewModel = self.m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);

        // Permissions
        ProjectPermissionsViewModel permissionsViewModel = self.createProjectPermissionsViewModelWithTemplates(user, project, self.getTemplateType(objectType), languageCode);

        // Lexicon
        IResource.Type resourceType = self.getResourceType(objectType);
        // An unknown objectType makes the resource type null, giving a lexicon without a
        // particular type.
        LexiconViewModel lexiconViewModel = self.getLexiconViewModel(user, threshold, resourceType, languageCode);

        // Build the view
        ProjectLexiconViewModel projectLexiconViewModel = self.m_viewObjectFactory.createProjectLexiconViewModel(project, permissionsViewModel, lexiconViewModel, projectViewModel, languageCode);
        return self.m_viewObjectFactory.createProjectLexiconViewModelRootElement(projectLexiconViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DatasourceViewModel> publishDatasource(IAuthenticatedUser user, Map<String,String> opts, Map<String,String> params, String tdsUploadId, String tdeUploadId, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_27, this, this,
                    new Object[]{user, opts, params, tdsUploadId, tdeUploadId, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // opts and params are the caller's maps, and the body adds entries to them.
                Object[] closureArgs = new Object[]{this, user, opts, params, tdsUploadId, tdeUploadId, languageCode, point};
                return (JAXBElement<DatasourceViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure55(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    static final JAXBElement publishDatasource_aroundBody54(ClientXmlAppService self, IAuthenticatedUser user, Map<String, String> opt, Map<String, String> params, String tdsUploadId, String tdeUploadId, LanguageCode languageCode, JoinPoint joinPoint)
            throws Exception
    {
        // On a public server non-admins get a not-found error named after params' name entry.
        if(self.m_configurationSupportService.isPublic() && !user.isContentAdmin() && !user.isSystemAdmin())
        {
            // on a public server only admins may publish datasources
            throw new ResourceNotFoundException("Datasource", params.get("name"));
        }

        // Work out if we have a TDS or TDE to include.
        IFileUpload uploadedFile = null;
        // The tds upload id takes precedence. The second upload id is only used when the first is
        // null, so at most one of the "tds" or "tde" paths is added to params.
        if (tdsUploadId != null)
        {
            uploadedFile = self.m_fileUploadService.findByOwnerAndUploadId(user, tdsUploadId);
            Path absolutePath = uploadedFile.getAbsolutePath();
            // The caller's params map is changed in place, so the caller sees the added path after
            // the call.
            params.put("tds", absolutePath.toString());
        }
        else if( tdeUploadId != null)
        {
            uploadedFile = self.m_fileUploadService.findByOwnerAndUploadId(user, tdeUploadId);
            Path absolutePath = uploadedFile.getAbsolutePath();
            params.put("tde", absolutePath.toString());
        }

        // When a full keychain is sent, the modulus and exponent of the session's private key are
        // added to opts so the publish can use them.
        if(params.containsKey("full_keychain"))
        {
            PrivateKey privateKey = self.m_encryptionService.getPrivateKey(user.getSession());
            opt.put("modulus", privateKey.getPrivateKeyMod());
            opt.put("exponent", privateKey.getPrivateKeyExp());
        }
        // Publishes with the caller's rights, in the caller's language.
        IDatasource datasource = self.m_datasourceService.publishDatasource(user, opt, params, languageCode.getCode());

        // The upload is deleted only after a successful publish. If publishing throws, the
        // uploaded file remains.
        if (uploadedFile != null)
        {
            // Remove the upload now that it has been published
            self.m_fileUploadService.deleteByOwnerAndUploadId(user, uploadedFile.getUploadId());
        }

        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user, datasource, languageCode);
        return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);
    }

   /**
     * Retrieves the most recently used tags.
     *
     * @return the tag list root element.
     */
    static final JAXBElement getRecentTags_aroundBody56(ClientXmlAppService self, IAuthenticatedUser user, final LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Only the recently used tag names are read. The language code is not used.
        List<String> recentTags = self.m_tagService.getRecentlyUsedTags(user);
        return self.m_viewObjectFactory.createTagsListRootElement(recentTags);
    }    
    
    static final JAXBElement getUserDetails_aroundBody58(ClientXmlAppService self, IAuthenticatedUser authUser, String username, JoinPoint joinPoint)
    {
        try
        {
            // Only system admins may read user details, and the check comes before any lookup.
            if(!authUser.isSystemAdmin())
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User does not have permissions to get user details.");
            }
            // Get the user and check it's ok to return
            IUser user = self.m_userService.getUserByName(username, authUser.getSiteId(), false);
            // A missing user on the caller's site becomes a not-found error naming the username.
            if( null == user )
            {
                throw new ResourceNotFoundException("User", username); 
            }

            // Create the view model
            return self.m_viewObjectFactory.createSiteUserViewModelRootElement(user);
        }
        catch (Throwable thrown)
        {
            // Rethrows the checked exceptions above without a throws clause on this method.
            throw rethrow$(thrown);
        }
    }
    
    static final JAXBElement getUserInfo_aroundBody60(ClientXmlAppService self, IAuthenticatedUser user, String userName, String requestUrl, ClientXmlPagingParams pagingParams, LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Find the target user
        IUser userUnderQuestion = self.m_userService.getUserByName(userName, user.getSiteId(), false);
        // Looks the user up on the caller's site. The lookup's third argument is false.
        if (userUnderQuestion == null)
        {
            throw new ResourceNotFoundException("User", userName);
        }

        // Builds the model of the user being described; the workbooks and datasources below are
        // attached to it.
        UserViewModel userViewModel = self.m_viewObjectFactory.createUserViewModel(userUnderQuestion);

        // Get the workbooks and datasources published by the user
        List<SortOrderClause> sortOrderClauses = self.getDefaultSorting();
        FilterParams filterParams = self.getByPublisherFilterClause(userUnderQuestion);
        // Both lists use the caller's rights, the same owner filter, the same name sort and the
        // same client paging, so each may be a different slice size.
        ResultListWithTotalCount<IWorkbook> rawWorkbooks = self.getWorkbooksForUser(user, filterParams, sortOrderClauses, pagingParams);
        ResultListWithTotalCount<IDatasource> rawDatasources = self.getDatasourcesForUser(user, filterParams, sortOrderClauses, pagingParams);

        // Collect up datasource and workbook ids
        List<Integer> workbookIds = Lists.newArrayListWithCapacity(rawWorkbooks.m_results.size());
        List<Integer> datasourceIds = Lists.newArrayListWithCapacity(rawDatasources.m_results.size());

        Set<Integer> ownerIds = new TreeSet<Integer>();
        Set<Integer> projectIds = new TreeSet<Integer>();
        for (IWorkbook workbook:rawWorkbooks.m_results)
        {
            workbookIds.add(workbook.getId());

            ownerIds.add(workbook.getOwnerId());
            projectIds.add(workbook.getProjectId());
        }

        for (IDatasource datasource:rawDatasources.m_results)
        {
            datasourceIds.add(datasource.getId());

            ownerIds.add(datasource.getOwnerId());
            projectIds.add(datasource.getProjectId());
        }

        // Get the owners of the projects containing these workbooks and datasources
        IAuthenticatedUser sysUser = self.m_authorizationService.getAuthenticatedServiceProcessUser();
        // Projects are read as the service process user, so projects the caller cannot open still
        // appear on the models.
        Collection<IProject> projects = self.m_projectService.getProjectsForIds(sysUser, projectIds);
        for (IProject project : projects)
        {
            ownerIds.add(project.getOwnerId());
        }

        // Create owner view-model cache for simple user views
        Map<Integer, SimpleUserViewModel> ownerViewModelMap = new HashMap<Integer, SimpleUserViewModel>();
        Map<Integer, IUser> ownerMap = new HashMap<Integer, IUser>();
        // One batch lookup covers workbook, datasource and project owners together.
        List<IUser> owners = self.m_userService.getUsers(user, ownerIds);
        for (IUser owner : owners)
        {
            ownerMap.put(owner.getId(), owner);

            String fullyQualifiedName = self.m_userService.getFullyQualifiedName(owner);
            SimpleUserViewModel ownerViewModel = self.m_viewObjectFactory.createUserViewModel(owner, fullyQualifiedName);
            ownerViewModelMap.put(owner.getId(), ownerViewModel);
        }

        // Create project view model cache
        Map<Integer, ProjectViewModel>projectMap = new HashMap<Integer, ProjectViewModel>();
        for (IProject project:projects)
        {
            // The project owner may be missing from ownerMap and then comes through as null.
            IUser projectOwner = ownerMap.get(project.getOwnerId());
            ProjectViewModel projectViewModel = self.m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);
            projectMap.put(project.getId(), projectViewModel);
        }

        // Get views for workbooks in a single call
        Map<Integer, List<IView>> views = self.getViewsForWorkbookIds(user, workbookIds);

        Map<Integer, List<ITask>> workbookTasksMap = self.m_schedulingService.getWorkbookTasks(user, workbookIds);
        Map<Integer, List<ITask>> datasourceTasksMap = self.m_schedulingService.getDatasourceTasks(user, datasourceIds);
        // Schedules for all tasks are read in one batch so no task needs its own lookup.
        Map<Integer, ISchedule> scheduleMap = self.getSchedules(languageCode, workbookTasksMap, datasourceTasksMap);

        WorkbookViewModelList workbookViewModelList = self.m_viewObjectFactory.createWorkbookListViewMoldel();
        userViewModel.setWorkbooks(workbookViewModelList);

        // Convert workbook's views to view models
        int offset = pagingParams.startIndex;
        // Offsets count up from the page's start index, and each call appends the workbook's views
        // to the user model.
        for (IWorkbook workbook:rawWorkbooks.getResults())
        {
            self.createWorkbookAndViewsViewModel(user, requestUrl, languageCode, userUnderQuestion, userViewModel, ownerViewModelMap,
                    projectMap, views, workbookTasksMap, scheduleMap, workbookViewModelList, workbook, offset++, rawWorkbooks.getTotalCount());
        }

        // Datasource offsets restart from the same start index, because both lists use the same
        // paging.
        offset = pagingParams.startIndex;
        List<DatasourceViewModel> datasourceViewModels = Lists.newArrayList();
        for (IDatasource datasource: rawDatasources.getResults())
        {
            // Uses the map-based overload, so owner, project, tasks and schedules come from the
            // caches built above.
            DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user, datasource, languageCode, projectMap, datasourceTasksMap, scheduleMap, ownerViewModelMap);
            datasourceViewModel.setOffset(offset++);

            datasourceViewModels.add(datasourceViewModel);
        }
        DatasourceViewModelList datasourceViews = self.m_viewObjectFactory.createDatasourceViewModelList(datasourceViewModels);
        // This is the count that getDatasourcesForUser returns.
        datasourceViews.setTotalCount(Integer.toString(rawDatasources.getTotalCount()));

        userViewModel.setDatasources(datasourceViews);

        return self.m_viewObjectFactory.createUserRootElement(userViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<WorkbookViewModel> publishWorkbook(IAuthenticatedUser user, Map<String,String> opts, Map<String,String> params, String twbUploadId, String requestUrl, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this,
                    new Object[]{user, opts, params, twbUploadId, requestUrl, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // requestUrl is needed by the body for the FULL model and the workbook URL.
                Object[] closureArgs = new Object[]{this, user, opts, params, twbUploadId, requestUrl, languageCode, point};
                return (JAXBElement<WorkbookViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure63(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement publishWorkbook_aroundBody62(ClientXmlAppService service, IAuthenticatedUser user, Map opts, Map workbookParams, String fileUploadId, String requestUrl, LanguageCode languageCode,
      JoinPoint tjp) {
        // Resolve the uploaded workbook file unless a path was supplied directly
        IFileUpload fileUpload = null;
        // A twb path already in params is used as is, and no upload is looked up or deleted.
        if(!workbookParams.containsKey("twb")) {
          fileUpload = service.m_fileUploadService.findByOwnerAndUploadId(user, fileUploadId);
          Path twbPath = fileUpload.getAbsolutePath();
          workbookParams.put("twb", twbPath.toString());
        }

        // When a full keychain is sent, the private key parts are added to opts, as in
        // publishDatasource.
        if(workbookParams.containsKey("full_keychain")) {
          PrivateKey privateKey = service.m_encryptionService.getPrivateKey(user.getSession());
          opts.put("modulus", privateKey.getPrivateKeyMod());
          opts.put("exponent", privateKey.getPrivateKeyExp());
        }

        // The publish receives both the request language code and the caller's own locale.
        String localeCode = service.m_userService.getLocaleForSystemUser(user.getUser().getSystemUser());
        IWorkbook createdWorkbook = service.m_workbookService.publishWorkbook(user, opts, workbookParams, languageCode.getCode(), localeCode);
        // The upload is deleted only after publishWorkbook returns.
        if(fileUpload != null) {
          service.m_fileUploadService.deleteByOwnerAndUploadId(user, fileUpload.getUploadId());
        }

        WorkbookViewModel workbookViewModel = service.createWorkbookViewModel(user, createdWorkbook, WorkbookViewModelType.FULL,
            requestUrl, languageCode);
        // Sets the URL of the created workbook, built from the request URL and the caller's site.
        String workbookUrl = UrlBuilder.createWorkbookUrl(requestUrl, user.getSite(), createdWorkbook);
        workbookViewModel.setWorkbookUrl(workbookUrl);
        return service.m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ProjectViewModelList> getProjectList(IAuthenticatedUser user, Intent intent, ClientXmlPagingParams pagingParams, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_32, this, this,
                    new Object[]{user, intent, pagingParams, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Intent decides whether only writable projects are listed.
                Object[] closureArgs = new Object[]{this, user, intent, pagingParams, languageCode, point};
                return (JAXBElement<ProjectViewModelList>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure65(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement getProjectList_aroundBody64(ClientXmlAppService service, IAuthenticatedUser user, Intent intent, ClientXmlPagingParams paging, LanguageCode languageCode,
      JoinPoint tjp) {
      List sortOrderClauses = service.getDefaultSorting();
      ResultListWithTotalCount resultSet;
      // Only Intent.write restricts the listing to writable projects. Every other intent lists all
      // projects the service returns.
      if(intent == Intent.write) {
        resultSet = service.getProjectsForUser(user, null, sortOrderClauses, paging, true);
      } else {
        resultSet = service.getProjectsForUser(user, null, sortOrderClauses, paging, false);
      }

      // Offsets start at 0 for each call, not at the paging start index.
      int offset = 0;
      List projectViewModels = Lists.newArrayList();
      for (IProject project : (List<IProject>) resultSet.getResults()) {
        // One owner lookup per project, skipped for projects the caller owns.
        IUser projectOwner = service.getUser(user, project.getOwnerId());
        ProjectViewModel projectViewModel = service.m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);
        projectViewModel.setOffset(offset++);
        projectViewModels.add(projectViewModel);
      }

      return service.m_viewObjectFactory.createProjectListRootElement(projectViewModels, resultSet.getTotalCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<SearchResultViewModel> searchWorkbooks(IAuthenticatedUser user, String criteria, ClientXmlPagingParams pagingParams, List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses, LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_33, this, this,
                    new Object[]{user, criteria, pagingParams, sortClauses, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // sortClauses are the util package's clauses; getExportableWorkbooksForUser maps
                // them.
                Object[] closureArgs = new Object[]{this, user, criteria, pagingParams, sortClauses, languageCode, point};
                return (JAXBElement<SearchResultViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure67(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement searchWorkbooks_aroundBody66(ClientXmlAppService service, IAuthenticatedUser user, String nameLike, ClientXmlPagingParams paging, List sortClauses, LanguageCode languageCode,
      JoinPoint tjp) {
      // The views, workbooks and datasources lists are always present. Only workbooks can be
      // filled; views and datasources stay empty.
      JAXBElement resultViewModel = service.m_viewObjectFactory.createSearchResultRootElement();
      ViewViewModelList viewViewModelList = service.m_viewObjectFactory.createViewViewModelList(null, null, null, null);
      ((SearchResultViewModel)resultViewModel.getValue()).setViews(viewViewModelList);
      WorkbookViewModelList workbooksModelList = service.m_viewObjectFactory.createWorkbookListViewMoldel();
      ((SearchResultViewModel)resultViewModel.getValue()).setWorkbooks(workbooksModelList);
      DatasourceViewModelList datasourceViewModelList = service.m_viewObjectFactory.createDatasourceViewModelList(null);
      ((SearchResultViewModel)resultViewModel.getValue()).setDatasources(datasourceViewModelList);
      // Search failures are logged inside and give an empty or partial result instead of an error.
      ResultListWithTotalCount result = service.getExportableWorkbooksForUser(user, nameLike, paging, sortClauses);
      List workbooks = result.getResults();
      // With no results, no lookups are made and the workbook list has no total count.
      if(workbooks.size() != 0) {
        Collection projectsForWorkbooks = service.getProjectsForWorkbooks(workbooks);
        List workbookOwners = service.getOwnersForWorkbooks(user, workbooks);
        List projectOwners = service.getOwnersForProjects(user, projectsForWorkbooks);
        // Owner and project view models are built once and shared between the workbooks
        Map ownerReferenceViewModels = service.createOwnerReferenceViewModels(projectOwners);
        // Workbook owners get full user models, and project owners get brief references.
        Map ownerViewModels = service.createOwnerViewModels(workbookOwners);
        Map projectViewModels = service.createProjectViewModels(projectsForWorkbooks, ownerReferenceViewModels, languageCode);
        List workbookViewModels = service.createWorkbookViewModels(user, workbooks, ownerViewModels, projectViewModels, languageCode);
        workbooksModelList.getWorkbook().addAll(workbookViewModels);
        workbooksModelList.setTotalCount(Integer.toString(result.getTotalCount()));
      }

      return resultViewModel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<IdentityViewModel> searchIdentities(IAuthenticatedUser user, String query, boolean showGuest, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_34, this, this,
                    new Object[]{user, query, Conversions.booleanObject(showGuest), languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // showGuest is boxed for both arrays.
                Object[] closureArgs = new Object[]{this, user, query, Conversions.booleanObject(showGuest), languageCode, point};
                return (JAXBElement<IdentityViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure69(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement searchIdentities_aroundBody68(ClientXmlAppService service, IAuthenticatedUser user, String query, boolean showGuest, LanguageCode languageCode,
    JoinPoint tjp) {
        // Users are sorted by display name ascending, and groups later by name.
        List<SortOrderClause> sortByFriendlyNameAscending = Arrays.asList(new SortOrderClause[]{new SortOrderClause("displayName", true)});
        // Both searches share this filter: the query clause plus a language clause with the
        // caller's language code.
        FilterParams filterParams = new FilterParams(true, Lists.newArrayList(new FilterClause[]{new FilterClause(query)}));
        filterParams.clauses.add(new FilterClause("language", FilterClause.Operator.EQUALS, languageCode.getCode()));

        // Starts at index 0 with the configured client XML page size. The same object is changed
        // by both loops below.
        PagingParams pagingParams = service.getFirstPageOfDefaultPagingParams();

        JAXBElement<IdentityViewModel> identityViewModel = service.m_viewObjectFactory.createIdentityRootElement();
        IdentityViewModel.Users identityUserViewModel = new IdentityViewModel.Users();
        IdentityViewModel.Groups identityGroupViewModel = new IdentityViewModel.Groups();
        identityUserViewModel.setMore(false);
        identityGroupViewModel.setMore(false);
        identityViewModel.getValue().setUsers(identityUserViewModel);
        identityViewModel.getValue().setGroups(identityGroupViewModel);
        // The user limit is fixed at the first page size. numItemsRemaining tracks how many more
        // users may be added.
        int maxResultUsers = pagingParams.maxItems;
        int numItemsRemaining = maxResultUsers;
        try {
          PageOfItems<IUserSearchResult> userPage;
          do {
            userPage = service.m_userService.getUsers(user, filterParams, sortByFriendlyNameAscending, pagingParams, showGuest);
            for (IUserSearchResult u : userPage.itemsInPage) {
              String userFullyQualifiedName =
                  service.m_userService.constructFullyQualifiedName(u.getDomainName(), u.getSystemUserName());
              SimpleUserViewModel simpleUserViewModel = new SimpleUserViewModel();
              simpleUserViewModel.setId(u.getId());
              simpleUserViewModel.setName(userFullyQualifiedName);
              simpleUserViewModel.setFriendlyName(u.getFriendlyName());

              identityUserViewModel.getUser().add(simpleUserViewModel);

              // Stops as soon as the limit is reached, and more reports whether the service had
              // further users. For example, with a limit of 20, a full first page ends the loop.
              if (identityUserViewModel.getUser().size() == maxResultUsers) {
                identityUserViewModel.setMore(userPage.moreItems);
                break;
              }
            }
            // If a page gave fewer than needed, the next request asks only for the remainder and
            // starts after the users already seen. For example, 15 of 20 gives a request for 5
            // more starting 15 further on.
            numItemsRemaining = maxResultUsers - identityUserViewModel.getUser().size();
            if (numItemsRemaining > 0) {
                if (numItemsRemaining < pagingParams.maxItems) {
                    pagingParams.maxItems = numItemsRemaining;
                }
                pagingParams.startIndex += userPage.itemsInPage.size();
            }
          }
          while (numItemsRemaining > 0 && userPage.moreItems);
        } catch(Exception ex) {
          // A failing user search is logged at info and leaves an empty user list. The group
          // search still runs.
          service.m_logger.info("User search exception: " + ex.getMessage());
          identityUserViewModel.getUser().clear();
        }

        List<SortOrderClause> sortByNameAscending = service.getDefaultSorting();
        // Only the start index is reset. The group cap is pagingParams.maxItems as the user loop
        // left it, which is smaller than the page size when the user search needed a follow-up
        // page.
        pagingParams.startIndex = 0;
        try {
          PageOfItems<IGroupSearchResult> groupPage;
          do {
            groupPage = service.m_groupService.searchGroups(user, filterParams, sortByNameAscending, pagingParams);
            for (IGroupSearchResult group : groupPage.itemsInPage) {
              String groupFullyQualifiedName =
                  service.m_groupService.constructFullyQualifiedName(group.getDomainName(), group.getName());
              // The friendly name is the group name localized for the caller's language, and the
              // name is fully qualified with the domain.
              String localizedGroupName = service.m_i18nService.getGroupName(group.getName(), languageCode);

              GroupViewModel groupViewModel = new GroupViewModel();
              groupViewModel.setId(group.getId());
              groupViewModel.setName(groupFullyQualifiedName);
              groupViewModel.setFriendlyName(localizedGroupName);
              identityGroupViewModel.getGroup().add(groupViewModel);

              if (identityGroupViewModel.getGroup().size() == pagingParams.maxItems) {
                identityGroupViewModel.setMore(groupPage.moreItems);
                break;
              }
            }
            // Moves past every group on this page, and keeps looping while fewer than maxItems
            // were collected and the service reports more.
            pagingParams.startIndex += groupPage.itemsInPage.size();
          }
          while (identityGroupViewModel.getGroup().size() < pagingParams.maxItems && groupPage.moreItems);
        } catch(Exception ex) {
          // A failing group search is logged at info and leaves the group list empty. Users
          // already found are kept.
          service.m_logger.info("Group search exception: " + ex.getMessage());
          identityGroupViewModel.getGroup().clear();
        }
        return identityViewModel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<SiteViewModelList> listSites(IAuthenticatedUser user, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_35, this, this,
                    new Object[]{user, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, languageCode, point};
                return (JAXBElement<SiteViewModelList>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure71(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement listSites_aroundBody70(ClientXmlAppService service, IAuthenticatedUser user, LanguageCode languageCode,
      JoinPoint tjp) {
        // The site service returns a sorted set of the sites visible to the user, and the factory
        // localizes them.
        SortedSet sites = service.m_siteService.getSitesForUser(user);
        return service.m_viewObjectFactory.createSites(sites, languageCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DomainViewModelList> listDomains(IAuthenticatedUser user) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_36, this, this,
                    new Object[]{user});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, point};
                return (JAXBElement<DomainViewModelList>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure73(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement listDomains_aroundBody72(ClientXmlAppService service, IAuthenticatedUser user,
      JoinPoint tjp) {
        // Lists every domain from index 0 up to Integer.MAX_VALUE, with no paging.
        List domains = service.m_domainService.getDomains(user, 0, Integer.MAX_VALUE);
        return service.m_viewObjectFactory.createDomains(domains);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<DomainViewModel> editDomain(IAuthenticatedUser user, int domainId, String domainName, String domainShortname) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_37, this, this,
                    new Object[]{user, Conversions.intObject(domainId), domainName, domainShortname});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, Conversions.intObject(domainId), domainName, domainShortname, point};
                return (JAXBElement<DomainViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure75(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement editDomain_aroundBody74(ClientXmlAppService service, IAuthenticatedUser user, int id, String name, String nickname,
      JoinPoint tjp) {
        // The domain is updated synchronously. The sync below starts only after that succeeds.
        IDomain domain = service.m_domainService.updateDomainById(user, id, name, nickname);

        try {
          // Starts an async job that syncs all users of the caller's domain and logs on
          // completion. The update's result is returned without waiting.
          service.m_asyncJobService.start(user, new Callable<Void>() {
            public Void call() throws Exception {
              service.m_domainService.synchronizeAllUsersForDomain(user);
              String message = "All users synced for domain " + user.getDomainName() + ".";
              service.m_logger.info(message);
              return null;
            }
          });
        } catch (IllegalStateException ex) {
            service.m_logger.info(ex.getMessage());
        }

        return service.m_viewObjectFactory.createDomain(domain);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<SiteViewModel> createSite(IAuthenticatedUser user, SiteParams siteParams, SiteAdminSiteParams siteAdminParams, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_38, this, this,
                    new Object[]{user, siteParams, siteAdminParams, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, siteParams, siteAdminParams, languageCode, point};
                return (JAXBElement<SiteViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure77(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
         
    static final JAXBElement createSite_aroundBody76(ClientXmlAppService service, IAuthenticatedUser user, SiteParams siteParams, SiteAdminSiteParams siteAdminParams, LanguageCode languageCode,
      JoinPoint tjp) {
        // The site is created with null as the first argument, and the factory builds the
        // localized site model.
        ISite createdSite = service.m_siteManagementService.createSite(null, user, siteParams, siteAdminParams);
        return service.m_viewObjectFactory.createSite(createdSite, languageCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<SiteViewModel> updateSite(IAuthenticatedUser user, String existingSiteNamespace, String siteName, String urlNamespace, Integer userQuota, Boolean siteAdminCanAddUsers, Long storageQuota, Boolean metricsEnabled, String customSubscriptionEmail, String customSubscriptionFooter, Boolean allowSubscriptions, Boolean enableWebAuthoring, Boolean sheetImageEnabled, String statusName, Boolean versionHistoryEnabled, Boolean liveDBConnectionsWhitelistEnabled, Boolean refreshTokenEnabled, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_39, this, this,
                    new Object[]{user, existingSiteNamespace, siteName, urlNamespace, userQuota, siteAdminCanAddUsers, storageQuota, metricsEnabled, customSubscriptionEmail, customSubscriptionFooter, allowSubscriptions, enableWebAuthoring, sheetImageEnabled, statusName, versionHistoryEnabled, liveDBConnectionsWhitelistEnabled, refreshTokenEnabled, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Nineteen-slot closure: this service, the eighteen arguments in the order of
                // ajc$tjp_39, then the join point.
                Object[] closureArgs = new Object[]{this, user, existingSiteNamespace, siteName, urlNamespace, userQuota, siteAdminCanAddUsers, storageQuota, metricsEnabled, customSubscriptionEmail, customSubscriptionFooter, allowSubscriptions, enableWebAuthoring, sheetImageEnabled, statusName, versionHistoryEnabled, liveDBConnectionsWhitelistEnabled, refreshTokenEnabled, languageCode, point};
                return (JAXBElement<SiteViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure79(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement updateSite_aroundBody78(ClientXmlAppService service, IAuthenticatedUser user, String existingSiteNamespace, String siteName, String urlNamespace,
      Integer userQuota, Boolean siteAdminCanAddUsers, Long storageQuota, Boolean metricsEnabled, String customSubscriptionEmail,
      String customSubscriptionFooter, Boolean allowSubscriptions, Boolean enableWebAuthoring, Boolean sheetImageEnabled, 
      String statusName, Boolean versionHistoryEnabled, Boolean liveDBConnectionsWhitelistEnabled, Boolean refreshTokenEnabled, LanguageCode languageCode, JoinPoint tjp) {
        ISite siteToUpdate = service.m_siteService.getSiteByUrlNamespace(existingSiteNamespace);
        // Status changes first, and only "active" or "suspended", ignoring case. Any other value
        // fails before the other settings are touched.
        if(statusName != null) {
            ISite.Status status;
            if(statusName.equalsIgnoreCase(ISite.Status.active.toString())) {
              status = ISite.Status.active;
            } else {
              if(!statusName.equalsIgnoreCase(ISite.Status.suspended.toString())) {
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_SITE_STATUS, statusName + " is not an allowed status.");
              }

              status = ISite.Status.suspended;
            }

            service.m_siteService.updateSiteAvailability(user, siteToUpdate.getId(), status);
        }

        SiteParams siteParams = service.completeUpdateSiteParams(siteToUpdate, siteName, urlNamespace, userQuota, siteAdminCanAddUsers,
            storageQuota, metricsEnabled, customSubscriptionEmail, customSubscriptionFooter, allowSubscriptions, enableWebAuthoring,
            sheetImageEnabled, versionHistoryEnabled);
        // The site is updated with the completed params and its current status, read after any
        // status change above.
        siteToUpdate = service.m_siteManagementService.updateSite(null, user, siteToUpdate.getId(), siteParams, false, siteToUpdate.getStatus());
        // A flag that was not sent keeps the site's current value.
        if (liveDBConnectionsWhitelistEnabled != null || refreshTokenEnabled != null) {
            // refreshTokenEnabled is passed as given, null included, while a missing whitelist
            // flag falls back to the site's current value.
            siteToUpdate = service.m_siteService.updateSiteSettingsForSiteAdmin(user, siteToUpdate.getId(), new SiteAdminSiteParams(
                liveDBConnectionsWhitelistEnabled != null ? liveDBConnectionsWhitelistEnabled : siteToUpdate.isLiveDBConnectionsWhitelistEnabled(), refreshTokenEnabled));
        }
        return service.m_viewObjectFactory.createSite(siteToUpdate, languageCode);
    }

    @Override
    public int deleteSite(IAuthenticatedUser user, String siteName) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_40, this, this,
                    new Object[]{user, siteName});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, siteName, point};
                // Unboxes the job id that the advice returns.
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure81(closureArgs).linkClosureAndJoinPoint(69648)));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final int deleteSite_aroundBody80(ClientXmlAppService service, IAuthenticatedUser user, String siteName,
      JoinPoint tjp) {
        // The site is found by name. Deleting the site the caller is logged into is refused before
        // any job starts.
        int siteId = service.m_siteService.getSiteByName(siteName).getId();
        if(siteId == user.getSiteId()) {
          throw new ForbiddenOperationException(VizportalErrorCode.CANNOT_DELETE_SITE_LOGGED_INTO, "Cannot delete the site that the user is logged into.");
        }
        Integer jobId = null;

        try {
          // The delete runs as an async job, and this returns its id without waiting. The job logs
          // the site id and name once deletion ends.
          jobId = service.m_asyncJobService.start(user, new Callable<Object>() {
            public Object call() throws Exception {
              service.m_siteManagementService.deleteSiteById(user, siteId);
              service.m_logger.info("Site " + siteId + " (" + siteName + ") deleted.");
              return null;
            }
          });
        } catch (IllegalStateException ex) {
           service.m_logger.debug(ex.getMessage());
        }

        return jobId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<ProjectViewModel> createProject(IAuthenticatedUser user, String name, String description, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_41, this, this,
                    new Object[]{user, name, description, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, description, languageCode, point};
                return (JAXBElement<ProjectViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure83(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement createProject_aroundBody82(ClientXmlAppService service, IAuthenticatedUser user, String name, String description, LanguageCode languageCode,
      JoinPoint tjp) {
        // Creates the project with null as the first argument and false as the last. The returned
        // model has no owner set.
        IProject createdProject = service.m_projectService.createProject(null, user, name, description, false);
        return service.m_viewObjectFactory.createProjectRootElement(service.m_viewObjectFactory.createProjectViewModel(createdProject, languageCode));
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<GroupViewModel> createGroup(IAuthenticatedUser user, String name, LanguageCode languageCode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_42, this, this,
                    new Object[]{user, name, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, languageCode, point};
                return (JAXBElement<GroupViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure85(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement createGroup_aroundBody84(ClientXmlAppService service, IAuthenticatedUser user, String name, LanguageCode languageCode,
      JoinPoint tjp) {
        // Creates a local group on the caller's site, with null as the first argument.
        IGroup createdGroup = service.m_userManagementService.createLocalGroup(null, user, name);
        return service.m_viewObjectFactory.createGroup(createdGroup, languageCode);
    }

    @Override
    public void deleteGroup(IAuthenticatedUser user, String name) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_43, this, this,
                    new Object[]{user, name});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, point};
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure87(closureArgs).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void deleteGroup_aroundBody86(ClientXmlAppService service, IAuthenticatedUser user, String name,
      JoinPoint tjp) {
        // The group is found by name on the caller's site, and deleted by id.
        IGroup group = service.m_groupService.lookupByName(name, user.getSiteId());
        service.m_userManagementService.deleteGroup(null, user, group.getId());
    }

    @Override
    public void deleteProject(IAuthenticatedUser user, String name) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_44, this, this,
                    new Object[]{user, name});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, point};
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure89(closureArgs).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void deleteProject_aroundBody88(ClientXmlAppService service, IAuthenticatedUser user, String name,
      JoinPoint tjp) {
        // Looks the project up by exact name, so an empty name does not mean the default project
        // here, unlike getProjectByName.
        IProject project = service.m_projectService.getProjectByName(user, name);
        service.m_projectService.deleteProject(user, project.getId(), null);
    }

    @Override
    public void deleteDatasource(IAuthenticatedUser user, String name, String projectName) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_45, this, this,
                    new Object[]{user, name, projectName});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, projectName, point};
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure91(closureArgs).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void deleteDatasource_aroundBody90(ClientXmlAppService service, IAuthenticatedUser user, String name, String projectName,
      JoinPoint tjp) {
        // Goes through getProjectByName, so an empty project name means the default project.
        IProject project = service.getProjectByName(user, projectName);
        IDatasource datasource = service.m_datasourceService.getDatasourceByProjectIdAndName(user, project.getId(), name);
        service.m_datasourceService.deleteDatasource(null, user, datasource.getId());
    }

    @Override
    public void deleteWorkbook(IAuthenticatedUser user, String name, String projectName) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_46, this, this,
                    new Object[]{user, name, projectName});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, projectName, point};
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure93(closureArgs).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void deleteWorkbook_aroundBody92(ClientXmlAppService service, IAuthenticatedUser user, String name, String projectName,
      JoinPoint tjp) {
        // As for datasources, an empty project name means the site's default project.
        IProject project = service.getProjectByName(user, projectName);
        IWorkbook workbook = service.m_workbookService.getWorkbook(user, project.getId(), name);
        service.m_workbookService.deleteWorkbook(null, user, workbook.getId());
    }

    @Override
    public void updateBooleanServerSetting(IAuthenticatedUser user, String name, boolean value) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_47, this, this,
                    new Object[]{user, name, Conversions.booleanObject(value)});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, name, Conversions.booleanObject(value), point};
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure95(closureArgs).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final void updateBooleanServerSetting_aroundBody94(ClientXmlAppService service, IAuthenticatedUser user, String name, boolean value,
      JoinPoint tjp) {
        // Only three global settings may be changed here. An unknown name or any other setting
        // gets a 404.
        GlobalSetting.Setting globalSetting = GlobalSetting.Setting.fromString(name);
        List modifiableSettings = Lists.newArrayList(new GlobalSetting.Setting[]{GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER,
            GlobalSetting.Setting.ALLOW_SCHEDULING, GlobalSetting.Setting.EMBEDDED_CREDENTIALS});
        if(globalSetting != null && modifiableSettings.contains(globalSetting)) {
          service.m_globalSettingService.setBoolean(user, globalSetting, value);
        } else {
          throw new Return404Exception("Unknown setting: " + name);
        }
    }

    /**
     * @return the project of that name on the caller's site; an empty name names the site's default
     *         project, as the command line's optional project argument does
     */
    IProject getProjectByName(IAuthenticatedUser user, String projectName) {
        // Null and empty are treated alike.
        if (projectName == null || projectName.isEmpty()) {
            return m_projectService.getDefaultProject(user, user.getSiteId());
        }
        return m_projectService.getProjectByName(user, projectName);
    }

    /**
     * Adds (add true) or removes the users named in the first column of each line of the CSV file to
     * or from the group of that name. With allUsersValid, one name that matches no user of the site
     * leaves the group unchanged; otherwise the users found are updated. Unknown names are listed in
     * the details, one line each.
     */
    MessageWithDetails updateUsersGroupMembership(IAuthenticatedUser user, String groupName, boolean allUsersValid,
                                                  File users, boolean add) throws IOException {
        // The group is looked up first, so an unknown group fails before the file is read.
        IGroup group = m_groupService.lookupByName(groupName, user.getSiteId());
        // A LinkedHashSet drops duplicate users while keeping file order, so a user named twice is
        // counted once.
        Set<Integer> userIds = Sets.newLinkedHashSet();
        StringBuilder details = new StringBuilder();
        List<String> lines = FileUtils.readLines(users, "UTF-8");
        for (int i = 0; i < lines.size(); i++) {
            // Only the first CSV field is used, trimmed and unquoted. For example, the line '
            // "alpha" ,Viewer' gives the name alpha.
            String name = lines.get(i).split(",", 2)[0].trim();
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() > 1) {
                name = name.substring(1, name.length() - 1).trim();
            }
            if (name.isEmpty()) {
                continue;
            }
            IUser found = m_userService.getUserByName(name, user.getSiteId(), false);
            if (found == null) {
                // Line numbers in the details are one-based, matching the file as a person would
                // count it.
                details.append(String.format("Line %d: there is no user named '%s' on this site.%n", i + 1, name));
            } else {
                userIds.add(found.getId());
            }
        }
        // With allUsersValid, any unknown name leaves the group unchanged and returns only the
        // error summary with details.
        if (allUsersValid && details.length() > 0) {
            return new MessageWithDetails(String.format("Group '%s' was not changed: the file names unknown users.",
                                                        groupName), details.toString());
        }
        Set<Integer> groupIds = Sets.newHashSet(group.getId());
        Set<Integer> none = Sets.newHashSet();
        // One call either adds to or removes from this single group, passing an empty set for the
        // other direction.
        m_userManagementService.updateUsersGroupMembership(null, user, userIds, add ? groupIds : none, add ? none : groupIds);
        // The count is of distinct users found, not of lines read. The details still list any
        // unknown names.
        String message = String.format(add ? "Added %d users to group '%s'." : "Removed %d users from group '%s'.",
                                       userIds.size(), groupName);
        return new MessageWithDetails(message, details.toString());
    }

    /**
     * @return how many users the CSV deletion removed, with one details line for each user that
     *         could only be unlicensed and for each line that failed
     */
    MessageWithDetails getMessageWtihDetailsFromDeleteUsersFromCsvResult(DeleteUsersFromCsvResult result,
                                                                         LanguageCode languageCode) {
        // The summary gives counts of deleted users, users who could only be unlicensed, and
        // errors, localized for the caller.
        String message = m_localizedStrings.get("tabcmd.delete_users.result", languageCode,
                                                result.getDeletedUsers().size(), result.getUnlicensedUsers().size(),
                                                result.getErrors().size());
        StringBuilder details = new StringBuilder();
        for (String name : result.getUnlicensedUsers()) {
            details.append(m_localizedStrings.get("tabcmd.delete_users.unlicensed", languageCode, name)).append('\n');
        }
        // Each error line gives its key and message, in the order the result map yields them.
        for (Map.Entry<Integer, String> error : result.getErrors().entrySet()) {
            details.append(m_localizedStrings.get("tabcmd.delete_users.error", languageCode, error.getKey(),
                                                  error.getValue())).append('\n');
        }
        return new MessageWithDetails(message, details.toString());
    }

    @Override
    public MessageWithDetails addUsersToGroup(IAuthenticatedUser user, String groupName, boolean allUsersValid, File users) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_48, this, this,
                    new Object[]{user, groupName, Conversions.booleanObject(allUsersValid), users});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // allUsersValid is boxed for both arrays.
                Object[] closureArgs = new Object[]{this, user, groupName, Conversions.booleanObject(allUsersValid), users, point};
                return (MessageWithDetails) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure97(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final MessageWithDetails addUsersToGroup_aroundBody96(ClientXmlAppService service, IAuthenticatedUser user,
      String groupName, boolean allUsersValid, File users, JoinPoint tjp) {
        try {
          // Adds users, passing true as the last argument. rethrow$ lets the IOException from
          // reading the file pass.
          return service.updateUsersGroupMembership(user, groupName, allUsersValid, users, true);
        } catch (Throwable undeclared) {
          throw rethrow$(undeclared);
        }
    }

    @Override
    public MessageWithDetails removeUsersFromGroup(IAuthenticatedUser user, String groupName, boolean allUsersValid, File users) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_49, this, this,
                    new Object[]{user, groupName, Conversions.booleanObject(allUsersValid), users});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Same wrapper as addUsersToGroup, for ajc$tjp_49.
                Object[] closureArgs = new Object[]{this, user, groupName, Conversions.booleanObject(allUsersValid), users, point};
                return (MessageWithDetails) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure99(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final MessageWithDetails removeUsersFromGroup_aroundBody98(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            String groupName,
            boolean allUsersValid,
            File users,
            JoinPoint point) {

        try {
            // Same flow as adding, with false selecting removal.
            return service.updateUsersGroupMembership(user, groupName, allUsersValid, users, false);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public MessageWithDetails deleteUsers(IAuthenticatedUser user, File usersCSVFile, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_50, this, this,
                    new Object[]{user, usersCSVFile, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, usersCSVFile, languageCode, point};
                // Returns the summary built from the CSV deletion result.
                return (MessageWithDetails) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure101(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final MessageWithDetails deleteUsers_aroundBody100(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            File usersCSVFile,
            LanguageCode languageCode,
            JoinPoint point) {

        // Deletes the listed users with a null site argument, and the result is turned into a
        // localized summary.
        DeleteUsersFromCsvResult deleteResult =
                service.m_userManagementService.deleteUsersFromCsv(null /*site*/, user, usersCSVFile);
        return service.getMessageWtihDetailsFromDeleteUsersFromCsvResult(deleteResult, languageCode);
    }

    @Override
    public MessageWithDetails deleteSystemUsers(IAuthenticatedUser user, File usersCSVFile, LanguageCode languageCode) throws Exception {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_51, this, this,
                    new Object[]{user, usersCSVFile, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, usersCSVFile, languageCode, point};
                return (MessageWithDetails) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure103(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final MessageWithDetails deleteSystemUsers_aroundBody102(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            File usersCSVFile,
            LanguageCode languageCode,
            JoinPoint point) {

        // Same as deleteUsers but through deleteSystemUsersFromCsv.
        DeleteUsersFromCsvResult deleteResult =
                service.m_userManagementService.deleteSystemUsersFromCsv(null /*site*/, user, usersCSVFile);

        return service.getMessageWtihDetailsFromDeleteUsersFromCsvResult(deleteResult, languageCode);
    }

    @Override
    public int runSchedule(IAuthenticatedUser user, String scheduleName) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_52, this, this,
                    new Object[]{user, scheduleName});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, scheduleName, point};
                // Unboxes the value that runSchedule returns through the advice.
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure105(closureArgs).linkClosureAndJoinPoint(69648)));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final int runSchedule_aroundBody104(ClientXmlAppService service, IAuthenticatedUser user, String name,
            JoinPoint point) {
        // Runs the named schedule and returns what the scheduling service reports as an int.
        return service.m_schedulingService.runSchedule(user, name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<JobStatusViewModel> refreshDatasource(IAuthenticatedUser user, String datasourceName, String projectName, boolean incremental) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_53, this, this,
                    new Object[]{user, datasourceName, projectName, Conversions.booleanObject(incremental)});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // incremental is boxed for both arrays.
                Object[] closureArgs = new Object[]{this, user, datasourceName, projectName, Conversions.booleanObject(incremental), point};
                return (JAXBElement<JobStatusViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure107(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement refreshDatasource_aroundBody106(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            String name,
            String parentProjectName,
            boolean incremental,
            JoinPoint point) {

        // An empty or null project name means the site's default project.
        IProject parentProject = service.getProjectByName(user, parentProjectName);
        IDatasource datasourceToRefresh =
                service.m_datasourceService.getDatasourceByProjectIdAndName(user,
                                                                            parentProject.getId(),
                                                                            name);
        
        // An incremental request becomes an INCREMENT_EXTRACT task, and any other request a full
        // REFRESH_EXTRACT.
        ITask.TaskType taskType = incremental ? ITask.TaskType.INCREMENT_EXTRACT : ITask.TaskType.REFRESH_EXTRACT;
        ITask.TargetType targetType = ITask.TargetType.DATASOURCE;

        // Checked before queuing, so a datasource that does not allow this extract operation fails
        // without a job.
        if (!service.m_datasourceService.isExtractOperationAllowed(user, datasourceToRefresh.getId(), taskType)) {
            throw new InvalidParameterException(VizportalErrorCode.EXTRACT_OPERATION_NOT_ALLOWED,
                    "This refresh extracts operation is not allowed for datasource " + name);
        }

        IBackgroundJob backgroundJob = service.m_schedulingService.runExtractTask(user, taskType, targetType, datasourceToRefresh.getId(), name);
        // A null job means an identical refresh is already queued, which is reported as a
        // forbidden operation rather than queuing a second one.
        if (backgroundJob != null) {
            return service.m_viewObjectFactory.createJobStatusViewModel(backgroundJob);
        }
        else {
            throw new ForbiddenOperationException(
                    VizportalErrorCode.EXTRACT_OPERATION_ALREADY_QUEUED,
                    String.format("Refresh job '%s' is already queued. Not queuing a duplicate.", name));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<JobStatusViewModel> refreshWorkbook(IAuthenticatedUser user, String workbookName, String workbookUrl, String projectName, boolean incremental) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_54, this, this,
                    new Object[]{user, workbookName, workbookUrl, projectName, Conversions.booleanObject(incremental)});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Both name and URL travel to the body, where the name takes precedence.
                Object[] closureArgs = new Object[]{this, user, workbookName, workbookUrl, projectName, Conversions.booleanObject(incremental), point};
                return (JAXBElement<JobStatusViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure109(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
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

        // The project is resolved even when the URL is used, so the project name must still
        // resolve; empty means the default project.
        IProject parentProject = service.getProjectByName(user, parentProjectName);
        String workbookIdentifier = name;
        IWorkbook workbookToRefresh;
        // With a name, the workbook is found in the project. Otherwise the URL is used and becomes
        // the identifier in messages and the job.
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

        if (!service.m_workbookService.isExtractOperationAllowed(user, workbookToRefresh.getId(), taskType)) {
            throw new InvalidParameterException(VizportalErrorCode.EXTRACT_OPERATION_NOT_ALLOWED,
                    "This refresh extracts operation is not allowed for workbook " + workbookIdentifier);
        }

        IBackgroundJob backgroundJob = service.m_schedulingService
                .runExtractTask(user, taskType, targetType, workbookToRefresh.getId(), workbookIdentifier);

        // As for datasources, a null job means a duplicate is already queued.
        if (backgroundJob != null) {
            return service.m_viewObjectFactory.createJobStatusViewModel(backgroundJob);
        } else {
            throw new ForbiddenOperationException(
                    VizportalErrorCode.EXTRACT_OPERATION_ALREADY_QUEUED,
                    String.format("Refresh job '%s' is already queued. Not queuing a duplicate.", workbookIdentifier));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<JobStatusViewModel> monitorJob(IAuthenticatedUser user, int jobId, String jobType) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_55, this, this,
                    new Object[]{user, Conversions.intObject(jobId), jobType});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // jobId is boxed for both arrays.
                Object[] closureArgs = new Object[]{this, user, Conversions.intObject(jobId), jobType, point};
                return (JAXBElement<JobStatusViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure111(closureArgs).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    static final JAXBElement monitorJob_aroundBody110(
            ClientXmlAppService service,
            IAuthenticatedUser user,
            int jobId,
            String jobType,
            JoinPoint point) {

        // "background_job" in any case reads a background job. Every other value, null included,
        // reads an async job.
        if (jobType != null && jobType.equalsIgnoreCase("background_job")) {
            IBackgroundJob backgroundJob = service.m_backgroundJobService.findById(user, jobId);
            return service.m_viewObjectFactory.createJobStatusViewModel(backgroundJob);
        }
        else {
            IAsyncJob asyncJob = service.m_asyncJobService.findById(user, jobId);
            return service.m_viewObjectFactory.createJobStatusViewModel(asyncJob);
        }
    }

    @Override
    public int syncActiveDirectoryGroup(IAuthenticatedUser user, String groupName, String licenseLevel, String adminType, Boolean allPublishers, String siteRoleString, boolean overwriteSiteRole, Boolean systemAdmin) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_56, this, this,
                    new Object[]{user, groupName, licenseLevel, adminType, allPublishers, siteRoleString, Conversions.booleanObject(overwriteSiteRole), systemAdmin});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // overwriteSiteRole is boxed, while allPublishers and systemAdmin are already
                // nullable Booleans.
                Object[] closureArgs = new Object[]{this, user, groupName, licenseLevel, adminType, allPublishers, siteRoleString, Conversions.booleanObject(overwriteSiteRole), systemAdmin, point};
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure113(closureArgs).linkClosureAndJoinPoint(69648)));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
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

        // Permission to sync is checked first, before any directory lookup.
        service.m_userManagementService.verifyCanSyncActiveDirectoryGroup(user, systemAdmin, "sync AD group");

        // Verify that the AD group exists, AND belongs to the correct domain
        final ILdapGroup ldapGroup = service.m_ldapSearchService.findGroup(groupName);

        if (ldapGroup == null) {
            final String message = String.format("Active Directory group '%s' is not found", groupName);
            throw new NotFoundException(CommonErrorCode.AD_GROUP_NOT_FOUND, message);
        }

        // Find the group assuming it exists, based on the name AND the domain
        final IGroup retrievedGroup = service.m_groupService.findGroupByNameAndDomain(user, ldapGroup.getName(), ldapGroup.getDomain());
        // A group missing locally is imported inside the async job before the sync.
        final boolean toImport = retrievedGroup == null;

        // The site role and system admin flag come from the license level, admin type, publisher
        // and role arguments.
        final UserRole userRole = ClientXmlAppUtils.getUserRoleFromParams(licenseLevel, adminType,
                allPublishers, siteRoleString, overwriteSiteRole, systemAdmin);
        //Run sync task as an async job
        return service.m_asyncJobService.start(user, new Runnable() {
            @Override
            public void run() {
                if(toImport){
                    service.m_groupService.importADGroup(ldapGroup, user);
                }
                service.m_userManagementService.syncLdapGroup(ldapGroup,
                        userRole.siteRole, userRole.systemAdmin,
                        overwriteSiteRole, user);
            }
        } );
    }

    static final void setFavorite_aroundBody114(ClientXmlAppService service, IAuthenticatedUser user, int repoContentId,
            String flagValue, boolean isWorkbook, JoinPoint point) {
        // "1" adds a favorite, and any other value, null included, removes it.
        if ("1".equals(flagValue)) {
            // Lookup the name of the workbook or view
            if (isWorkbook) {
                IWorkbook workbook = service.m_workbookService.getWorkbook(user, repoContentId);
                // Adding needs the item's name, so the workbook or view is read first with the
                // caller's rights.
                service.m_favoritesService.addFavoriteByTypeAndId(null, user, IResource.Type.WORKBOOK, repoContentId, workbook.getName());
            } else {
                IView view = service.m_workbookService.getView(user, repoContentId);
                service.m_favoritesService.addFavoriteByTypeAndId(null, user, IResource.Type.VIEW, repoContentId, view.getName());
            }
        } else {
            // Removal needs no lookup: type and id suffice and the name is passed as null.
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

        // The overwrite flag is always false for imports.
        final UserRole userRole = ClientXmlAppUtils.getUserRoleFromParams(licenseLevel, adminType,
                allPublishers, siteRoleString, false /*overwrite*/, systemAdmin);
        // On a multi-site server users are imported as system users, with only the admin flag
        // used; otherwise they are imported into the site with the derived site role.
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

        // Asking for a system admin flag is refused on a multi-site server, because this path
        // imports into the site.
        if (userRole.systemAdmin != null && service.m_siteService.isMultiSite()) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                                "Cannot promote users when importing to site.");
        }

        // The auth setting string is converted to a SiteUserAuthSetting here.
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
                throw new Return404Exception(ne.getMessage());
            }

            ValidationViewModel validationView = new ValidationViewModel();
            // Only an active workbook gets a payload. An inactive one gets a 404.
            if (workbook.isActive()) {
                validationView.setDocname(workbook.getName());
                // The payload combines the keychain key, the client's date-time and the workbook
                // checksum, encrypted by the helper built in the constructor.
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
        // Success is always true and the failure reason is empty.
        result.setSuccess(true);
        result.setFailureReason("");
        // Logs each request with the user and site name.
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
        // A null or empty user name checks the caller's own membership.
        if (userName != null && !userName.isEmpty()) {
            userToCheck = service.m_userService.getUserByName(userName, siteId, false);
        }
        else {
            userToCheck = user.getUser();
        }
        if (userToCheck != null) {
            try {
                IGroup groupToCheck = service.m_groupService.lookupByName(groupName, siteId);
                // Compares the group's id with the user's group ids. A group name not found on the
                // site gives false rather than an error.
                return Iterables.contains(userToCheck.getGroupIds(), groupToCheck.getId());
            } catch (NotFoundException e) {
                return false;
            }
        } else {
            // A named user not found on the site also gives false.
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
            // Picks the language from the caller's system user and the given locales.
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
            // The page URL is built from the effective language, an empty second argument and the
            // encoded attributes.
            return LinkHelper.getDatasourceOAuthPageUrl(language, "", encodedAttributes);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean isRefreshTokenEnabled_aroundBody128(ClientXmlAppService service, String siteUrlNamespace,
            JoinPoint point) {
        // Validates that the site is served from this pod before reading it.
        service.m_podAwarenessService.validateOnCorrectPod(siteUrlNamespace, null, null);

        ISite site = service.m_siteService.getSiteByUrlNamespace(siteUrlNamespace);
        return site.isRefreshTokenEnabled();
    }
}
