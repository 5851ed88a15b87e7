/*
 * Adapts a workbook, its site prefix and an alert flag into the fields a client reads. Numeric ids
 * become decimal strings, the update time becomes ISO 8601 text, and the thumbnail and download
 * links are built from the workbook's id, update time, repository URL and the site prefix. The
 * other getters pass the workbook's values through, reading them on each call.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IWorkbook;

import java.util.Collection;

public class WorkbookViewModel
{
    final IWorkbook m_workbook;
    final String m_sitePrefix;
    /**
     * Supplied by the caller rather than read from the workbook.
     */
    final boolean m_hasAlert;

    public WorkbookViewModel(IWorkbook workbook, String sitePrefix, boolean hasAlert)
    {
        m_workbook = workbook;
        m_sitePrefix = sitePrefix;
        m_hasAlert = hasAlert;
    }

    public String getId()
    {
        return Integer.toString(m_workbook.getId());
    }

    public String getName()
    {
        return m_workbook.getName();
    }

    public Long getSize()
    {
        return m_workbook.getSize();
    }

    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_workbook.getUpdatedAt());
    }

    public boolean getDisplayTabs()
    {
        return m_workbook.getDisplayTabs();
    }

    public String getOwnerId()
    {
        return Integer.toString(m_workbook.getOwnerId());
    }

    public String getProjectId()
    {
        return Integer.toString(m_workbook.getProjectId());
    }

    public String getRepositoryUrl()
    {
        return m_workbook.getRepositoryUrl();
    }

    /*
     * Returns the thumbnail URL with a timestamp for last-updated.
     */
    public String getThumbnailUrl()
    {
        return LinkHelper.getWorkbookThumbnailUrl(m_workbook.getId(), m_workbook.getUpdatedAt());
    }

    public String getDownloadUrl()
    {
        // The site prefix is used only here, together with the repository URL, to build the
        // download link.
        return LinkHelper.getDownloadWorkbookUrl(m_workbook.getRepositoryUrl(), m_sitePrefix);
    }

    public boolean getHasExtracts()
    {
        return m_workbook.hasExtracts();
    }

    public boolean getHasAlert()
    {
        return m_hasAlert;
    }

    public Collection<String> getTags()
    {
        return m_workbook.getTags();
    }

    public String getDescription()
    {
        return m_workbook.getDescription();
    }

    public Integer getSheetCount()
    {
        // The sheet count reported to the client is the workbook's view count.
        return m_workbook.getViewCount();
    }

    public Boolean getHasIncrementalExtract()
    {
        // Returns null rather than false when the workbook has no extracts, and in that case the
        // incremental check is never made; only workbooks with extracts get a true or false here.
        return m_workbook.hasExtracts() ? m_workbook.hasIncrementalExtract() : null;
    }

    public String getDefaultViewId()
    {
        return Integer.toString(m_workbook.getDefaultViewId());
    }

    public String getDefaultViewUrl()
    {
        return m_workbook.getDefaultViewUrl();
    }

    public Long getHitsTotal()
    {
        return m_workbook.getHitsTotal();
    }

    public Long getHitsLastTwoWeeksTotal()
    {
        return m_workbook.getHitsLastTwoWeeksTotal();
    }

    public Long getFavoritesTotal()
    {
        return m_workbook.getFavoritesTotal();
    }
}
