/*
 * Looks up background jobs in the store's job table, which is fetched once when the service is
 * built. findById first checks that the job exists and then that the user may see its site. The
 * most-recent search filters by job type and completion.
 */
package com.elverel.domain.backgroundjobs.impl;

import java.util.Comparator;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.IBackgroundJobService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Reads the background jobs recorded in the store.
 */
@Service
public class BackgroundJobService implements IBackgroundJobService
{
    private final Table<BackgroundJobEntity> m_jobs;

    @Autowired
    public BackgroundJobService(InMemoryStore store)
    {
        m_jobs = store.table(BackgroundJobEntity.class);
    }

    /** A system administrator sees every job; others the jobs of their site. */
    @Override
    public IBackgroundJob findById(IAuthenticatedUser user, int jobId)
    {
        BackgroundJobEntity job = m_jobs.get(jobId);
        if (job == null)
        {
            throw new NotFoundException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                        "There is no background job with id " + jobId + ".");
        }
        // Objects.equals lets a server job, whose site id is null, match only a user whose site id
        // is also null. A system administrator skips this check.
        if (!user.isSystemAdmin() && !Objects.equals(job.getSiteId(), user.getSiteId()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "The user may not see background job " + jobId + ".");
        }
        return job;
    }

    @Override
    public IBackgroundJob findMostRecentlyCompletedByType(IAuthenticatedUser user, String jobType)
    {
        // Unfinished jobs are left out because their completedAt is null; among the rest the
        // latest completedAt wins, and no match gives null. The user is not consulted here.
        return m_jobs.find(job -> job.getName().equals(jobType) && job.getCompletedAt() != null)
                     .stream().max(Comparator.comparing(BackgroundJobEntity::getCompletedAt)).orElse(null);
    }
}
