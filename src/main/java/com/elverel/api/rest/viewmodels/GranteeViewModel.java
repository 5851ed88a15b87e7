package com.elverel.api.rest.viewmodels;

import com.elverel.api.rest.util.Grantee;
import com.elverel.api.rest.util.RestApiPermission;
import com.elverel.domain.authorization.IPermission;

import java.util.List;

/**
 * A grantee with the capabilities it holds, as the permission responses list them.
 */
public class GranteeViewModel extends Grantee
{
    private final List<RestApiPermission> m_permissions;

    public GranteeViewModel(int id, String luid, IPermission.GranteeType granteeType, List<RestApiPermission> permissions)
    {
        super(id, luid, granteeType);
        // The list is kept as given, not copied, so later changes by the caller show up in
        // getPermissions.
        m_permissions = permissions;
    }

    public List<RestApiPermission> getPermissions()
    {
        return m_permissions;
    }
}
