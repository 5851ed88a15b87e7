package com.elverel.api.webclient.impl;

import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.FavoriteListViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleListViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@WebClientApiMethodCollection
public class WebClientAppService {
    /**
     * Consulted first by getRemoteAgentsByDeviceId, so nothing else is looked up while data sync
     * is disabled.
     */
    private final ConfigurationSupportService m_configurationSupportService;
    private final IUserService m_userService;
    private final IVizPortalRemoteAgentService m_remoteAgentService;

    // Join point descriptors for the performance-measurement advice around each remoted method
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
    
    /**
     * Returns the caller-visible remote agents of one site user, keyed by device id. The result is
     * empty, never null, when data sync is off or the user is not on the authenticated user's
     * site.
     */
    private Map<String, IRemoteAgent> getRemoteAgentsByDeviceId(IAuthenticatedUser authenticatedUser, int sysUserId)
    {
        // Checked before any user or agent lookup, so a disabled feature costs no service calls.
        if (!m_configurationSupportService.isDataSyncEnabled())
        {
            // The empty map is immutable; callers must copy it before adding entries.
            return Collections.emptyMap();
        }
        
        // The lookup is scoped to the authenticated user's site. An id of a user on another site
        // therefore resolves to null here rather than to that user.
        IUser user = m_userService.getSiteUser(authenticatedUser.getSiteId(), sysUserId);
        if (user == null)
        {
            // A missing user yields no agents rather than an error.
            return Collections.emptyMap();
        }
        
        // The agent list is queried with the site user's own id, not with the sysUserId passed in.
        Collection<IRemoteAgent> agents = m_remoteAgentService.getRemoteAgentList(authenticatedUser, user.getId());
        
        // Sized to the agent count to avoid rehashing while filling.
        Map<String, IRemoteAgent> result = new HashMap<String, IRemoteAgent>(agents.size());
        for (IRemoteAgent agent : agents)
        {
            // If two agents share a device id, the one iterated later replaces the earlier. The
            // map then holds fewer entries than the collection, for example three agents with two
            // distinct device ids give two entries.
            result.put(agent.getDeviceId(), agent);
        }
        
        return result;
    }
    
    @RemotedMethod
    public void deleteUserConnectedDevices(IAuthenticatedUser authenticatedUser, @PayloadParameter("userId") final String systemUserID, @PayloadParameter("deviceIds") List<String> deviceIds) {
        try {
            // The join point records this object and the call arguments in declaration order. The
            // advice sees them in that order, so the array must match the parameter list.
            JoinPoint point = Factory.makeJP(ajc$tjp_47, this, this, new Object[] { authenticatedUser, systemUserID, deviceIds });
            try {
                // The method body runs inside the performance-measurement advice
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The closure array holds the target, every argument and the join point. The
                // advice runs the actual body through it, so adding a parameter means extending
                // both this array and the join point arguments.
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure95(
                        new Object[] { this, authenticatedUser, systemUserID, deviceIds, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The aspect is told about the failure before the same throwable propagates.
                // Measurement bookkeeping for the call is therefore closed on both success and
                // error.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            // Any throwable escaping the advice or the handler, checked ones included, passes
            // through rethrow$. That is how the method can omit a throws clause.
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * The description may be absent in the payload while the id is required, so the body can
     * receive a null description.
     */
    @RemotedMethod
    public void setDatasourceDescription(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="id", required=true) String datasourceId, @PayloadParameter(value="description", required=false) String description) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_48, this, this, new Object[] { authenticatedUser, datasourceId, description });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure97(
                        new Object[] { this, authenticatedUser, datasourceId, description, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    @RemotedMethod
    public void setDatasourceRefreshMode(IAuthenticatedUser authenticatedUser, @PayloadParameter("id") String datasourceId, @PayloadParameter("refreshMode") String refreshMode) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_49, this, this, new Object[] { authenticatedUser, datasourceId, refreshMode });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure99(
                        new Object[] { this, authenticatedUser, datasourceId, refreshMode, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * The remote agent is identified by name, not by device id.
     */
    @RemotedMethod
    public void setDatasourceRemoteAgent(IAuthenticatedUser authenticatedUser, @PayloadParameter("id") String datasourceId, @PayloadParameter("remoteAgentName") String remoteAgentName) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_50, this, this, new Object[] { authenticatedUser, datasourceId, remoteAgentName });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure101(
                        new Object[] { this, authenticatedUser, datasourceId, remoteAgentName, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Paging, filter and order are all optional, so the body can receive nulls for any of them.
     */
    @RemotedMethod
    public RemoteRefreshScheduleListViewModel getRemoteRefreshSchedules(IAuthenticatedUser authenticatedUser, @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams, @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams, @PayloadParameter(value = "order", required = false) List<SortOrderClause> orderClauses) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_51, this, this, new Object[] { authenticatedUser, pagingParams, filterParams, orderClauses });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The advice returns Object, so the cast must match this method's declared return
                // type. A mismatch surfaces as ClassCastException inside the outer catch.
                return (RemoteRefreshScheduleListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure103(
                        new Object[] { this, authenticatedUser, pagingParams, filterParams, orderClauses, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * The schedule definition arrives as a raw string, and refreshType names the kind of object
     * targeted by targetId.
     */
    @RemotedMethod
    public void createRemoteRefreshSchedule(IAuthenticatedUser authenticatedUser, @PayloadParameter("targetId") String targetLuid, @PayloadParameter("definition") String requestedRRSDef, @PayloadParameter("refreshType") String objectToRefreshType) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_52, this, this, new Object[] { authenticatedUser, targetLuid, requestedRRSDef, objectToRefreshType });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure105(
                        new Object[] { this, authenticatedUser, targetLuid, requestedRRSDef, objectToRefreshType, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Both the initial and the final model are passed, so the body can compare the client's view
     * before and after the edit.
     */
    @RemotedMethod
    public void updateRemoteRefreshSchedule(IAuthenticatedUser authenticatedUser, @PayloadParameter("targetId") String targetLuid, @PayloadParameter("initial") RemoteRefreshScheduleViewModel initialModel, @PayloadParameter("final") RemoteRefreshScheduleViewModel finalModel) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_53, this, this, new Object[] { authenticatedUser, targetLuid, initialModel, finalModel });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure107(
                        new Object[] { this, authenticatedUser, targetLuid, initialModel, finalModel, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Removes the given schedules from the object identified by targetId.
     */
    @RemotedMethod
    public void deleteRemoteRefreshSchedules(IAuthenticatedUser authenticatedUser, @PayloadParameter("targetId") String targetLuid, @PayloadParameter("schedules") List<RemoteRefreshScheduleViewModel> schedules) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_54, this, this, new Object[] { authenticatedUser, targetLuid, schedules });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure109(
                        new Object[] { this, authenticatedUser, targetLuid, schedules, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Changes owner for many data sources in one call. Each id gets its own outcome in the batched
     * result.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setDatasourcesOwner(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="ownerId", required=true) String ownerId,
            @PayloadParameter(value="ids",required=true) List<String> ids) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_55, this, this, new Object[] { authenticatedUser, ownerId, ids });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The same return-type cast rule applies as in the other value-returning methods.
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure111(
                        new Object[] { this, authenticatedUser, ownerId, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Batched delete: the result reports per-id outcomes instead of failing the whole call on one
     * id.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteDatasources(IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value="ids", required=true) List<String> ids)
    {
        try {
            // This uses the two-argument makeJP overload instead of an Object array; the argument
            // order must still match the parameters.
            JoinPoint point = Factory.makeJP(ajc$tjp_56, this, this, authenticatedUser, ids);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure113(
                        new Object[] { this, authenticatedUser, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Batched delete of workbooks, with per-id outcomes in the result.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteWorkbooks(IAuthenticatedUser authenticatedUser,
                                                            @PayloadParameter(value = "ids", required = true) List<String> ids)
    {
        try {
            // The two-argument overload is used here as well, with authenticatedUser first and ids
            // second.
            JoinPoint point = Factory.makeJP(ajc$tjp_57, this, this, authenticatedUser, ids);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure115(
                        new Object[] { this, authenticatedUser, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Delete workbook versions
     *
     * @param authenticatedUser The user performing the action.
     * @param ids The ids of the versions to delete.
     */
    @RemotedMethod(featureFlag = "WorkbookVersioning")
    public BatchedVoidActionResultViewModel deleteWorkbookVersions(IAuthenticatedUser authenticatedUser,
                                                                   @PayloadParameter(value = "ids", required = true) List<String> ids) throws Exception
    {
        try {
            // The declared throws Exception does not change the wrapper; everything still passes
            // through rethrow$.
            JoinPoint point = Factory.makeJP(ajc$tjp_58, this, this, authenticatedUser, ids);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure117(
                        new Object[] { this, authenticatedUser, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Workbook counterpart of setDatasourcesOwner, with the same required ownerId and ids.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setWorkbooksOwner(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="ownerId", required=true) String ownerId,
            @PayloadParameter(value="ids",required=true) List<String> ids) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_59, this, this, new Object[] { authenticatedUser, ownerId, ids });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure119(
                        new Object[] { this, authenticatedUser, ownerId, ids, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Also exposed to the mobile API from V1_0 onward. Renaming it or changing its payload
     * parameters affects mobile clients as well as the web client.
     */
    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod
    public FavoriteListViewModel getFavorites(IAuthenticatedUser authenticatedUser, @PayloadParameter(value="page", required=false) com.elverel.api.webclient.PagingParams pagingParams, @PayloadParameter(value="filter", required=false) com.elverel.api.webclient.FilterParams filterParams) {
        try {
            // The join point carries no order clauses, unlike getRemoteRefreshSchedules; favorites
            // accept only paging and filter.
            JoinPoint point = Factory.makeJP(ajc$tjp_60, this, this, new Object[] { authenticatedUser, pagingParams, filterParams });
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The advice result is cast to FavoriteListViewModel; the body must return that
                // type or null.
                return (FavoriteListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure121(
                        new Object[] { this, authenticatedUser, pagingParams, filterParams, point })
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(point);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
