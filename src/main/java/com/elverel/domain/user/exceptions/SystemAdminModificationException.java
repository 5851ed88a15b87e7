/*
 * A distinct DomainException subtype, handing its error code and message unchanged to the
 * superclass constructor.
 */
package com.elverel.domain.user.exceptions;

public class SystemAdminModificationException extends com.elverel.domain.exceptions.DomainException
{
    public SystemAdminModificationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
