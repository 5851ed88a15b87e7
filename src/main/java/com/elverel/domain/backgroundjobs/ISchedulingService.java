package com.elverel.domain.backgroundjobs;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Schedules and the extract tasks on them. Running a schedule or a task records background jobs in
 * the store for the job runner.
 */
public interface ISchedulingService
{
    /**
     * Attributes left null are unset; the directory sync proxy gives only name, action, type and
     * start time.
     */
    ISchedule createSchedule(IAuthenticatedUser user, ScheduleAttributesBuilder.ScheduleAttributes attributes);

    /** Changes the attributes that are set; the scheduled action stays as it is unless given. */
    ISchedule updateSchedule(IAuthenticatedUser user, int scheduleId, ScheduleAttributesBuilder.ScheduleAttributes attributes);

    void setScheduleName(IAuthenticatedUser user, int scheduleId, String name);

    /**
     * A call with (user, id, flag) picks this overload, boxing an int id; the next one takes the
     * flag first.
     */
    void setEnabledStatusForSchedule(IAuthenticatedUser user, Integer scheduleId, boolean enabled);

    void setEnabledStatusForSchedule(IAuthenticatedUser user, boolean enabled, int scheduleId);

    /** Deletes the schedule with its tasks and subscriptions. */
    void deleteSchedule(IAuthenticatedUser user, Integer scheduleId);

    ISchedule findScheduleById(Integer scheduleId);

    Map<Integer, ISchedule> findSchedulesByIds(Collection<Integer> scheduleIds);

    /** @return the schedules users may pick (all but the server's own, e.g. directory sync) */
    List<ISchedule> findAllNonHiddenSchedules(IAuthenticatedUser user);

    PageOfItems<ISchedule> getSchedules(IAuthenticatedUser user, FilterParams filterParams,
                                        List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /** Queues the jobs of every task and subscription on the named schedule; @return how many were queued */
    int runSchedule(IAuthenticatedUser user, String scheduleName);

    /** Queues the jobs of every task and subscription on the schedule; @return how many were queued */
    int runSchedule(IAuthenticatedUser user, int scheduleId);

    /** Queues the jobs of the schedule's tasks and subscriptions in every site. */
    void massRunSchedule(IAuthenticatedUser user, int scheduleId);

    /** Queues a job for each subscription of the user's site on the schedule. */
    void runSubscriptionsForSchedule(IAuthenticatedUser user, Integer scheduleId);

    /** Queues a job for each subscription of any site on the schedule. */
    void runSubscriptionsForServerSchedule(IAuthenticatedUser user, Integer scheduleId);

    /** @return the extract tasks of the user's site on the schedule */
    List<ITask> findExtractTasksBySchedule(IAuthenticatedUser user, Integer scheduleId);

    /** @return the extract tasks of every site on the schedule */
    List<ITask> findExtractTasksByServerSchedule(IAuthenticatedUser user, Integer scheduleId);

    ITask createExtractTask(IAuthenticatedUser serviceUser, IAuthenticatedUser user, int scheduleId,
                            ITask.TaskType taskType, ITask.TargetType targetType, Integer targetId);

    /**
     * Arguments come in another order than createExtractTask: target id first, schedule id last.
     * Both are ints, so swapping them still compiles.
     */
    ITask createNewExtractTask(IAuthenticatedUser user, int targetId, ITask.TargetType targetType,
                               ITask.TaskType taskType, int scheduleId);

    ITask findTaskById(IAuthenticatedUser user, Integer taskId);

    List<ITask> getWorkbookTasks(IAuthenticatedUser user, int workbookId);

    /**
     * The map is keyed by workbook id.
     */
    Map<Integer, List<ITask>> getWorkbookTasks(IAuthenticatedUser user, Collection<Integer> workbookIds);

    List<ITask> getDatasourceTasks(IAuthenticatedUser user, int datasourceId);

    Map<Integer, List<ITask>> getDatasourceTasks(IAuthenticatedUser user, Collection<Integer> datasourceIds);

    /** @return the extract tasks of the user's site, of one workbook or one data source when one is given */
    PageOfItems<ITask> getExtractTasks(IAuthenticatedUser user, Integer workbookId, Integer datasourceId,
                                       FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                       PagingParams pagingParams);

    /**
     * Priority, schedule and delete each come in two forms: one with an int task id, one with an
     * Integer.
     */
    void setExtractTaskPriority(IAuthenticatedUser user, int taskId, int priority);

    void setPriorityForExtractTask(IAuthenticatedUser user, Integer taskId, int priority);

    /**
     * taskId and scheduleId are both ints, so a swapped call still compiles.
     */
    void setExtractTaskSchedule(IAuthenticatedUser user, int taskId, int scheduleId);

    void setScheduleForExtractTask(IAuthenticatedUser user, Integer taskId, int scheduleId);

    void deleteTask(IAuthenticatedUser user, int taskId);

    void deleteExtractTask(IAuthenticatedUser user, Integer taskId);

    /** Queues a job for the task now; @return the job */
    IBackgroundJob runExtractTask(IAuthenticatedUser user, Integer taskId, String title);

    /** Queues an extract job for the workbook or data source now; @return the job */
    IBackgroundJob runExtractTask(IAuthenticatedUser user, ITask.TaskType taskType, ITask.TargetType targetType,
                                  int targetId, String title);
}
