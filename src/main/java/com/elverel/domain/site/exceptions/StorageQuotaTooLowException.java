/*
 * Thrown by checkStorageQuota when an existing site already uses more storage than the requested
 * quota. getSiteStorage reports that usage, as returned by SiteService.getTotalStorageUsed.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * A storage quota is below the bytes the site already stores.
 */
public class StorageQuotaTooLowException extends DomainException
{
    private final long m_siteStorage;

    public StorageQuotaTooLowException(IErrorCode errorCode, String message)
    {
        // Without a value the usage reads 0.
        this(errorCode, message, 0);
    }

    public StorageQuotaTooLowException(IErrorCode errorCode, String message, long value)
    {
        super(errorCode, message);
        m_siteStorage = value;
    }

    public long getSiteStorage()
    {
        return m_siteStorage;
    }
}
