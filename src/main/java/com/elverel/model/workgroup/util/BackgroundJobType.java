package com.elverel.model.workgroup.util;

/**
 * The kinds of background job whose records callers look up by type.
 */
public enum BackgroundJobType
{
    /** Queues a sync of every directory group set up for scheduled sync. */
    EnqueueActiveDirectoryGroupsSync("enqueue_active_directory_groups_sync");

    private final String m_jobType;

    BackgroundJobType(String jobType)
    {
        // Records hold this string, not the constant's name, so a constant can be renamed but this
        // text must stay as it is.
        m_jobType = jobType;
    }

    /** @return the job type as background job records hold it */
    public String getJobType()
    {
        return m_jobType;
    }
}
