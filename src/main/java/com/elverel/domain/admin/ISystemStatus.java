package com.elverel.domain.admin;

import java.util.List;

/**
 * The state of every worker process, and of the server as a whole.
 */
public interface ISystemStatus
{
    /**
     * In the order the workers are listed.
     */
    List<IWorkerProcessStatus> getWorkerProcessStatuses();

    /** @return ACTIVE when every process is active, DOWN when none is, DEGRADED otherwise */
    IWorkerProcessStatus.Status getOverallSystemStatus();
}
