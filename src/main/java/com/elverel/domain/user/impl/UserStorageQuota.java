/*
 * Holds one user's row limit, storage limit, storage used and extracts flag. All of them are fixed
 * in the constructor and returned unchanged, and only storageAvailable computes a value from them.
 */
package com.elverel.domain.user.impl;

import com.elverel.domain.user.IUserStorageQuota;

/**
 * A site user's storage quota at one moment.
 */
final class UserStorageQuota implements IUserStorageQuota
{
    private final int m_rowLimit;
    private final long m_storageLimit;
    private final long m_storageUsed;
    private final boolean m_extractsRequired;

    UserStorageQuota(int rowLimit, long storageLimit, long storageUsed, boolean extractsRequired)
    {
        m_rowLimit = rowLimit;
        m_storageLimit = storageLimit;
        m_storageUsed = storageUsed;
        m_extractsRequired = extractsRequired;
    }

    @Override
    public int rowLimit()
    {
        return m_rowLimit;
    }

    @Override
    public long storageLimit()
    {
        return m_storageLimit;
    }

    @Override
    public long storageUsed()
    {
        return m_storageUsed;
    }

    /** What is left under the limit; 0 when over it or without a limit. */
    @Override
    public long storageAvailable()
    {
        // Subtracts used from limit and clamps the result at zero. For example, limit 100 and used
        // 130 give -30, which is returned as 0, while limit 100 and used 40 give 60.
        return Math.max(0, m_storageLimit - m_storageUsed);
    }

    @Override
    public boolean extractsRequired()
    {
        return m_extractsRequired;
    }
}
