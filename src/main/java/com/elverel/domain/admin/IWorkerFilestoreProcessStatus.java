package com.elverel.domain.admin;

import java.util.Date;

/**
 * The state of a file store process, with its file transfers.
 */
public interface IWorkerFilestoreProcessStatus extends IWorkerProcessStatus
{
    /**
     * These may be null, since nothing rules null out.
     */
    Integer getPendingTransfers();

    Integer getFailedTransfers();

    /** @return when the file store was last in step with the others */
    Date getSyncTimestamp();
}
