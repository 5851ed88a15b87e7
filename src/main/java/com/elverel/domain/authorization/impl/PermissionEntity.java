/*
 * Records one explicit permission rule: which resource (by type and id), which grantee (by type
 * and id), which capability, and the mode. Everything but the mode is fixed at construction.
 * setPermission is the only way to change a stored rule, so changing the resource, grantee or
 * capability means building a new entity.
 */
package com.elverel.domain.authorization.impl;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IResource;
import com.elverel.model.workgroup.store.Entity;

/**
 * An explicit permission on a project, workbook, view or data source.
 */
public class PermissionEntity extends Entity implements IPermission
{
    private final IResource.Type m_resourceType;
    private final int m_resourceId;
    private final GranteeType m_granteeType;
    private final int m_granteeId;
    private final ICapability.Cap m_cap;
    private ExplicitPermissionMode m_mode;

    public PermissionEntity(IResource.Type resourceType, int resourceId, GranteeType granteeType, int granteeId,
                            ICapability.Cap cap, ExplicitPermissionMode mode)
    {
        m_resourceType = resourceType;
        m_resourceId = resourceId;
        m_granteeType = granteeType;
        m_granteeId = granteeId;
        m_cap = cap;
        m_mode = mode;
    }

    public IResource.Type getResourceType()
    {
        return m_resourceType;
    }

    public int getResourceId()
    {
        return m_resourceId;
    }

    @Override
    public int getGranteeId()
    {
        return m_granteeId;
    }

    @Override
    public GranteeType getGranteeType()
    {
        return m_granteeType;
    }

    @Override
    public ICapability getCapability()
    {
        // Capability.of returns the shared instance at the enum's ordinal, so repeated calls give
        // the same object, whose id is the ordinal plus one; a null cap fails on ordinal().
        return Capability.of(m_cap);
    }

    public ICapability.Cap getCap()
    {
        return m_cap;
    }

    @Override
    public ExplicitPermissionMode getPermission()
    {
        return m_mode;
    }

    public void setPermission(ExplicitPermissionMode mode)
    {
        m_mode = mode;
    }
}
