/*
 * One page of favorites: the total across all pages, whether more items follow, and this page's
 * entries, in public final fields.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class FavoriteListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<FavoriteViewModel> favorites;

    public FavoriteListViewModel(Integer totalCount, boolean moreItems, List<FavoriteViewModel> favorites)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.favorites = favorites;
    }
}
