/*
 * Maps the web client's display mode names, "thumbnail" and "list", to and from the user
 * preference display modes. The lookups use two maps filled once when the enum class initializes.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.elverel.domain.user.IUserPref;

import java.util.Map;

public enum DisplayMode {
  THUMBNAIL("thumbnail", IUserPref.DisplayMode.THUMBNAIL),
  LIST("list", IUserPref.DisplayMode.LIST);

  private final String m_strIdentifier;
  private final IUserPref.DisplayMode m_displayMode;

  DisplayMode(String name, IUserPref.DisplayMode userPrefDisplayMode) {
    m_strIdentifier = name;
    m_displayMode = userPrefDisplayMode;
  }

  @Override
  public String toString() {
    return m_strIdentifier;
  }

  public String getStrIdentifier() {
    return m_strIdentifier;
  }

  public IUserPref.DisplayMode getUserPrefDisplayMode() {
    return m_displayMode;
  }

  private static final Map<String, DisplayMode> NAME_TO_DISPLAY_MODE = Maps.newHashMap();
  static {
    for (DisplayMode displayMode : DisplayMode.values()) {
      NAME_TO_DISPLAY_MODE.put(displayMode.m_strIdentifier, displayMode);
    }
  }

  private static final Map<IUserPref.DisplayMode, DisplayMode> USER_PREF_TO_WEB_DISPLAY_MODE = Maps.newHashMap();
  static {
    for (DisplayMode displayMode : DisplayMode.values()) {
      USER_PREF_TO_WEB_DISPLAY_MODE.put(displayMode.getUserPrefDisplayMode(), displayMode);
    }
  }
  /**
   * The map lookup is exact, so it returns null for any string that matches no identifier,
   * including a different case such as "List".
   */
  public static DisplayMode fromString(String strIdentifier) {
    return NAME_TO_DISPLAY_MODE.get(strIdentifier);
  }

  /**
   * A null argument fails checkArgument with an IllegalArgumentException, while a non-null
   * preference mode that no constant here maps yields null.
   */
  public static DisplayMode fromUserPrefDisplayMode(IUserPref.DisplayMode userPrefDisplayMode) {
    Preconditions.checkArgument(userPrefDisplayMode != null, "userPrefDisplayMode cannot be null");
    return USER_PREF_TO_WEB_DISPLAY_MODE.get(userPrefDisplayMode);
  }
}
