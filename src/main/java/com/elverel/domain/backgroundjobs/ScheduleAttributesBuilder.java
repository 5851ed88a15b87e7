/*
 * Collects a schedule's name, priority, parallel flag, action and frequency fields, and build
 * turns them into a ScheduleAttributes value. The frequency setters pass straight through to an
 * inner ScheduleFrequencyBuilder, so those fields follow its rules. Build takes a fresh frequency
 * snapshot each time, so one builder can be built more than once.
 */
package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

/**
 * Builds the attributes of a schedule to create or update. A field left unset stays null: an update
 * leaves that attribute of the schedule as it is.
 */
public class ScheduleAttributesBuilder
{
    private String m_name;
    private Integer m_priority;
    private Boolean m_parallel;
    private ISchedule.ScheduledAction m_action;
    /**
     * Owned by this builder alone; each frequency setter writes into it and build reads it.
     */
    private final ScheduleFrequencyBuilder m_frequency = new ScheduleFrequencyBuilder();

    public ScheduleAttributesBuilder withName(String name)
    {
        m_name = name;
        return this;
    }

    /**
     * Boxing makes the priority non-null once set, so an update then changes it; if this is never
     * called, the priority stays null.
     */
    public ScheduleAttributesBuilder withPriority(int priority)
    {
        m_priority = priority;
        return this;
    }

    public ScheduleAttributesBuilder withParallel(boolean parallel)
    {
        m_parallel = parallel;
        return this;
    }

    public ScheduleAttributesBuilder withAction(ISchedule.ScheduledAction action)
    {
        m_action = action;
        return this;
    }

    public ScheduleAttributesBuilder withType(ISchedule.ScheduleType type)
    {
        m_frequency.withScheduleType(type);
        return this;
    }

    public ScheduleAttributesBuilder withStartTime(Integer startTime)
    {
        m_frequency.withStartTime(startTime);
        return this;
    }

    public ScheduleAttributesBuilder withEndTime(Integer endTime)
    {
        m_frequency.withEndTime(endTime);
        return this;
    }

    public ScheduleAttributesBuilder withMinutes(Integer minutes)
    {
        m_frequency.withMinutes(minutes);
        return this;
    }

    public ScheduleAttributesBuilder withDaysOfWeek(EnumSet<ISchedule.DayOfWeek> daysOfWeek)
    {
        m_frequency.withDaysOfWeek(daysOfWeek);
        return this;
    }

    public ScheduleAttributesBuilder withDayOfMonth(ISchedule.DayOfMonth dayOfMonth)
    {
        m_frequency.withDayOfMonth(dayOfMonth);
        return this;
    }

    /**
     * Name, priority, parallel flag and action are passed as they stand, nulls included; only the
     * frequency is newly built here.
     */
    public ScheduleAttributes build()
    {
        return new ScheduleAttributes(m_name, m_priority, m_parallel, m_action, m_frequency.build());
    }

    /**
     * The attributes as built: name, priority, parallel flag, action and frequency.
     */
    public static class ScheduleAttributes
    {
        private final String m_name;
        private final Integer m_priority;
        private final Boolean m_parallel;
        private final ISchedule.ScheduledAction m_action;
        private final IScheduleFrequency m_frequency;

        /**
         * Package-private, so outside this package attributes come only from the builder; the
         * values are stored without checks.
         */
        ScheduleAttributes(String name, Integer priority, Boolean parallel, ISchedule.ScheduledAction action,
                           IScheduleFrequency frequency)
        {
            m_name = name;
            m_priority = priority;
            m_parallel = parallel;
            m_action = action;
            m_frequency = frequency;
        }

        public String getName()
        {
            return m_name;
        }

        public Integer getPriority()
        {
            return m_priority;
        }

        public Boolean getParallel()
        {
            return m_parallel;
        }

        public ISchedule.ScheduledAction getAction()
        {
            return m_action;
        }

        public IScheduleFrequency getFrequency()
        {
            return m_frequency;
        }
    }
}
