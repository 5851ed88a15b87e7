package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The user already holds refresh tokens on as many devices as allowed. */
public class RefreshTokenCountExceededException extends com.elverel.domain.exceptions.DomainException
{
    public RefreshTokenCountExceededException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to REFRESH_TOKEN_COUNT_EXCEEDED; this form carries no count or limit, only the
     * message.
     */
    public RefreshTokenCountExceededException(String message)
    {
        super(AuthErrorCode.REFRESH_TOKEN_COUNT_EXCEEDED, message);
    }
}
