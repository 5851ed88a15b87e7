/*
 * Holds frequency fields set one by one and, on build, packs them into an immutable Frequency. No
 * field is checked or required, and any field left unset is null in the result. The day-of-week
 * set is copied on the way in and again on the way out, so callers of a built frequency cannot
 * change its days.
 */
package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

/**
 * Builds an {@link IScheduleFrequency} field by field.
 */
public class ScheduleFrequencyBuilder
{
    private ISchedule.ScheduleType m_type;
    private Integer m_startTime;
    private Integer m_endTime;
    private Integer m_minutes;
    private EnumSet<ISchedule.DayOfWeek> m_daysOfWeek;
    private ISchedule.DayOfMonth m_dayOfMonth;

    public ScheduleFrequencyBuilder withScheduleType(ISchedule.ScheduleType type)
    {
        m_type = type;
        return this;
    }

    public ScheduleFrequencyBuilder withStartTime(Integer startTime)
    {
        m_startTime = startTime;
        return this;
    }

    public ScheduleFrequencyBuilder withEndTime(Integer endTime)
    {
        m_endTime = endTime;
        return this;
    }

    public ScheduleFrequencyBuilder withMinutes(Integer minutes)
    {
        m_minutes = minutes;
        return this;
    }

    /**
     * The set is held by reference until build, so changing it between this call and build changes
     * what is built.
     */
    public ScheduleFrequencyBuilder withDaysOfWeek(EnumSet<ISchedule.DayOfWeek> daysOfWeek)
    {
        m_daysOfWeek = daysOfWeek;
        return this;
    }

    public ScheduleFrequencyBuilder withDayOfMonth(ISchedule.DayOfMonth dayOfMonth)
    {
        m_dayOfMonth = dayOfMonth;
        return this;
    }

    /**
     * Each call makes a new Frequency from the current fields; later setter calls do not touch
     * frequencies already built.
     */
    public IScheduleFrequency build()
    {
        return new Frequency(m_type, m_startTime, m_endTime, m_minutes, m_daysOfWeek, m_dayOfMonth);
    }

    /**
     * A frequency as built.
     */
    static class Frequency implements IScheduleFrequency
    {
        private final ISchedule.ScheduleType m_type;
        private final Integer m_startTime;
        private final Integer m_endTime;
        private final Integer m_minutes;
        private final EnumSet<ISchedule.DayOfWeek> m_daysOfWeek;
        private final ISchedule.DayOfMonth m_dayOfMonth;

        Frequency(ISchedule.ScheduleType type, Integer startTime, Integer endTime, Integer minutes,
                  EnumSet<ISchedule.DayOfWeek> daysOfWeek, ISchedule.DayOfMonth dayOfMonth)
        {
            m_type = type;
            m_startTime = startTime;
            m_endTime = endTime;
            m_minutes = minutes;
            // EnumSet.copyOf given an EnumSet copies an empty set too, so an empty selection stays
            // empty; null stays null.
            m_daysOfWeek = daysOfWeek == null ? null : EnumSet.copyOf(daysOfWeek);
            m_dayOfMonth = dayOfMonth;
        }

        @Override
        public ISchedule.ScheduleType getType()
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
        public Integer getMinutes()
        {
            return m_minutes;
        }

        @Override
        public EnumSet<ISchedule.DayOfWeek> getDaysOfWeek()
        {
            // A fresh copy per call, so a caller that edits the returned set leaves this frequency
            // unchanged.
            return m_daysOfWeek == null ? null : EnumSet.copyOf(m_daysOfWeek);
        }

        @Override
        public ISchedule.DayOfMonth getDayOfMonth()
        {
            return m_dayOfMonth;
        }
    }
}
