package com.elverel.api.webclient.viewmodels;

import java.util.List;

/**
 * One page of embedded credentials; totalCount is given by the caller and can exceed the size of
 * the list.
 */
public class CredentialListViewModel
{
    /**
     * Returns the total number of embedded credentials that could be returned from the query (not just on this page)
     */
    public final Integer totalCount;
    
    /**
     * Returns <code>true</code> if there are more of the total found by the filter that have not been returned yet.
     */
    public final boolean moreItems;

    public final List<CredentialViewModel> credentials;
    
    /**
     * Values are stored as given, with no check that totalCount and moreItems agree with the list.
     */
    public CredentialListViewModel(Integer totalCount, boolean moreItems, List<CredentialViewModel> credentials) {
      this.totalCount = totalCount;
      this.moreItems = moreItems;
      this.credentials = credentials;
    }
}
