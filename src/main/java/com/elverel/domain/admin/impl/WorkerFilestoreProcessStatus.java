/*
 * Adds a file store's transfer counts and last sync time to the common worker status, while the
 * superclass keeps the process info and the status.
 */
package com.elverel.domain.admin.impl;

import com.elverel.domain.admin.IWorkerFilestoreProcessStatus;
import com.elverel.domain.admin.IWorkerProcessInfo;

import java.util.Date;

/**
 * The state of a file store process and its file transfers.
 */
public class WorkerFilestoreProcessStatus extends WorkerProcessStatus implements IWorkerFilestoreProcessStatus
{
    /**
     * Boxed, so null can be stored; a caller that unboxes a null count gets a
     * NullPointerException.
     */
    private final Integer m_pendingTransfers;
    private final Integer m_failedTransfers;
    /**
     * When this file store was last in step with the others.
     */
    private final Date m_syncTimestamp;

    public WorkerFilestoreProcessStatus(IWorkerProcessInfo info, Status status, Integer pendingTransfers,
            Integer failedTransfers, Date syncTimestamp)
    {
        // The superclass stores info and status, so getWorkerProcessInfo and getStatus come from
        // it.
        super(info, status);
        m_pendingTransfers = pendingTransfers;
        m_failedTransfers = failedTransfers;
        m_syncTimestamp = syncTimestamp;
    }

    @Override
    public Integer getPendingTransfers()
    {
        return m_pendingTransfers;
    }

    @Override
    public Integer getFailedTransfers()
    {
        return m_failedTransfers;
    }

    @Override
    public Date getSyncTimestamp()
    {
        return m_syncTimestamp;
    }
}
