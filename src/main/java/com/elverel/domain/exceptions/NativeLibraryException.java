package com.elverel.domain.exceptions;

/**
 * A call into the native library (the data engine the server links for extracts, data sources and
 * workbook checks) failed. Unlike domain.exception.NativeException, which a service raises about the
 * content it was given, this one says the native library itself could not do the work; the client
 * XML API answers it with a bad request.
 */
public class NativeLibraryException extends DomainException
{
    /**
     * Unlike NativeException, this is a DomainException and takes an IErrorCode rather than a raw
     * number.
     */
    public NativeLibraryException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
