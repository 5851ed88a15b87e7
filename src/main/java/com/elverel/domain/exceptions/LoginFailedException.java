package com.elverel.domain.exceptions;

/** A sign-in was refused; the error code tells why. */
public class LoginFailedException extends com.elverel.domain.exceptions.AuthenticationException
{
    /**
     * Has no default code, so every sign-in refusal must name its own reason.
     */
    public LoginFailedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
