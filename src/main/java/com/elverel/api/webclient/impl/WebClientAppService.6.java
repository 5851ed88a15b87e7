package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.ConnectedDeviceListViewModel;
import com.elverel.api.webclient.viewmodels.ConnectedDeviceViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceListViewModel;
import com.elverel.api.webclient.viewmodels.DetailedDatasourceViewModel;
import com.elverel.api.webclient.viewmodels.DetailedProjectViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueListViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameListViewModel;
import com.elverel.api.webclient.viewmodels.ProjectViewModel;
import com.elverel.api.webclient.viewmodels.RemoteAgentListViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every public remoted method follows the same pattern. It captures its arguments into a join
 * point and a closure array, then runs the body through the performance measurement aspect. The
 * closure array always holds this first and the join point last, with the arguments in declared
 * order between them, so a new parameter must be added at the same position in both arrays.
 */
@WebClientApiMethodCollection
public class WebClientAppService {
    final IUnifiedDatasourceService m_unifiedDatasourceService;
    final IProjectService m_projectService;
    final IWorkbookService m_workbookService;
    private final IUsageService m_usageService;
    private final IVizPortalRemoteAgentService m_remoteAgentService;
    /**
     * One static join point part per remoted method, numbered 36 to 46 in the order the methods
     * appear. Each method must pass its own part to Factory.makeJP so measurements are attributed
     * to the right method.
     */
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
                    .getRemoteAgentDatasources(authUser, agent.getName(), "GMT");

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
                                       Integer.valueOf(syncedDatasourceCount)));
            }
        }
    }
}
