/*
 * Bundles site-name entries with a count and a more-items flag, all stored as passed; nothing
 * checks the count against the list size.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class SiteNameWithIdListViewModel {

    public final Integer totalCount;
    public final boolean moreItems;
    public final List<SiteNameWithIdViewModel> siteNames;

    public SiteNameWithIdListViewModel(Integer totalCount, boolean moreItems, List<SiteNameWithIdViewModel> siteNames) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.siteNames = siteNames;
    }

}
