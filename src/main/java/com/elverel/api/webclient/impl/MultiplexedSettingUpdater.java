package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that manages updating individual server settings depending on their name. Internally, this
 * class builds a map from settingName to the corresponding updater, basically combining multiple
 * updaters into one single object. This assumes that no setting name is bound to more than one
 * updater.
 */
public class MultiplexedSettingUpdater<VALUE_TYPE> implements IServerSettingUpdater<VALUE_TYPE> {
  private final Map<String, IServerSettingUpdater<VALUE_TYPE>> m_updaterMap;

  /**
   * Each setting name may belong to only one updater; passing the same updater twice is tolerated.
   */
  public MultiplexedSettingUpdater(IServerSettingUpdater<VALUE_TYPE>... updaters) {
    Map<String, IServerSettingUpdater<VALUE_TYPE>> updatersByName = new HashMap<String, IServerSettingUpdater<VALUE_TYPE>>();
    for (IServerSettingUpdater<VALUE_TYPE> updater : updaters) {
      for (String name : updater.getValidSettingNames()) {
        // put runs before the check, but an exception escapes the constructor, so a partly built
        // map is never kept.
        IServerSettingUpdater<VALUE_TYPE> previousUpdater = updatersByName.put(name, updater);
        if (previousUpdater != null && previousUpdater != updater) {
          throw new IllegalStateException(String.format(
            "There exists more than one Updater for boolean setting %s. (%s and %s)", name,
            previousUpdater.getClass().getCanonicalName(), updater.getClass().getCanonicalName()));
        }
      }
    }
    // Read-only after construction, so both routing and getValidSettingNames stay fixed.
    m_updaterMap = Collections.unmodifiableMap(updatersByName);
  }

  @Override
  public void updateServerSetting(IAuthenticatedUser user, String name, VALUE_TYPE value) {
    IServerSettingUpdater<VALUE_TYPE> updater = m_updaterMap.get(name);
    if (updater == null) {
      // An unregistered name is reported as not found instead of being ignored.
      throw new NotFoundException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE,
                                  "Unknown boolean-type setting: " + name);
    }
    updater.updateServerSetting(user, name, value);
  }

  @Override
  public Collection<String> getValidSettingNames() {
    // This view is unmodifiable, so callers cannot add or remove routes through it.
    return m_updaterMap.keySet();
  }
}
