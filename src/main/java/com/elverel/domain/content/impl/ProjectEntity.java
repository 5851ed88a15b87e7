/*
 * Holds a project's site, name, description, owner and controlled-permissions flag, and keeps its
 * own creation and last-change times. The site and the default-project flag are fixed. Each setter
 * for the other fields also calls touch, so the update time moves forward on every change, even
 * when the new value equals the old one.
 */
package com.elverel.domain.content.impl;

import java.util.Date;

import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectName;
import com.elverel.model.workgroup.store.Entity;

/**
 * A project as the store holds it.
 */
public class ProjectEntity extends Entity implements IProject, IProjectName
{
    private final int m_siteId;
    private final boolean m_defaultProject;
    private final Date m_createdAt = new Date();
    private String m_name;
    private String m_description;
    private int m_ownerId;
    private boolean m_controlledPermissions;
    /**
     * Starts as the same Date object as the creation time, so a project that was never changed
     * reports equal created and updated times.
     */
    private Date m_updatedAt = m_createdAt;

    public ProjectEntity(int siteId, String name, String description, int ownerId, boolean controlledPermissions,
                         boolean defaultProject)
    {
        m_siteId = siteId;
        m_name = name;
        m_description = description;
        m_ownerId = ownerId;
        m_controlledPermissions = controlledPermissions;
        m_defaultProject = defaultProject;
    }

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public String getLuid()
    {
        return luid();
    }

    @Override
    public Type getType()
    {
        // Always PROJECT, so code that handles several content kinds through the shared interface
        // can tell a project apart.
        return Type.PROJECT;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
        touch();
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(String description)
    {
        m_description = description;
        touch();
    }

    @Override
    public int getOwnerId()
    {
        return m_ownerId;
    }

    public void setOwnerId(int ownerId)
    {
        m_ownerId = ownerId;
        touch();
    }

    @Override
    public boolean isControlledPermissionsEnabled()
    {
        return m_controlledPermissions;
    }

    public void setControlledPermissionsEnabled(boolean controlledPermissions)
    {
        m_controlledPermissions = controlledPermissions;
        touch();
    }

    @Override
    public boolean isDefaultProject()
    {
        return m_defaultProject;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    @Override
    public Date getUpdatedAt()
    {
        return m_updatedAt;
    }

    private void touch()
    {
        // Assigns a new Date instead of changing the existing one, so the creation time, which
        // starts as the same object, never shifts, and callers holding an earlier value keep it.
        m_updatedAt = new Date();
    }
}
