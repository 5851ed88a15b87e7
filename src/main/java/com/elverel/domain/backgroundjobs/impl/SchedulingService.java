/*
 * Manages schedules and extract tasks kept in the in-memory store's schedule, task, subscription
 * and background-job tables. Every lookup by id through schedule(Integer) also attaches a live
 * task counter to the entity. Running a schedule, task or subscription only inserts
 * BackgroundJobEntity rows, limited to sites chosen by a predicate. Extract jobs are skipped while
 * an identical uncompleted job exists. Access to a task requires that the task or its target sits
 * in the user's site, unless the user is a system admin, and that the authorization service grants
 * write on the workbook or data source.
 */
package com.elverel.domain.backgroundjobs.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.impl.AuthorizationService;
import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.IScheduleFrequency;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.backgroundjobs.ScheduleAttributesBuilder;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.impl.ContentQuery;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.elverel.model.workgroup.util.BackgroundJobType;

/**
 * Schedules and extract tasks kept in the store. System admins manage schedules. Running a schedule or a
 * task records background jobs in the store; the job runner that does the work is not part of this server.
 */
@Service
public class SchedulingService implements ISchedulingService
{
    /** The job type of a full extract refresh. */
    public static final String REFRESH_EXTRACT_JOB = "refresh_extracts";
    /** The job type of an incremental extract refresh. */
    public static final String INCREMENT_EXTRACT_JOB = "increment_extracts";
    /** The job type of mailing one subscription. */
    public static final String SUBSCRIPTION_JOB = "single_subscription_notify";
    /** The priority of a task or schedule when none is given. */
    public static final int DEFAULT_PRIORITY = 50;

    /**
     * Upper bound of the accepted priority range, which runs from 1 to this value inclusive.
     */
    private static final int LOWEST_PRIORITY = 100;
    private static final ContentQuery<ScheduleEntity> s_scheduleQuery;
    private static final ContentQuery<TaskEntity> s_taskQuery;

    /**
     * Builds both query definitions once. Each map ties a field name to a getter in insertion
     * order, and the list names the fields that ContentQuery receives as text fields.
     */
    static
    {
        Map<String, Function<ScheduleEntity, Object>> scheduleFields = new LinkedHashMap<>();
        scheduleFields.put("id", ScheduleEntity::getId);
        scheduleFields.put("name", ScheduleEntity::getName);
        scheduleFields.put("priority", ScheduleEntity::getPriority);
        scheduleFields.put("enabled", ScheduleEntity::isActive);
        scheduleFields.put("scheduledAction", schedule -> schedule.getScheduledAction().name());
        scheduleFields.put("scheduleType", schedule -> schedule.getScheduleType().name());
        // Reading this field goes through getRunNextAt, so filtering or sorting on it can refresh
        // cached run times as a side effect.
        scheduleFields.put("runNextAt", ScheduleEntity::getRunNextAt);
        // This gives a real count only after counted has installed a supplier, which is why
        // getSchedules counts every schedule before it pages them.
        scheduleFields.put("taskCount", ScheduleEntity::getTaskCount);
        List<String> scheduleText = new ArrayList<>();
        scheduleText.add("name");
        s_scheduleQuery = new ContentQuery<>(scheduleFields, scheduleText);

        Map<String, Function<TaskEntity, Object>> taskFields = new LinkedHashMap<>();
        taskFields.put("id", TaskEntity::getId);
        taskFields.put("type", task -> task.getType().name());
        taskFields.put("targetType", task -> task.getTargetType().name());
        taskFields.put("targetId", TaskEntity::getTargetId);
        taskFields.put("scheduleId", TaskEntity::getScheduleId);
        taskFields.put("siteId", TaskEntity::getSiteId);
        taskFields.put("priority", TaskEntity::getPriority);
        taskFields.put("runNextAt", TaskEntity::getRunNextAt);
        List<String> taskText = new ArrayList<>();
        taskText.add("type");
        s_taskQuery = new ContentQuery<>(taskFields, taskText);
    }

    @Autowired
    private InMemoryStore m_store;

    /**
     * Injected as a lazy proxy, so the real authorization service bean is resolved only when it is
     * first called.
     */
    @Autowired
    @Lazy
    private AuthorizationService m_authorizationService;

    // ---------------------------------------------------------------- schedules

    @Override
    public ISchedule createSchedule(IAuthenticatedUser user, ScheduleAttributesBuilder.ScheduleAttributes attributes)
    {
        // The permission check and every validation run before any entity is built, so a rejected
        // request leaves the store unchanged.
        requireSystemAdmin(user);
        // Passes 0 as the id to exclude, so the duplicate check compares the name with every
        // stored schedule that has a nonzero id.
        checkName(attributes.getName(), 0);
        if (attributes.getAction() == null)
        {
            throw invalid("A schedule needs an action");
        }
        checkFrequency(attributes.getFrequency());
        // A missing priority becomes 50; a given one must lie between 1 and 100, so for example 0
        // is rejected.
        int priority = attributes.getPriority() == null ? DEFAULT_PRIORITY : checkPriority(attributes.getPriority());
        ScheduleEntity schedule = new ScheduleEntity(attributes.getName(), attributes.getAction(), priority,
            Boolean.TRUE.equals(attributes.getParallel()), attributes.getFrequency());
        // The inserted schedule is counted so that the returned object reports its task count.
        return counted(schedules().insert(schedule));
    }

    @Override
    public ISchedule updateSchedule(IAuthenticatedUser user, int scheduleId,
                                    ScheduleAttributesBuilder.ScheduleAttributes attributes)
    {
        requireSystemAdmin(user);
        // An unknown id fails here, before any field is validated.
        ScheduleEntity schedule = schedule(scheduleId);
        if (attributes.getName() != null)
        {
            checkName(attributes.getName(), scheduleId);
        }
        IScheduleFrequency frequency = attributes.getFrequency();
        // A frequency without a type is ignored rather than rejected, which leaves the current
        // recurrence in place.
        boolean newFrequency = frequency != null && frequency.getType() != null;
        if (newFrequency)
        {
            checkFrequency(frequency);
        }
        // All validation finishes before the first setter runs, so invalid input never leaves the
        // schedule half updated.
        Integer priority = attributes.getPriority() == null ? null : checkPriority(attributes.getPriority());
        if (attributes.getName() != null)
        {
            schedule.setName(attributes.getName());
        }
        if (priority != null)
        {
            schedule.setPriority(priority);
        }
        if (attributes.getParallel() != null)
        {
            schedule.setParallel(attributes.getParallel());
        }
        if (newFrequency)
        {
            // Replaces the recurrence and recomputes the next run time from now.
            schedule.setFrequency(frequency);
        }
        return schedule;
    }

    @Override
    public void setScheduleName(IAuthenticatedUser user, int scheduleId, String name)
    {
        requireSystemAdmin(user);
        ScheduleEntity schedule = schedule(scheduleId);
        // The schedule's own id is excluded, so renaming it to its current name in a different
        // case passes.
        checkName(name, scheduleId);
        schedule.setName(name);
    }

    @Override
    public void setEnabledStatusForSchedule(IAuthenticatedUser user, Integer scheduleId, boolean enabled)
    {
        requireSystemAdmin(user);
        // setActive also stamps the update time.
        schedule(scheduleId).setActive(enabled);
    }

    @Override
    public void setEnabledStatusForSchedule(IAuthenticatedUser user, boolean enabled, int scheduleId)
    {
        // This overload takes its arguments in a different order and converts the id to an Integer
        // before delegating.
        setEnabledStatusForSchedule(user, Integer.valueOf(scheduleId), enabled);
    }

    @Override
    public void deleteSchedule(IAuthenticatedUser user, Integer scheduleId)
    {
        requireSystemAdmin(user);
        ScheduleEntity schedule = schedule(scheduleId);
        // Dependent tasks and subscriptions are matched by identity with the fetched entity and
        // removed before the schedule itself.
        tasks().deleteWhere(task -> task.getSchedule() == schedule);
        subscriptions().deleteWhere(subscription -> subscription.getSchedule() == schedule);
        schedules().delete(schedule.getId());
    }

    @Override
    public ISchedule findScheduleById(Integer scheduleId)
    {
        // No permission check happens here; an unknown or null id throws
        // ResourceNotFoundException.
        return schedule(scheduleId);
    }

    @Override
    public Map<Integer, ISchedule> findSchedulesByIds(Collection<Integer> scheduleIds)
    {
        Map<Integer, ISchedule> found = new LinkedHashMap<>();
        for (Integer scheduleId : scheduleIds)
        {
            // Unlike findScheduleById, null and unknown ids are skipped silently. Keys keep the
            // iteration order, and duplicate ids collapse into one entry.
            ScheduleEntity schedule = scheduleId == null ? null : schedules().get(scheduleId);
            if (schedule != null)
            {
                found.put(scheduleId, counted(schedule));
            }
        }
        return found;
    }

    @Override
    public List<ISchedule> findAllNonHiddenSchedules(IAuthenticatedUser user)
    {
        // Drops AD_SYNC schedules, which isHidden reports; the user argument plays no part in the
        // result.
        List<ScheduleEntity> schedules = schedules().find(schedule -> !schedule.isHidden());
        // Installs the counters so that callers see task counts on the returned schedules.
        schedules.forEach(this::counted);
        return new ArrayList<ISchedule>(schedules);
    }

    @Override
    public PageOfItems<ISchedule> getSchedules(IAuthenticatedUser user, FilterParams filterParams,
                                               List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        List<ScheduleEntity> schedules = schedules().find(schedule -> !schedule.isHidden());
        schedules.forEach(this::counted);
        // Id order is supplied as the comparator that ContentQuery receives along with the
        // caller's filter, sort and paging parameters.
        PageOfItems<ScheduleEntity> page = s_scheduleQuery.page(schedules,
            filterParams, sortOrderClauses, pagingParams, Comparator.comparing(ScheduleEntity::getId));
        // Rewraps the page with the same total count and more-items flag, typed as ISchedule.
        return new PageOfItems<ISchedule>(new ArrayList<ISchedule>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    // ---------------------------------------------------------------- running

    @Override
    public int runSchedule(IAuthenticatedUser user, String scheduleName)
    {
        // checkName keeps names unique regardless of case, so this case-insensitive match finds at
        // most the one intended schedule. The permission check happens in the delegated call.
        ScheduleEntity schedule = schedules().findOne(each -> each.getName().equalsIgnoreCase(scheduleName));
        if (schedule == null)
        {
            throw new ResourceNotFoundException(ISchedule.class, scheduleName);
        }
        return runSchedule(user, schedule.getId());
    }

    @Override
    public int runSchedule(IAuthenticatedUser user, int scheduleId)
    {
        requireAdmin(user);
        ScheduleEntity schedule = schedule(scheduleId);
        // System admins reach every site, while content admins reach only their own. For example,
        // a content admin of site 3 running a schedule with tasks in sites 3 and 5 records jobs
        // only for site 3.
        Predicate<Integer> inScope = siteId -> user.isSystemAdmin() || siteId == user.getSiteId();
        return run(schedule, inScope);
    }

    @Override
    public void massRunSchedule(IAuthenticatedUser user, int scheduleId)
    {
        requireSystemAdmin(user);
        // The predicate admits every site, so tasks and subscriptions of all sites are run.
        run(schedule(scheduleId), siteId -> true);
    }

    @Override
    public void runSubscriptionsForSchedule(IAuthenticatedUser user, Integer scheduleId)
    {
        requireAdmin(user);
        ScheduleEntity schedule = schedule(scheduleId);
        // Restricts the run to the caller's site, even when the caller is a system admin.
        for (SubscriptionEntity subscription : subscriptions().find(
            each -> each.getSchedule() == schedule && each.getSiteId() == user.getSiteId()))
        {
            // Subscription jobs are inserted without the duplicate check that extract jobs get.
            recordSubscriptionJob(subscription);
        }
    }

    @Override
    public void runSubscriptionsForServerSchedule(IAuthenticatedUser user, Integer scheduleId)
    {
        requireSystemAdmin(user);
        ScheduleEntity schedule = schedule(scheduleId);
        for (SubscriptionEntity subscription : subscriptions().find(each -> each.getSchedule() == schedule))
        {
            recordSubscriptionJob(subscription);
        }
    }

    @Override
    public IBackgroundJob runExtractTask(IAuthenticatedUser user, Integer taskId, String title)
    {
        // task() reports another site's task as not found for non-system admins; only after that
        // is write access checked.
        TaskEntity task = task(user, taskId);
        requireTargetWritable(user, task.getTargetType(), task.getTargetId());
        // Returns null when an identical job is still waiting.
        return recordExtractJob(task.getType(), task.getTargetType(), task.getTargetId(), title, task.getSiteId());
    }

    @Override
    public IBackgroundJob runExtractTask(IAuthenticatedUser user, ITask.TaskType taskType, ITask.TargetType targetType,
                                         int targetId, String title)
    {
        // Resolving the target's site first means a missing or foreign target fails as not found
        // before write access is checked.
        int siteId = targetSiteId(user, targetType, targetId);
        requireTargetWritable(user, targetType, targetId);
        return recordExtractJob(taskType, targetType, targetId, title, siteId);
    }

    // ---------------------------------------------------------------- tasks

    @Override
    public List<ITask> findExtractTasksBySchedule(IAuthenticatedUser user, Integer scheduleId)
    {
        // Needs no admin role, but lists only tasks in the caller's site.
        ScheduleEntity schedule = schedule(scheduleId);
        return new ArrayList<ITask>(tasks().find(
            task -> task.getSchedule() == schedule && task.getSiteId() == user.getSiteId()));
    }

    @Override
    public List<ITask> findExtractTasksByServerSchedule(IAuthenticatedUser user, Integer scheduleId)
    {
        requireSystemAdmin(user);
        ScheduleEntity schedule = schedule(scheduleId);
        return new ArrayList<ITask>(tasks().find(task -> task.getSchedule() == schedule));
    }

    @Override
    public ITask createExtractTask(IAuthenticatedUser serviceUser, IAuthenticatedUser user, int scheduleId,
                                   ITask.TaskType taskType, ITask.TargetType targetType, Integer targetId)
    {
        // Delegates to createNewExtractTask with the arguments reordered, checking permissions
        // against user.
        return createNewExtractTask(user, targetId, targetType, taskType, scheduleId);
    }

    @Override
    public ITask createNewExtractTask(IAuthenticatedUser user, int targetId, ITask.TargetType targetType,
                                      ITask.TaskType taskType, int scheduleId)
    {
        if (taskType == null || targetType == null)
        {
            throw invalid("An extract task needs a task type and a target type");
        }
        // The schedule must exist and run EXTRACT; a subscription or AD_SYNC schedule is rejected
        // as an invalid parameter.
        ScheduleEntity schedule = schedule(scheduleId, ISchedule.ScheduledAction.EXTRACT);
        int siteId = targetSiteId(user, targetType, targetId);
        requireTargetWritable(user, targetType, targetId);
        // The schedule's current priority becomes the task's starting priority; changing the
        // schedule's priority later does not reach tasks that already exist.
        return tasks().insert(new TaskEntity(siteId, taskType, targetType, targetId, schedule, schedule.getPriority()));
    }

    @Override
    public ITask findTaskById(IAuthenticatedUser user, Integer taskId)
    {
        return task(user, taskId);
    }

    @Override
    public List<ITask> getWorkbookTasks(IAuthenticatedUser user, int workbookId)
    {
        // Matches by target type and id only.
        return targetTasks(ITask.TargetType.WORKBOOK, workbookId);
    }

    @Override
    public Map<Integer, List<ITask>> getWorkbookTasks(IAuthenticatedUser user, Collection<Integer> workbookIds)
    {
        Map<Integer, List<ITask>> tasks = new LinkedHashMap<>();
        for (Integer workbookId : workbookIds)
        {
            // Each id gets an entry, which may be an empty list; a repeated id overwrites its
            // earlier entry.
            tasks.put(workbookId, targetTasks(ITask.TargetType.WORKBOOK, workbookId));
        }
        return tasks;
    }

    @Override
    public List<ITask> getDatasourceTasks(IAuthenticatedUser user, int datasourceId)
    {
        return targetTasks(ITask.TargetType.DATASOURCE, datasourceId);
    }

    @Override
    public Map<Integer, List<ITask>> getDatasourceTasks(IAuthenticatedUser user, Collection<Integer> datasourceIds)
    {
        Map<Integer, List<ITask>> tasks = new LinkedHashMap<>();
        for (Integer datasourceId : datasourceIds)
        {
            tasks.put(datasourceId, targetTasks(ITask.TargetType.DATASOURCE, datasourceId));
        }
        return tasks;
    }

    @Override
    public PageOfItems<ITask> getExtractTasks(IAuthenticatedUser user, Integer workbookId, Integer datasourceId,
                                              FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                              PagingParams pagingParams)
    {
        // Keeps tasks in the caller's site that match the optional workbook and data source
        // filters and whose target the caller may write. With both ids given, no task can be both
        // a workbook and a data source task, so the page is empty.
        List<TaskEntity> visible = tasks().find(task -> task.getSiteId() == user.getSiteId()
            && (workbookId == null || (task.getTargetType() == ITask.TargetType.WORKBOOK
                && task.getTargetId().equals(workbookId)))
            && (datasourceId == null || (task.getTargetType() == ITask.TargetType.DATASOURCE
                && task.getTargetId().equals(datasourceId)))
            && isTargetWritable(user, task.getTargetType(), task.getTargetId()));
        PageOfItems<TaskEntity> page = s_taskQuery.page(visible, filterParams, sortOrderClauses, pagingParams,
            Comparator.comparing(TaskEntity::getId));
        return new PageOfItems<ITask>(new ArrayList<ITask>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public void setExtractTaskPriority(IAuthenticatedUser user, int taskId, int priority)
    {
        // Checks the task's site and write access on its target before anything changes.
        TaskEntity task = writableTask(user, taskId);
        // The range is checked before the value is stored; 101 is rejected, for example.
        task.setPriority(checkPriority(priority));
    }

    @Override
    public void setPriorityForExtractTask(IAuthenticatedUser user, Integer taskId, int priority)
    {
        setExtractTaskPriority(user, taskId, priority);
    }

    @Override
    public void setExtractTaskSchedule(IAuthenticatedUser user, int taskId, int scheduleId)
    {
        TaskEntity task = writableTask(user, taskId);
        // The new schedule must run EXTRACT; the task keeps its own priority.
        task.setSchedule(schedule(scheduleId, ISchedule.ScheduledAction.EXTRACT));
    }

    @Override
    public void setScheduleForExtractTask(IAuthenticatedUser user, Integer taskId, int scheduleId)
    {
        setExtractTaskSchedule(user, taskId, scheduleId);
    }

    @Override
    public void deleteTask(IAuthenticatedUser user, int taskId)
    {
        // Deletes only after the site and write checks in writableTask pass.
        tasks().delete(writableTask(user, taskId).getId());
    }

    @Override
    public void deleteExtractTask(IAuthenticatedUser user, Integer taskId)
    {
        deleteTask(user, taskId);
    }

    // ---------------------------------------------------------------- for the other services of the lower layer

    /** Removes the tasks and subscriptions of a workbook, view or data source that is deleted. */
    public void deleteForTarget(IResource.Type type, int targetId)
    {
        // Workbooks lose both their tasks and their subscriptions, data sources lose only tasks,
        // and views lose only subscriptions; any other type removes nothing.
        switch (type)
        {
            case WORKBOOK:
                tasks().deleteWhere(task -> task.getTargetType() == ITask.TargetType.WORKBOOK
                    && task.getTargetId() == targetId);
                subscriptions().deleteWhere(subscription -> subscription.getTargetType()
                    == ISubscriptionService.SubscriptionTargetType.WORKBOOK && subscription.getTargetId() == targetId);
                break;
            case DATASOURCE:
                tasks().deleteWhere(task -> task.getTargetType() == ITask.TargetType.DATASOURCE
                    && task.getTargetId() == targetId);
                break;
            case VIEW:
                subscriptions().deleteWhere(subscription -> subscription.getTargetType()
                    == ISubscriptionService.SubscriptionTargetType.VIEW && subscription.getTargetId() == targetId);
                break;
            default:
                break;
        }
    }

    /**
     * @throws ResourceNotFoundException when there is no such schedule
     * @throws InvalidParameterException when the schedule does not run the given action
     */
    public ScheduleEntity schedule(int scheduleId, ISchedule.ScheduledAction action)
    {
        ScheduleEntity schedule = schedule(scheduleId);
        // Actions are compared by identity, so an EXTRACT schedule passes only when EXTRACT is
        // asked for.
        if (schedule.getScheduledAction() != action)
        {
            throw invalid("Schedule " + scheduleId + " does not run " + action + " tasks");
        }
        return schedule;
    }

    // ---------------------------------------------------------------- helpers

    private Table<ScheduleEntity> schedules()
    {
        // The table is fetched from the store on each call rather than held in a field.
        return m_store.table(ScheduleEntity.class);
    }

    private Table<TaskEntity> tasks()
    {
        return m_store.table(TaskEntity.class);
    }

    private Table<SubscriptionEntity> subscriptions()
    {
        return m_store.table(SubscriptionEntity.class);
    }

    private ScheduleEntity counted(ScheduleEntity schedule)
    {
        // The supplier closes over this entity and runs two finds on every read, so the count is
        // live. A schedule with 2 tasks and 1 subscription reports 3.
        schedule.setTaskCounter(() -> tasks().find(task -> task.getSchedule() == schedule).size()
            + subscriptions().find(subscription -> subscription.getSchedule() == schedule).size());
        return schedule;
    }

    private ScheduleEntity schedule(Integer scheduleId)
    {
        // A null id and an unknown id fail the same way.
        ScheduleEntity schedule = scheduleId == null ? null : schedules().get(scheduleId);
        if (schedule == null)
        {
            throw new ResourceNotFoundException(ISchedule.class, scheduleId);
        }
        return counted(schedule);
    }

    private TaskEntity task(IAuthenticatedUser user, Integer taskId)
    {
        TaskEntity task = taskId == null ? null : tasks().get(taskId);
        // For non-system admins, a task in another site is reported as not found rather than
        // denied, so its existence stays hidden.
        if (task == null || (!user.isSystemAdmin() && task.getSiteId() != user.getSiteId()))
        {
            throw new ResourceNotFoundException(ITask.class, taskId);
        }
        return task;
    }

    private TaskEntity writableTask(IAuthenticatedUser user, int taskId)
    {
        TaskEntity task = task(user, taskId);
        // The site check in task() runs before the write check on the workbook or data source.
        requireTargetWritable(user, task.getTargetType(), task.getTargetId());
        return task;
    }

    private List<ITask> targetTasks(ITask.TargetType targetType, int targetId)
    {
        return new ArrayList<ITask>(tasks().find(
            task -> task.getTargetType() == targetType && task.getTargetId() == targetId));
    }

    /** Records the jobs of the schedule's tasks and subscriptions in the sites the test admits. */
    private int run(ScheduleEntity schedule, Predicate<Integer> inSite)
    {
        // Returns how many jobs were recorded. Extract tasks that were skipped as duplicates are
        // not counted; for example, 3 tasks with one already queued return 2.
        int jobs = 0;
        switch (schedule.getScheduledAction())
        {
            case EXTRACT:
                for (TaskEntity task : tasks().find(task -> task.getSchedule() == schedule && inSite.test(task.getSiteId())))
                {
                    if (recordExtractJob(task.getType(), task.getTargetType(), task.getTargetId(), null, task.getSiteId()) != null)
                    {
                        jobs++;
                    }
                }
                break;
            case SUBSCRIPTION:
                for (SubscriptionEntity subscription : subscriptions().find(
                    subscription -> subscription.getSchedule() == schedule && inSite.test(subscription.getSiteId())))
                {
                    recordSubscriptionJob(subscription);
                    jobs++;
                }
                break;
            // AD_SYNC ignores the site predicate and records one job titled with the schedule
            // name, with no subtitle and no site.
            case AD_SYNC:
                m_store.table(BackgroundJobEntity.class).insert(new BackgroundJobEntity(
                    BackgroundJobType.EnqueueActiveDirectoryGroupsSync.getJobType(), schedule.getName(), null, null));
                jobs++;
                break;
            default:
                break;
        }
        return jobs;
    }

    private IBackgroundJob recordExtractJob(ITask.TaskType taskType, ITask.TargetType targetType, int targetId,
                                            String title, int siteId)
    {
        // Any task type other than INCREMENT_EXTRACT is recorded as a full refresh.
        String jobType = taskType == ITask.TaskType.INCREMENT_EXTRACT ? INCREMENT_EXTRACT_JOB : REFRESH_EXTRACT_JOB;
        // Without a title, the current target name is used, which is null when the target no
        // longer exists.
        String jobTitle = title != null ? title : targetName(targetType, targetId);
        // The subtitle is the lowercased target type, for example "workbook"; it is part of the
        // duplicate match below.
        String subTitle = targetType.name().toLowerCase(Locale.ROOT);
        // An identical refresh still waiting is not queued twice: the callers read null as "already queued".
        if (m_store.table(BackgroundJobEntity.class).findOne(job -> job.getCompletedAt() == null
            && job.getName().equals(jobType) && Objects.equals(job.getTitle(), jobTitle)
            && job.getSubTitle().equals(subTitle) && Objects.equals(job.getSiteId(), siteId)) != null)
        {
            return null;
        }
        // Inserted only when no uncompleted job matches on type, title, subtitle and site.
        return m_store.table(BackgroundJobEntity.class).insert(new BackgroundJobEntity(jobType, jobTitle, subTitle, siteId));
    }

    private void recordSubscriptionJob(SubscriptionEntity subscription)
    {
        // Uses the subscription's subject as the title and its target name as the subtitle.
        m_store.table(BackgroundJobEntity.class).insert(new BackgroundJobEntity(SUBSCRIPTION_JOB,
            subscription.getSubject(), subscription.getTargetName(), subscription.getSiteId()));
    }

    private String targetName(ITask.TargetType targetType, int targetId)
    {
        // Any target type other than WORKBOOK is looked up as a data source.
        if (targetType == ITask.TargetType.WORKBOOK)
        {
            WorkbookEntity workbook = m_store.table(WorkbookEntity.class).get(targetId);
            return workbook == null ? null : workbook.getName();
        }
        DatasourceEntity datasource = m_store.table(DatasourceEntity.class).get(targetId);
        return datasource == null ? null : datasource.getName();
    }

    /** @throws ResourceNotFoundException unless the workbook or data source exists in the user's site */
    private int targetSiteId(IAuthenticatedUser user, ITask.TargetType targetType, int targetId)
    {
        Integer siteId = null;
        if (targetType == ITask.TargetType.WORKBOOK)
        {
            WorkbookEntity workbook = m_store.table(WorkbookEntity.class).get(targetId);
            siteId = workbook == null ? null : workbook.getSiteId();
        }
        else
        {
            DatasourceEntity datasource = m_store.table(DatasourceEntity.class).get(targetId);
            siteId = datasource == null ? null : datasource.getSiteId();
        }
        // A missing target and, for non-system admins, a target in another site both throw the
        // same not-found error.
        if (siteId == null || (!user.isSystemAdmin() && siteId != user.getSiteId()))
        {
            throw new ResourceNotFoundException(targetType.name(), Integer.toString(targetId));
        }
        return siteId;
    }

    private boolean isTargetWritable(IAuthenticatedUser user, ITask.TargetType targetType, int targetId)
    {
        // Task target types map onto resource types, with everything that is not a workbook
        // treated as a data source.
        IResource.Type type = targetType == ITask.TargetType.WORKBOOK ? IResource.Type.WORKBOOK
            : IResource.Type.DATASOURCE;
        return m_authorizationService.isAllowed(user, type, targetId, ICapability.Cap.write);
    }

    private void requireTargetWritable(IAuthenticatedUser user, ITask.TargetType targetType, int targetId)
    {
        if (!isTargetWritable(user, targetType, targetId))
        {
            // The message names the user and the target that was refused.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getName() + " may not refresh " + targetType + " " + targetId);
        }
    }

    private void checkName(String name, int scheduleId)
    {
        // Names that are empty or only whitespace are rejected.
        if (name == null || name.trim().isEmpty())
        {
            throw invalid("A schedule needs a name");
        }
        // Compares names regardless of case and excludes the schedule being renamed; "Nightly"
        // clashes with an existing "nightly".
        if (schedules().findOne(schedule -> schedule.getId() != scheduleId && schedule.getName().equalsIgnoreCase(name))
            != null)
        {
            throw new AlreadyExistsException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "A schedule named " + name + " exists");
        }
    }

    private static void checkFrequency(IScheduleFrequency frequency)
    {
        if (frequency == null || frequency.getType() == null)
        {
            throw invalid("A schedule needs a schedule type");
        }
        Integer start = frequency.getStartTime();
        // The start time must fall within one day in minutes; 1440 is rejected, 0 and 1439 pass.
        if (start == null || start < 0 || start >= 24 * 60)
        {
            throw invalid("A schedule needs a start time between 0 and 1439 minutes");
        }
        switch (frequency.getType())
        {
            case HOURLY:
                Integer end = frequency.getEndTime();
                // The hourly interval must lie between 1 and 1440 minutes.
                if (frequency.getMinutes() == null || frequency.getMinutes() <= 0 || frequency.getMinutes() > 24 * 60)
                {
                    throw invalid("An hourly schedule needs an interval in minutes");
                }
                // The end time is optional; ScheduleEntity uses the start time when it is absent.
                if (end != null && (end < 0 || end >= 24 * 60))
                {
                    throw invalid("The end time must be between 0 and 1439 minutes");
                }
                break;
            case WEEKLY:
                // Weekly schedules need at least one day.
                if (frequency.getDaysOfWeek() == null || frequency.getDaysOfWeek().isEmpty())
                {
                    throw invalid("A weekly schedule needs days of the week");
                }
                break;
            case MONTHLY:
                if (frequency.getDayOfMonth() == null)
                {
                    throw invalid("A monthly schedule needs a day of the month");
                }
                break;
            // Other types need only the start time checked above.
            default:
                break;
        }
    }

    private static int checkPriority(int priority)
    {
        // Both bounds are inclusive: 1 and 100 pass, 0 and 101 fail.
        if (priority < 1 || priority > LOWEST_PRIORITY)
        {
            throw invalid("The priority must be between 1 and " + LOWEST_PRIORITY);
        }
        return priority;
    }

    private static void requireSystemAdmin(IAuthenticatedUser user)
    {
        // Only the system-admin flag counts; content admins are refused.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only system admins manage schedules");
        }
    }

    private static void requireAdmin(IAuthenticatedUser user)
    {
        // Either a system admin or a content admin passes.
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only admins run schedules");
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw invalid(...) and the
     * compiler sees the branch end.
     */
    private static InvalidParameterException invalid(String message)
    {
        return new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, message);
    }
}
