package com.elverel.api.clientxml.impl;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.IBackgroundJobService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IEncryptionService;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    // Constants
    public static final Integer REMOVE_USER_QUOTA = 0;
    /**
     * Long is used to match storage quota values. The user quota is an Integer.
     */
    public static final Long REMOVE_STORAGE_QUOTA = 0L;
    /**
     * This is the literal flag text compared against or emitted by the client XML layer.
     */
    public static final String YES = "yes";
    /**
     * This is a setting key, not a size. The page size itself is read from configuration under
     * this name.
     */
    private static final String MOBILE_PAGE_SIZE = "wgserver.mobiledata.pagesize";
    /**
     * This is a setting key that names the upper bound on page size in configuration.
     */
    private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";
    /**
     * getClass is used, so a subclass logs under its own name rather than this class's name.
     */
    final Log m_logger = LogFactory.getLog(getClass());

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
    private final ServerInitializationAppService m_serverInitializationAppService;
    private final RemoteIP m_remoteIP;
    private final IPodAwarenessService m_podAwarenessService;
    private final ClientXmlEncryptionHelper m_clientXmlEncryptionHelper;
    /**
     * This is shared static state, set once in the static block and never reassigned.
     */
    private static final ObjectMapper JSON_MAPPER;
    /**
     * The keys are the sort names a client sends, and the values are the view model properties
     * they select. For example, "view_count" sorts on numSheets and "owner.friendly_name" sorts on
     * ownerName. A key that is not in the map has no sort property.
     */
    private static final ImmutableMap<String, String> WORKBOOK_SORT_FIELDS;
    /**
     * These tables start out null and are filled on first use by switch statements over the named
     * enums.
     */
    private static int[] $SWITCH_TABLE$com$elverel$core$util$DomainFamily;
    private static int[] $SWITCH_TABLE$com$elverel$domain$content$IResource$Type;
    private static int[] $SWITCH_TABLE$com$elverel$api$clientxml$WorkbookViewModelType;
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
        // This must run first in the static block, because it fills the ajc$tjp_ join point parts
        // that every public entry point passes to Factory.makeJP. Those entry points would
        // otherwise build join points from null static parts.
        ajc$preClinit();
        // One mapper is shared by the whole class. It is created after the join point setup and
        // before any instance exists.
        JSON_MAPPER = new ObjectMapper();
        // maps client sort keys to view model property names
        WORKBOOK_SORT_FIELDS = new ImmutableMap.Builder<String, String>().put("updated_at", "updatedAt")
                .put("view_count", "numSheets").put("size", "size").put("owner.friendly_name", "ownerName")
                .put("project", "projectName").put("name", "name").build();
    }

    /**
     * Spring builds this component through constructor injection. Every collaborator is assigned
     * exactly once to a final field or to the helper, so all of them are fixed for the life of the
     * instance.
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

        // The encrypted attributes service is not kept as a field. It is reachable only through
        // this helper, which is built once per service instance together with the app.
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
        // The outer catch takes every Throwable, including checked ones this method does not
        // declare, and hands it to rethrow$. This lets the exception surface to the caller
        // unchanged instead of forcing a throws clause on the interface method.
        try {
            // The join point captures the arguments in declaration order. The closure below
            // receives the same values with this in front and the join point at the end, so the
            // two arrays must be kept in step when a parameter is added or removed.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{request, sessionId, username, displayName, encryptedPassword, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, request, sessionId, username, displayName,
                        encryptedPassword, languageCode, point};
                // The real body runs inside the closure, so the measurement covers exactly that
                // work. Nothing the method returns comes from here; the aspect's result is
                // discarded because the method is void.
                aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648));
                // Returning inside the inner try keeps the normal path out of the failure handling
                // below.
                return;
            } catch (Throwable e) {
                // The aspect is told about the failure before the same Throwable is rethrown. This
                // way the measurement is closed out and the caller still sees the original
                // exception, not a wrapped one.
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(point);
                throw e;
            }
        } catch (Throwable undeclared) {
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
                // The aspect returns Object, so the cast is unchecked. It holds only while the
                // closure wired to this method produces a JAXBElement of ProjectViewModel.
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
            // The argument order here must match the closure array below: user, name, intent, the
            // boxed showContent flag, then languageCode.
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this,
                    new Object[]{user, localizedProjectName, intent, Conversions.booleanObject(showContent),
                            languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, localizedProjectName, intent,
                        Conversions.booleanObject(showContent), languageCode, point};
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
     * project must not be null, since its owner id and id are read unconditionally. When
     * showContent is false, the returned model carries no workbook or datasource lists at all, not
     * empty ones.
     */
    private JAXBElement<ProjectViewModel> getProjectImpl(IAuthenticatedUser user, IProject project, boolean showContent, LanguageCode languageCode) {
        // The owner is resolved as seen by the requesting user, so the model reflects that user's
        // view of the owner.
        IUser owner = getUser(user, project.getOwnerId());
        ProjectViewModel projectModel = m_viewObjectFactory.createProjectViewModel(project, owner, languageCode);

        if (showContent){
            // Only workbooks the user holds read or write capability on are listed. The same
            // capability list is applied to datasources below, so both sections stay consistent.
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

        // The view model is wrapped as a root element so it can be marshalled on its own as the
        // response document.
        return m_viewObjectFactory.createProjectRootElement(projectModel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBElement<LexiconViewModel> getLexicon(IAuthenticatedUser user,
                                                    Integer paramThreshold,
                                                    LanguageCode languageCode) {
        try {
            // Same pattern as the other entry points. paramThreshold is an Integer and may be
            // passed on as null; it is neither checked nor unboxed here.
            JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this,
                    new Object[]{user, paramThreshold, languageCode});
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[]{this, user, paramThreshold, languageCode, point};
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

}
