/*
 * Holds a stored comment's view, owner, text and timestamps; its id comes from the Entity base
 * through id(), and every other field is set by plain setters.
 */
package com.elverel.domain.content.impl;

import java.util.Date;

import com.elverel.domain.content.IComment;
import com.elverel.model.workgroup.store.Entity;

/**
 * A comment on a view, as kept in the store.
 */
public class CommentEntity extends Entity implements IComment
{
    private int m_viewId;
    private int m_ownerId;
    private String m_text;
    /**
     * CommentService sets both dates to the same instant on creation and moves only the update
     * time on edits.
     */
    private Date m_createdAt;
    private Date m_updatedAt;

    @Override
    public int getId()
    {
        // Returns the id kept by the Entity base class rather than a field of its own.
        return id();
    }

    public int getViewId()
    {
        return m_viewId;
    }

    public void setViewId(int viewId)
    {
        m_viewId = viewId;
    }

    @Override
    public int getOwnerId()
    {
        return m_ownerId;
    }

    public void setOwnerId(int ownerId)
    {
        m_ownerId = ownerId;
    }

    @Override
    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt)
    {
        m_createdAt = createdAt;
    }

    @Override
    public Date getUpdatedAt()
    {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt)
    {
        m_updatedAt = updatedAt;
    }
}
