package com.elverel.api.webclient.util;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;

/**
 *
 * A class used to handle updates of specific server settings.
 *
 */
public interface IServerSettingUpdater<VALUE_TYPE>
{
  /**
   * Given a setting name, will set the passed value against the given user
   *
   * @param user
   * @param settingName
   * @param settingValue
   */
  public void updateServerSetting(IAuthenticatedUser user, String settingName, VALUE_TYPE settingValue);

  /**
   * The available setting names which can be updated with updateServerSetting
   *
   * @return A list of all available settings that this updater can change
   */
  public Collection<String> getValidSettingNames();

}
