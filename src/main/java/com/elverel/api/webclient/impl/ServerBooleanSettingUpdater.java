/*
 * Exposes every boolean-typed server setting through one updater, except the guest and
 * refresh-token settings. The refresh-token setting is handled by RefreshTokenEnabler. The names
 * it accepts are worked out once, at construction, from the ServerSetting entries, and each update
 * resolves the name back to its global setting before storing the value.
 */
package com.elverel.api.webclient.impl;

import com.google.common.collect.ImmutableSet;
import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.ServerErrorException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServerBooleanSettingUpdater implements IServerSettingUpdater<Boolean> {

  private final IGlobalSettingService m_globalSettingService;
  private final Collection<String> m_validNames;

  @Autowired
  public ServerBooleanSettingUpdater(final IGlobalSettingService globalSettingService) {
    m_globalSettingService = globalSettingService;
    // ImmutableSet drops duplicate names and keeps the order in which the ServerSetting values are
    // visited.
    final ImmutableSet.Builder<String> builder = ImmutableSet.builder();
    for (final ServerSetting serverSetting : ServerSetting.values()) {
      final GlobalSetting.Setting globalSetting = serverSetting.getGlobalSetting();
      final boolean isBoolSetting = globalSetting.type == GlobalSetting.Type.BOOLEAN;
      // These two boolean settings are left out here. The refresh-token one is excluded so that
      // RefreshTokenEnabler's extra step, deleting tokens when the setting is disabled, is not
      // bypassed.
      final boolean shouldBeInBoolUpdater = globalSetting != GlobalSetting.Setting.ENABLE_GUEST &&
                                            globalSetting != GlobalSetting.Setting.ENABLE_REFRESH_TOKENS;
      if (isBoolSetting && shouldBeInBoolUpdater) {
        builder.add(serverSetting.getName());
      }
    }
    m_validNames = builder.build();
  }

  @Override
  public void updateServerSetting(final IAuthenticatedUser user, final String name, final Boolean value) {
    // A name with no matching ServerSetting is reported as a missing resource rather than a server
    // error.
    final ServerSetting serverSetting = ServerSetting.fromString(name);
    if (serverSetting == null) {
      throw new ResourceNotFoundException(GlobalSetting.class, "Unknown setting: " + name);
    }

    final GlobalSetting.Setting globalSetting = serverSetting.getGlobalSetting();
    try {
      // The ServerSetting is mapped back to its global setting, so the stored key comes from that
      // mapping and not from the raw name.
      m_globalSettingService.setBoolean(user, globalSetting, value);
    } catch (MissingConfigurationException e) {
      throw new ServerErrorException(String.format("Server setting '%s' does not exist", name));
    }
  }

  @Override
  public Collection<String> getValidSettingNames() {
    // The same immutable set is returned on every call.
    return m_validNames;
  }
}
