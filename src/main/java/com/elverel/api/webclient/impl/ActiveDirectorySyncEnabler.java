/*
 * Turns the scheduled Active Directory sync on or off when the setting named by
 * ENABLE_SETTING_NAME is updated, by passing the boolean value to the sync schedule proxy. If the
 * first attempt throws a PersistenceException, the exception's class is logged and the call is
 * repeated once.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.domain.backgroundjobs.ActiveDirectorySyncScheduleProxy;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Collections;

import javax.persistence.PersistenceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Updates if the active directory sync functionality is enabled according to what is sent in. Valid
 * setting names include "scheduledActiveDirectorySyncEnabled"
 */
@Component
public class ActiveDirectorySyncEnabler implements IServerSettingUpdater<Boolean> {

  private static final Log LOGGER = LogFactory.getLog(ActiveDirectorySyncFrequencyUpdater.class);

  public static final String ENABLE_SETTING_NAME = "scheduledActiveDirectorySyncEnabled";

  private final ActiveDirectorySyncScheduleProxy m_activeDirectorySyncScheduleProxy;

  @Autowired
  public ActiveDirectorySyncEnabler(ActiveDirectorySyncScheduleProxy activeDirectorySyncScheduleProxy) {
    m_activeDirectorySyncScheduleProxy = activeDirectorySyncScheduleProxy;
  }

  /**
   * The name argument is not consulted, so routing by setting name has to happen before this call,
   * based on getValidSettingNames.
   */
  public void updateServerSetting(IAuthenticatedUser user, String name, Boolean value) {
    try {
      m_activeDirectorySyncScheduleProxy.setActiveState(user, value);
    }
    catch (PersistenceException e) {
      LOGGER.info(String.format("Setting ActiveDirectorySync to active failed with exception %s, retrying once.",
                                e.getClass().getName()));
      // A second PersistenceException is not caught and reaches the caller.
      m_activeDirectorySyncScheduleProxy.setActiveState(user, value);
    }
  }

  /**
   * Only this one name is reported, so any name-to-updater routing sees this class under that
   * single setting.
   */
  public Collection<String> getValidSettingNames() {
    return Collections.singleton(ENABLE_SETTING_NAME);
  }
}
