/*
 * Turns Active Directory group sync results into job progress: each report sets a whole-number
 * percentage on the job progress handler, then passes the same results, the import flag given at
 * construction and the handler to the inherited setProgressNote.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.IAuthenticatedUser;

public class ActiveDirectoryGroupSyncProgressReporterXmlApi extends ActiveDirectoryGroupSyncProgressReporter {

    private IJobProgressHandler m_jobProgress;
    private boolean m_toImport;

    public ActiveDirectoryGroupSyncProgressReporterXmlApi(
        IJobProgressHandler jobProgress,
        boolean toImport) {
        m_jobProgress = jobProgress;
        m_toImport = toImport;
    }

    @Override
    public void reportProgressImpl(IAuthenticatedUser admin,
        ActiveDirectoryGroupSyncResults activeDirectoryGroupSyncResults) {
        // Integer division truncates, so 50 of 200 users processed gives 99 * 50 / 200 = 24; a
        // zero user count skips the division and reports 0.
        int percentageDone = 0;
        // just in case the group has no users yet
        if (activeDirectoryGroupSyncResults.countOfUsersInActiveDirectoryGroup > 0) {
            // Scaled to 99 rather than 100
            percentageDone = 99 * activeDirectoryGroupSyncResults.countOfUsersProcessed / activeDirectoryGroupSyncResults.countOfUsersInActiveDirectoryGroup;
        }
        m_jobProgress.setProgress(percentageDone);
        setProgressNote(m_toImport, activeDirectoryGroupSyncResults, m_jobProgress);
    }
}
