/*
 * Tests schedules, extract tasks and subscriptions through the scheduling and subscription
 * services, using a fresh PermissionFixture for users and content. Schedules are created by the
 * system admin through create(), which adds n to the name and sets the action. Next-run times are
 * read on a GMT calendar. The tests cover the computed next run for each frequency, updates,
 * disabling and deletion; task and subscription lifecycles; and the background jobs recorded when
 * a task or a schedule runs. expectRefused asserts that a call throws one given runtime exception
 * type.
 */
package com.elverel.domain.backgroundjobs.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

import com.elverel.domain.authorization.impl.PermissionFixture;
import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.backgroundjobs.ScheduleAttributesBuilder;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.testsupport.TestServer;

/**
 * The schedule, task and subscription rules, through the scheduling and subscription services as the
 * program wires them.
 */
public class SchedulingServiceTest
{
    private static final long MINUTE = 60L * 1000;

    private final PermissionFixture m_fixture = new PermissionFixture();
    private final ISchedulingService m_service = TestServer.bean(ISchedulingService.class);

    @Test
    public void schedulesKeepTheirFrequencyStateAndNextRunTime()
    {
        // The builder's name is replaced by create's. The hourly schedule starts and ends at
        // minute 30 and repeats every 60 minutes, so its next run is in the future, within an
        // hour, at minute 30.
        ISchedule hourly = create("Every hour", ISchedule.ScheduledAction.EXTRACT,
            builder("ignored").withType(ISchedule.ScheduleType.HOURLY).withStartTime(30).withEndTime(30).withMinutes(60));
        Date now = new Date();
        assertTrue(hourly.getRunNextAt().after(now));
        assertTrue(hourly.getRunNextAt().getTime() - now.getTime() <= 60 * MINUTE);
        assertEquals(30, gmt(hourly.getRunNextAt()).get(Calendar.MINUTE));

        ISchedule weekly = create("Wednesdays", ISchedule.ScheduledAction.EXTRACT, builder("ignored")
            .withType(ISchedule.ScheduleType.WEEKLY).withStartTime(0).withDaysOfWeek(EnumSet.of(ISchedule.DayOfWeek.WED)));
        // A weekly Wednesday schedule next runs on a Wednesday (GMT) within seven days.
        assertEquals(Calendar.WEDNESDAY, gmt(weekly.getRunNextAt()).get(Calendar.DAY_OF_WEEK));
        assertTrue(weekly.getRunNextAt().getTime() - now.getTime() <= 7 * 24 * 60 * MINUTE);

        ISchedule monthly = create("Month end", ISchedule.ScheduledAction.EXTRACT, builder("ignored")
            .withType(ISchedule.ScheduleType.MONTHLY).withStartTime(0).withDayOfMonth(ISchedule.DayOfMonth.DAY_LAST));
        Calendar monthEnd = gmt(monthly.getRunNextAt());
        // DAY_LAST lands on the month's actual last day: for example the 28th in a non-leap
        // February, the 31st in March.
        assertEquals(monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH), monthEnd.get(Calendar.DAY_OF_MONTH));

        // The update builder sets only priority, type and start time; the service recomputes the
        // next run from them.
        ISchedule daily = m_service.updateSchedule(m_fixture.systemAdmin, hourly.getId(), new ScheduleAttributesBuilder()
            .withPriority(10).withType(ISchedule.ScheduleType.DAILY).withStartTime(150).build());
        Calendar run = gmt(daily.getRunNextAt());
        assertEquals(ISchedule.ScheduleType.DAILY, daily.getScheduleType());
        assertEquals(10, daily.getPriority());
        // The start time is in minutes after midnight: 150 = 2 × 60 + 30, giving 02:30 GMT.
        assertEquals(2, run.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, run.get(Calendar.MINUTE));
        assertTrue(daily.getRunNextAt().getTime() - now.getTime() <= 24 * 60 * MINUTE);

        m_service.setEnabledStatusForSchedule(m_fixture.systemAdmin, daily.getId(), false);
        assertFalse(m_service.findScheduleById(daily.getId()).isActive());
        // A site admin may not create schedules.
        expectRefused(() -> m_service.createSchedule(m_fixture.siteAdmin, builder("Mine " + m_fixture.n)
            .withAction(ISchedule.ScheduledAction.EXTRACT).withType(ISchedule.ScheduleType.DAILY).withStartTime(0)
            .build()), PermissionDeniedException.class);
        // A weekly schedule with no days of the week is refused as an invalid parameter.
        expectRefused(() -> m_service.createSchedule(m_fixture.systemAdmin, builder("Weekly " + m_fixture.n)
            .withAction(ISchedule.ScheduledAction.EXTRACT).withType(ISchedule.ScheduleType.WEEKLY).withStartTime(0)
            .build()), InvalidParameterException.class);

        m_service.deleteSchedule(m_fixture.systemAdmin, daily.getId());
        // After deletion, lookup by id throws ResourceNotFoundException.
        expectRefused(() -> m_service.findScheduleById(daily.getId()), ResourceNotFoundException.class);
    }

    @Test
    public void extractTasksAndSubscriptionsAreCreatedRescheduledAndDeleted()
    {
        ISchedule nightly = daily("Nightly", ISchedule.ScheduledAction.EXTRACT);
        ISchedule weekend = daily("Weekend", ISchedule.ScheduledAction.EXTRACT);
        ISchedule mornings = daily("Mornings", ISchedule.ScheduledAction.SUBSCRIPTION);
        WorkbookEntity workbook = m_fixture.workbook(m_fixture.project, m_fixture.publisher, "Sales");

        ITask task = m_service.createNewExtractTask(m_fixture.publisher, workbook.getId(), ITask.TargetType.WORKBOOK,
            ITask.TaskType.REFRESH_EXTRACT, nightly.getId());
        // The site id is an Integer here and an int on the task, hence intValue.
        assertEquals(m_fixture.site.getId().intValue(), task.getSiteId());
        // A new task takes its next run time from its schedule.
        assertEquals(nightly.getRunNextAt(), task.getRunNextAt());
        assertEquals(1, m_service.getWorkbookTasks(m_fixture.publisher, workbook.getId()).size());
        // The viewer may not create an extract task on the publisher's workbook.
        expectRefused(() -> m_service.createNewExtractTask(m_fixture.viewer, workbook.getId(),
            ITask.TargetType.WORKBOOK, ITask.TaskType.REFRESH_EXTRACT, nightly.getId()), PermissionDeniedException.class);
        // An extract task cannot be moved onto a subscription schedule.
        expectRefused(() -> m_service.setScheduleForExtractTask(m_fixture.publisher, task.getId(), mornings.getId()),
            InvalidParameterException.class);

        m_service.setScheduleForExtractTask(m_fixture.publisher, task.getId(), weekend.getId());
        assertEquals(weekend.getId(), m_service.findTaskById(m_fixture.publisher, task.getId()).getScheduleId());
        m_service.deleteExtractTask(m_fixture.publisher, task.getId());
        assertTrue(m_service.getWorkbookTasks(m_fixture.publisher, workbook.getId()).isEmpty());

        // The concrete SubscriptionService bean is used because createSubscription returns a
        // SubscriptionEntity.
        SubscriptionService subscriptions = TestServer.bean(SubscriptionService.class);
        SubscriptionEntity subscription = subscriptions.createSubscription(m_fixture.viewer, mornings.getId(),
            "Sales daily", ISubscriptionService.SubscriptionTargetType.WORKBOOK, workbook.getId(), workbook.getName(),
            "workbooks/" + workbook.getRepositoryUrl(), null, null);
        ISchedule evenings = daily("Evenings", ISchedule.ScheduledAction.SUBSCRIPTION);
        subscriptions.setSubscriptionSchedule(m_fixture.viewer, subscription.getId(), evenings.getId());
        // With null filters the viewer sees only their own subscription, now on the evening
        // schedule.
        List<ISubscription> mine = subscriptions.getSubscriptions(m_fixture.viewer, null, null, null).itemsInPage;
        assertEquals(1, mine.size());
        assertEquals(evenings.getId(), mine.get(0).getScheduleId());
        // The publisher owns the workbook, but still may not delete the viewer's subscription.
        expectRefused(() -> subscriptions.deleteSubscription(m_fixture.publisher, subscription.getId()),
            PermissionDeniedException.class);
        subscriptions.deleteSubscription(m_fixture.viewer, subscription.getId());
        assertTrue(subscriptions.getSubscriptions(m_fixture.viewer, null, null, null).itemsInPage.isEmpty());
    }

    @Test
    public void runningATaskOrAScheduleRecordsBackgroundJobs()
    {
        ISchedule nightly = daily("Run now", ISchedule.ScheduledAction.EXTRACT);
        WorkbookEntity sales = m_fixture.workbook(m_fixture.project, m_fixture.publisher, "Sales");
        WorkbookEntity costs = m_fixture.workbook(m_fixture.project, m_fixture.publisher, "Costs");
        // Two tasks share one schedule, so running that schedule later starts both of them.
        ITask task = m_service.createNewExtractTask(m_fixture.publisher, sales.getId(), ITask.TargetType.WORKBOOK,
            ITask.TaskType.INCREMENT_EXTRACT, nightly.getId());
        m_service.createNewExtractTask(m_fixture.publisher, costs.getId(), ITask.TargetType.WORKBOOK,
            ITask.TaskType.REFRESH_EXTRACT, nightly.getId());

        IBackgroundJob job = m_service.runExtractTask(m_fixture.publisher, task.getId(), "Sales now");
        BackgroundJobEntity recorded = m_fixture.store.table(BackgroundJobEntity.class).get(job.getId());
        // The job name comes from the task type (increment, here), the title from the caller, and
        // the site from the task's workbook.
        assertEquals(SchedulingService.INCREMENT_EXTRACT_JOB, recorded.getName());
        assertEquals("Sales now", recorded.getTitle());
        assertEquals(m_fixture.site.getId(), recorded.getSiteId());

        // The job count is taken before the run, so the check compares growth rather than an
        // absolute total: runSchedule reports 2 and the table grows by exactly 2.
        int before = m_fixture.store.table(BackgroundJobEntity.class).all().size();
        assertEquals(2, m_service.runSchedule(m_fixture.systemAdmin, nightly.getName()));
        assertEquals(before + 2, m_fixture.store.table(BackgroundJobEntity.class).all().size());
    }

    private ISchedule daily(String name, ISchedule.ScheduledAction action)
    {
        // Daily at start time 60, that is 01:00.
        return create(name, action, builder("ignored").withType(ISchedule.ScheduleType.DAILY).withStartTime(60));
    }

    private ISchedule create(String name, ISchedule.ScheduledAction action, ScheduleAttributesBuilder builder)
    {
        // The name is suffixed with n, so schedules from different fixtures stay distinct;
        // runSchedule looks schedules up by name.
        return m_service.createSchedule(m_fixture.systemAdmin,
            builder.withName(name + " " + m_fixture.n).withAction(action).build());
    }

    private static ScheduleAttributesBuilder builder(String name)
    {
        // The base builder: priority 50, not parallel. Callers add type and times; create replaces
        // the name.
        return new ScheduleAttributesBuilder().withName(name).withPriority(50).withParallel(false);
    }

    private static Calendar gmt(Date date)
    {
        // A fixed GMT calendar makes the field checks independent of the machine's default time
        // zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(date);
        return calendar;
    }

    private static void expectRefused(Runnable call, Class<? extends RuntimeException> refusal)
    {
        try
        {
            call.run();
            // fail throws an AssertionError, not a RuntimeException, so the catch below does not
            // swallow it.
            fail("expected " + refusal.getSimpleName());
        }
        catch (RuntimeException e)
        {
            // Any other runtime exception is rethrown, so a refusal of the wrong kind still fails
            // the test.
            if (!refusal.isInstance(e))
            {
                throw e;
            }
        }
    }
}
