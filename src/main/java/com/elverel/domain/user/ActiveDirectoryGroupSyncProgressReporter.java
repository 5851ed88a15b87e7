package com.elverel.domain.user;

import com.elverel.domain.asyncjobs.IJobProgressHandler;

/**
 * Told how a directory group import or sync is going after each user; subclasses pass it on.
 */
public abstract class ActiveDirectoryGroupSyncProgressReporter
{
    /**
     * Call this once after each user of the group. It hands the counts to the subclass.
     */
    public void reportProgress(IAuthenticatedUser admin, ActiveDirectoryGroupSyncResults results)
    {
        reportProgressImpl(admin, results);
    }

    protected abstract void reportProgressImpl(IAuthenticatedUser admin, ActiveDirectoryGroupSyncResults results);

    /**
     * Once every user of the group is processed, adds a note with the counts to the job.
     */
    protected void setProgressNote(boolean toImport, ActiveDirectoryGroupSyncResults results,
                                   IJobProgressHandler jobProgress)
    {
        // The note is written only once the processed count reaches the group size. An empty group
        // (0 of 0) gets it on the first call, and a count above the size adds it again on every
        // call.
        if (results.countOfUsersProcessed < results.countOfUsersInActiveDirectoryGroup)
        {
            return;
        }
        // The information-updated and unlicensed counts are not part of the note.
        jobProgress.addNote("%s of the group finished: %d users processed, %d added to the site, %d added to the group, "
                                + "%d removed from the group, %d site roles updated, %d skipped, %d with insufficient licenses.",
                            toImport ? "Import" : "Sync",
                            results.countOfUsersProcessed, results.countOfUsersAddedToSite,
                            results.countOfUsersAddedToGroup, results.countOfUsersRemovedFromGroup,
                            results.countOfUsersSiteRoleUpdated, results.countOfUsersSkipped,
                            results.countOfUsersWithInsufficientLicenses);
    }
}
