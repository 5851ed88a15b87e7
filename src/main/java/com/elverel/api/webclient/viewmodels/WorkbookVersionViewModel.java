/*
 * Describes one stored version of a workbook, passing the version's site id as text, its content
 * id, number, size, publish time and deletion flag, plus the publisher name, to the parent, and
 * adding a revision preview path and a download URL.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IResourceVersion;

public class WorkbookVersionViewModel extends ContentVersionViewModel
{
    private final String m_revisionPath;
    private final String m_downloadUrl;

    public WorkbookVersionViewModel(IResourceVersion version, String publisherName, String revisionPreviewPath, String downloadUrl)
    {
        super(Integer.toString(version.getSiteId()), version.getContentId(), version.getVersionNumber(), version.getSize(),
                publisherName, version.getPublishedAt(), version.isContentDeleted());

        m_revisionPath = revisionPreviewPath;
        m_downloadUrl = downloadUrl;
    }

    public String getWorkbookId()
    {
        // Returns the content id held by the parent under a workbook-specific name.
        return m_contentId;
    }

    public String getRevisionPath()
    {
        return m_revisionPath;
    }

    public String getDownloadUrl()
    {
        return m_downloadUrl;
    }
}
