/*
 * Stores one project default rule: for a project and a template type, the mode a grantee gets for
 * a capability. ResourceCapabilities.contentType turns the template type into a content kind,
 * mapping Datasource to data sources and any other type to workbooks. As with PermissionEntity,
 * only the mode can change after construction, through setPermission.
 */
package com.elverel.domain.authorization.impl;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.model.workgroup.store.Entity;

/**
 * A project default: the permission that new workbooks (and their views) or data sources of the project receive.
 */
public class PermissionTemplateEntity extends Entity implements IPermissionTemplate
{
    private final int m_projectId;
    private final TemplateType m_templateType;
    private final IPermission.GranteeType m_granteeType;
    private final int m_granteeId;
    private final ICapability.Cap m_cap;
    private IPermission.ExplicitPermissionMode m_mode;

    public PermissionTemplateEntity(int projectId, TemplateType templateType, IPermission.GranteeType granteeType,
                                    int granteeId, ICapability.Cap cap, IPermission.ExplicitPermissionMode mode)
    {
        m_projectId = projectId;
        m_templateType = templateType;
        m_granteeType = granteeType;
        m_granteeId = granteeId;
        m_cap = cap;
        m_mode = mode;
    }

    public int getProjectId()
    {
        return m_projectId;
    }

    public TemplateType getTemplateType()
    {
        return m_templateType;
    }

    @Override
    public int getGranteeId()
    {
        return m_granteeId;
    }

    @Override
    public IPermission.GranteeType getGranteeType()
    {
        return m_granteeType;
    }

    @Override
    public ICapability getCapability()
    {
        // This is the same lookup as in PermissionEntity: the shared Capability for the enum's
        // ordinal, whose id is the ordinal plus one.
        return Capability.of(m_cap);
    }

    public ICapability.Cap getCap()
    {
        return m_cap;
    }

    @Override
    public IPermission.ExplicitPermissionMode getPermission()
    {
        return m_mode;
    }

    public void setPermission(IPermission.ExplicitPermissionMode mode)
    {
        // The project, template type, grantee and capability stay fixed; only the mode is
        // replaced.
        m_mode = mode;
    }
}
