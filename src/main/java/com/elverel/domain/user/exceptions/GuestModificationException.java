/*
 * Separate DomainException subtype, so handlers can single it out; code and message go straight
 * up.
 */
package com.elverel.domain.user.exceptions;

public class GuestModificationException extends com.elverel.domain.exceptions.DomainException
{
    public GuestModificationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
