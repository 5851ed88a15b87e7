/*
 * Domain exception for creating an item that already exists; it carries a code and message.
 */
package com.elverel.domain.exceptions;

public class AlreadyExistsException extends com.elverel.domain.exceptions.DomainException
{
    public AlreadyExistsException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
