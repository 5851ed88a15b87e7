/*
 * Domain exception raised when a storage quota would be exceeded; it carries a code and message.
 */
package com.elverel.domain.exception;

public class StorageQuotaException extends com.elverel.domain.exceptions.DomainException
{
    public StorageQuotaException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
