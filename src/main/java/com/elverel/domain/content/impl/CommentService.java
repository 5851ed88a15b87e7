/*
 * Creates, edits, deletes and pages comments held in the in-memory store's CommentEntity table.
 * Create and list first resolve the view through ContentAccess, check that it is readable, then
 * require a capability on the view's workbook. Edit and delete go through ownComment instead,
 * which reports comments on other sites as missing and refuses those of other users. Text must be
 * non-blank.
 */
package com.elverel.domain.content.impl;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IComment;
import com.elverel.domain.content.ICommentService;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Comments on views, kept in the store. Writing one needs the add_comment capability on the view's
 * workbook, reading them view_comments; only its owner may change or delete a comment.
 */
@Service
public class CommentService implements ICommentService
{
    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private ContentAccess m_access;

    @Override
    public IComment createComment(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId, String text)
    {
        // The view is resolved and checked for readability before the workbook capability, so an
        // unknown view fails before add_comment is considered.
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        m_access.require(user, m_access.workbooks().require(view.getWorkbookId()), ICapability.Cap.add_comment);
        CommentEntity comment = new CommentEntity();
        comment.setViewId(viewId);
        comment.setOwnerId(user.getUserId());
        comment.setText(checkedText(text));
        // One Date is shared so createdAt and updatedAt start equal.
        Date now = new Date();
        comment.setCreatedAt(now);
        comment.setUpdatedAt(now);
        return comments().insert(comment);
    }

    @Override
    public void updateComment(IProgressUpdateCallback callback, IAuthenticatedUser user, int commentId, String text)
    {
        CommentEntity comment = ownComment(user, commentId);
        // Text is checked before updatedAt moves, so a blank edit throws and leaves both fields
        // unchanged.
        comment.setText(checkedText(text));
        comment.setUpdatedAt(new Date());
    }

    @Override
    public void deleteComment(IProgressUpdateCallback callback, IAuthenticatedUser user, int commentId)
    {
        // ownComment throws before delete when the comment is missing, on another site or not the
        // user's.
        comments().delete(ownComment(user, commentId).getId());
    }

    @Override
    public PageOfItems<IComment> getComments(IAuthenticatedUser user, PagingParams pagingParams, int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        m_access.require(user, m_access.workbooks().require(view.getWorkbookId()), ICapability.Cap.view_comments);
        // Copied into a list of its own so the sort below works on it.
        List<IComment> comments = new java.util.ArrayList<>(comments().find(comment -> comment.getViewId() == viewId));
        // Oldest first, with the id breaking ties between comments created in the same
        // millisecond, so page boundaries stay stable between calls.
        comments.sort(Comparator.comparing(IComment::getCreatedAt).thenComparingInt(IComment::getId));
        return ContentQuery.page(comments, pagingParams);
    }

    private Table<CommentEntity> comments()
    {
        return m_store.table(CommentEntity.class);
    }

    /** @throws PermissionDeniedException when the comment is someone else's */
    private CommentEntity ownComment(IAuthenticatedUser user, int commentId)
    {
        CommentEntity comment = comments().get(commentId);
        if (comment == null || m_access.views().get(comment.getViewId()) == null
            || m_access.views().get(comment.getViewId()).getSiteId() != user.getSiteId())
        {
            // A comment whose view is gone or on another site is reported as not found rather than
            // denied, so nothing about it shows across sites.
            throw new ResourceNotFoundException("Comment", Integer.toString(commentId));
        }
        // Ownership is checked only after existence, so another user's comment on the same site
        // gives a permission error.
        if (comment.getOwnerId() != user.getUserId())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Comment " + commentId + " belongs to another user");
        }
        return comment;
    }

    private static String checkedText(String text)
    {
        // isBlank rejects null, empty and whitespace-only text alike, e.g. "  "; accepted text is
        // stored as given, untrimmed.
        if (StringUtils.isBlank(text))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "A comment needs text");
        }
        return text;
    }
}
