/*
 * Works out a schedule frequency's next run after a given time. Hourly frequencies are stepped
 * through with plain millisecond arithmetic. Daily, weekly and monthly ones become a Quartz cron
 * expression evaluated in GMT.
 */
package com.elverel.domain.backgroundjobs.impl;

import java.text.ParseException;
import java.util.Date;
import java.util.EnumSet;
import java.util.StringJoiner;
import java.util.TimeZone;

import org.quartz.CronExpression;

import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.IScheduleFrequency;

/**
 * Works out when a schedule runs next. Times of day are minutes since midnight, GMT. An hourly schedule
 * runs every interval from its start time up to and including its end time (round the clock when the two
 * are equal); daily, weekly and monthly ones run at their start time on their days.
 */
final class NextRunTime
{
    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final long MINUTE_MS = 60L * 1000;
    private static final long DAY_MS = MINUTES_PER_DAY * MINUTE_MS;
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private NextRunTime()
    {
    }

    /** @return the first run after the given time */
    static Date after(IScheduleFrequency frequency, Date now)
    {
        int start = frequency.getStartTime();
        if (frequency.getType() == ISchedule.ScheduleType.HOURLY)
        {
            // A missing end time is taken as the start time, which hourly treats as running round
            // the clock.
            return hourly(start, frequency.getEndTime() == null ? start : frequency.getEndTime(),
                frequency.getMinutes(), now);
        }
        // Quartz fields start with seconds, minutes and hours; a start of 90 gives "0 30 1 ", that
        // is 01:30.
        String time = "0 " + (start % 60) + " " + (start / 60) + " ";
        String cron;
        switch (frequency.getType())
        {
            case DAILY:
                cron = time + "* * ?";
                break;
            case WEEKLY:
                cron = time + "? * " + days(frequency.getDaysOfWeek());
                break;
            case MONTHLY:
                int day = frequency.getDayOfMonth().getValue();
                // DAY_LAST has value 0 and maps to Quartz's L, the month's last day; day 15 with
                // start 60 gives "0 0 1 15 * ?".
                cron = time + (day == 0 ? "L" : Integer.toString(day)) + " * ?";
                break;
            default:
                throw new IllegalArgumentException("Unknown schedule type " + frequency.getType());
        }
        try
        {
            CronExpression expression = new CronExpression(cron);
            expression.setTimeZone(GMT);
            return expression.getNextValidTimeAfter(now);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("Cannot schedule " + cron, e);
        }
    }

    private static Date hourly(int start, int end, int interval, Date now)
    {
        // floorMod keeps the window positive when it wraps midnight: start 1320 (22:00) and end
        // 120 (02:00) give 240 minutes.
        int window = Math.floorMod(end - start, MINUTES_PER_DAY);
        long today = Math.floorDiv(now.getTime(), DAY_MS) * DAY_MS;
        Date next = null;
        // Yesterday is scanned too because a wrapped window reaches into today. Each day stops at
        // its first run after now, and the earliest of those is kept. For start 540, end 1020 and
        // interval 120 at 12:30, yesterday has no run left, today gives 13:00, and tomorrow's
        // 09:00 is later.
        for (long day = today - DAY_MS; day <= today + DAY_MS; day += DAY_MS)
        {
            for (int offset = 0; window == 0 ? offset < MINUTES_PER_DAY : offset <= window; offset += interval)
            {
                long run = day + (start + offset) * MINUTE_MS;
                if (run > now.getTime())
                {
                    if (next == null || run < next.getTime())
                    {
                        next = new Date(run);
                    }
                    break;
                }
            }
        }
        return next;
    }

    private static String days(EnumSet<ISchedule.DayOfWeek> days)
    {
        StringJoiner joiner = new StringJoiner(",");
        for (ISchedule.DayOfWeek day : days)
        {
            joiner.add(day.name());
        }
        return joiner.toString();
    }
}
