/*
 * Thrown by checkSubscriptions when a non-empty custom subscription email fails the EMAIL pattern.
 */
package com.elverel.domain.site.exceptions;

public class InvalidSubscriptionEmailException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidSubscriptionEmailException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
