/*
 * A DomainException subtype of its own, forwarding error code and message to the superclass
 * unchanged.
 */
package com.elverel.domain.user.exceptions;

public class InsufficientLicenseException extends com.elverel.domain.exceptions.DomainException
{
    public InsufficientLicenseException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
