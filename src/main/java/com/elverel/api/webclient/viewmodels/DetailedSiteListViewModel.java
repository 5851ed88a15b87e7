/*
 * One page of detailed site entries: the total across all pages, whether more items follow, and
 * this page's entries, all in public final fields.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class DetailedSiteListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<DetailedSiteViewModel> sites;

    public DetailedSiteListViewModel(Integer totalCount, boolean moreItems, List<DetailedSiteViewModel> sites)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.sites = sites;
    }
}
