/*
 * Base domain exception for failures while publishing content; it carries only a code and message.
 */
package com.elverel.domain.exception;

public class PublishingException extends com.elverel.domain.exceptions.DomainException
{
    public PublishingException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
