package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.AuthViewModel;
import com.elverel.api.webclient.viewmodels.DataConnectionTypeListViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceViewModel;
import com.elverel.api.webclient.viewmodels.FeatureFlagsViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueListViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueViewModel;
import com.elverel.api.webclient.viewmodels.ProjectViewModel;
import com.elverel.api.webclient.viewmodels.ServerInfoViewModel;
import com.elverel.api.webclient.viewmodels.ServerVersionViewModel;
import com.elverel.api.webclient.viewmodels.ViewViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.DomainFamily;
import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDataConnectionType;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IAuthenticationType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@WebClientApiMethodCollection
public class WebClientAppService {

	private final ConfigurationSupportService m_configurationSupportService;
    private final IUserService m_userService;
    final IWorkbookService m_workbookService;
    private final IApp m_app;
    final IKeychainService m_keychainService;

    /**
     * Its lower-cased names are sent to the client as the help edition.
     */
    private enum HELP_EDITION
    {
    	SERVER, ONLINE
    }
	
    final IAuthorizationService m_authorizationService;
    final IDataConnectionService m_dataConnectionService;
    final IProjectService m_projectService;
    final IUnifiedDatasourceService m_unifiedDatasourceService;
    final ISiteService m_siteService;    
    
	private final ISystemUserService m_systemUserService;
	
	private final IDataConnectionInformationService m_dataConnectionInformationService;

	private final IAsyncJobService m_asyncJobService;

	private final ISiteCustomizationService m_siteCustomizationService;
	
	private final IAuthenticationService m_authenticationService;

	/**
	 * Static join point part for getDataConnectionTypes, passed to Factory.makeJP on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_73;
   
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
		Date cap = WebClientAppUtils.getTimeCapForAlerts(m_app.getInt("wgserver.alerts.observed_days"));


		for (IWorkbook iWorkbook : workbooksPage.itemsInPage) {
			
			boolean hasAlert = workbookHasAlertAndIsVisibleToUser(requestUser, iWorkbook, cap);

			workbookViewModels.add(new WorkbookViewModel(iWorkbook, site.getPrefix(), hasAlert));
			
			workbookIds.add(iWorkbook.getId());
			ownerIds.add(iWorkbook.getOwnerId());
		}
		
		return workbookViewModels;
	}
	
	/**
	 * Appends each view's id and owner id to the caller's lists, in page order.
	 */
	private List<ViewViewModel> createViewViewModelsFromViews(PageOfItems<IView> items, List<Integer> viewIds, List<Integer> ownerIds) {
		List<ViewViewModel> viewViewModels = Lists.newArrayList();
		
		for (IView iView : items.itemsInPage) {			
		    viewViewModels.add(new ViewViewModel(iView));
	        
		    viewIds.add(iView.getId());
	        ownerIds.add(iView.getOwnerId());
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
		Date cap = WebClientAppUtils.getTimeCapForAlerts(m_app.getInt("wgserver.alerts.observed_days"));

		
		for (IUnifiedDatasource iUnifiedDatasource: unifiedDatasourcesPage.itemsInPage) {
			boolean isConnectionTypeEditable = m_dataConnectionService.isConnectionTypeEditable(iUnifiedDatasource.getDBClass(), iUnifiedDatasource.getAuthenticationType());
			boolean isOAuthConnection = m_dataConnectionService.isConnectionOAuth(iUnifiedDatasource.getDBClass());
			boolean hasAlert = datasourceHasAlertAndIsVisibleToUser(authenticatedUser, iUnifiedDatasource, cap);
			DatasourceViewModel dsViewModel = new DatasourceViewModel(iUnifiedDatasource, site.getPrefix(), isConnectionTypeEditable, isOAuthConnection, hasAlert);

			String connectionTypeDisplayName = m_dataConnectionInformationService.getFriendlyDatasourceName(iUnifiedDatasource.getDatasourceType(), localizationInfo.getLanguageCode());
			dsViewModel.setConnectionTypeDisplayName(connectionTypeDisplayName);
			dsViewModel.setLastRefreshedAt(iUnifiedDatasource.getExtractsUpdatedAt());
			idToDatasourceViewModelMap.put(iUnifiedDatasource.getId(), dsViewModel);

			ownerIds.add(iUnifiedDatasource.getOwnerId());
			
			// Only embedded datasources are linked back to their parent workbook. An embedded
			// "sqlproxy" connection points at a published datasource, and its DB name is kept as
			// that datasource's repository URL for a later lookup.
			if (!iUnifiedDatasource.isPublishedDatasource()) {
				workbookIds.add(iUnifiedDatasource.getParentId());
				if ("sqlproxy".equalsIgnoreCase(iUnifiedDatasource.getDBClass())) {
					publishedDatasourceRepositoryUrls.add(iUnifiedDatasource.getDBName());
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
			PagingParams pageParams = new PagingParams(itemsAlreadyRequested, m_app.getInt("vizportal.max_page_size"));
			PageOfItems<IUnifiedDatasource> unifiedDatasourcePageOfItems = m_unifiedDatasourceService.getUnifiedDatasources(requestUser, filterParams,
					ObjectMapper.mapSortOrderClauses(null), pageParams);
			
			for (IUnifiedDatasource iUnifiedDatasource : unifiedDatasourcePageOfItems.itemsInPage) {
				repoUrlToDatasourceMap.put(iUnifiedDatasource.getRepositoryUrl(), iUnifiedDatasource);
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
}
