package com.elverel.domain.exception;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * The native library failed; it carries the library's numeric error code. It is not a DomainException:
 * its error code is the number itself.
 */
public class NativeException extends RuntimeException
{
    /**
     * Boxed, yet never null: both constructors end in the int form.
     */
    private final Integer m_errorCode;

    public NativeException(int errorCode, String message)
    {
        super(message);
        m_errorCode = errorCode;
    }

    public NativeException(IErrorCode errorCode, String message)
    {
        // Keeps only the number of the given code; a null code throws NullPointerException.
        this(errorCode.getErrorCode(), message);
    }

    public Integer getErrorCode()
    {
        return m_errorCode;
    }
}
