package com.elverel.domain.user;

/**
 * A site user's storage quota.
 */
public interface IUserStorageQuota
{
    /** The largest number of rows an extract may hold, 0 for no limit. */
    int rowLimit();

    /** In bytes, 0 for no limit. */
    long storageLimit();

    /**
     * Compare with storageLimit only when that is not 0, which means no limit.
     */
    long storageUsed();

    long storageAvailable();

    /** Whether published data must be extracts. */
    boolean extractsRequired();
}
