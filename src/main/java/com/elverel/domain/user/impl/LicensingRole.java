/*
 * Keeps exactly one instance per LicensingRoleId, all built when the class loads, so callers can
 * compare roles by identity. The id and name are read from the enum constant on each call.
 */
package com.elverel.domain.user.impl;

import java.util.EnumMap;
import java.util.Map;

import com.elverel.domain.user.ILicensingRole;

/**
 * A licensing role, one per LicensingRoleId.
 */
public final class LicensingRole implements ILicensingRole
{
    private static final Map<LicensingRoleId, LicensingRole> s_roles = new EnumMap<>(LicensingRoleId.class);

    static
    {
        for (LicensingRoleId id : LicensingRoleId.values())
        {
            s_roles.put(id, new LicensingRole(id));
        }
    }

    private final LicensingRoleId m_id;

    private LicensingRole(LicensingRoleId id)
    {
        m_id = id;
    }

    public static LicensingRole of(LicensingRoleId id)
    {
        // EnumMap.get returns null for a null id.
        return s_roles.get(id);
    }

    @Override
    public Integer getId()
    {
        return m_id.getValue();
    }

    @Override
    public String getName()
    {
        return m_id.getName();
    }
}
