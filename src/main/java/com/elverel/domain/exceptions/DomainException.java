package com.elverel.domain.exceptions;

/**
 * The base of the lower layer's exceptions: each carries an error code. Every subclass has a
 * public (IErrorCode, String) constructor, which ClientXmlAppUtils calls by reflection.
 */
public class DomainException extends RuntimeException
{
    /**
     * Set by every constructor. It is still null if a caller passes null.
     */
    private final IErrorCode m_errorCode;

    public DomainException(IErrorCode errorCode, String message)
    {
        super(message);
        m_errorCode = errorCode;
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays attached.
     */
    public DomainException(IErrorCode errorCode, String message, Throwable cause)
    {
        super(message, cause);
        m_errorCode = errorCode;
    }

    public IErrorCode getErrorCode()
    {
        return m_errorCode;
    }
}
