package com.elverel.api.webclient.impl;
import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.ContentVersionListViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceVersionViewModel;
import com.elverel.api.webclient.viewmodels.DetailedProjectViewModel;
import com.elverel.api.webclient.viewmodels.DetailedViewViewModel;
import com.elverel.api.webclient.viewmodels.DetailedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.ProjectListViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.api.webclient.viewmodels.ViewListViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookListViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookVersionViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.Pair;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

@WebClientApiMethodCollection
public class WebClientAppService {

	/**
	 * The logger is named after the runtime class of this instance.
	 */
	final Log m_logger = LogFactory.getLog(this.getClass());

	// ====== Domain services ==============================================================================
	/** Dependencies */
	private final ConfigurationSupportService m_configurationSupportService;
	final IAuthorizationService				m_authorizationService;
	final IDatasourceService			m_datasourceService;
	final IProjectService				m_projectService;
	final IWorkbookService				m_workbookService;
	private final IApp					m_app;
	private final IAsyncJobService		m_asyncJobService;
	final ISiteService					m_siteService;
	private final ISiteSAMLConfigurationService	m_siteSAMLConfigurationService;
	private final IAnalyticsService m_analyticsService;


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
			int daysPerPeriod = null == daysInTimeSeriesPeriod ? 7 : daysInTimeSeriesPeriod;
			int periods = null == timeSeriesPeriodsCount ? 12 : timeSeriesPeriodsCount;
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
				new Function< Pair<IResourceVersion, String>, WorkbookVersionViewModel >() {
					@Override
					public WorkbookVersionViewModel apply(Pair<IResourceVersion, String> from) {
						String authorName = from.y;
						return new WorkbookVersionViewModel(from.x, authorName, sitePrefix, workbook.getDisplayTabs());
					}
				});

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
		PageOfItems items = that.m_datasourceService.getDatasourceVersions(
				user, datasourceId, ObjectMapper.mapFilterParams(filterParams),
				ObjectMapper.mapPagingParams(pagingParams));
		return that.getContentVersions(items,
				new Function< Pair<IResourceVersion, String>, DatasourceVersionViewModel >() {
					@Override
					public DatasourceVersionViewModel apply(Pair<IResourceVersion, String> from) {
						String authorName = from.y;
						return new DatasourceVersionViewModel(from.x, authorName);
					}
				});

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
		return ForEachTargetById.execute(new Function<Integer, Void>() {
			@Override public Void apply(Integer workbookId) {
				that.m_workbookService.setDisplayTabs(user, workbookId, displayTabs);
				return null;
			}
		}, workbookIdsAsStr);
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
		int maxPageSize = that.m_app.getInt("vizportal.max_page_size");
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
		MutableInt sizeOfUnlockedProjects = new MutableInt(0);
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
					that.new AssignPermissionsAsyncWorker(totalSize,projectSizeMap, lockedProjectIdsAsStr, user, sizeOfUnlockedProjects, IResource.Type.PROJECT, clientIdsToResourceIds, IAsyncJob.Type.SET_CONTENT_CONTROLLED_PERMISSIONS)) ;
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
		return ForEachTargetById.execute(new Function<Integer, Void>() {

			@Override public Void apply(Integer id) {
				that.m_projectService.setProjectOwner(null, user, id, targetOwnerId);
				return null;
			}

		}, ids);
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

}
