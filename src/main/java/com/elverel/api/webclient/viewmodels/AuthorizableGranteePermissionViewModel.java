/*
 * Links an authorizable item and a grantee, each given as a typed id, to a list of capability
 * entries. The empty constructor leaves all three fields null so they can be assigned afterwards.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class AuthorizableGranteePermissionViewModel
{
    public TypedIdViewModel authorizable;
    public TypedIdViewModel grantee;
    public List<CapabilityViewModel> permissions;

    public AuthorizableGranteePermissionViewModel()
    {
    }

    public AuthorizableGranteePermissionViewModel(final TypedIdViewModel authorizable,
                                                  final TypedIdViewModel grantee,
                                                  final List<CapabilityViewModel> permissions)
    {
        this.authorizable = authorizable;
        this.grantee = grantee;
        this.permissions = permissions;
    }
}
