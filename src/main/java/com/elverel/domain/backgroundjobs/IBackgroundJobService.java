package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Reads the background jobs recorded in the store.
 */
public interface IBackgroundJobService
{
    /**
     * @throws com.elverel.domain.exceptions.NotFoundException when there is no such job
     * @throws com.elverel.domain.exceptions.PermissionDeniedException when the user may not see it
     */
    IBackgroundJob findById(IAuthenticatedUser user, int jobId);

    /** @return the job of that type (a BackgroundJobType job type) that completed last, or null */
    IBackgroundJob findMostRecentlyCompletedByType(IAuthenticatedUser user, String jobType);
}
