/*
 * Holds a fixed lookup from ContentAction values to the action strings the API expects. The map is
 * filled once when the class loads, and the static getter only reads it.
 */
package com.elverel.api.webclient.util;

import com.google.common.collect.Maps;
import com.elverel.domain.content.ContentAction;

import java.util.Map;

/*
 * Maps a ContentAction value to it's respective API string.
  */
public class ContentActionsHelper {
  /**
   * Keyed by enum value and filled by the static block below at class initialisation, so every
   * entry is present before getContentActionString can first run.
   */
  public static final Map<ContentAction, String> CONTENT_ACTION_MAPPING = Maps.newHashMap();

  static
  {
    CONTENT_ACTION_MAPPING.put(ContentAction.ADD_COMMENT, "addComment");
    CONTENT_ACTION_MAPPING.put(ContentAction.ADD_REMOVE_TAGS, "setTags");
    CONTENT_ACTION_MAPPING.put(ContentAction.CHANGE_CONNECTION, "setConnection");
    CONTENT_ACTION_MAPPING.put(ContentAction.CHANGE_DESCRIPTION, "setDescription");
    CONTENT_ACTION_MAPPING.put(ContentAction.CHANGE_NAME, "setName");
    CONTENT_ACTION_MAPPING.put(ContentAction.CHANGE_OWNER, "setOwner");
    CONTENT_ACTION_MAPPING.put(ContentAction.CHANGE_PERMISSIONS, "setPermissions");
    CONTENT_ACTION_MAPPING.put(ContentAction.CHANGE_PROJECT, "setProject");
    CONTENT_ACTION_MAPPING.put(ContentAction.DELETE, "del");
    CONTENT_ACTION_MAPPING.put(ContentAction.DOWNLOAD, "download");
    CONTENT_ACTION_MAPPING.put(ContentAction.LAUNCH_WEB_AUTHORING, "launchWebAuthoring");
    CONTENT_ACTION_MAPPING.put(ContentAction.TOGGLE_DISPLAY_TABS, "setDisplayTabs");
    CONTENT_ACTION_MAPPING.put(ContentAction.VIEW_COMMENTS, "seeComments");
    CONTENT_ACTION_MAPPING.put(ContentAction.REFRESH_EXTRACT, "refreshExtract");
  }

  /**
   * Returns the mapped string, for example DELETE gives "del". An action without an entry gives
   * null, as HashMap.get does for a missing key.
   */
  public static String getContentActionString(ContentAction action) {
      return CONTENT_ACTION_MAPPING.get(action);
  }
}
