/*
 * Wraps the effective permission entries so they serialize under a single permissions property.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class EffectivePermissionsResultViewModel {
    public final List<AuthorizableGranteePermissionViewModel> permissions;
    public EffectivePermissionsResultViewModel(List<AuthorizableGranteePermissionViewModel> permissions) {
        this.permissions = permissions;
    }
}
