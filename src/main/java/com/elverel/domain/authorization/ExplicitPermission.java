/*
 * Describes one explicit permission entry as a value compared by grantee id, grantee type,
 * capability kind and mode. Equal entries therefore collapse in the sets that the authorization
 * service takes.
 */
package com.elverel.domain.authorization;

import java.util.Objects;

/**
 * A value: one grantee allowed or denied (or, with a null mode, left unspecified) one capability.
 */
public class ExplicitPermission
{
    private final int m_granteeId;
    private final IPermission.GranteeType m_granteeType;
    private final ICapability m_cap;
    private final IPermission.ExplicitPermissionMode m_perm;

    public ExplicitPermission(int granteeId, IPermission.GranteeType granteeType, ICapability cap,
                              IPermission.ExplicitPermissionMode perm)
    {
        m_granteeId = granteeId;
        m_granteeType = granteeType;
        m_cap = cap;
        m_perm = perm;
    }

    public int getGranteeId()
    {
        return m_granteeId;
    }

    public IPermission.GranteeType getGranteeType()
    {
        return m_granteeType;
    }

    public ICapability getCap()
    {
        return m_cap;
    }

    public IPermission.ExplicitPermissionMode getPerm()
    {
        return m_perm;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ExplicitPermission))
        {
            return false;
        }
        ExplicitPermission that = (ExplicitPermission) other;
        // Capabilities compare by their Cap value, not by object identity, so two distinct
        // ICapability objects for read are equal here; a null capability matches only another
        // null.
        return m_granteeId == that.m_granteeId && m_granteeType == that.m_granteeType
            && capOf(m_cap) == capOf(that.m_cap) && m_perm == that.m_perm;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same Cap value that equals compares, so equal permissions always produce
        // equal hash codes.
        return Objects.hash(m_granteeId, m_granteeType, capOf(m_cap), m_perm);
    }

    @Override
    public String toString()
    {
        return m_granteeType + " " + m_granteeId + " " + capOf(m_cap) + " " + m_perm;
    }

    private static ICapability.Cap capOf(ICapability cap)
    {
        return cap == null ? null : cap.getCap();
    }
}
