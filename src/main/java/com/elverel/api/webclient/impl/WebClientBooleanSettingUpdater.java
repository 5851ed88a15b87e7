/*
 * Spring component for Boolean settings that passes four updaters to MultiplexedSettingUpdater in
 * this order: user service, server-wide Boolean, Active Directory sync and refresh token; the
 * superclass does any choosing among them.
 */
package com.elverel.api.webclient.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WebClientBooleanSettingUpdater extends MultiplexedSettingUpdater<Boolean>  {
  @Autowired
  public WebClientBooleanSettingUpdater(UserServiceSettingUpdater userServiceSettingUpdater,
                                        ServerBooleanSettingUpdater globalBooleanSettingUpdater,
                                        ActiveDirectorySyncEnabler activeDirectorySyncEnabler,
                                        RefreshTokenEnabler refreshTokenEnabler) {
    super(userServiceSettingUpdater, globalBooleanSettingUpdater, activeDirectorySyncEnabler, refreshTokenEnabler);
  }
}
