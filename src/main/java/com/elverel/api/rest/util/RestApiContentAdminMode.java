/*
 * Maps a site's content admin mode to its REST API name and back. The static map is built from
 * toString, which returns the display name, so fromString expects "ContentOnly" or
 * "ContentAndUsers" exactly, with case mattering. fromAdminMode scans every constant and returns
 * null when none matches.
 */
package com.elverel.api.rest.util;

import com.google.common.collect.Maps;
import com.elverel.domain.site.ISite;

import java.util.Map;

/**
 * Represents the mode which content admins can manage.
 *
 */
public enum RestApiContentAdminMode
{
  CONTENT_ONLY(ISite.ContentAdminMode.CONTENT_ONLY, "ContentOnly"),
  CONTENT_AND_USERS(ISite.ContentAdminMode.CONTENT_AND_USERS, "ContentAndUsers");

  private final ISite.ContentAdminMode m_contentAdminMode;
  private final String m_name;

  private static final Map<String, RestApiContentAdminMode> STRING_TO_ENUM = Maps.newHashMap();

  static
  {
    for (RestApiContentAdminMode contentAdminMode : values())
    {
      STRING_TO_ENUM.put(contentAdminMode.toString(), contentAdminMode);
    }
  }

  RestApiContentAdminMode(ISite.ContentAdminMode contentAdminMode, String name)
  {
    m_contentAdminMode = contentAdminMode;
    m_name = name;
  }

  public ISite.ContentAdminMode getContentAdminMode()
  {
    return m_contentAdminMode;
  }

  @Override
  public String toString()
  {
    return m_name;
  }

  public static RestApiContentAdminMode fromAdminMode(ISite.ContentAdminMode mode)
  {
    for(RestApiContentAdminMode restApiContentAdminMode : values())
    {
      if (restApiContentAdminMode.getContentAdminMode() == mode)
      {
        return restApiContentAdminMode;
      }
    }

    // No matching mode: return null rather than throwing.
    return null;
  }

  /**
   * Returns null for any string not in the map, for example "contentonly".
   */
  public static RestApiContentAdminMode fromString(String contentAdminMode)
  {
    return STRING_TO_ENUM.get(contentAdminMode);
  }
}
