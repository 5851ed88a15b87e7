package com.elverel.domain.backgroundjobs;

import java.util.Date;

/**
 * A job queued for the background job runner (an extract refresh, a subscription, a directory
 * sync). The jobs are recorded in the store; the runner is not part of this server.
 */
public interface IBackgroundJob
{
    int getId();

    /** @return the job type, as BackgroundJobType.getJobType() gives it */
    String getName();

    /** @return what the job works on, e.g. the name of the refreshed item */
    String getTitle();

    /**
     * More about the job; null when the job was queued without it.
     */
    String getSubTitle();

    /** @return percent complete, 0 to 100 */
    int getProgress();

    String getNotes();

    /**
     * Tells anything only once getCompletedAt is set; false before.
     */
    boolean getSucceeded();

    /** @return when the job completed, or null while it has not */
    Date getCompletedAt();
}
