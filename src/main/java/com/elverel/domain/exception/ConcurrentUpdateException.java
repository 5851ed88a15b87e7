package com.elverel.domain.exception;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Thrown when content was changed by someone else while this change was being made.
 */
public class ConcurrentUpdateException extends DomainException
{
    /**
     * There is no default code; every caller must pass the error code.
     */
    public ConcurrentUpdateException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
