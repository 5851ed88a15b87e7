package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * The requested item does not exist (or the caller may not know it exists).
 */
public class NotFoundException extends DomainException
{
    /**
     * Uses CommonErrorCode.NONE (0) and a null message, so no detail reaches the client.
     */
    public NotFoundException()
    {
        super(CommonErrorCode.NONE, null);
    }

    public NotFoundException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
