/*
 * Extends PublishingException, so any handler that catches publishing failures also catches
 * overwrite refusals.
 */
package com.elverel.domain.exception;

public class PublishingOverwriteException extends PublishingException
{
    public PublishingOverwriteException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
