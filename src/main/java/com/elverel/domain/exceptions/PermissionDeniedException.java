/*
 * Domain exception for a caller lacking permission; it carries a code and message.
 */
package com.elverel.domain.exceptions;

public class PermissionDeniedException extends com.elverel.domain.exceptions.DomainException
{
    public PermissionDeniedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
