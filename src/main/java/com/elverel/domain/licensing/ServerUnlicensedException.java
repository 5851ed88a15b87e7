package com.elverel.domain.licensing;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The server holds no valid licence, so nobody may sign in. */
public class ServerUnlicensedException extends com.elverel.domain.exceptions.DomainException
{
    public ServerUnlicensedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Uses SERVER_UNLICENSED, the code ensureFreeLicenses raises when no key is valid.
     */
    public ServerUnlicensedException(String message)
    {
        super(AuthErrorCode.SERVER_UNLICENSED, message);
    }
}
