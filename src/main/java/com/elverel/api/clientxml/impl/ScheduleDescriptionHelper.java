package com.elverel.api.clientxml.impl;

import com.google.common.collect.Lists;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.backgroundjobs.ISchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * generating a human readable description of a schedule/trigger.
 */
public class ScheduleDescriptionHelper {

  private final LocalizedStrings m_localizedStrings;
  private static final List<ISchedule.DayOfWeek> WEEKEND_DAYS = Arrays.asList(
    ISchedule.DayOfWeek.SAT, ISchedule.DayOfWeek.SUN);
  private static final List<ISchedule.DayOfWeek> WORK_WEEK_DAYS = Arrays.asList(
    ISchedule.DayOfWeek.MON, ISchedule.DayOfWeek.TUE,
    ISchedule.DayOfWeek.WED, ISchedule.DayOfWeek.THU,
    ISchedule.DayOfWeek.FRI);

  public ScheduleDescriptionHelper(LocalizedStrings localizedStrings) {
    m_localizedStrings = localizedStrings;
  }

  /**
   * Gets a human readable description for this trigger suitable for presentation to the user.
   *
   * @return a human readable description for this trigger
   */

  String getDescription(ISchedule schedule, String language) {
    String description = null;
    LanguageCode languageCode = new LanguageCode(language);
    ISchedule.ScheduleType scheduleType = schedule.getScheduleType();

    if (scheduleType == ISchedule.ScheduleType.HOURLY) {
      // Of the form:
      //   "Occurs every X hour(s) and Y n minute(s) between the hours of AM to PM/AM to PM"
      //
      // The actual hour/minute strings used in the string are a combination of singular/plural
      // descriptions and a combination of the different intervals (hour/minute).

      int totalMinutes = schedule.getRecurrenceMinuteInterval();

      // Whole hours go to hours and the remainder to minutes, so 90 gives hours 1 and minutes 30,
      // and 150 gives hours 2 and minutes 30.
      int hours = totalMinutes / 60;
      int minutes = totalMinutes % 60;

      int startTime = schedule.getStartTime();
      int endTime = schedule.getEndTime();

      // When start and end are equal there is no window to describe, so the "beginning" form of
      // the key is used instead of "between".
      String betweenString = (startTime == endTime ? "beginning" : "between");
      List<String> phraseParams = new ArrayList<String>();

      // This is figuring out the interval we're going to use in the string and
      // whether or not it should be pluralized
      String intervalName;
      int intervalValue;

      // Only in this branch is the hour count passed as its own parameter, because the minute
      // count is what drives pluralization here.
      if (hours > 1 && minutes > 0) {
        intervalName = "hours_minutes";
        intervalValue = minutes;
        phraseParams.add(Integer.toString(hours));
      } else if (hours > 0 && minutes > 0){
        intervalName = "hour_minutes";
        intervalValue = minutes;
      } else if (hours > 0) {
        intervalName = "hour";
        intervalValue = hours;
      } else {
        intervalName = "minute";
        intervalValue = minutes;
      }

      // A count of one is carried by the singular wording, so the number is only passed when it is
      // above one.
      if (intervalValue > 1) {
        phraseParams.add(Integer.toString(intervalValue));
      }

      String startTimeString = getTimeString(startTime);
      String endTimeString = getTimeString(endTime);

      phraseParams.add(startTimeString);
      phraseParams.add(endTimeString);

      // For example, 90 minutes with start different from end gives
      // "schedules.descriptions.hour_minutes.between".
      String localizationName = "schedules.descriptions." + intervalName + "." + betweenString;
      description = m_localizedStrings.getPluralized(localizationName,
                                                               languageCode,
                                                               intervalValue,
                                                               phraseParams.toArray());
    } else if (scheduleType == ISchedule.ScheduleType.DAILY) {
      // Of the form:
      //    "Occurs every day at AM/PM"
      String timeString = getTimeString(schedule.getStartTime());
      description = m_localizedStrings.get("schedules.descriptions.daily", languageCode, timeString);

    } else if (scheduleType == ISchedule.ScheduleType.WEEKLY) {
      // Of the form:
      //   "Occurs every Monday at AM/PM"
      //   "Occurs every Monday, Tuesday, Wednesday at AM/PM"
      //   "Occurs every weekday at AM/PM"
      //   "Occurs every weekend day at AM/PM"
      //   "Occurs every day at AM/PM"
      EnumSet<ISchedule.DayOfWeek> scheduledDays = schedule.getRecurrenceDaysOfWeek();
      int startTime = schedule.getStartTime();
      // Returns either one grouped key (weekday, weekend_day, day) or one key per scheduled day.
      List<String> daysSchedule = getWeeklyDaysList(scheduledDays);
      String localizationKey = "";
      String time = getTimeString(startTime);

      if (daysSchedule.size() == 1) {
        description = m_localizedStrings.get("schedules.descriptions.weekly." + daysSchedule.get(0),
                                                       languageCode,
                                                       time);
      } else {
        // if this is a plural day count, set up the keys and arguments needed
        // to construct the phrase
        int numberOfParams = daysSchedule.size();

        // Holds one localized day name per entry plus the time as the last argument.
        Object[] params = new String[numberOfParams + 1];
        for(int i = 0; i < daysSchedule.size(); i++){
          params[i] = m_localizedStrings.get("schedules.descriptions.weekly.days." + daysSchedule.get(i), languageCode);
        }
        params[numberOfParams] = getTimeString(startTime);
        // The key carries the day count, so a message must exist for each list length that can
        // occur.
        localizationKey =  "schedules.descriptions.weekly.list" + numberOfParams;
        description = m_localizedStrings.get(localizationKey, languageCode, params);
      }
    } else if (scheduleType == ISchedule.ScheduleType.MONTHLY) {
      // Of the form:
      //   "Occurs every first Monday of the month at AM/PM"
      //   "Occurs every last day of the month at AM/PM"
      String time = getTimeString(schedule.getStartTime());
      // A value of 0 stands for the last day of the month; any other value picks an ordinal key.
      int dayOfMonth = schedule.getRecurrenceDayOfMonth().getValue();

      if (dayOfMonth == 0) {
        description = m_localizedStrings.get("schedules.descriptions.monthly.last", languageCode, time);
      } else {
        String localizedDayOfMonth = m_localizedStrings.get("schedules.descriptions.monthly.ordinals.ordinal"
            + Integer.toString(dayOfMonth), languageCode);
        description = m_localizedStrings.get("schedules.descriptions.monthly.day",
                                                       languageCode,
                                                       localizedDayOfMonth,
                                                       time);
      }
    }else
    {
      description = m_localizedStrings.get("schedules.descriptions.invalid", languageCode);
    }

    return description;
  }

  // Formats minutes since midnight as hh:mma in GMT.
  private String getTimeString(int minutes) {
    // The minutes are read as an offset from the epoch and printed in GMT, so 90 gives "01:30AM"
    // whatever the server zone is; int arithmetic overflows past roughly 35,791 minutes.
    Date time = new Date(minutes * 60 * 1000);
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mma");
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    return dateFormat.format(time);
  }

  private List<String> getWeeklyDaysList(EnumSet<ISchedule.DayOfWeek> scheduledDays) {
    List<String> dayKeys = Lists.newArrayList();

    // make use of locale specific localization for weekends and weekdays
    if (scheduledDays.size() == 2 && scheduledDays.containsAll(WEEKEND_DAYS)) {
      dayKeys.add("weekend_day");
    } else if (scheduledDays.size() == 5 && scheduledDays.containsAll(WORK_WEEK_DAYS)) {
      dayKeys.add("weekday");
    } else {
      // All seven days collapse to a single "day" key; any other mix lists each day.
      if (scheduledDays.size() == 7) {
        dayKeys.add("day");
      } else {
        // otherwise list each scheduled day by its own key
        Iterator<ISchedule.DayOfWeek> days = scheduledDays.iterator();
        while (days.hasNext()) {
          // Iteration follows EnumSet order, so days appear in the enum's declaration order and
          // not in the order they were chosen.
          dayKeys.add(days.next().toString().toLowerCase());
        }
      }
    }
    return dayKeys;
  }

}
