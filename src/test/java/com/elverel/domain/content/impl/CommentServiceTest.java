/*
 * Checks comment ownership on a freshly published one-view workbook. The publisher comments on its
 * default view, and the site admin is refused both update and delete. The publisher then updates
 * and deletes the comment, and the comment list is read back after each step. Being site admin is
 * not enough: only the comment's author may change it.
 */
package com.elverel.domain.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.stream.Collectors;

import org.junit.Test;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.IComment;
import com.elverel.domain.content.ICommentService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.testsupport.TestServer;

/**
 * Comments are created on views, and changed or deleted by their owner only.
 */
public class CommentServiceTest
{
    @Test
    public void onlyTheOwnerUpdatesOrDeletesAComment() throws Exception
    {
        ContentFixture fixture = new ContentFixture();
        ICommentService comments = TestServer.bean(ICommentService.class);
        IWorkbook workbook = fixture.publish(fixture.publisher, fixture.project, "Discussed",
            ContentFixture.twb("comments", "Chart"), true, null);
        // The workbook has one worksheet, Chart, so its default view is that one.
        IView view = fixture.workbooks.getDefaultView(fixture.publisher, workbook.getId());

        IComment comment = comments.createComment(null, fixture.publisher, view.getId(), "first look");
        try
        {
            comments.updateComment(null, fixture.admin, comment.getId(), "rewritten");
            fail("someone else changed the comment");
        }
        catch (PermissionDeniedException expected)
        {
            // not the admin's comment either
        }
        try
        {
            comments.deleteComment(null, fixture.admin, comment.getId());
            fail("someone else deleted the comment");
        }
        catch (PermissionDeniedException expected)
        {
            // still there
        }
        comments.updateComment(null, fixture.publisher, comment.getId(), "second look");
        // Only one comment exists on the view, so the first item of the page is the updated one.
        assertEquals("second look", comments.getComments(fixture.publisher, null, view.getId()).itemsInPage.get(0).getText());

        comments.deleteComment(null, fixture.publisher, comment.getId());
        // The page is collected into a list and its size is expected to be zero once the comment
        // is gone.
        assertEquals(0, comments.getComments(fixture.publisher, null, view.getId()).itemsInPage.stream()
            .collect(Collectors.toList()).size());
    }
}
