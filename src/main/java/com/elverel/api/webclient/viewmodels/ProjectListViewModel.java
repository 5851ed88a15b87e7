/*
 * One page of projects, holding the total match count, whether more items follow, the projects on
 * this page and a collection of user entries to go with them. All four fields are final and set as
 * passed.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.Collection;
import java.util.List;

public class ProjectListViewModel
{
    public final int totalCount;
    public final boolean moreItems;
    public final List<ProjectViewModel> projects;
    public final Collection<UserViewModel> users;

    public ProjectListViewModel(int totalCount, boolean moreItems, List<ProjectViewModel> projects, Collection<UserViewModel> users) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.projects = projects;
        this.users = users;
    }
}
