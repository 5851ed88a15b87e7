/*
 * Separate DomainException subtype, so handlers can single it out by class; code and message go
 * straight up.
 */
package com.elverel.domain.user.exceptions;

public class InvalidUserFriendlyNameException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidUserFriendlyNameException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
