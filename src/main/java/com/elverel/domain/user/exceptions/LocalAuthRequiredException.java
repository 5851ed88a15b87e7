/*
 * A DomainException subtype of its own, forwarding error code and message to the superclass
 * unchanged.
 */
package com.elverel.domain.user.exceptions;

public class LocalAuthRequiredException extends com.elverel.domain.exceptions.DomainException
{
    public LocalAuthRequiredException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
