/*
 * Builds a content version from a resource version and a publisher name; the size is passed as
 * null, so Jackson leaves it out of the output.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IResourceVersion;

public class DatasourceVersionViewModel extends ContentVersionViewModel {

  public DatasourceVersionViewModel(IResourceVersion version, String publisherName) {
    super(
        Integer.toString(version.getSiteId()),
        version.getContentId(),
        version.getVersionNumber(),
        null,
        publisherName,
        version.getPublishedAt(),
        version.isContentDeleted());
  }

  public String getDatasourceId() {
    return m_contentId;
  }

}
