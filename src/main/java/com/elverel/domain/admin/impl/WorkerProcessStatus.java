/*
 * Holds one worker process's information together with its status; both are set once in the
 * constructor and returned unchanged by the two getters, so an instance never changes after
 * construction.
 */
package com.elverel.domain.admin.impl;

import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;

/**
 * The state of one worker process.
 */
public class WorkerProcessStatus implements IWorkerProcessStatus
{
    private final IWorkerProcessInfo m_info;
    private final Status m_status;

    public WorkerProcessStatus(IWorkerProcessInfo info, Status status)
    {
        m_info = info;
        m_status = status;
    }

    @Override
    public IWorkerProcessInfo getWorkerProcessInfo()
    {
        return m_info;
    }

    @Override
    public Status getStatus()
    {
        return m_status;
    }
}
