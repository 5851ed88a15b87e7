package com.elverel.domain.exception;

public class PublishingOverwriteException extends com.elverel.domain.exceptions.DomainException
{
    public PublishingOverwriteException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
