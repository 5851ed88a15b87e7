package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

/**
 * How often something recurs: the recurrence part of a schedule. Times are minutes since midnight, GMT.
 */
public interface IScheduleFrequency
{
    ISchedule.ScheduleType getType();

    Integer getStartTime();

    Integer getEndTime();

    /**
     * Minutes between hourly runs; NextRunTime reads it only for HOURLY and needs it above zero.
     */
    Integer getMinutes();

    EnumSet<ISchedule.DayOfWeek> getDaysOfWeek();

    ISchedule.DayOfMonth getDayOfMonth();
}
