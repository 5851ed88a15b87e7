/*
 * Domain exception for a failed file upload, carrying only an error code and message.
 */
package com.elverel.domain.exception;

public class FileUploadException extends com.elverel.domain.exceptions.DomainException
{
    public FileUploadException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
