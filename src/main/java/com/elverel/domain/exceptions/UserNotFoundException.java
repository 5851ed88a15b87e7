/*
 * Domain exception raised when no user matches; it carries a code and message.
 */
package com.elverel.domain.exceptions;

public class UserNotFoundException extends com.elverel.domain.exceptions.DomainException
{
    public UserNotFoundException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
