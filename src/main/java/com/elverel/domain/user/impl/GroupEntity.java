/*
 * Holds one group's state for the in-memory store: the site id, domain and All Users flag are
 * fixed at construction, while the name and minimum site role can change, and each change stamps a
 * new update time. The id and luid come from the Entity base class. Whether the group is local,
 * and its qualified name, are worked out from its domain on every call rather than stored.
 */
package com.elverel.domain.user.impl;

import java.util.Date;

import com.elverel.domain.user.IDomain.Family;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.store.Entity;

/**
 * A group row: a group of one site, local or imported from a directory domain. Its members are
 * the site users whose group ids hold its id.
 */
public class GroupEntity extends Entity implements IGroup
{
    private final int m_siteId;
    private final DomainEntity m_domain;
    private final boolean m_allUsersGroup;
    /**
     * Volatile, like the role and update time, so a change made on one thread is seen by readers
     * on other threads without a lock.
     */
    private volatile String m_name;
    /**
     * Starts null; nothing in this class sets a default, so readers must handle a group with no
     * minimum role.
     */
    private volatile IUser.SiteRole m_minimumSiteRole;
    private final Date m_createdAt = new Date();
    /**
     * Starts as the very same Date object as m_createdAt, so a group that was never changed
     * reports equal creation and update times.
     */
    private volatile Date m_updatedAt = m_createdAt;

    public GroupEntity(int siteId, DomainEntity domain, String name, boolean allUsersGroup)
    {
        m_siteId = siteId;
        m_domain = domain;
        m_name = name;
        m_allUsersGroup = allUsersGroup;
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
        m_updatedAt = new Date();
    }

    @Override
    public DomainEntity getDomain()
    {
        return m_domain;
    }

    @Override
    public String getFullyQualifiedName()
    {
        // Domain "CORP" and name "Sales" give "CORP\Sales", the same form that
        // GroupServiceImpl.constructFullyQualifiedName builds.
        return m_domain.getName() + "\\" + m_name;
    }

    @Override
    public IUser.SiteRole getMinimumSiteRole()
    {
        return m_minimumSiteRole;
    }

    public void setMinimumSiteRole(IUser.SiteRole minimumSiteRole)
    {
        m_minimumSiteRole = minimumSiteRole;
        m_updatedAt = new Date();
    }

    @Override
    public boolean isAllUsersGroup()
    {
        return m_allUsersGroup;
    }

    @Override
    public boolean isLocalGroup()
    {
        return m_domain.getFamily() == Family.LOCAL;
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
}
