/*
 * Applies a new recurrence schedule to the Active Directory sync task by converting the incoming
 * view model's schedule details and schedule type into an IScheduleFrequency and handing it to the
 * sync schedule proxy. Day-of-month, day-of-week and schedule-type names are translated by
 * WebClientAppUtils before the builder runs. A PersistenceException on the first update is logged
 * and followed by exactly one retry with the same frequency object.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.api.webclient.viewmodels.ScheduleFrequencyModel;
import com.elverel.domain.backgroundjobs.ActiveDirectorySyncScheduleProxy;
import com.elverel.domain.backgroundjobs.IScheduleFrequency;
import com.elverel.domain.backgroundjobs.ScheduleFrequencyBuilder;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Collections;

import javax.persistence.PersistenceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Updates the frequency of running the enabled ActiveDirectory user sync task according to
 * what is sent in.
 */
@Component
public class ActiveDirectorySyncFrequencyUpdater implements IServerSettingUpdater<ScheduleFrequencyModel> {

  private static final Log LOGGER = LogFactory.getLog(ActiveDirectorySyncFrequencyUpdater.class);

  private static final String SETTING_NAME = "activeDirectorySyncScheduleFrequency";

  private final ActiveDirectorySyncScheduleProxy m_activeDirectorySyncScheduleProxy;
  private final ActiveDirectorySyncEnabler m_activeDirectorySyncEnabler;

  @Autowired
  public ActiveDirectorySyncFrequencyUpdater(ActiveDirectorySyncScheduleProxy activeDirectorySyncScheduleProxy,
                                             ActiveDirectorySyncEnabler activeDirectorySyncEnabler) {
    m_activeDirectorySyncScheduleProxy = activeDirectorySyncScheduleProxy;
    m_activeDirectorySyncEnabler = activeDirectorySyncEnabler;
  }

  /**
   * Calls getScheduleDetails() once per field, so both the model and its details must be non-null.
   * The name argument is not used.
   */
  public void updateServerSetting(IAuthenticatedUser user, String name, ScheduleFrequencyModel value) {
    // The frequency is built once, before the try, so the retry reuses the identical object rather
    // than converting the model a second time.
    IScheduleFrequency frequency = new ScheduleFrequencyBuilder()
      .withStartTime(value.getScheduleDetails().startTime)
      .withEndTime(value.getScheduleDetails().endTime)
      .withMinutes(value.getScheduleDetails().recurrenceMinutes)
      .withDayOfMonth(WebClientAppUtils.fromDayOfMonthName(value.getScheduleDetails().recurrenceDayOfMonth))
      .withDaysOfWeek(WebClientAppUtils.fromDayOfWeekNames(value.getScheduleDetails().recurrenceDaysOfWeek))
      .withScheduleType(WebClientAppUtils.fromScheduleTypeName(value.getScheduleType()))
      .build();

    try {
      m_activeDirectorySyncScheduleProxy.updateSchedule(user, frequency);
    }
    catch (PersistenceException e) {
      LOGGER.info(String.format("Updating the schedule for ActiveDirectorySync failed with exception %s, retrying once.",
                                e.getClass().getName()));
      // If this second attempt also throws, the exception propagates to the caller.
      m_activeDirectorySyncScheduleProxy.updateSchedule(user, frequency);
    }
  }

  /**
   * The setting name constant is private, so callers learn it only through this method.
   */
  public Collection<String> getValidSettingNames() {
    return Collections.singleton(SETTING_NAME);
  }

}
