/*
 * Holds one page of tag view models with a long total count and a more-items flag, stored as
 * passed.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class TagListViewModel {

    public final long totalCount;
    public final boolean moreItems;
    public final List<TagViewModel> tags;

    public TagListViewModel(long totalCount, boolean moreItems, List<TagViewModel> tags){
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.tags = tags;
    }

}
