/*
 * Gives each sign-in, session, refresh-token and licensing failure a fixed number, 200 through 208
 * in declaration order, and reports it through IErrorCode.getErrorCode.
 */
package com.elverel.domain.user.auth;

import com.elverel.domain.exceptions.IErrorCode;

/** Error codes of sign-in, sessions, refresh tokens and licensing; numbers continue from 200. */
public enum AuthErrorCode implements IErrorCode
{
    AMBIGUOUS_SITE(200),
    REDIRECT_TO_OTHER_POD(201),
    INVALID_REFRESH_TOKEN(202),
    REFRESH_TOKEN_COUNT_EXCEEDED(203),
    SERVER_UNLICENSED(204),
    UNLICENSED_USER(205),
    CERTIFICATE_USER_NOT_FOUND(206),
    CERTIFICATE_USERNAME_NOT_FOUND(207),
    AUTHENTICATION_FAILED(208);

    /**
     * The number is set explicitly per constant, so reordering the constants doesn't change what
     * clients receive.
     */
    private final int m_errorCode;

    AuthErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
