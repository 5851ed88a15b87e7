package com.elverel.domain;

import java.util.List;

/**
 * One page of a result: the items on it, how many items the whole result has and whether more items
 * follow this page.
 */
public class PageOfItems<T>
{
    public final List<T> itemsInPage;
    /**
     * Boxed from the int the constructor takes, so it is never null when built here.
     */
    public final Integer totalCount;
    public final boolean moreItems;

    public PageOfItems(List<T> itemsInPage, int totalCount, boolean moreItems)
    {
        this.itemsInPage = itemsInPage;
        this.totalCount = totalCount;
        this.moreItems = moreItems;
    }
}
