package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/** No valid session: none was sent, it is unknown or it has expired. */
public class InvalidSessionException extends com.elverel.domain.exceptions.AuthenticationException
{
    public InvalidSessionException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to CommonErrorCode.INVALID_SESSION (13), not an AuthErrorCode, even though this is
     * an AuthenticationException.
     */
    public InvalidSessionException(String message)
    {
        super(CommonErrorCode.INVALID_SESSION, message);
    }
}
