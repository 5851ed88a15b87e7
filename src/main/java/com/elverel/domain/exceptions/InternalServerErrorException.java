package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * A request reached a state the server does not handle.
 */
public class InternalServerErrorException extends DomainException
{
    public InternalServerErrorException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to UNEXPECTED_ERROR_OCCURRED (1), the same code that ServerErrorException's
     * message-only form uses.
     */
    public InternalServerErrorException(String message)
    {
        super(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED, message);
    }
}
