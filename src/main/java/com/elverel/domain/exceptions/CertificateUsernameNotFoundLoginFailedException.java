/*
 * A certificate sign-in failure that is also a LoginFailedException, so a handler that catches
 * LoginFailedException or AuthenticationException catches it too.
 */
package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The client certificate carries no user name. */
public class CertificateUsernameNotFoundLoginFailedException extends com.elverel.domain.exceptions.LoginFailedException
{
    public CertificateUsernameNotFoundLoginFailedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Uses AuthErrorCode.CERTIFICATE_USERNAME_NOT_FOUND as the default error code.
     */
    public CertificateUsernameNotFoundLoginFailedException(String message)
    {
        super(AuthErrorCode.CERTIFICATE_USERNAME_NOT_FOUND, message);
    }
}
