package com.elverel.api.webclient.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ContentActionsHelper;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.ActionInfoListViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueListViewModel;
import com.elverel.api.webclient.viewmodels.IdNameViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleListViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleViewModel;
import com.elverel.api.webclient.viewmodels.SiteViewModel;
import com.elverel.api.webclient.viewmodels.SubscriptionListViewModel;
import com.elverel.api.webclient.viewmodels.SubscriptionViewModel;
import com.elverel.api.webclient.viewmodels.TaskListViewModel;
import com.elverel.api.webclient.viewmodels.TaskViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exception.ServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

/**
 * Serves web client API requests.
 */
@WebClientApiMethodCollection
public class WebClientAppService
{    
   /**
    * Logging
    */
   final Log m_logger = LogFactory.getLog(getClass());

   /**
    * Configuration support service
    */
   private final ConfigurationSupportService m_configurationSupportService;

   /**
    * Authorization service
    */
   final IAuthorizationService m_authorizationService;

   /**
    * Unified datasource service
    */
   final IUnifiedDatasourceService m_unifiedDatasourceService;

   /**
    * Datasource service
    */
   final IDatasourceService m_datasourceService;

   /**
    * Project service
    */
   final IProjectService m_projectService;

   /**
    * User service
    */
   private final IUserService m_userService;

   /**
    * Workbook service
    */
   final IWorkbookService m_workbookService;

   /**
    * System user service
    */
   private final ISystemUserService m_systemUserService;

   /**
    * Async job service
    */
   private final IAsyncJobService m_asyncJobService;

   /**
    * Site service
    */
   final ISiteService m_siteService;

   /**
    * Scheduling service
    */
   final ISchedulingService m_schedulingService;

   /**
    * Subscription service
    */
   final ISubscriptionService m_subscriptionService;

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
         actionId = webClientAppService.m_asyncJobService.start(user, new BaseAsyncJobLifecycleEventHandler<RebuildSearchIndexParameters>()
         {
            @Override
            public RebuildSearchIndexParameters createJobParameters()
            {
               return new RebuildSearchIndexParameters();
            }
         });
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
      return ForEachTargetById.execute(new IForEachTargetById()
      {
         @Override
         public String execute(final int datasourceId)
         {
            webClientAppService.m_datasourceService.moveDatasourceToProject(user, projectIdInt, datasourceId);
            // Returning null reports nothing extra for this id.
            return null;
         }
      }, datasourceIds);
   }

   /**
    * Removes the given tags from each view.
    */

   final static BatchedVoidActionResultViewModel removeTagsFromViews_aroundBody198(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List viewIds, final List tags, final JoinPoint joinPoint) {

      // The tag list becomes a set, so duplicate tags in the request are applied only once per
      // view.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int id)
         {
            webClientAppService.m_workbookService.removeTagsFromViews(user, tagsSet, id);
            return null;
         }
      };

      // The same tag set is reused for every view id in the batch.
      return ForEachTargetById.execute(forEachTargetById, viewIds);
   }

   /**
    * Adds the given tags to each view.
    */

   final static BatchedVoidActionResultViewModel addTagsToViews_aroundBody200(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List viewIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is added at most once per
      // view.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int id)
         {
            webClientAppService.m_workbookService.addTagsToViews(user, tagsSet, id);
            return null;
         }
      };

      return ForEachTargetById.execute(forEachTargetById, viewIds);
   }

   /**
    * Removes the given tags from each workbook.
    */

   final static BatchedVoidActionResultViewModel removeTagsFromWorkbooks_aroundBody202(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List workbookIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is removed at most once per
      // workbook.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int id)
         {
            webClientAppService.m_workbookService.removeTagsFromWorkbooks(user, tagsSet, id);
            return null;
         }
      };

      return ForEachTargetById.execute(forEachTargetById, workbookIds);
   }

   /**
    * Adds the given tags to each workbook.
    */

   final static BatchedVoidActionResultViewModel addTagsToWorkbooks_aroundBody204(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List workbookIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is added at most once per
      // workbook.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int id)
         {
            webClientAppService.m_workbookService.addTagsToWorkbooks(user, tagsSet, id);
            return null;
         }
      };

      return ForEachTargetById.execute(forEachTargetById, workbookIds);
   }

   /**
    * Adds the given tags to each datasource.
    */

   final static BatchedVoidActionResultViewModel addTagsToDatasources_aroundBody206(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List datasourceIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is added at most once per
      // datasource.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int id)
         {
            webClientAppService.m_datasourceService.addTagsToDatasourcesForDatasource(user, tagsSet, id);
            return null;
         }
      };

      return ForEachTargetById.execute(forEachTargetById, datasourceIds);
   }

   /**
    * Removes the given tags from each datasource.
    */

   final static BatchedVoidActionResultViewModel removeTagsFromDatasources_aroundBody208(final WebClientAppService webClientAppService, final IAuthenticatedUser user, final List datasourceIds, final List tags, final JoinPoint joinPoint) {

      // Duplicate tags are collapsed before the batch runs, so each is removed at most once per
      // datasource.
      final Set<String> tagsSet = Sets.newHashSet(tags);

      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int id)
         {
            webClientAppService.m_datasourceService.removeTagsFromDatasourcesForDatasource(user, tagsSet, id);
            return null;
         }
      };

      return ForEachTargetById.execute(forEachTargetById, datasourceIds);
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
      final IForEachTargetById forEachTargetById = new IForEachTargetById()
      {
         @Override
         public String execute(final int scheduleId)
         {
            // Each schedule id is updated separately, and the outcome for each id is collected
            // into the batched result.
            webClientAppService.m_schedulingService.setEnabledStatusForSchedule(user, enabled, scheduleId);
            return null;
         }
      };

      return ForEachTargetById.execute(forEachTargetById, scheduleIds);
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
      final int intId = WebClientAppUtils.fromString(id);
      final Map<String, Boolean> assignedActionsMap = Maps.newHashMap();
      final Map<ContentAction, Boolean> actionsMap = webClientAppService.m_projectService.getActionPermissions(user, intId);
      for (final Map.Entry<ContentAction, Boolean> actionPermission : actionsMap.entrySet())
      {
         final String stringAction = ContentActionsHelper.getContentActionString(actionPermission.getKey());
         // Keys become action strings; if two actions map to the same string, the later entry
         // overwrites the earlier one in iteration order.
         assignedActionsMap.put(stringAction, actionPermission.getValue());
      }

      return assignedActionsMap;
   }
}
