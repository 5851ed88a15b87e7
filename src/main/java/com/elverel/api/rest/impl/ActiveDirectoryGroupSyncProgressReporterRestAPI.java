package com.elverel.api.rest.impl;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Reports a directory group import or sync that the REST API runs as a job onto that job's progress
 * and notes.
 */
public class ActiveDirectoryGroupSyncProgressReporterRestAPI extends ActiveDirectoryGroupSyncProgressReporter
{
    private final boolean m_toImport;
    private final IJobProgressHandler m_jobProgress;

    public ActiveDirectoryGroupSyncProgressReporterRestAPI(boolean toImport, IJobProgressHandler jobProgress)
    {
        m_toImport = toImport;
        m_jobProgress = jobProgress;
    }

    @Override
    protected void reportProgressImpl(IAuthenticatedUser admin, ActiveDirectoryGroupSyncResults results)
    {
        int percentageDone = 0;
        // An empty group leaves progress at 0 instead of dividing by zero.
        if (results.countOfUsersInActiveDirectoryGroup > 0)
        {
            // Kept below 100 until the job itself finishes
            percentageDone = 99 * results.countOfUsersProcessed / results.countOfUsersInActiveDirectoryGroup;
        }
        // Integer division rounds down: 50 of 200 users gives 99 * 50 / 200 = 24.
        m_jobProgress.setProgress(percentageDone);
        setProgressNote(m_toImport, results, m_jobProgress);
    }
}
