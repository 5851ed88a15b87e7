/*
 * Publishing was refused for lack of permission; it extends DomainException directly, not
 * PublishingException.
 */
package com.elverel.domain.exception;

public class PublishingPermissionDeniedException extends com.elverel.domain.exceptions.DomainException
{
    public PublishingPermissionDeniedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
