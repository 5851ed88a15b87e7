/*
 * Holds one schedule's name, action, priority, flags and recurrence, and caches its next run time.
 * setFrequency copies only the recurrence fields that apply to the schedule type and recomputes
 * the cached time through NextRunTime.after. getRunNextAt recomputes that time again once it is
 * null or no longer in the future. The name, priority, active, parallel and frequency setters
 * stamp the update time through touch. The task count is read from a supplier that the scheduling
 * service installs; until one is set, the count is zero.
 */
package com.elverel.domain.backgroundjobs.impl;

import java.util.Date;
import java.util.EnumSet;
import java.util.function.IntSupplier;

import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.IScheduleFrequency;
import com.elverel.model.workgroup.store.Entity;

/**
 * A schedule as the store holds it. Its next run time is worked out from its frequency whenever the
 * frequency changes or the time kept has passed.
 */
public class ScheduleEntity extends Entity implements ISchedule, IScheduleFrequency
{
    private final ScheduledAction m_action;
    /**
     * Fixed when the object is built; no setter changes it.
     */
    private final Date m_createdAt = new Date();
    private String m_name;
    private int m_priority;
    /**
     * New schedules start enabled; only setActive changes this.
     */
    private boolean m_active = true;
    private boolean m_parallel;
    private ScheduleType m_type;
    /**
     * Minutes after midnight, which the scheduling service checks to be 0 to 1439 before it builds
     * or updates an entity; nothing here checks the range.
     */
    private Integer m_startTime;
    /**
     * Set only for hourly schedules, and null for every other type.
     */
    private Integer m_endTime;
    private Integer m_minutes;
    private EnumSet<DayOfWeek> m_daysOfWeek;
    private DayOfMonth m_dayOfMonth;
    /**
     * Cached result of NextRunTime.after; getRunNextAt refreshes it once it has passed.
     */
    private Date m_runNextAt;
    private Date m_endScheduleAt;
    /**
     * Starts as the very same Date object as the creation time until the first touch replaces it.
     */
    private Date m_updatedAt = m_createdAt;
    /**
     * Reports zero until setTaskCounter installs a counting supplier.
     */
    private IntSupplier m_taskCounter = () -> 0;

    public ScheduleEntity(String name, ScheduledAction action, int priority, boolean parallel,
                          IScheduleFrequency frequency)
    {
        m_name = name;
        m_action = action;
        m_priority = priority;
        m_parallel = parallel;
        // Runs after the other fields are assigned, because it hands this object to
        // NextRunTime.after to work out the first run.
        setFrequency(frequency);
    }

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public String getLuid()
    {
        return luid();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
        touch();
    }

    @Override
    public int getPriority()
    {
        return m_priority;
    }

    public void setPriority(int priority)
    {
        m_priority = priority;
        touch();
    }

    @Override
    public boolean isActive()
    {
        return m_active;
    }

    public void setActive(boolean active)
    {
        m_active = active;
        touch();
    }

    @Override
    public boolean isParallel()
    {
        return m_parallel;
    }

    public void setParallel(boolean parallel)
    {
        m_parallel = parallel;
        touch();
    }

    @Override
    public ScheduledAction getScheduledAction()
    {
        return m_action;
    }

    /** @return true for the server's own schedules (directory sync), which users don't pick */
    public boolean isHidden()
    {
        return m_action == ScheduledAction.AD_SYNC;
    }

    @Override
    public ScheduleType getScheduleType()
    {
        return m_type;
    }

    @Override
    public ScheduleType getType()
    {
        return m_type;
    }

    @Override
    public Integer getStartTime()
    {
        return m_startTime;
    }

    @Override
    public Integer getEndTime()
    {
        return m_endTime;
    }

    @Override
    public Integer getRecurrenceMinuteInterval()
    {
        return m_minutes;
    }

    @Override
    public Integer getMinutes()
    {
        return m_minutes;
    }

    @Override
    public EnumSet<DayOfWeek> getRecurrenceDaysOfWeek()
    {
        // Hands out a copy, so a caller that edits the returned set leaves the schedule's days
        // unchanged; a missing set stays null.
        return m_daysOfWeek == null ? null : EnumSet.copyOf(m_daysOfWeek);
    }

    @Override
    public EnumSet<DayOfWeek> getDaysOfWeek()
    {
        return getRecurrenceDaysOfWeek();
    }

    @Override
    public DayOfMonth getRecurrenceDayOfMonth()
    {
        return m_dayOfMonth;
    }

    @Override
    public DayOfMonth getDayOfMonth()
    {
        return m_dayOfMonth;
    }

    /** Takes the frequency's recurrence (what applies to its type) and works out the next run. */
    public void setFrequency(IScheduleFrequency frequency)
    {
        m_type = frequency.getType();
        m_startTime = frequency.getStartTime();
        boolean hourly = m_type == ScheduleType.HOURLY;
        // An hourly frequency with no end time ends at its start time; for example, start 480 and
        // end null give an end of 480. Other types keep no end time.
        m_endTime = hourly ? (frequency.getEndTime() == null ? frequency.getStartTime() : frequency.getEndTime()) : null;
        // The interval only means something for hourly schedules; other types drop it so stale
        // values cannot linger after a type change.
        m_minutes = hourly ? frequency.getMinutes() : null;
        m_daysOfWeek = m_type == ScheduleType.WEEKLY ? frequency.getDaysOfWeek() : null;
        m_dayOfMonth = m_type == ScheduleType.MONTHLY ? frequency.getDayOfMonth() : null;
        // The recurrence fields must already be assigned, since NextRunTime.after reads them from
        // this object.
        m_runNextAt = NextRunTime.after(this, new Date());
        touch();
    }

    /**
     * Synchronized so that the check and the refresh of the cached time happen together for
     * concurrent readers of the same schedule.
     */
    @Override
    public synchronized Date getRunNextAt()
    {
        Date now = new Date();
        // A cached time equal to now counts as passed; for example, a cached 09:00 read at exactly
        // 09:00 is recomputed.
        if (m_runNextAt == null || !m_runNextAt.after(now))
        {
            m_runNextAt = NextRunTime.after(this, now);
        }
        return m_runNextAt;
    }

    @Override
    public Date getEndScheduleAt()
    {
        return m_endScheduleAt;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    @Override
    public Date getUpdatedAt()
    {
        return m_updatedAt;
    }

    @Override
    public Integer getTaskCount()
    {
        // The supplier runs on every call, so an installed counter reflects the store at the
        // moment of reading.
        return m_taskCounter.getAsInt();
    }

    /** Sets how the number of tasks and subscriptions on the schedule is counted. */
    public void setTaskCounter(IntSupplier taskCounter)
    {
        // Does not touch the update time, because the count is derived rather than stored.
        m_taskCounter = taskCounter;
    }

    private void touch()
    {
        m_updatedAt = new Date();
    }
}
