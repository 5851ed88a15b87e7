package com.elverel.domain.content;

import java.util.Date;

/**
 * A comment a user wrote on a view.
 */
public interface IComment
{
    int getId();

    String getText();

    /**
     * The owner is the only user who may change or delete the comment.
     */
    int getOwnerId();

    Date getCreatedAt();

    Date getUpdatedAt();
}
