/*
 * Its own DomainException subtype for catching by class; error code and message pass through.
 */
package com.elverel.domain.user.exceptions;

public class SelfModificationException extends com.elverel.domain.exceptions.DomainException
{
    public SelfModificationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
