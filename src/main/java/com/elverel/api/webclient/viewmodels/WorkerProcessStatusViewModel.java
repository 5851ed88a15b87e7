/*
 * Captures a worker process's status along with pending and failed transfer counts and a sync
 * time, and returns them in client form: the status as lowercase text, the counts unchanged, and
 * the time as ISO 8601 text or null.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.admin.IWorkerProcessStatus;

import java.util.Date;

public class WorkerProcessStatusViewModel
{
    private final IWorkerProcessStatus.Status m_status;
    private final Integer m_pendingTransfers;
    private final Integer m_failedTransfers;
    private final Date m_syncTimestamp;

    public WorkerProcessStatusViewModel(IWorkerProcessStatus workerProcessStatus, Integer pendingTransfers, Integer failedTransfers, Date syncTimestamp)
    {
        // Only the status is read from the given object, once, at construction; the object itself
        // is not kept.
        m_status = workerProcessStatus.getStatus();
        m_pendingTransfers = pendingTransfers;
        m_failedTransfers = failedTransfers;
        m_syncTimestamp = syncTimestamp;
    }

    public String getStatus()
    {
        // The status value is lowercased on each call, e.g. "RUNNING" is returned as "running".
        return m_status.getValue().toLowerCase();
    }

    public Integer getPendingTransfers()
    {
        return m_pendingTransfers;
    }

    public Integer getFailedTransfers()
    {
        return m_failedTransfers;
    }

    public String getSyncTimestamp()
    {
        // A missing sync time yields null instead of being formatted.
        if (m_syncTimestamp != null)
        {
            return TimeFormats.ISO8601.formatDate(m_syncTimestamp);
        }
        else
        {
            return null;
        }
    }
}
