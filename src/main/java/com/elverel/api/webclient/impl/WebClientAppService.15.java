package com.elverel.api.webclient.impl;

import com.google.common.collect.Maps;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@WebClientApiMethodCollection
public class WebClientAppService
{
    final IAuthorizationService m_authorizationService;
    final IDatasourceService m_datasourceService;
    final IWorkbookService m_workbookService;
    final ISchedulingService m_schedulingService;
    private static JoinPoint.StaticPart ajc$tjp_109;
    private static JoinPoint.StaticPart ajc$tjp_110;
    private static JoinPoint.StaticPart ajc$tjp_111;
    private static JoinPoint.StaticPart ajc$tjp_112;
    private static JoinPoint.StaticPart ajc$tjp_113;
    private static JoinPoint.StaticPart ajc$tjp_114;
    private static JoinPoint.StaticPart ajc$tjp_115;
    private static JoinPoint.StaticPart ajc$tjp_116;
    private static JoinPoint.StaticPart ajc$tjp_117;
    private static JoinPoint.StaticPart ajc$tjp_118;
    private static JoinPoint.StaticPart ajc$tjp_119;
    private static JoinPoint.StaticPart ajc$tjp_120;
    private static JoinPoint.StaticPart ajc$tjp_121;

    /**
     * Maps each returned workbook by its id. The lookup runs as the authenticated service process
     * user, not the calling user, so no per-caller filtering happens here. Ids with no matching
     * workbook are simply absent from the map.
     */
    private Map<Integer, IWorkbook> createIdToWorkbookMap(final Collection<Integer> workbookIds)
    {
        final Collection<IWorkbook> workbooks = m_workbookService.getWorkbooksForIds(m_authorizationService.getAuthenticatedServiceProcessUser(), workbookIds);
        final Map<Integer, IWorkbook> workbookIdsToWorkbooks = Maps.<Integer, IWorkbook>newHashMap();
        for (final IWorkbook workbook: workbooks)
        {
            // If two workbooks share an id, the later one overwrites the earlier one.
            workbookIdsToWorkbooks.put(workbook.getId(), workbook);
        }
        return workbookIdsToWorkbooks;
    }

    /**
     * Every remoted method below follows the same pattern. The arguments are captured in a join
     * point, the real work runs through the closure handed to the performance measurement aspect,
     * and failures are reported to that aspect before they propagate.
     */
    @RemotedMethod
    public Map<String, Boolean> getProjectActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            // The join point carries the same arguments the closure receives, so the aspect sees
            // the actual call values.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_109, this, this, userArg, idArg);
            try
            {
                // The method body runs inside the performance measurement aspect through its closure
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The slot order is fixed: this first, then each argument in declaration order,
                // then the join point last. The closure reads them by position, so adding or
                // reordering a parameter means changing both arrays.
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure219(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                // The aspect is told about the failure before the exception continues. The inner
                // rethrow keeps the original throwable unchanged.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            // Every throwable, checked or not, leaves the method through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public Map<String, Boolean> getViewActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            // The join point uses ajc$tjp_110. Each remoted method has its own static part, and
            // mixing them up would attribute the measurement to the wrong method.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_110, this, this, userArg, idArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                // The cast to Map must match the declared return type. A mismatch shows up only at
                // run time as a ClassCastException.
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure221(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public Map<String, Boolean> getWorkbookActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_111, this, this, userArg, idArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure223(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the sheet id of a view in the workbook that the user may open in web authoring, or
     * null if there is none. The default view is tried first, so it wins whenever it qualifies.
     * Each actions map must hold a LAUNCH_WEB_AUTHORING entry. If it is missing, get returns null
     * and unboxing it throws NullPointerException.
     */
    private String getEditableViewSheetId(final IAuthenticatedUser user, int workbookId)
    {
        try
        {
            // See if we can edit the default view; this will throw UserCannotSeeException if we can't see so just catch it
            final IView defaultView = m_workbookService.getDefaultView(user, workbookId);
            // A null default view is not an error. The code falls through to scanning every view.
            if (defaultView != null)
            {
                final Map<ContentAction, Boolean> viewActions = m_workbookService.getViewActions(user, defaultView.getId());
                // Only a true entry selects this view. A false entry falls through to the full
                // scan below.
                if (viewActions.get(ContentAction.LAUNCH_WEB_AUTHORING).booleanValue())
                {
                    return defaultView.getSheetId();
                }
            }
        }
        catch (final UserCannotSeeException e)
        {
            // if we can't see - just ignore and fall-through
        }

        // Otherwise, see if we can edit any of the sheets
        final SortedSet<IView> views = m_workbookService.getViewsForWorkbook(user, workbookId);
        // The first qualifying view in the set's sorted order is returned, so that ordering
        // decides which sheet is chosen. The default view may be checked a second time here.
        for (final IView view: views)
        {
            final Map<ContentAction, Boolean> viewActions = m_workbookService.getViewActions(user, view.getId());
            if (viewActions.get(ContentAction.LAUNCH_WEB_AUTHORING).booleanValue())
            {
                return view.getSheetId();
            }
        }
        // This is reached when the workbook has no views or the user may author none of them.
        // Callers must handle null.
        return null;
    }

    @RemotedMethod
    public Map<String, Boolean> getDatasourceActions(IAuthenticatedUser user, @PayloadParameter("id") String id)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_112, this, this, userArg, idArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = joinPoint;
                return (Map) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure225(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel setExtractTasksPriority(IAuthenticatedUser user,
                                                                    @PayloadParameter("ids") List<String> ids,
                                                                    @PayloadParameter("priority") int priority)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            // Primitive parameters are copied to locals before boxing.
            int priorityArg = priority;
            JoinPoint.StaticPart staticPart = ajc$tjp_113;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            // The int priority is boxed because join point arguments are an Object array.
            joinPointArgs[2] = Conversions.intObject(priorityArg);
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                // The closure receives its own boxed copy of the priority, matching slot 3 of its
                // array.
                closureArgs[3] = Conversions.intObject(priorityArg);
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure227(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel runExtractTasks(IAuthenticatedUser user,
                                                            @PayloadParameter("ids") List<String> ids)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_114, this, this, userArg, idsArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure229(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The type parameter is marked required. The ids parameter is not, so its payload value may be
     * absent.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel runExtractRefreshesOnDatasources(IAuthenticatedUser user,
                                                                             @PayloadParameter("ids") List<String> ids,
                                                                             @PayloadParameter(value = "type", required = true) String typeIn)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            String typeArg = typeIn;
            JoinPoint.StaticPart staticPart = ajc$tjp_115;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            joinPointArgs[2] = typeArg;
            // The join point is built with an explicit array because this method takes three
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = typeArg;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure231(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel runExtractRefreshesOnWorkbooks(IAuthenticatedUser user,
                                                                           @PayloadParameter("ids") List<String> ids,
                                                                           @PayloadParameter(value = "type", required = true) String typeIn)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            String typeArg = typeIn;
            JoinPoint.StaticPart staticPart = ajc$tjp_116;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            joinPointArgs[2] = typeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = typeArg;
                closureArgs[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure233(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public CreateResultViewModel createSchedule(IAuthenticatedUser user,
                                                @PayloadParameter(value = "name", required = true) String name,
                                                @PayloadParameter(value = "scheduledAction", required = true) String scheduledAction,
                                                @PayloadParameter(value = "priority", required = true) int priority,
                                                @PayloadParameter(value = "parallel", required = true) boolean parallel,
                                                @PayloadParameter(value = "scheduleType", required = true) String scheduleType,
                                                @PayloadParameter(value = "scheduleDetails", required = true) ScheduleDetailsViewModel scheduleDetails)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String nameArg = name;
            String scheduledActionArg = scheduledAction;
            int priorityArg = priority;
            boolean parallelArg = parallel;
            String scheduleTypeArg = scheduleType;
            ScheduleDetailsViewModel scheduleDetailsArg = scheduleDetails;
            JoinPoint.StaticPart staticPart = ajc$tjp_117;
            Object[] joinPointArgs = new Object[7];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = nameArg;
            joinPointArgs[2] = scheduledActionArg;
            joinPointArgs[3] = Conversions.intObject(priorityArg);
            // The boolean is boxed the same way as the priority. Positions 3 and 4 must stay in
            // step with the closure array below.
            joinPointArgs[4] = Conversions.booleanObject(parallelArg);
            joinPointArgs[5] = scheduleTypeArg;
            joinPointArgs[6] = scheduleDetailsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // There are nine slots: this, seven arguments and the join point.
                Object[] closureArgs = new Object[9];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = nameArg;
                closureArgs[3] = scheduledActionArg;
                closureArgs[4] = Conversions.intObject(priorityArg);
                closureArgs[5] = Conversions.booleanObject(parallelArg);
                closureArgs[6] = scheduleTypeArg;
                closureArgs[7] = scheduleDetailsArg;
                closureArgs[8] = joinPoint;
                return (CreateResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure235(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public void updateSchedule(IAuthenticatedUser user,
                               @PayloadParameter(value = "id", required = true) String id,
                               @PayloadParameter(value = "name", required = true) String name,
                               @PayloadParameter(value = "priority", required = true) int priority,
                               @PayloadParameter(value = "parallel", required = true) boolean parallel,
                               @PayloadParameter(value = "scheduleType", required = true) String scheduleType,
                               @PayloadParameter(value = "scheduleDetails", required = true) ScheduleDetailsViewModel scheduleDetails)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String nameArg = name;
            int priorityArg = priority;
            boolean parallelArg = parallel;
            String scheduleTypeArg = scheduleType;
            ScheduleDetailsViewModel scheduleDetailsArg = scheduleDetails;
            JoinPoint.StaticPart staticPart = ajc$tjp_118;
            Object[] joinPointArgs = new Object[7];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = nameArg;
            joinPointArgs[3] = Conversions.intObject(priorityArg);
            joinPointArgs[4] = Conversions.booleanObject(parallelArg);
            joinPointArgs[5] = scheduleTypeArg;
            joinPointArgs[6] = scheduleDetailsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[9];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idArg;
                closureArgs[3] = nameArg;
                closureArgs[4] = Conversions.intObject(priorityArg);
                closureArgs[5] = Conversions.booleanObject(parallelArg);
                closureArgs[6] = scheduleTypeArg;
                closureArgs[7] = scheduleDetailsArg;
                closureArgs[8] = joinPoint;
                // The method is void, so the value the aspect returns is discarded.
                aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure237(closureArgs))
                        .linkClosureAndJoinPoint(69648));
                // This returns only after the aspect has finished without throwing.
                return;
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * All four payload parameters are required. The target ids list is passed through as received.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel createExtractTasks(IAuthenticatedUser user,
                                                               @PayloadParameter(value = "scheduleId", required = true) String scheduleIdIn,
                                                               @PayloadParameter(value = "type", required = true) String typeIn,
                                                               @PayloadParameter(value = "targetType", required = true) String targetTypeIn,
                                                               @PayloadParameter(value = "targetIds", required = true) List<String> targetIds)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            String scheduleIdArg = scheduleIdIn;
            String typeArg = typeIn;
            String targetTypeArg = targetTypeIn;
            List targetIdsArg = targetIds;
            JoinPoint.StaticPart staticPart = ajc$tjp_119;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = scheduleIdArg;
            joinPointArgs[2] = typeArg;
            joinPointArgs[3] = targetTypeArg;
            joinPointArgs[4] = targetIdsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // There are seven slots: this, five arguments and the join point last.
                Object[] closureArgs = new Object[7];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = scheduleIdArg;
                closureArgs[3] = typeArg;
                closureArgs[4] = targetTypeArg;
                closureArgs[5] = targetIdsArg;
                closureArgs[6] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure239(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method always throws and never returns normally. Any task type other than
     * REFRESH_EXTRACT, including null, gets the increment error code.
     */
    final void throwExceptionForDisallowedExtractOperation(final ITask.TaskType taskType)
    {
        if (taskType == ITask.TaskType.REFRESH_EXTRACT)
        {
            throw new InvalidParameterException(VizportalErrorCode.TASK_TYPE_REFRESH_EXTRACT_NOT_ALLOWED);
        }
        else
        {
            throw new InvalidParameterException(VizportalErrorCode.TASK_TYPE_INCREMENT_EXTRACT_NOT_ALLOWED);
        }
    }

    /**
     * This uses the same pattern as runSchedules but with its own static part ajc$tjp_120 and its
     * own closure.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel runServerSchedules(IAuthenticatedUser user,
                                                               @PayloadParameter("ids") List<String> ids)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_120, this, this, userArg, idsArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure241(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel runSchedules(IAuthenticatedUser user,
                                                         @PayloadParameter("ids") List<String> ids)
    {
        try
        {
            IAuthenticatedUser userArg = user;
            List idsArg = ids;
            // The static part ajc$tjp_121 belongs to this method only.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_121, this, this, userArg, idsArg);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = idsArg;
                closureArgs[3] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(((AroundClosure) new WebClientAppService$AjcClosure243(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Tasks run one at a time in list order. An exception from a lookup or a run stops the loop,
     * and tasks already started stay started. An empty list does nothing.
     */
    final void runTaskList(final IAuthenticatedUser user, final List<ITask> taskList)
    {
        for (final ITask task: taskList)
        {
            String taskName = null;
            // Any target type other than WORKBOOK is treated as a data source.
            if (task.getTargetType() == ITask.TargetType.WORKBOOK)
            {
                // The workbook is looked up with the caller's user and the task's own site id. The
                // name comes from that lookup, not from the task.
                final IWorkbook workbook = m_workbookService.getWorkbookForTask(user, task.getTargetId(), task.getSiteId());
                taskName = workbook.getName();
            }
            else
            {
                taskName = m_datasourceService.getDatasourceForTask(user, task.getTargetId(), task.getSiteId()).getName();
            }
            // The display name resolved above is passed along with the task id.
            m_schedulingService.runExtractTask(user, task.getId(), taskName);
        }
    }
}
