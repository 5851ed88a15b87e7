/*
 * Its own DomainException subtype for catching by class; the error code and message pass through
 * untouched.
 */
package com.elverel.domain.user.exceptions;

public class InsufficientSiteQuotaException extends com.elverel.domain.exceptions.DomainException
{
    public InsufficientSiteQuotaException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
