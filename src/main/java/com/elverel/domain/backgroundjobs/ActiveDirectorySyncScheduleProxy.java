package com.elverel.domain.backgroundjobs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.elverel.domain.backgroundjobs.impl.ScheduleEntity;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;

/**
 * The server's one schedule that syncs every directory group set up for scheduled sync. It does
 * not exist until first needed; until then the default frequency stands for it.
 */
@Component
public class ActiveDirectorySyncScheduleProxy
{
    /** The schedule's name. */
    public static final String SCHEDULE_NAME = "Directory Groups Sync";

    /** Daily, at 01:00 GMT. */
    private static final int DEFAULT_START_TIME = 60;

    private final ISchedulingService m_schedulingService;
    private final InMemoryStore m_store;

    @Autowired
    public ActiveDirectorySyncScheduleProxy(ISchedulingService schedulingService, InMemoryStore store)
    {
        m_schedulingService = schedulingService;
        m_store = store;
    }

    /** @return how often the sync runs when nobody chose otherwise: daily at 01:00 GMT */
    public static IScheduleFrequency defaultFrequency()
    {
        // Start time 60 is minutes since midnight GMT, i.e. 01:00; no end time or days are set.
        return new ScheduleFrequencyBuilder()
            .withScheduleType(ISchedule.ScheduleType.DAILY)
            .withStartTime(DEFAULT_START_TIME)
            .build();
    }

    /** @return the sync schedule, or null while there is none */
    public ISchedule getSchedule()
    {
        // Found by its action, not its name, so a renamed schedule is still the sync schedule.
        return m_store.table(ScheduleEntity.class)
                      .findOne(schedule -> schedule.getScheduledAction() == ISchedule.ScheduledAction.AD_SYNC);
    }

    /** @return the sync schedule, made with the default frequency, turned off, when there is none */
    public synchronized ISchedule createDefaultScheduleAndTaskIfNotExists(IAuthenticatedUser user)
    {
        // Synchronized with reset, so two callers on this proxy cannot both find no schedule and
        // each create one.
        ISchedule schedule = getSchedule();
        if (schedule != null)
        {
            return schedule;
        }
        IScheduleFrequency frequency = defaultFrequency();
        schedule = m_schedulingService.createSchedule(user, new ScheduleAttributesBuilder()
            .withName(SCHEDULE_NAME)
            .withAction(ISchedule.ScheduledAction.AD_SYNC)
            .withType(frequency.getType())
            .withStartTime(frequency.getStartTime())
            .build());
        // A new schedule is switched off straight away, so creating it only to change its
        // frequency does not start syncing.
        m_schedulingService.setEnabledStatusForSchedule(user, schedule.getId(), false);
        return schedule;
    }

    /** Turns the scheduled sync on or off (null: off). */
    public void setActiveState(IAuthenticatedUser user, Boolean active)
    {
        ISchedule schedule = createDefaultScheduleAndTaskIfNotExists(user);
        // Boolean.TRUE.equals maps both null and false to off.
        m_schedulingService.setEnabledStatusForSchedule(user, schedule.getId(), Boolean.TRUE.equals(active));
    }

    /** Makes the sync run with this frequency. */
    public void updateSchedule(IAuthenticatedUser user, IScheduleFrequency frequency)
    {
        // Changing the frequency of a missing schedule creates it turned off; the sync stays off
        // until setActiveState turns it on.
        ISchedule schedule = createDefaultScheduleAndTaskIfNotExists(user);
        // Null fields of the frequency leave those attributes as they are; name and action are not
        // given, so they stay.
        m_schedulingService.updateSchedule(user, schedule.getId(), new ScheduleAttributesBuilder()
            .withType(frequency.getType())
            .withStartTime(frequency.getStartTime())
            .withEndTime(frequency.getEndTime())
            .withMinutes(frequency.getMinutes())
            .withDaysOfWeek(frequency.getDaysOfWeek())
            .withDayOfMonth(frequency.getDayOfMonth())
            .build());
    }

    /** Back to the default: the schedule is deleted, so the sync is off and has the default frequency. */
    public synchronized void reset(IAuthenticatedUser user)
    {
        ISchedule schedule = getSchedule();
        if (schedule != null)
        {
            // After this getSchedule gives null, so the default frequency stands until the next
            // create.
            m_schedulingService.deleteSchedule(user, schedule.getId());
        }
    }
}
