/*
 * Holds one version of a content item for JSON output. Subclasses such as the datasource version
 * model supply every value through the constructor. The content id is kept as a string, and the
 * combined version id is formed once, at construction, from the content id and the version number.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.util.ContentVersionUtils;
import com.elverel.api.webclient.util.TimeFormats;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public abstract class ContentVersionViewModel {
  private final String m_siteId;
  protected final String m_contentId;
  private final int m_versionNumber;
  private final Long m_size;
  private final String m_publisher;
  private final Date m_publishTime;
  private final String m_id;
  private final boolean m_isDeleted;

  @JsonCreator
  public ContentVersionViewModel(
      String siteId, 
      Integer contentId,
      int versionNumber, 
      Long size,
      String publisher,
      Date publishTime,
      boolean isDeleted) {
    m_siteId = siteId;
    // The content id is unboxed here, so it must not be null; subclasses read this string form.
    m_contentId = Integer.toString(contentId);
    m_versionNumber = versionNumber;
    m_size = size;
    m_publisher = publisher;
    m_publishTime = publishTime;
    m_id = ContentVersionUtils.formatVersionId(contentId, versionNumber);
    m_isDeleted = isDeleted;
  }

  public String getSiteId() {
    return m_siteId;
  }

  public int getVersionNumber() {
    return m_versionNumber;
  }

  /**
   * Jackson leaves the size out of the output when it is null.
   */
  @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
  public Long getSize() {
    return m_size;
  }

  public String getPublisher() {
    return m_publisher;
  }

  public String getPublishTime() {
    return TimeFormats.ISO8601.formatDate(m_publishTime);
  }

  public boolean isDeleted() {
    return m_isDeleted;
  }

  public String getId()
  {
    return m_id;
  }
}
