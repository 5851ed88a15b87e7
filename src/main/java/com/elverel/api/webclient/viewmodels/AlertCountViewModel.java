/*
 * Carries a single alert total, serialized through its public field.
 */
package com.elverel.api.webclient.viewmodels;

public class AlertCountViewModel
{
   public final Integer totalCount;

   public AlertCountViewModel(final Integer totalCount)
   {
      this.totalCount = totalCount;
   }
}
