/*
 * Domain exception raised when a user may not see an item; it carries a code and message.
 */
package com.elverel.domain.exceptions;

public class UserCannotSeeException extends com.elverel.domain.exceptions.DomainException
{
    public UserCannotSeeException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
