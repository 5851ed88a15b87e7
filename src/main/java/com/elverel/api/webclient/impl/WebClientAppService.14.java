package com.elverel.api.webclient.impl;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleListViewModel;
import com.elverel.api.webclient.viewmodels.SubscriptionListViewModel;
import com.elverel.api.webclient.viewmodels.TaskListViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.NotImplementedException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Service for the Web Client API.
 */
@WebClientApiMethodCollection
public class WebClientAppService {

    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * Package-visible, unlike the configuration service field.
     */
    final IAuthorizationService m_authorizationService;
    final IUnifiedDatasourceService m_unifiedDatasourceService;

    // Join point descriptors of the performance-measured remoted methods below.
    private static JoinPoint.StaticPart ajc$tjp_98;
    private static JoinPoint.StaticPart ajc$tjp_99;
    private static JoinPoint.StaticPart ajc$tjp_100;
    private static JoinPoint.StaticPart ajc$tjp_101;
    private static JoinPoint.StaticPart ajc$tjp_102;
    private static JoinPoint.StaticPart ajc$tjp_103;
    private static JoinPoint.StaticPart ajc$tjp_104;
    private static JoinPoint.StaticPart ajc$tjp_105;
    private static JoinPoint.StaticPart ajc$tjp_106;
    private static JoinPoint.StaticPart ajc$tjp_107;
    private static JoinPoint.StaticPart ajc$tjp_108;

    // Each remoted method runs its body through the performance measurement aspect,
    // which is told about any failure before it is passed on.
    @RemotedMethod
    public BatchedVoidActionResultViewModel moveDatasourcesToProject(IAuthenticatedUser user,
                                                                     @PayloadParameter(value = "projectId", required = true) String projectId,
                                                                     @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = projectId;
            joinPointArgs[2] = ids;
            // The join point records the caller-visible arguments in declaration order. The
            // closure array below repeats them with this first and the join point last, and that
            // layout must stay as it is for the closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_98, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = projectId;
                closureArgs[3] = ids;
                closureArgs[4] = joinPoint;
                // The same flag value is passed by every remoted method in this class. The
                // aspect's result is cast to the method's declared return type.
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure197(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The aspect is told about the failure before the original throwable is thrown
                // again, so measurement bookkeeping sees every error.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            // Every throwable from the measured call, checked or not, leaves through rethrow$.
            throw rethrow$(thrown);
        }
    }

    /**
     * Unlike moveDatasourcesToProject, ids and tags are not declared required here.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel removeTagsFromViews(IAuthenticatedUser user,
                                                                @PayloadParameter("ids") List<String> ids,
                                                                @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_99, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure199(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel addTagsToViews(IAuthenticatedUser user,
                                                           @PayloadParameter("ids") List<String> ids,
                                                           @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_100, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure201(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel removeTagsFromWorkbooks(IAuthenticatedUser user,
                                                                    @PayloadParameter("ids") List<String> ids,
                                                                    @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_101, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure203(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel addTagsToWorkbooks(IAuthenticatedUser user,
                                                               @PayloadParameter("ids") List<String> ids,
                                                               @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_102, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure205(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel addTagsToDatasources(IAuthenticatedUser user,
                                                                 @PayloadParameter("ids") List<String> ids,
                                                                 @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_103, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure207(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ids and tags are not declared required.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel removeTagsFromDatasources(IAuthenticatedUser user,
                                                                      @PayloadParameter("ids") List<String> ids,
                                                                      @PayloadParameter("tags") List<String> tags) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            joinPointArgs[2] = tags;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_104, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                closureArgs[3] = tags;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure209(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


    /**
     * Paging, filter and order are all optional, so each may arrive as null.
     */
    @RemotedMethod
    public ScheduleListViewModel getSchedules(IAuthenticatedUser user,
                                              @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
                                              @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
                                              @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        try {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = user;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            joinPointArgs[3] = sortOrderClauses;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_105, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = sortOrderClauses;
                closureArgs[5] = joinPoint;
                return (ScheduleListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure211(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel setEnabledStatusForSchedules(IAuthenticatedUser user,
                                                                         @PayloadParameter("ids") List<String> ids,
                                                                         @PayloadParameter("enabled") boolean enabled) {
        try {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = user;
            joinPointArgs[1] = ids;
            // The flag is boxed because both argument arrays hold objects.
            joinPointArgs[2] = Conversions.booleanObject(enabled);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_106, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = ids;
                // The flag is boxed again for the closure array.
                closureArgs[3] = Conversions.booleanObject(enabled);
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure213(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Paging, filter and order are optional, so each may arrive as null.
     */
    @RemotedMethod
    public TaskListViewModel getExtractTasks(IAuthenticatedUser user,
                                             @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
                                             @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
                                             @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        try {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = user;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            joinPointArgs[3] = sortOrderClauses;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_107, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = sortOrderClauses;
                closureArgs[5] = joinPoint;
                return (TaskListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure215(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Paging, filter and order are optional, so each may arrive as null.
     */
    @RemotedMethod
    public SubscriptionListViewModel getSubscriptions(IAuthenticatedUser user,
                                                      @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
                                                      @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
                                                      @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        try {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = user;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            joinPointArgs[3] = sortOrderClauses;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_108, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = user;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = sortOrderClauses;
                closureArgs[5] = joinPoint;
                return (SubscriptionListViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure217(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds the subscription target path. Without a target creator it is the target path as is.
     * With one, the creator name and target URL id are appended, e.g. "views/sales" becomes
     * "views/sales/u1/abc" for creator "u1" and URL id "abc".
     */
    private String constructSubscriptiontargetPath(ISubscription subscription, final Map<Integer, IUser> customViewOwners) {
        String path = subscription.getTargetPath();
        Integer customViewCreatorId = subscription.getTargetCreatorId();
        if (customViewCreatorId != null) {
            path += "/";
            // The creator id must be a key in customViewOwners, or get returns null and this line
            // throws a NullPointerException. The ownerIds set filled by
            // getIdsOfItemsRelatedToSubscriptions collects exactly these creator ids, so the map
            // should be built from it.
            ISystemUser viewCreator = customViewOwners.get(customViewCreatorId).getSystemUser();

            // Active Directory sites address the creator by the domain-qualified name.
            if (m_configurationSupportService.isActiveDirectoryAuth()) {
                path += viewCreator.getQualifiedName();
            } else {
                path += viewCreator.getName();
            }

            path += "/";
            path += subscription.getTargetUrlId();
        }
        return path;
    }

    /**
     * Collects the related ids of all subscriptions into the caller's sets. Because these are
     * sets, ids shared by several subscriptions are gathered once. Only subscriptions with a
     * target creator contribute to ownerIds.
     */
    private void getIdsOfItemsRelatedToSubscriptions(List<ISubscription> subscriptions, Set<Integer> scheduleIds, Set<Integer> siteIds, Set<Integer> userIds, Set<Integer> ownerIds) {
        for (ISubscription subscription : subscriptions) {
            scheduleIds.add(subscription.getScheduleId());
            siteIds.add(subscription.getSiteId());
            userIds.add(subscription.getUserId());
            if (subscription.getTargetCreatorId() != null) {
                ownerIds.add(subscription.getTargetCreatorId());
            }
        }
    }

    /**
     * Returns when the task's extract last ran. The two maps must already hold this task's target,
     * keyed as getIdsOfItemsRelatedToTasks collected it.
     */
    private Date getLastRunAt(ITask task, Map<Integer, IUnifiedDatasource> publishedDatasourceIdToUnifiedDatasourceMap, Map<Integer, IWorkbook> idToWorkbookMap) {
        Date lastRunAt;
        if (task.getTargetType() == ITask.TargetType.DATASOURCE) {
            IUnifiedDatasource datasource = publishedDatasourceIdToUnifiedDatasourceMap.get(task.getTargetId());
            // Incremental extract tasks report the datasource's last increment time. Every other
            // task type reports the last full refresh time. The map is keyed by published
            // datasource id, so a task whose target has no entry throws a NullPointerException
            // here.
            lastRunAt = (task.getType() == ITask.TaskType.INCREMENT_EXTRACT ? datasource.getExtractsIncrementedAt() : datasource.getExtractsRefreshedAt());
        } else if (task.getTargetType() == ITask.TargetType.WORKBOOK) {
            IWorkbook workbook = idToWorkbookMap.get(task.getTargetId());
            // The same rule as for datasources applies, looked up by workbook id. A missing
            // workbook entry throws a NullPointerException.
            lastRunAt = (task.getType() == ITask.TaskType.INCREMENT_EXTRACT ? workbook.getExtractsIncrementedAt() : workbook.getExtractsRefreshedAt());
        } else {
            // Only datasource and workbook targets have a last run time. Any other target type
            // fails here rather than returning null.
            throw new NotImplementedException();
        }
        return lastRunAt;
    }

    private Integer getTargetIdForTask(ITask task, Map<Integer, IUnifiedDatasource> publishedDatasourceIdToUnifiedDatasourceMap) {
        Integer targetId;
        if (task.getTargetType() == ITask.TargetType.DATASOURCE) {
            // Datasource targets are reported by their unified datasource id, not the published id
            // the task stores. Every other target type passes its own id through unchanged.
            targetId = publishedDatasourceIdToUnifiedDatasourceMap.get(task.getTargetId()).getId();
        } else {
            targetId = task.getTargetId();
        }
        return targetId;
    }

    /**
     * Sorts task target ids into datasource and workbook sets by target type. Tasks with any other
     * target type add no target id, but their schedule and site ids are still collected.
     */
    private void getIdsOfItemsRelatedToTasks(Collection<ITask> tasksOnThisPage, Set<Integer> datasourceIds, Set<Integer> workbookIds, Set<Integer> scheduleIds, Set<Integer> siteIds) {
        for (ITask task : tasksOnThisPage) {
            if (task.getTargetType() == ITask.TargetType.DATASOURCE) {
                datasourceIds.add(task.getTargetId());
            } else if (task.getTargetType() == ITask.TargetType.WORKBOOK) {
                workbookIds.add(task.getTargetId());
            }
            scheduleIds.add(task.getScheduleId());
            siteIds.add(task.getSiteId());
        }
    }

    /**
     * Maps published datasource ids to unified ids, then loads those unified datasources. Both
     * lookups run as the service process user rather than the requesting user, so the caller's own
     * permissions do not narrow the result.
     */
    private Collection<IUnifiedDatasource> createUnifiedDatasourceListByPublishedDatasourceId(Collection<Integer> datasourceIds) {
        Collection<Integer> unifiedIds = m_unifiedDatasourceService.getUnifiedDatasourceIdsFromPublishedDatasourceIds(m_authorizationService.getAuthenticatedServiceProcessUser(), datasourceIds);
        // Because unifiedIds comes from the first lookup, only datasources found there are loaded
        // here.
        return m_unifiedDatasourceService.getUnifiedDatasourcesByIds(m_authorizationService.getAuthenticatedServiceProcessUser(), unifiedIds);
    }

}
