package com.elverel.domain.content;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Comments on views. Only a comment's owner may change or delete it.
 */
public interface ICommentService
{
    /**
     * The callback is told progress in percent.
     */
    IComment createComment(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId, String text);

    /**
     * Allowed only to the comment's owner.
     */
    void updateComment(IProgressUpdateCallback callback, IAuthenticatedUser user, int commentId, String text);

    /**
     * Allowed only to the comment's owner.
     */
    void deleteComment(IProgressUpdateCallback callback, IAuthenticatedUser user, int commentId);

    /** @return the view's comments, oldest first */
    PageOfItems<IComment> getComments(IAuthenticatedUser user, PagingParams pagingParams, int viewId);
}
