/*
 * Presents an asynchronous job as an action entry, turning its id, type, status, progress and
 * detailed status into serializable values read from the job on each call.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.Action;
import com.elverel.domain.asyncjobs.IAsyncJob;

import org.codehaus.jackson.annotate.JsonRawValue;

public class ActionInfoViewModel
{
    private final IAsyncJob m_asyncJob;

    public ActionInfoViewModel(final IAsyncJob asyncJob)
    {
        m_asyncJob = asyncJob;
    }

    public String getId()
    {
        return Integer.toString(m_asyncJob.getId());
    }

    /**
     * The job type's string identifier is mapped through Action.fromJobType, so the reported type
     * is an action identifier, not the raw job type.
     */
    public String getType()
    {
        String jobTypeStr = m_asyncJob.getType().getStrIdentifier();
        return Action.fromJobType(jobTypeStr).getStrIdentifier();
    }

    public String getState()
    {
        return m_asyncJob.getStatus().getStrIdentifier();
    }

    public int getPercentComplete()
    {
        return m_asyncJob.getProgress();
    }

    /**
     * JsonRawValue writes the detailed status into the output unquoted, so that string must
     * already be valid JSON text.
     */
    @JsonRawValue
    public String getResponse()
    {
        return m_asyncJob.getDetailedStatus();
    }

    public boolean isSucceeded()
    {
        return m_asyncJob.isSucceeded();
    }

}
