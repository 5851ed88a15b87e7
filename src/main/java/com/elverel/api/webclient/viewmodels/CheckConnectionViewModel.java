/*
 * Reports whether a connection check succeeded, together with the list of messages it produced.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class CheckConnectionViewModel
{
   public boolean succeeded;
   public List<String> messages;

   public CheckConnectionViewModel(final boolean succeeded, final List<String> messages)
   {
      this.succeeded = succeeded;
      this.messages = messages;
   }
}
