package com.elverel.domain.backgroundjobs.impl;

import java.util.Date;

import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.model.workgroup.store.Entity;

/**
 * A background job as the store holds it: queued by whoever asks for the work and completed by
 * the job runner (which is not part of this server).
 */
public class BackgroundJobEntity extends Entity implements IBackgroundJob
{
    private final String m_jobType;
    private final String m_title;
    private final String m_subTitle;
    private final Integer m_siteId;
    /**
     * Set once, when the job is queued.
     */
    private final Date m_createdAt = new Date();
    /**
     * Starts at 0; only a successful complete sets it to 100 here.
     */
    private int m_progress;
    private String m_notes;
    private boolean m_succeeded;
    private Date m_completedAt;

    /**
     * @param jobType  the job type (BackgroundJobType.getJobType() or a task type)
     * @param title    what the job works on
     * @param subTitle more about it, or null
     * @param siteId   the site the job belongs to, or null for the server
     */
    public BackgroundJobEntity(String jobType, String title, String subTitle, Integer siteId)
    {
        m_jobType = jobType;
        m_title = title;
        m_subTitle = subTitle;
        // Null for a server job; then only a system admin, or a user whose site id is null too,
        // may read it by id.
        m_siteId = siteId;
    }

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public String getName()
    {
        return m_jobType;
    }

    @Override
    public String getTitle()
    {
        return m_title;
    }

    @Override
    public String getSubTitle()
    {
        return m_subTitle;
    }

    public Integer getSiteId()
    {
        return m_siteId;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    @Override
    public int getProgress()
    {
        return m_progress;
    }

    @Override
    public String getNotes()
    {
        return m_notes;
    }

    @Override
    public boolean getSucceeded()
    {
        return m_succeeded;
    }

    @Override
    public Date getCompletedAt()
    {
        return m_completedAt;
    }

    /** Records the job's end, as the job runner reports it. */
    public void complete(boolean succeeded, String notes)
    {
        // A failed job keeps the progress it had. Calling this again overwrites outcome, notes and
        // completion time.
        m_succeeded = succeeded;
        m_notes = notes;
        if (succeeded)
        {
            m_progress = 100;
        }
        // Setting the completion time marks the job complete: findMostRecentlyCompletedByType
        // counts only jobs where it is non-null.
        m_completedAt = new Date();
    }
}
