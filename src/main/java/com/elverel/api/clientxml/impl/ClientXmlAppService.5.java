package com.elverel.api.clientxml.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.SiteUserViewModel;
import com.elverel.api.clientxml.viewmodels.TagModelList;
import com.elverel.api.clientxml.viewmodels.TagViewModelList;
import com.elverel.api.clientxml.viewmodels.TaskViewModelList;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.mutable.MutableInt;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {


    private final IAuthorizationService m_authorizationService;
    private final IProjectService m_projectService;
    private final ViewObjectFactory m_viewObjectFactory;
    private final IWorkbookService m_workbookService;
    private final IUserService m_userService;
    final IDatasourceService m_datasourceService;
    private final ISchedulingService m_schedulingService;
    private final IApp m_app;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;

    // The measured body runs through the performance aspect's around advice.
    @Override
    public JAXBElement<TagModelList> getRecentTags(IAuthenticatedUser user, LanguageCode languageCode) throws Exception {
        try {
            // The join point records the arguments so the aspect can measure this call and report
            // failures against it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, user, languageCode);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = user;
                closureState[2] = languageCode;
                closureState[3] = joinPoint;
                // The real body runs inside the closure; the aspect's around advice times it and
                // returns its result.
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure57(closureState))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // On any failure the aspect is told before the throwable is passed on, so failed
                // calls are recorded too.
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            // Checked throwables not declared by the method are rethrown unchanged through
            // rethrow$.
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

    private DatasourceViewModel createDatasourceViewModel(IAuthenticatedUser user, IDatasource datasource, LanguageCode languageCode)
            throws ResourceNotFoundException, PermissionDeniedException {
        // owner of the datasource being retrieved
        IUser datasourceOwner = getUser(user, datasource.getOwnerId());

        SimpleUserViewModel datasourceOwnerViewModel = m_viewObjectFactory.createUserViewModel(datasourceOwner, m_userService.getFullyQualifiedName(datasourceOwner));

        // project of the datasource being retrieved
        IProject project = m_projectService.getProject(m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()), datasource.getProjectId());
        // Comparing the owner ids lets the datasource owner be reused as the project owner, saving
        // a second user lookup when one user owns both.
        IUser projectOwner = datasource.getOwnerId() == project.getOwnerId() ? datasourceOwner : getUser(user, project.getOwnerId());
        ProjectViewModel projectViewModel = m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);

        List<ITask> tasks = m_schedulingService.getDatasourceTasks(user, datasource.getId());

        // The per-task schedule lookup is used here, since a single datasource has no preloaded
        // schedule map.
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
        DatasourceViewModel datasourceViewModel = m_viewObjectFactory.createDatasourceViewModel(datasource);

        TagViewModelList tagViewModelList = m_viewObjectFactory.createTagViewModelList(datasource.getTags());

        TaskViewModelList taskViewModelList = createTaskViewModelList(tasks, scheduleMap, languageCode);

        datasourceViewModel.setTags(tagViewModelList);
        datasourceViewModel.setTasks(taskViewModelList);
        datasourceViewModel.setOwner(datasourceOwnerViewModel);
        datasourceViewModel.setProject(projectViewModel);

        String path = UrlBuilder.createBaseDatasourceUrl(user.getUser().getSite());
        datasourceViewModel.setPath(path);


        return datasourceViewModel;
    }

    private TaskViewModelList createTaskViewModelList(List<ITask> tasks,
                                                      Map<Integer, ISchedule> scheduleMap, LanguageCode languageCode) {
        TaskViewModelList taskViewModelList = m_viewObjectFactory.createTaskViewModelList();
        // A null task list, such as a workbook or datasource with no entry in the task map, yields
        // an empty task list rather than an error.
        if (tasks != null) {
            for (ITask task : tasks) {
                // The schedule comes from the preloaded map, so a task whose schedule id is
                // missing from it gets a null schedule passed to the factory.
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


    private TaskViewModelList createTaskViewModelList(List<ITask> tasks, LanguageCode languageCode) {
        TaskViewModelList taskViewModelList = m_viewObjectFactory.createTaskViewModelList();
        if (tasks != null) {
            for (ITask task : tasks) {
                // This variant looks up each task's schedule one by one, so a list of n tasks
                // costs n lookups; the map-based overload avoids that when many models are built
                // together.
                ISchedule schedule = m_schedulingService.findScheduleById(task.getScheduleId());

                ScheduleViewModel scheduleViewModelForUser = m_viewObjectFactory.createScheduleViewModel(
                        schedule, languageCode.getCode());
                taskViewModelList.getTask().add(m_viewObjectFactory.createTaskViewModel(task, scheduleViewModelForUser));
            }
        }
        return taskViewModelList;
    }


    /**
     * Only DATASOURCE and WORKBOOK types are accepted; the resource is looked up by project id and
     * name as the given user.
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
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Resource type must be DATASOURCE or WORKBOOK");
            }
        } catch (NotFoundException e) {
            // A resource that cannot be found counts as size 0 instead of failing; unsupported
            // types still throw InvalidParameterException, which this catch does not turn into 0.
            return 0;
        }
    }


    /**
     * Pairs one page of results with the total count reported while paging, so callers can show
     * both.
     */
    class ResultListWithTotalCount<T> {
        int m_totalCount;
        List<T> m_results;

        int getTotalCount() {
            return m_totalCount;
        }

        List<T> getResults() {
            return m_results;
        }

        ResultListWithTotalCount(int totalCount, List<T> results) {
            m_totalCount = totalCount;
            m_results = results;
        }
    }

    /**
     * Fetches the views of the given workbooks, grouped by workbook id.
     */
    Map<Integer, List<IView>> getViewsForWorkbookIds(IAuthenticatedUser user, List<Integer> workbookIds) {
        Map<Integer, List<IView>> viewsForWorkbooks = Maps.newHashMap();
        // the partition call splits the ids into sub-lists of at most 999 entries
        for (List<Integer> partition : Lists.partition(workbookIds, 999)) {
            Map<Integer, List<IView>> viewsForWorkbooksPart = getViewsForWorkbooks(user, partition);
            // putAll is enough because each workbook id lands in exactly one partition, so no
            // partial result overwrites views gathered for the same workbook by an earlier one.
            viewsForWorkbooks.putAll(viewsForWorkbooksPart);
        }
        return viewsForWorkbooks;
    }

    private ResultListWithTotalCount<IWorkbook> getWorkbooksForUser(IAuthenticatedUser user,
                                                                    FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                                    ClientXmlPagingParams clientXmlPagingParams) {
        final List<IWorkbook> workbooksToReturn = Lists.newArrayList();
        // A MutableInt lets the anonymous builder below write the total count into this method's
        // final local variable.
        final MutableInt resultsTotalCount = new MutableInt(0);

        DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook> workbookPageProvider =
                new DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook>() {

                    @Override
                    public PageOfItems<IWorkbook> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams,
                                                                 List<SortOrderClause> sortOrderClauses, PagingParams domainServicePagingParams) {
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
                        // The builder reports the overall count of matching workbooks, which may
                        // exceed the number of items collected here.
                        resultsTotalCount.setValue(totalCount);
                    }

                    @Override
                    public boolean shouldBeAdded(IWorkbook item) {
                        // Every workbook the paging iterator yields is kept; filtering is left to
                        // the filter params given to the service.
                        return true;
                    }

                    @Override
                    public void addItem(@SuppressWarnings("unused")
                                        int offset, IWorkbook item) {
                        workbooksToReturn.add(item);
                    }
                };
        abstractResultSetBuilder.build();

        // The count is read only after build() has run, since the builder sets it during the
        // build.
        return new ResultListWithTotalCount<IWorkbook>(resultsTotalCount.intValue(), workbooksToReturn);
    }

    private ResultListWithTotalCount<IDatasource> getDatasourcesForUser(IAuthenticatedUser user,
                                                                        FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                                        ClientXmlPagingParams clientXmlPagingParams) {
        final List<IDatasource> datasourcesToReturn = Lists.newArrayList();
        // This counter is never updated because setTotalCount below ignores its value, so the
        // result always carries a total count of 0.
        final MutableInt resultsTotalCount = new MutableInt(0);

        DomainServicePagingIterator.IDomainServicePageProvider<IDatasource> datasourcePageProvider =
                new DomainServicePagingIterator.IDomainServicePageProvider<IDatasource>() {
                    @Override
                    public PageOfItems<IDatasource> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams clientXmlPagingParams) {
                        return m_datasourceService.getDatasources(user, filterParams, sortOrderClauses, clientXmlPagingParams);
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

        // The returned total count is always 0; only the list of datasources is meaningful.
        return new ResultListWithTotalCount<IDatasource>(resultsTotalCount.intValue(), datasourcesToReturn);
    }

    private Map<Integer, ISchedule> getSchedules(LanguageCode languageCode, Map<Integer, List<ITask>> workbookTasksMap,
                                                 Map<Integer, List<ITask>> datasourceTasksMap) {


        // A TreeSet removes duplicate schedule ids, since many tasks can share one schedule, and
        // keeps the ids in ascending order for the lookup.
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

        // With no tasks at all the schedule service is never called and an empty, immutable map is
        // returned.
        Map<Integer, ISchedule> scheduleMap = Collections.<Integer,ISchedule> emptyMap();
        if (!scheduleIds.isEmpty()) {
            scheduleMap = m_schedulingService.findSchedulesByIds(scheduleIds);
        }
        return scheduleMap;
    }

    private Map<Integer, List<IView>> getViewsForWorkbooks(IAuthenticatedUser user, List<Integer> workbookIds) {
        Map<Integer, List<IView>> workbookIdToViewsMap = Maps.newHashMap();
        // An empty id list returns the empty map at once rather than sending an IN filter with no
        // values.
        if (workbookIds.isEmpty()) {
            return workbookIdToViewsMap;
        }
        List<String> workbookIdsInString = Lists.newArrayList();
        for (Integer id : workbookIds) {
            workbookIdsInString.add(Integer.toString(id));
        }

        // The IN filter takes the workbook ids as strings, so they are converted above.
        List<FilterClause> filterClauses = Arrays.asList(new FilterClause("workbookId", FilterClause.Operator.IN, workbookIdsInString));
        FilterParams workbookIdFilter = new FilterParams(true, filterClauses);

        // all views are fetched in a single page, without a sort order
        PageOfItems<IView> result = m_workbookService.getViewsForUser(user, workbookIdFilter, null, new PagingParams(
                0, Integer.MAX_VALUE));

        // Views are grouped by workbook id in the order the service returns them; a workbook with
        // no views gets no entry, so callers see null for it rather than an empty list.
        for (IView view : result.itemsInPage) {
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
        workbookViewModelList.getWorkbook().add(workbookViewModel);
        // The total count is set again for every workbook added; each call passes the same total,
        // so the last write stands.
        workbookViewModelList.setTotalCount(Integer.toString(totalCount));

        // create the views for the workbook model
        String previewURLTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestURL,
                reloadUserIfNotCurrent.getSite(), workbook);
        // The views map may hold no entry for a workbook without views, so null can be passed as
        // its view list here.
        ViewViewModelList viewsForWorkbook = m_viewObjectFactory.createViewViewModelList(workbook,
                viewsForWorkbookIds.get(workbook.getId()), reloadUserIfNotCurrent, previewURLTemplate);

        // fill out the user model
        if (userViewModel.getViews() != null) {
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
        setPath(currentUser, workbookViewModel);

        // add the workbook owner
        SimpleUserViewModel workbookOwnerViewModel = userMap.get(workbook.getOwnerId());
        workbookViewModel.setOwner(workbookOwnerViewModel);

        // add the project model
        ProjectViewModel projectViewModel = projectViewModelMap.get(workbook.getProjectId());
        workbookViewModel.setProject(projectViewModel);

        // add the tasks to the workbook view model
        List<ITask> tasks = workbookTasksMap.get(workbook.getId());
        // Tasks use the preloaded schedule map, so schedules are fetched in one batch instead of
        // once per task.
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
        // Sorts by name; the boolean flag is passed to SortOrderClause as given.
        return Arrays.asList(new SortOrderClause("name", true));
    }

    /**
     * Creates FilterParams for the case when we need to filter by ownerId to get workbooks of particular publisher
     *
     * @param userUnderQuestion publisher to filter by
     * @return FilterParams with filtering by ownerId
     */
    FilterParams getByPublisherFilterClause(IUser userUnderQuestion) {
        // The owner id is compared as a string, matching the string values FilterClause takes.
        List<FilterClause> filterClauses = Arrays.asList(new FilterClause("ownerId",
                FilterClause.Operator.EQUALS, String.valueOf(userUnderQuestion.getId())));
        FilterParams filterParams = new FilterParams(true, filterClauses);
        return filterParams;
    }

}
