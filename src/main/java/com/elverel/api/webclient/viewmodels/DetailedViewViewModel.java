/*
 * Combines a view with workbook, owner and project view models built by the caller, a favorite
 * flag and a site prefix into one serializable detail record. Identity, name, path, tags and
 * timestamps are read from the view on each call. Ids and the index are rendered as decimal
 * strings, and dates as ISO 8601. LinkHelper builds both URLs: the thumbnail from the view's id
 * and update time, and the edit link from the site prefix, the workbook's repository URL and the
 * view's sheet id.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IView;

import java.util.Collection;

public class DetailedViewViewModel
{
    final IView m_view;
    final LimitedWorkbookViewModel m_workbook;
    final UserViewModel m_owner;
    final ProjectNameViewModel m_project;
    final boolean m_isFavorite;
    final String m_sitePrefix;

    public DetailedViewViewModel(IView view, LimitedWorkbookViewModel workbook, UserViewModel owner, ProjectNameViewModel project, boolean isFavorite, String sitePrefix)
    {
        m_view = view;
        m_workbook = workbook;
        m_owner = owner;
        m_project = project;
        m_isFavorite = isFavorite;
        m_sitePrefix = sitePrefix;
    }

    public String getId()
    {
        return Integer.toString(m_view.getId());
    }

    public String getIndex()
    {
        return Integer.toString(m_view.getIndex());
    }

    public String getName()
    {
        return m_view.getName();
    }

    public String getCreatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_view.getCreatedAt());
    }

    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_view.getUpdatedAt());
    }

    public String getPath()
    {
        return m_view.getPath();
    }

    public String getThumbnailUrl()
    {
        return LinkHelper.getViewThumbnailUrl(m_view.getId(), m_view.getUpdatedAt());
    }

    public String getEditUrl()
    {
        // Needs a non-null workbook model, since its repository URL is part of the link.
        return LinkHelper.getEditViewUrl(m_sitePrefix, m_workbook.getRepositoryUrl(), m_view.getSheetId());
    }

    public Collection<String> getTags()
    {
        return m_view.getTags();
    }

    public boolean isFavorite()
    {
        return m_isFavorite;
    }

    public LimitedWorkbookViewModel getWorkbook()
    {
        return m_workbook;
    }

    public UserViewModel getOwner()
    {
        return m_owner;
    }

    public ProjectNameViewModel getProject()
    {
        return m_project;
    }
}
