/*
 * One page of domain entries for serialization: the total across all pages, whether more items
 * follow, and this page's entries.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class DomainListViewModel
{
    public final int totalCount;
    public final boolean moreItems;
    public final List<DomainViewModel> domains;
    
    public DomainListViewModel(int totalCount, boolean moreItems, List<DomainViewModel> domains)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.domains = domains;        
    }
}
