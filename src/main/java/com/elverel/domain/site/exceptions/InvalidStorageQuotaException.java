/*
 * Thrown by checkStorageQuota when a storage quota is zero or negative; null means no quota.
 */
package com.elverel.domain.site.exceptions;

public class InvalidStorageQuotaException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidStorageQuotaException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
