package com.elverel.domain.asyncjobs;

import java.util.concurrent.Callable;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Runs work in the background and keeps each job's state in the store. A job can be seen by the
 * user who started it, by an administrator of its site and by a system administrator.
 */
public interface IAsyncJobService
{
    /**
     * Starts the worker on a background thread.
     *
     * @return the new job's id
     * @throws IllegalStateException when the service no longer runs jobs (the server is stopping)
     */
    int start(IAuthenticatedUser user, IAsyncWorker worker);

    /** Starts a job without a type that calls the callable. */
    int start(IAuthenticatedUser user, Callable<?> callable);

    /** Starts a job without a type that runs the runnable. */
    int start(IAuthenticatedUser user, Runnable runnable);

    /**
     * @throws com.elverel.domain.exceptions.NotFoundException when there is no such job
     * @throws com.elverel.domain.exceptions.PermissionDeniedException when the user may not see it
     */
    IAsyncJob findById(IAuthenticatedUser user, int jobId);

    /** @return the job with that id (a number as text) if the user may see it, otherwise null */
    IAsyncJob getJobIfAccessibleByUser(IAuthenticatedUser user, String jobId);

    /** @return the most recently started job of that type that has not completed and that the user may see, or null */
    IAsyncJob getLastActiveJobByType(IAuthenticatedUser user, IAsyncJob.Type type);
}
