package com.elverel.domain.exceptions;

/**
 * A caller passed a parameter that is missing, malformed or not allowed.
 */
public class InvalidParameterException extends DomainException
{
    public InvalidParameterException(IErrorCode errorCode)
    {
        // Passes a null message, so getMessage returns null and only the error code says what was
        // wrong.
        super(errorCode, null);
    }

    public InvalidParameterException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    public InvalidParameterException(IErrorCode errorCode, String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }
}
