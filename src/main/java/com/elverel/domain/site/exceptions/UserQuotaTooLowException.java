/*
 * Thrown by checkUserQuota when an existing site has more licensed users than the new quota and
 * unlicensing isn't requested.
 */
package com.elverel.domain.site.exceptions;

public class UserQuotaTooLowException extends com.elverel.domain.exceptions.DomainException
{
    public UserQuotaTooLowException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
