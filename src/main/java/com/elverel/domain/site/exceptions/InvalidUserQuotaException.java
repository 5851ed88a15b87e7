/*
 * Thrown by checkUserQuota when a user quota is zero or negative; null skips the check.
 */
package com.elverel.domain.site.exceptions;

public class InvalidUserQuotaException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidUserQuotaException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
