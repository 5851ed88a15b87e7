package com.elverel.domain.asyncjobs.impl;

import java.util.Date;

import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.model.workgroup.store.Entity;

/**
 * An async job as the store holds it. The worker's thread writes it while others read it.
 */
public class AsyncJobEntity extends Entity implements IAsyncJob
{
    private final Type m_type;
    private final int m_userId;
    private final Integer m_siteId;
    private final Date m_createdAt = new Date();
    /**
     * Volatile fields let readers on other threads see the worker thread's latest writes without
     * locking.
     */
    private volatile Status m_status = Status.PENDING;
    private volatile int m_progress;
    /**
     * StringBuilder is not thread-safe, so every access to it locks on the builder itself.
     */
    private final StringBuilder m_notes = new StringBuilder();
    private volatile String m_detailedStatus;
    private volatile boolean m_succeeded;
    private volatile Date m_completedAt;

    /**
     * @param type   the kind of work, or null
     * @param userId the id of the site user who started the job
     * @param siteId the site it was started on
     */
    public AsyncJobEntity(Type type, int userId, Integer siteId)
    {
        m_type = type;
        m_userId = userId;
        m_siteId = siteId;
    }

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public String getLuid()
    {
        return luid();
    }

    @Override
    public Type getType()
    {
        return m_type;
    }

    public int getUserId()
    {
        return m_userId;
    }

    public Integer getSiteId()
    {
        return m_siteId;
    }

    @Override
    public Status getStatus()
    {
        return m_status;
    }

    public void setStatus(Status status)
    {
        m_status = status;
    }

    @Override
    public int getProgress()
    {
        return m_progress;
    }

    public void setProgress(int progress)
    {
        // The value is clamped to 0..100: for example, 150 is stored as 100 and -5 as 0.
        m_progress = Math.max(0, Math.min(100, progress));
    }

    @Override
    public String getNotes()
    {
        synchronized (m_notes)
        {
            return m_notes.toString();
        }
    }

    public void addNote(String note)
    {
        synchronized (m_notes)
        {
            // The newline goes only between notes, so the text never starts or ends with one.
            if (m_notes.length() > 0)
            {
                m_notes.append('\n');
            }
            m_notes.append(note);
        }
    }

    @Override
    public String getDetailedStatus()
    {
        return m_detailedStatus;
    }

    public void setDetailedStatus(String detailedStatus)
    {
        m_detailedStatus = detailedStatus;
    }

    @Override
    public boolean isSucceeded()
    {
        return m_succeeded;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    public Date getCompletedAt()
    {
        return m_completedAt;
    }

    /** Marks the job completed; a job that succeeded is 100% done. */
    public void complete(boolean succeeded)
    {
        // m_status is written last. A reader that sees COMPLETED through the volatile read
        // therefore also sees the result, the progress and the completion time written before it.
        m_succeeded = succeeded;
        if (succeeded)
        {
            // A failed job keeps the last progress it reported.
            m_progress = 100;
        }
        m_completedAt = new Date();
        m_status = Status.COMPLETED;
    }
}
