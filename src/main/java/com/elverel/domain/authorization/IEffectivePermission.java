package com.elverel.domain.authorization;

/**
 * The resolved permission of one user for one capability on one resource.
 */
public interface IEffectivePermission
{
    /**
     * The reason also tells whether the user is allowed, through its isAllowed.
     */
    IPermission.EffectivePermissionReason getPermissionReason();
}
