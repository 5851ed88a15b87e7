/*
 * Handles the one refreshTokensEnabled server setting by writing the refresh-token global setting
 * for the given user. When the value is false, it then calls the refresh-token service to delete
 * all tokens for that user. Stored first, then deleted: if the write fails, no tokens are removed.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.domain.exception.ServerErrorException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IRefreshTokenService;

import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RefreshTokenEnabler implements IServerSettingUpdater<Boolean> {

  private final IRefreshTokenService m_refreshTokenService;
  private final IGlobalSettingService m_globalSettingService;

  private static final String SETTING_NAME = "refreshTokensEnabled";

  @Autowired
  public RefreshTokenEnabler(
    final IRefreshTokenService refreshTokenService,
    final IGlobalSettingService globalSettingService) {
    m_refreshTokenService = refreshTokenService;
    m_globalSettingService = globalSettingService;
  }

  @Override
  public void updateServerSetting(final IAuthenticatedUser user, final String name, final Boolean value) {
    try {
      // The global setting written is fixed; the name argument is used only in the error message.
      m_globalSettingService.setBoolean(user, GlobalSetting.Setting.ENABLE_REFRESH_TOKENS, value);
    } catch (MissingConfigurationException e) {
      // A missing configuration entry is reported as a server error that names the requested
      // setting.
      throw new ServerErrorException(String.format("Server setting '%s' does not exist", name));
    }
    if (!value) {
      m_refreshTokenService.deleteAllTokens(user);
    }
  }

  @Override
  public Collection<String> getValidSettingNames() {
    // The only name this updater advertises.
    return Collections.singleton(SETTING_NAME);
  }
}
