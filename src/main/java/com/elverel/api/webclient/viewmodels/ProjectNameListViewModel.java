/*
 * One page of project names, holding a total count that may be null, a flag for whether more items
 * remain and the name entries themselves.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class ProjectNameListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<ProjectNameViewModel> projects;

    public ProjectNameListViewModel(Integer totalCount, boolean moreItems, List<ProjectNameViewModel> projects) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.projects = projects;
    }
}
