/*
 * A distinct DomainException subtype passing its error code and message unchanged to the
 * superclass.
 */
package com.elverel.domain.user.exceptions;

public class InvalidEmailException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidEmailException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
