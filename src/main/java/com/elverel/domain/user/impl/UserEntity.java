/*
 * Represents one system user's membership of one site: the system user and site are fixed at
 * construction, while the site role, hidden flag, last sign-in, storage limit and group ids can
 * change later. Email and the system-administrator test are read through the system user, and the
 * administrator, publisher, licensing-role and read-only answers are derived from the current site
 * role. Mutable fields are volatile and the group ids live in a concurrent set, so a change made
 * on one thread is seen by readers on others without locking.
 */
package com.elverel.domain.user.impl;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.store.Entity;

/**
 * A site user row: a system user's membership in a site, with its site role and the ids of the
 * site's groups it belongs to.
 */
public class UserEntity extends Entity implements IUser
{
    private final SystemUserEntity m_systemUser;
    private final ISite m_site;
    /**
     * volatile makes each single read and write visible across threads; a read followed by a set
     * on another thread is still two separate steps.
     */
    private volatile SiteRole m_siteRole;
    private volatile boolean m_hidden;
    private volatile Date m_loginAt;
    private volatile Integer m_storageLimit;
    /**
     * A concurrent key set, so ids may be added or removed while other threads iterate the view
     * from getGroupIds.
     */
    private final Set<Integer> m_groupIds = ConcurrentHashMap.newKeySet();
    /**
     * Fixed at the moment this object is constructed.
     */
    private final Date m_createdAt = new Date();

    public UserEntity(SystemUserEntity systemUser, ISite site, SiteRole siteRole, boolean hidden)
    {
        m_systemUser = systemUser;
        m_site = site;
        m_siteRole = siteRole;
        m_hidden = hidden;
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
    public SystemUserEntity getSystemUser()
    {
        return m_systemUser;
    }

    @Override
    public ISite getSite()
    {
        return m_site;
    }

    @Override
    public Integer getSiteId()
    {
        return m_site.getId();
    }

    @Override
    public SiteRole getSiteRole()
    {
        return m_siteRole;
    }

    public void setSiteRole(SiteRole siteRole)
    {
        m_siteRole = siteRole;
    }

    @Override
    public ILicensingRole getLicensingRole()
    {
        // Follows the current site role through its licensing role id, so changing the site role
        // changes the licensing role as well.
        return LicensingRole.of(m_siteRole.getLicensingRoleId());
    }

    @Override
    public String getEmail()
    {
        return m_systemUser.getEmail();
    }

    @Override
    public Set<Integer> getGroupIds()
    {
        // Callers get a read-only view, so changes go through addGroupId and removeGroupId; the
        // view still shows those later changes.
        return Collections.unmodifiableSet(m_groupIds);
    }

    /** Makes the user a member of the group (of the user's site). */
    public void addGroupId(int groupId)
    {
        m_groupIds.add(groupId);
    }

    public void removeGroupId(int groupId)
    {
        m_groupIds.remove(groupId);
    }

    @Override
    public Date getLoginAt()
    {
        return m_loginAt;
    }

    public void setLoginAt(Date loginAt)
    {
        m_loginAt = loginAt;
    }

    @Override
    public Integer getStorageLimit()
    {
        return m_storageLimit;
    }

    public void setStorageLimit(Integer storageLimit)
    {
        m_storageLimit = storageLimit;
    }

    @Override
    public boolean isAdmin()
    {
        // True for a system administrator whatever its site role, or for a site role that is a
        // site administrator one.
        return isSystemAdmin() || isContentAdmin();
    }

    @Override
    public boolean isContentAdmin()
    {
        return m_siteRole.isSiteAdmin();
    }

    @Override
    public boolean isSystemAdmin()
    {
        return m_systemUser.isSystemAdmin();
    }

    @Override
    public boolean isPublisher()
    {
        // Counts a system administrator as a publisher on any site role, while isExplicitPublisher
        // looks only at the site role.
        return m_siteRole.isPublisher() || isSystemAdmin();
    }

    @Override
    public boolean isExplicitPublisher()
    {
        return m_siteRole.isPublisher();
    }

    @Override
    public boolean isHidden()
    {
        return m_hidden;
    }

    public void setHidden(boolean hidden)
    {
        m_hidden = hidden;
    }

    /** The guest user's details can't be changed. */
    @Override
    public boolean isReadOnly()
    {
        // Read-only follows the Guest site role, which UserManagementService refuses to give any
        // user through refuseGuestRole.
        return m_siteRole == SiteRole.GUEST;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }
}
