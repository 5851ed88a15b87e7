/*
 * Bundles a list of comments with the total count, a more-items flag and a collection of user view
 * models, as public final fields set once for serialization.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.Collection;
import java.util.List;

public class CommentListViewModel
{
   public final Integer totalCount;
   public final boolean moreItems;
   public final List<CommentViewModel> comments;
   public final Collection<UserViewModel> users;

   public CommentListViewModel(final Integer totalCount,
         final boolean moreItems,
         final List<CommentViewModel> comments,
         final Collection<UserViewModel> users)
   {
      this.totalCount = totalCount;
      this.moreItems = moreItems;
      this.comments = comments;
      this.users = users;
   }
}
