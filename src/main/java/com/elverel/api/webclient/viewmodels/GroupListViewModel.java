/*
 * One page of groups: the total across all pages, whether more items follow, and this page's
 * entries.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class GroupListViewModel
{
    public final int totalCount;
    public final boolean moreItems;
    public final List<GroupViewModel> groups;
    
    public GroupListViewModel(int totalCount, boolean moreItems, List<GroupViewModel> groups)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.groups = groups;        
    }

}
