/*
 * Base class for sign-in and session failures; LoginFailedException and InvalidSessionException
 * extend it.
 */
package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The caller could not be authenticated; the APIs answer 401. */
public class AuthenticationException extends com.elverel.domain.exceptions.DomainException
{
    public AuthenticationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Uses AuthErrorCode.AUTHENTICATION_FAILED when the caller gives no specific code.
     */
    public AuthenticationException(String message)
    {
        super(AuthErrorCode.AUTHENTICATION_FAILED, message);
    }
}
