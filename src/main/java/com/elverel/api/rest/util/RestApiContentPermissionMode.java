/*
 * Names the two ways a project can control content permissions, each with a flag telling whether
 * permissions are locked. Lookup by name ignores case: the map keys are lower-cased names, and the
 * argument is lower-cased as well.
 */
package com.elverel.api.rest.util;

import com.google.common.collect.Maps;

import java.util.Map;

public enum RestApiContentPermissionMode
{
  LOCKED_TO_PROJECT("LockedToProject", true),
  MANAGED_BY_OWNER("ManagedByOwner", false);

  private String m_name;
  private boolean m_permissionsLocked;

  private static final Map<String, RestApiContentPermissionMode> STRING_TO_ENUM = Maps.newHashMap();

  static
  {
    for (RestApiContentPermissionMode permissionMode : values())
    {
      STRING_TO_ENUM.put(permissionMode.getName().toLowerCase(), permissionMode);
    }
  }

  RestApiContentPermissionMode(String name, boolean permissionsLocked)
  {
    m_name = name;
    m_permissionsLocked = permissionsLocked;
  }

  public String getName()
  {
    return m_name;
  }

  public boolean isPermissionsLocked()
  {
    return m_permissionsLocked;
  }

  /**
   * Both "LockedToProject" and "lockedtoproject" give LOCKED_TO_PROJECT; an unknown name gives
   * null.
   */
  public static RestApiContentPermissionMode fromString(String permissionMode)
  {
    return STRING_TO_ENUM.get(permissionMode.toLowerCase());
  }
}
