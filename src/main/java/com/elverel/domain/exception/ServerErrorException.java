package com.elverel.domain.exception;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * The server is in a state it should not be in (e.g. a setting that does not exist).
 */
public class ServerErrorException extends DomainException
{
    public ServerErrorException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to UNEXPECTED_ERROR_OCCURRED, which clients receive as code 1.
     */
    public ServerErrorException(String message)
    {
        super(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED, message);
    }
}
