package com.elverel.domain.exception;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Data that should be in the repository is not there (e.g. a site or key that was expected). It is not a
 * DomainException: callers catch it beside DomainException in one multi-catch.
 */
public class MissingDataException extends RuntimeException
{
    /**
     * Kept here because this class does not extend DomainException and so does not inherit its
     * getErrorCode.
     */
    private final IErrorCode m_errorCode;

    public MissingDataException(IErrorCode errorCode, String message)
    {
        super(message);
        m_errorCode = errorCode;
    }

    public IErrorCode getErrorCode()
    {
        return m_errorCode;
    }
}
