package com.elverel.domain.asyncjobs;

/**
 * The work of one async job. IAsyncJobService runs it on a background thread.
 */
public interface IAsyncWorker
{
    /**
     * Does the work, reporting through the handler. An exception ends the job as failed.
     */
    void execute(IJobProgressHandler jobProgress) throws Exception;

    /**
     * This may return null, as the Callable and Runnable wrappers of IAsyncJobService do; the job
     * is then stored without a type.
     */
    IAsyncJob.Type getType();
}
