package com.elverel.domain.authorization;

import java.util.List;

/**
 * Effective permissions for every (user, resource, capability) triple asked for.
 */
public interface IEffectivePermissionsMatrix
{
    List<Integer> getUserIds();

    List<Integer> getResourceIds();

    List<Integer> getCapabilityIds();

    /**
     * The ids are boxed; pass values taken from the three lists above.
     */
    IEffectivePermission getEffectivePermission(Integer userId, Integer resourceId, Integer capabilityId);
}
