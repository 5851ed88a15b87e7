package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The name in the client certificate belongs to no user of the server. */
public class CertificateUserNotFoundLoginFailedException extends com.elverel.domain.exceptions.LoginFailedException
{
    public CertificateUserNotFoundLoginFailedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Defaults to CERTIFICATE_USER_NOT_FOUND. As a LoginFailedException it is also caught as an
     * AuthenticationException.
     */
    public CertificateUserNotFoundLoginFailedException(String message)
    {
        super(AuthErrorCode.CERTIFICATE_USER_NOT_FOUND, message);
    }
}
