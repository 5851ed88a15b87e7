/*
 * Pairs a list of groups with the user-to-group mapping entries in public final fields.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class GroupMembershipViewModel
{
    public final List<UserGroupMapViewModel> members;
    public final List<GroupViewModel> groups;

    /**
     * Takes groups first and members second, the reverse of the field order.
     */
    public GroupMembershipViewModel(List<GroupViewModel> groups, List<UserGroupMapViewModel> members)
    {
        this.groups = groups;
        this.members = members;
    }
    
}
