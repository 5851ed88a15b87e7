/*
 * Bundles explicit permission entries with lists of users and groups and a map of source
 * authorizables keyed by integer id. All are held in public final fields and serialized together
 * as one response object.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;
import java.util.Map;

public class ExplicitPermissionsResultViewModel {
    public final List<AuthorizableGranteePermissionViewModel> permissions;
    public final List<UserViewModel> users;
    public final List<GroupViewModel> groups;
    public final Map<Integer, SourceAuthorizableViewModel> sourceAuthorizableById;
    public ExplicitPermissionsResultViewModel(List<AuthorizableGranteePermissionViewModel> permissions, List<UserViewModel> users,
                                                  List<GroupViewModel> groups,
                                                  Map<Integer, SourceAuthorizableViewModel> sourceAuthorizableById) {
        this.permissions = permissions;
        this.users = users;
        this.groups = groups;
        this.sourceAuthorizableById = sourceAuthorizableById;
    }
}
