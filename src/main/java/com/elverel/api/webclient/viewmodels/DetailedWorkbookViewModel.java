/*
 * Presents a workbook for serialization together with the owner, project, favorite flag, default
 * view id, site prefix and hit-count series supplied by the caller. Scalar values are read from
 * the workbook on each call, with the id as a decimal string and dates as ISO 8601 text. Thumbnail
 * and download links come from LinkHelper, while the edit link is formatted locally from EDIT_URL.
 * The incremental-extract flag is only given when the workbook has extracts.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IWorkbook;

import java.util.Collection;
import java.util.List;

public class DetailedWorkbookViewModel
{
    /**
     * Filled in order with site prefix, repository URL and default view id; for example prefix p,
     * repository Budget and view id 12 give p/authoring/Budget/12.
     */
    static final String EDIT_URL = "%s/authoring/%s/%s";
    final IWorkbook m_workbook;
    final UserViewModel m_owner;
    final ProjectNameViewModel m_project;
    final boolean m_isFavorite;
    final String m_defaultViewId;
    final String m_sitePrefix;
    /**
     * Stored and returned by reference; this class neither orders nor copies it.
     */
    final List<Integer> m_hitsTimeSeries;

    public DetailedWorkbookViewModel(IWorkbook workbook, UserViewModel owner, ProjectNameViewModel project, boolean isFavorite,
                                        String defaultViewId, String sitePrefix, List<Integer> hitsTimeSeries)
    {
        m_workbook = workbook;
        m_owner = owner;
        m_project = project;
        m_isFavorite = isFavorite;
        m_defaultViewId = defaultViewId;
        m_sitePrefix = sitePrefix;
        m_hitsTimeSeries = hitsTimeSeries;
    }

    public String getId()
    {
        return Integer.toString(m_workbook.getId());
    }

    public String getName()
    {
        return m_workbook.getName();
    }

    public String getDescription()
    {
        return m_workbook.getDescription();
    }

    public Long getSize()
    {
        return m_workbook.getSize();
    }

    public String getCreatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_workbook.getCreatedAt());
    }

    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_workbook.getUpdatedAt());
    }

    public boolean getDisplayTabs()
    {
        return m_workbook.getDisplayTabs();
    }

    public UserViewModel getOwner()
    {
        return m_owner;
    }

    public ProjectNameViewModel getProject()
    {
        return m_project;
    }

    public String getRepositoryUrl()
    {
        return m_workbook.getRepositoryUrl();
    }

    public String getThumbnailUrl()
    {
        return LinkHelper.getWorkbookThumbnailUrl(m_workbook.getId(), m_workbook.getUpdatedAt());
    }

    public String getDownloadUrl()
    {
        return LinkHelper.getDownloadWorkbookUrl(m_workbook.getRepositoryUrl(), m_sitePrefix);
    }

    public String getEditUrl()
    {
        // A null default view id is written as the text null by String.format rather than failing.
        return String.format(EDIT_URL, m_sitePrefix, m_workbook.getRepositoryUrl(), m_defaultViewId);
    }

    public boolean getHasExtracts()
    {
        return m_workbook.hasExtracts();
    }

    public Collection<String> getTags()
    {
        return m_workbook.getTags();
    }

    public boolean isFavorite()
    {
        return m_isFavorite;
    }

    /**
     * Boxed so three states can be sent: null when there are no extracts, otherwise whether an
     * extract is incremental.
     */
    public Boolean getHasIncrementalExtract()
    {
        if (m_workbook.hasExtracts())
        {
            return m_workbook.hasIncrementalExtract();
        }

        return null;
    }

    public List<Integer> getHitsTimeSeries()
    {
        return m_hitsTimeSeries;
    }
}
