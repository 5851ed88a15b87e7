/*
 * Bundles a list of alerts with the total count and a more-items flag, plus id-name collections of
 * datasources and workbooks, all as public final fields set once in the constructor.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.Collection;
import java.util.List;

public class AlertListViewModel
{
   public final Integer totalCount;
   public final boolean moreItems;
   public final List<AlertViewModel> alerts;
   public final Collection<IdNameViewModel> datasources;
   public final Collection<IdNameViewModel> workbooks;

   public AlertListViewModel(final Integer totalCount,
         final boolean moreItems,
         final List<AlertViewModel> alerts,
         final Collection<IdNameViewModel> datasources,
         final Collection<IdNameViewModel> workbooks)
   {
      this.totalCount = totalCount;
      this.moreItems = moreItems;
      this.alerts = alerts;
      this.datasources = datasources;
      this.workbooks = workbooks;
   }
}
