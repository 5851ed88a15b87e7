package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** A refresh token is unknown, expired, revoked or presented by the wrong client. */
public class InvalidRefreshTokenException extends com.elverel.domain.exceptions.DomainException
{
    public InvalidRefreshTokenException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to INVALID_REFRESH_TOKEN. It extends DomainException directly, so
     * AuthenticationException handlers do not catch it.
     */
    public InvalidRefreshTokenException(String message)
    {
        super(AuthErrorCode.INVALID_REFRESH_TOKEN, message);
    }
}
