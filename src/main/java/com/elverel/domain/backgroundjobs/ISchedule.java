package com.elverel.domain.backgroundjobs;

import java.util.Date;
import java.util.EnumSet;

/**
 * A schedule: when its tasks (extract refreshes, subscriptions, directory syncs) run next and how often.
 * Times of day are minutes since midnight, GMT.
 */
public interface ISchedule
{
    /**
     * How often a schedule recurs.
     */
    enum ScheduleType
    {
        /**
         * Each constant carries its own value, so reordering the constants leaves getValue
         * unchanged.
         */
        HOURLY(0),
        DAILY(1),
        WEEKLY(2),
        MONTHLY(3);

        private final int m_value;

        ScheduleType(int value)
        {
            m_value = value;
        }

        public Integer getValue()
        {
            return m_value;
        }
    }

    /**
     * What a schedule's tasks do.
     */
    enum ScheduledAction
    {
        EXTRACT(0),
        SUBSCRIPTION(1),
        AD_SYNC(2);

        private final int m_value;

        ScheduledAction(int value)
        {
            m_value = value;
        }

        public Integer getValue()
        {
            return m_value;
        }
    }

    /**
     * Days of a weekly schedule, in calendar order from Sunday.
     */
    enum DayOfWeek
    {
        /**
         * NextRunTime writes these names as they are into cron day-of-week fields, so they must
         * stay Quartz's three-letter day names.
         */
        SUN,
        MON,
        TUE,
        WED,
        THU,
        FRI,
        SAT
    }

    /**
     * The day of a monthly schedule; DAY_LAST (value 0) is the month's last day.
     */
    enum DayOfMonth
    {
        DAY_1(1), DAY_2(2), DAY_3(3), DAY_4(4), DAY_5(5), DAY_6(6), DAY_7(7), DAY_8(8), DAY_9(9), DAY_10(10),
        DAY_11(11), DAY_12(12), DAY_13(13), DAY_14(14), DAY_15(15), DAY_16(16), DAY_17(17), DAY_18(18), DAY_19(19),
        DAY_20(20), DAY_21(21), DAY_22(22), DAY_23(23), DAY_24(24), DAY_25(25), DAY_26(26), DAY_27(27), DAY_28(28),
        /**
         * DAY_LAST is declared last but has value 0; go by getValue, not by ordinal. NextRunTime
         * turns 0 into the cron "L".
         */
        DAY_29(29), DAY_30(30), DAY_31(31), DAY_LAST(0);

        private final int m_value;

        DayOfMonth(int value)
        {
            m_value = value;
        }

        /** @return the day of the month, or 0 for the last day */
        public int getValue()
        {
            return m_value;
        }
    }

    int getId();

    String getLuid();

    String getName();

    int getPriority();

    boolean isActive();

    boolean isParallel();

    ScheduleType getScheduleType();

    ScheduledAction getScheduledAction();

    /** @return minutes since midnight (GMT) of the first run of a day */
    Integer getStartTime();

    /** @return minutes since midnight (GMT) after which an hourly schedule stops for the day */
    Integer getEndTime();

    /** @return minutes between runs of an hourly schedule */
    Integer getRecurrenceMinuteInterval();

    EnumSet<DayOfWeek> getRecurrenceDaysOfWeek();

    DayOfMonth getRecurrenceDayOfMonth();

    Date getRunNextAt();

    /** @return when the schedule stops running, or null when it does not */
    Date getEndScheduleAt();

    Date getCreatedAt();

    Date getUpdatedAt();

    /** @return how many tasks run on the schedule */
    Integer getTaskCount();
}
