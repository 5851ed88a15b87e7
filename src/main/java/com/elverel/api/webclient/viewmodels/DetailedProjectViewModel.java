/*
 * Presents a project and an owner view model built by the caller for serialization, turning the
 * numeric id into a decimal string and both timestamps into ISO 8601 text. Name, description and
 * the controlled-permissions flag are read from the project on each call.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IProject;

public class DetailedProjectViewModel
{
    final IProject m_project;
    /**
     * Built by the caller and returned as is; nothing here derives it from the project.
     */
    final UserViewModel m_owner;

    public DetailedProjectViewModel(IProject project, UserViewModel owner)
    {
        m_project = project;
        m_owner = owner;
    }

    public String getId()
    {
        return Integer.toString(m_project.getId());
    }

    public UserViewModel getOwner()
    {
        return m_owner;
    }

    public String getName()
    {
        return m_project.getName();
    }

    public String getDescription()
    {
        return m_project.getDescription();
    }
    
    public boolean isControlledPermissionsEnabled()
    {
        return m_project.isControlledPermissionsEnabled();
    }

    public String getCreatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_project.getCreatedAt());
    }

    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_project.getUpdatedAt());
    }
}
