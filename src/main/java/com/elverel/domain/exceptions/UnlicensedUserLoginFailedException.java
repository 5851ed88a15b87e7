package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The user has no licence on the site, so the sign-in is refused. */
public class UnlicensedUserLoginFailedException extends com.elverel.domain.exceptions.LoginFailedException
{
    public UnlicensedUserLoginFailedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to UNLICENSED_USER. As a LoginFailedException it is also caught as an
     * AuthenticationException.
     */
    public UnlicensedUserLoginFailedException(String message)
    {
        super(AuthErrorCode.UNLICENSED_USER, message);
    }
}
