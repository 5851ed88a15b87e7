/*
 * Presents a project by reading the id, owner, name, description, permission flag and creation
 * time from the wrapped domain project on each call. It adds workbook, view and data source counts
 * supplied by the caller. Ids come back as decimal strings and the creation time as ISO 8601 text.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IProject;

public class ProjectViewModel
{
    final IProject m_project;
    /**
     * These counts are boxed and passed in rather than read from the project, so a caller may
     * leave any of them null.
     */
    final Integer m_workbookCount;
    final Integer m_viewCount;
    final Integer m_datasourceCount;

    public ProjectViewModel(IProject project, Integer workbookCount, Integer viewCount, Integer datasourceCount) {
        m_project = project;
        m_workbookCount = workbookCount;
        m_viewCount = viewCount;
        m_datasourceCount = datasourceCount;
    }

    public String getId() {
        return Integer.toString(m_project.getId());
    }

    public String getOwnerId() {
        return Integer.toString(m_project.getOwnerId());
    }

    public String getName() {
        return m_project.getName();
    }

    public String getDescription() {
        return m_project.getDescription();
    }

    public boolean isControlledPermissionsEnabled() {
        return m_project.isControlledPermissionsEnabled();
    }

    public Integer getWorkbookCount() {
        return m_workbookCount;
    }

    public Integer getViewCount() {
        return m_viewCount;
    }

    public Integer getDatasourceCount() {
        return m_datasourceCount;
    }

    /**
     * The date is formatted on every call from the project's current creation date.
     */
    public String getCreatedAt() {
        return TimeFormats.ISO8601.formatDate(m_project.getCreatedAt());
    }
}
