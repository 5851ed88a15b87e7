/*
 * Describes when a schedule runs, and is either read from a domain schedule or built by Jackson
 * from JSON. From a domain schedule only the fields that fit its type are filled: hourly gets an
 * end time and a minute interval, weekly gets day-of-week names, and monthly gets a day-of-month
 * name. The start time is always copied.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.domain.backgroundjobs.ISchedule;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class ScheduleDetailsViewModel
{
    public final Integer startTime;
    public final Integer endTime;
    public final Integer recurrenceMinutes;
    public final List<String> recurrenceDaysOfWeek;
    public final String recurrenceDayOfMonth;

    /**
     * JsonCreator lets Jackson build this immutable object through its constructor, matching each
     * argument to the JSON key named in its JsonProperty.
     */
    @JsonCreator
    public ScheduleDetailsViewModel(@JsonProperty("startTime") Integer startTime,
            @JsonProperty("endTime") Integer endTime,
            @JsonProperty("recurrenceMinutes") Integer recurrenceMinutes,
            @JsonProperty("recurrenceDaysOfWeek") List<String> recurrenceDaysOfWeek,
            @JsonProperty("recurrenceDayOfMonth") String recurrenceDayOfMonth) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.recurrenceMinutes = recurrenceMinutes;
        this.recurrenceDaysOfWeek = recurrenceDaysOfWeek;
        this.recurrenceDayOfMonth = recurrenceDayOfMonth;
    }

    public ScheduleDetailsViewModel(ISchedule schedule) {
        startTime = schedule.getStartTime();
        // For a WEEKLY schedule, endTime and recurrenceMinutes come out null, recurrenceDaysOfWeek
        // gets day names and recurrenceDayOfMonth is null.
        endTime = (schedule.getScheduleType() == ISchedule.ScheduleType.HOURLY) ? schedule.getEndTime() : null;
        recurrenceMinutes = (schedule.getScheduleType() == ISchedule.ScheduleType.HOURLY) ? schedule.getRecurrenceMinuteInterval() : null;
        recurrenceDaysOfWeek = (schedule.getScheduleType() == ISchedule.ScheduleType.WEEKLY) ? WebClientAppUtils.toDayOfWeekNames(schedule.getRecurrenceDaysOfWeek()) : null;
        recurrenceDayOfMonth = (schedule.getScheduleType() == ISchedule.ScheduleType.MONTHLY) ? WebClientAppUtils.toDayOfMonthName(schedule.getRecurrenceDayOfMonth()) : null;
    }
}
