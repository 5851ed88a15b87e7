/*
 * Domain exception for a group name that is rejected; it carries a code and message.
 */
package com.elverel.domain.exceptions;

public class InvalidGroupNameException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidGroupNameException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
