package com.elverel.api.webclient.impl;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromDayOfMonthName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromDayOfWeekNames;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromResourceTypeName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromScheduleTypeName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromScheduledActionName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromString;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromTargetTypeName;
import static com.elverel.api.webclient.impl.WebClientAppUtils.fromTaskTypeName;
import static com.elverel.api.webclient.util.ContentActionsHelper.getContentActionString;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.AlertCountViewModel;
import com.elverel.api.webclient.viewmodels.AlertListViewModel;
import com.elverel.api.webclient.viewmodels.AlertViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.CredentialListViewModel;
import com.elverel.api.webclient.viewmodels.CredentialViewModel;
import com.elverel.api.webclient.viewmodels.IdNameViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.alerts.AlertData;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.backgroundjobs.ScheduleAttributesBuilder;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.aspectj.lang.JoinPoint;

@WebClientApiMethodCollection
public class WebClientAppService
{
   final IUnifiedDatasourceService m_unifiedDatasourceService;

   final IDatasourceService m_datasourceService;

   private final IUserService m_userService;

   final IWorkbookService m_workbookService;

   private final IApp m_app;

   final IKeychainService m_keychainService;

   final ISchedulingService m_schedulingService;

   final ISubscriptionService m_subscriptionService;

   private final IAlertService m_alertService;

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
         String viewId = _this.getEditableViewSheetId(webClientUser, workbookId);
         if (viewId == null)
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
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_schedulingService.setExtractTaskPriority(webClientUser, targetId, priority);
         }
      }, targetIds_);
   }

   static final BatchedVoidActionResultViewModel runExtractTasks_aroundBody228(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            // No extra argument is given for this run, so it is started with null.
            _this.m_schedulingService.runExtractTask(webClientUser, targetId, null);
         }
      }, targetIds_);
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

      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_datasourceService.runExtractRefresh(webClientUser, targetId, type);
         }
      }, targetIds_);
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

      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_workbookService.runExtractRefresh(webClientUser, targetId, type);
         }
      }, targetIds_);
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
      ISchedule sched =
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

      return new CreateResultViewModel(sched.getId());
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
      ScheduleAttributesBuilder sab =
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
      _this.m_schedulingService.updateSchedule(webClientUser, scheduleId, sab.build());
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
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_schedulingService.createNewExtractTask(webClientUser, targetId, targetType, refreshTaskType, scheduleId);
         }
      }, targetIds_);
   }

   static final BatchedVoidActionResultViewModel runServerSchedules_aroundBody240(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      // Each schedule id is run on its own through runSchedule.
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_schedulingService.runSchedule(webClientUser, targetId);
         }
      }, targetIds_);
   }

   static final BatchedVoidActionResultViewModel runSchedules_aroundBody242(
      final WebClientAppService _this,
      final IAuthenticatedUser webClientUser,
      final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      // Uses massRunSchedule for each id, unlike runServerSchedules, which calls runSchedule.
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_schedulingService.massRunSchedule(webClientUser, targetId);
         }
      }, targetIds_);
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
            ObjectMapper.createPagingParamsWithMaxPageSize(_this.m_app.getInt("vizportal.max_page_size")));

      // Only totalCount is used; the page size is set to the configured maximum and the items are
      // not read.
      PageOfItems<IWorkbook> workbookPage =
         _this.m_workbookService.getWorkbooksForUser(
            webClientUser,
            new FilterParams(true, filterClauses),
            ObjectMapper.mapSortOrderClauses(null),
            ObjectMapper.createPagingParamsWithMaxPageSize(_this.m_app.getInt("vizportal.max_page_size")));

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
      com.elverel.domain.FilterParams filterParams_ = ObjectMapper.mapFilterParams(filterParams);
      com.elverel.domain.PagingParams pagingParams_ = ObjectMapper.mapPagingParams(pagingParams);
      PageOfItems<IKeychainEntry> paged =
         _this.m_keychainService.getOAuthKeychainEntries(
            webClientUser,
            filterParams_,
            pagingParams_);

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
     return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
     {
       @Override
       public void invoke(int targetId)
       {
         _this.m_keychainService.deleteOAuthKeychainEntries(webClientUser, targetId);
       }
     }, targetIds_);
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
     return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
     {
       @Override
       public void invoke(int targetId)
       {
         _this.m_schedulingService.setExtractTaskSchedule(webClientUser, targetId, scheduleId);
       }
     }, targetIds_);
   }

   static final BatchedVoidActionResultViewModel deleteExtractTasks_aroundBody260(
      final WebClientAppService _this, final IAuthenticatedUser webClientUser, final List targetIds_,
      JoinPoint thisJoinPoint)
   {
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_schedulingService.deleteTask(webClientUser, targetId);
         }
      }, targetIds_);
   }

   static final BatchedVoidActionResultViewModel deleteSubscriptions_aroundBody262(
     final WebClientAppService _this, final IAuthenticatedUser webClientUser,
     final List targetIds_, JoinPoint thisJoinPoint)
   {
       return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
       {
          @Override
          public void invoke(int targetId)
          {
             _this.m_subscriptionService.deleteSubscription(webClientUser, targetId);
          }
       }, targetIds_);
   }

   static final BatchedVoidActionResultViewModel setSubscriptionsSchedule_aroundBody264(
     final WebClientAppService _this, final IAuthenticatedUser webClientUser,
     final List targetIds_, final String scheduleId_, JoinPoint thisJoinPoint)
   {
      // Parsed once, so every subscription in the batch moves to the same schedule.
      final int scheduleId = fromString(scheduleId_);
      return ForEachTargetById.execute(new ForEachTargetById.ServiceLambda()
      {
         @Override
         public void invoke(int targetId)
         {
            _this.m_subscriptionService.setSubscriptionSchedule(webClientUser, targetId, scheduleId);
         }
      }, targetIds_);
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

}
