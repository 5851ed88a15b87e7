/*
 * Holds one effective-permission answer per (user, resource, capability) triple. Cells are filled
 * through put and read through getEffectivePermission, and the three id lists are kept as the axes
 * in the order given. Each cell is keyed by a three-element list, so a lookup builds an equal list
 * and relies on list equality and hashing rather than on identity.
 */
package com.elverel.domain.authorization.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.authorization.IPermission;

/**
 * Effective permissions by user, resource and capability id, each list in the order asked for.
 */
final class EffectivePermissionsMatrix implements IEffectivePermissionsMatrix
{
    private final List<Integer> m_userIds;
    private final List<Integer> m_resourceIds;
    private final List<Integer> m_capabilityIds;
    /**
     * A triple that was never put has no cell and reads back as null, and a second put for the
     * same triple replaces the first.
     */
    private final Map<List<Integer>, IEffectivePermission> m_cells = new HashMap<>();

    EffectivePermissionsMatrix(List<Integer> userIds, List<Integer> resourceIds, List<Integer> capabilityIds)
    {
        // The lists are copied, so later changes to the caller's lists leave the axes as they
        // were.
        m_userIds = new ArrayList<>(userIds);
        m_resourceIds = new ArrayList<>(resourceIds);
        m_capabilityIds = new ArrayList<>(capabilityIds);
    }

    void put(int userId, int resourceId, int capabilityId, IPermission.EffectivePermissionReason reason)
    {
        m_cells.put(key(userId, resourceId, capabilityId), () -> reason);
    }

    @Override
    public List<Integer> getUserIds()
    {
        return m_userIds;
    }

    @Override
    public List<Integer> getResourceIds()
    {
        return m_resourceIds;
    }

    @Override
    public List<Integer> getCapabilityIds()
    {
        return m_capabilityIds;
    }

    @Override
    public IEffectivePermission getEffectivePermission(Integer userId, Integer resourceId, Integer capabilityId)
    {
        // A null id fails here with a NullPointerException when it is unboxed for key.
        return m_cells.get(key(userId, resourceId, capabilityId));
    }

    private static List<Integer> key(int userId, int resourceId, int capabilityId)
    {
        List<Integer> key = new ArrayList<>(3);
        key.add(userId);
        key.add(resourceId);
        key.add(capabilityId);
        return key;
    }
}
