package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.ConnectedDeviceListViewModel;
import com.elverel.api.webclient.viewmodels.ConnectedDeviceViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceListViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceViewModel;
import com.elverel.api.webclient.viewmodels.DetailedDatasourceViewModel;
import com.elverel.api.webclient.viewmodels.IdNameViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameListViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameViewModel;
import com.elverel.api.webclient.viewmodels.RemoteAgentListViewModel;
import com.elverel.api.webclient.viewmodels.RemoteAgentViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleListViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.auth.IRefreshTokenDevice;
import com.elverel.domain.user.auth.IRefreshTokenService;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

@WebClientApiMethodCollection
public class WebClientAppService {
  /**
   * The logger is named after the runtime class, not necessarily this declared class.
   */
  final Log m_logger = LogFactory.getLog(this.getClass());
  final IUnifiedDatasourceService m_unifiedDatasourceService;
  final IDataConnectionService m_dataConnectionService;
  final IDatasourceService m_datasourceService;
  final IProjectService m_projectService;
  private final IApp m_app;
  private final ISystemUserService m_systemUserService;
  private final IDataConnectionInformationService m_dataConnectionInformationService;
  final ISiteService m_siteService;
  private final IVizPortalRemoteAgentService m_remoteAgentService;
  private final IRefreshTokenService m_refreshTokenService;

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
          self.m_remoteAgentService. getRemoteAgentDatasources(user, remoteAgent.getName(), "GMT");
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
    return ForEachTargetById.execute(
      new IForEachTarget<String>() {
        @Override
        public void doActionOnTarget(String unifiedDatasourceIdString) {
          int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);

          // The path and the request context are built fresh for every datasource, so each
          // ownership change gets its own in-memory error handler.
          String relativeTableauPath = WebClientUtils.getRelativeVizPortalUrl(user, self.m_app);
          // A null parent request context is passed on purpose, in a typed local so the right
          // constructor is chosen.
          IRequestContext emptyRequestContext = null;
          RequestContext requestContext = new RequestContext(emptyRequestContext, new InMemoryStreamingErrorHandler(),
              relativeTableauPath);
          self.m_unifiedDatasourceService.setImmutableDatasourceOwner(
              requestContext,
              user,
              unifiedDatasourceId,
              newOwnerId);
        }
      },
      datasourceIds);
  }

  static final BatchedVoidActionResultViewModel deleteDatasources_aroundBody112(
      final WebClientAppService self,
      final IAuthenticatedUser user,
      List<String> datasourceIds,
      JoinPoint point) {

    // Each datasource is deleted separately through the batch helper, so the outcome is reported
    // per id.
    return ForEachTargetById.execute(
        new IForEachTarget<String>() {
          @Override
          public void doActionOnTarget(String unifiedDatasourceIdString) {
            int unifiedDatasourceId = WebClientAppUtils.fromString(unifiedDatasourceIdString);

            self.m_unifiedDatasourceService.deleteImmutableDatasource(user, unifiedDatasourceId);
          }
        },
        datasourceIds);
  }

  static final BatchedVoidActionResultViewModel deleteWorkbooks_aroundBody114(
      final WebClientAppService self,
      final IAuthenticatedUser user,
      List<String> workbookIds,
      JoinPoint point) {

    return ForEachTargetById.execute(
        new IForEachTarget<String>() {
          @Override
          public void doActionOnTarget(String unifiedWorkbookIdString) {
            int unifiedWorkbookId = WebClientAppUtils.fromString(unifiedWorkbookIdString);

            self.m_unifiedDatasourceService.deleteImmutableWorkbook(user, unifiedWorkbookId);
          }
        },
        workbookIds);
  }

  static final BatchedVoidActionResultViewModel deleteWorkbookVersions_aroundBody116(
    final WebClientAppService self,
    final IAuthenticatedUser user,
    List<String> workbookVersionIds,
    JoinPoint point) {

    // Workbook versions are deleted by unified version id, one id per batch target.
    return ForEachTargetById.execute(
      new IForEachTarget<String>() {
        @Override
        public void doActionOnTarget(String unifiedWorkbookVersionIdString) {
          int unifiedWorkbookVersionId = WebClientAppUtils.fromString(unifiedWorkbookVersionIdString);

          self.m_unifiedDatasourceService.deleteImmutableWorkbookVersion(user, unifiedWorkbookVersionId);
        }
      },
      workbookVersionIds);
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
    return ForEachTargetById.execute(
      new IForEachTarget<String>() {
        @Override
        public void doActionOnTarget(String unifiedWorkbookIdString) {
          int unifiedWorkbookId = WebClientAppUtils.fromString(unifiedWorkbookIdString);
          self.m_unifiedDatasourceService.setImmutableWorkbookOwner(user, unifiedWorkbookId, newOwnerId);
        }
      },
      workbookIds);
  }

}
