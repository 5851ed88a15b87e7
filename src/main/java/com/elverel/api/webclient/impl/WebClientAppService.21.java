package com.elverel.api.webclient.impl;
import com.google.common.base.Functions;
import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.util.PermissionsHelper;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CommentListViewModel;
import com.elverel.api.webclient.viewmodels.CommentViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.DataConnectionTypeListViewModel;
import com.elverel.api.webclient.viewmodels.DataConnectionTypeViewModel;
import com.elverel.api.webclient.viewmodels.EffectivePermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.ExplicitPermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.FavoriteListViewModel;
import com.elverel.api.webclient.viewmodels.FavoriteViewModel;
import com.elverel.api.webclient.viewmodels.IdsViewModel;
import com.elverel.api.webclient.viewmodels.ServerInfoViewModel;
import com.elverel.api.webclient.viewmodels.SessionSiteViewModel;
import com.elverel.api.webclient.viewmodels.SessionUserViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.content.IComment;
import com.elverel.domain.content.ICommentService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDataConnectionType;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

@WebClientApiMethodCollection
public class WebClientAppService {

  final Log m_logger = LogFactory.getLog(getClass());

  private final ConfigurationSupportService m_configurationSupportService;

  final IAuthorizationService m_authorizationService;

  final IDataConnectionService m_dataConnectionService;

  final IProjectService m_projectService;

  private final IUserService m_userService;

  final IWorkbookService m_workbookService;

  private final IApp m_app;

  private final ISystemUserService m_systemUserService;

  private final IDataConnectionInformationService m_dataConnectionInformationService;

  private final IUsageService m_usageService;

  private final IAsyncJobService m_asyncJobService;

  private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;

  final ISiteManagementService m_siteManagementService;

  private final IFavoritesService m_favoritesService;

  private final ICommentService m_commentService;

  static final FavoriteListViewModel getFavorites_aroundBody120(WebClientAppService service,
      final IAuthenticatedUser user, PagingParams pagingParams,
      FilterParams filterParams, JoinPoint point) {

    final PageOfItems favorites = service.m_favoritesService.getFavoritesForUser(
        user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapPagingParams(pagingParams));

    final List<FavoriteViewModel> favoritesResults = Lists.newArrayList();
    for (IFavorite iFavorite : favorites.itemsInPage) {
      favoritesResults.add(new FavoriteViewModel(iFavorite));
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
      final PagingParams pagingParams,
      final String viewId, JoinPoint point) {

    int viewIdAsInt = WebClientAppUtils.fromString(viewId);
    //  the returned IView is unused, but this forces us to determine that this is a valid view.
    service.m_workbookService.getView(authUser, viewIdAsInt);

    PageOfItems comments =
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
    return ForEachTargetById.execute(new ForEachTargetById.IAction() {
      @Override
      public void invoke(String viewId) {
        int viewIdInt = WebClientAppUtils.fromString(viewId);
        service.m_workbookService.hideAdHocView(user, viewIdInt);
      }},
      viewIds);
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
    return ForEachTargetById.execute(new ForEachTargetById.IAction() {
      @Override
      public void invoke(String projectIdAsStr) {
        int projectId = WebClientAppUtils.fromString(projectIdAsStr);
        service.m_projectService.deleteProjectWPermissionAssignedToAnotherUser(user, projectId);
      }},
      projectIds);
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
    return ForEachTargetById.execute(new ForEachTargetById.IAction() {
      @Override
      public void invoke(String workbookIdAsStr) {
        int workbookId = WebClientAppUtils.fromString(workbookIdAsStr);
        service.m_workbookService.moveWorkbookWithinTheSite(user, workbookId, targetProjectId);
      }},
      workbookIds);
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
    Integer id = null;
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
      id = service.m_asyncJobService.start(user, new IAsyncWorker() {

        @Override
        public boolean isTerminated() {
          // The worker never reports itself terminated and refuses cancellation, so once the job
          // has started it runs every deletion to the end.
          return false;
        }

        @Override
        public String getProgressString() {
          return String.valueOf(sizeOfDeletedSites.intValue());
        }

        @Override
        public int getCompletedWorkCount() {
          return sizeOfDeletedSites.intValue();
        }

        @Override
        public boolean cancel() {
          return false;
        }

        @Override
        public IAsyncJob.Type getType() {
          return IAsyncJob.Type.SITE_DELETE;
        }

        @Override
        public boolean begin() {
          // Progress is measured in site size units, not site count, so the completed work count
          // is compared against the sum of the sizes collected before the job starts. For sizes 10
          // and 30, deleting the first site reports 10 of 40.
          for (int i = 0; i < siteIdsAsStr.size(); i++) {
            // Each id is parsed again from the original strings rather than taken from siteIds, so
            // the size lookup by siteId relies on both parses giving the same integer.
            int siteId = Integer.parseInt(siteIdsAsStr.get(i));
            service.m_siteManagementService.deleteSite(null, user, siteId, null);
            // Progress advances by the size of the deleted site
            Integer size = siteSizes.get(siteId);
            sizeOfDeletedSites.add(size == null ? 0 : size);
          }
          return true;
        }
      });
    }
    catch (IllegalStateException e) {
      service.m_logger.debug(e.getMessage());
    }
    return new ActionIdViewModel(id);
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
                         PagingParams pagingParams,
                         FilterParams filterParams,
                         List<String> sortOrderClauses, JoinPoint point) {

    LocalizationInfo localizationInfo =
        service.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
            user.getUser().getSystemUser().getId(), requestContext.getLocales());

    PageOfItems dataConnectionTypes =
        service.m_dataConnectionService.getDataConnectionTypes(
            user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses),
            ObjectMapper.mapPagingParams(pagingParams));

    List<DataConnectionTypeViewModel> typeVMs = Lists.newArrayList();
    DataConnectionTypeViewModel vm;
    for (IDataConnectionType dcType : dataConnectionTypes.itemsInPage) {
      vm = new DataConnectionTypeViewModel(dcType);
      // Display names are localized using the language code of the user's effective locale.
      vm.setConnectionTypeDisplayName(service.m_dataConnectionInformationService.
          getFriendlyDatasourceName(dcType.getDataConnectionTypeName(),localizationInfo.getLanguageCode()));
      typeVMs.add(vm);
    }
    return new DataConnectionTypeListViewModel(dataConnectionTypes.totalCount,
                                               dataConnectionTypes.moreItems,
                                               typeVMs);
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
      IEffectivePermission ep = matrix.getEffectivePermission(
          user.getUserId(), resourceId, changePermissionCap.getId());
      if (ep.getPermissionReason().isAllowed()) {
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
}
