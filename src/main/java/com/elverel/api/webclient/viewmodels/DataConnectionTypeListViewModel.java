package com.elverel.api.webclient.viewmodels;

import java.util.List;

/**
 * One page of connection types; totalCount counts all matches, not only this page.
 */
public class DataConnectionTypeListViewModel
{

    /**
     * Returns the total number of connection types that could be returned from the query (not just on this page)
     */
    public final Integer totalCount;
    
    /**
     * Returns <code>true</code> if there are more of the total found by the filter that have not been returned yet.
     */
    public final boolean moreItems;

    public final List<DataConnectionTypeViewModel> dataConnectionTypes;

    /**
     * The list is stored as given, and totalCount may be larger than its size.
     */
    public DataConnectionTypeListViewModel(Integer totalCount, boolean moreItems, List<DataConnectionTypeViewModel> dataConnectionTypes) {
      this.totalCount = totalCount;
      this.moreItems = moreItems;
      this.dataConnectionTypes = dataConnectionTypes;
    }
}
