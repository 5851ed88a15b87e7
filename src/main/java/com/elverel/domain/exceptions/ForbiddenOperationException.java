/*
 * Domain exception for an operation that is not allowed; it carries a code and message.
 */
package com.elverel.domain.exceptions;

public class ForbiddenOperationException extends com.elverel.domain.exceptions.DomainException
{
    public ForbiddenOperationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
