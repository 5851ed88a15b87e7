/*
 * One page of field values: the total across all pages, whether more items follow, and this page's
 * entries.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class FieldValueListViewModel
{
    public final int totalCount;
    public final boolean moreItems;
    public final List<FieldValueViewModel> fieldValues;
    
    public FieldValueListViewModel(final int totalCount, final boolean moreItems, final List<FieldValueViewModel> fieldValues)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.fieldValues = fieldValues;        
    }
}
