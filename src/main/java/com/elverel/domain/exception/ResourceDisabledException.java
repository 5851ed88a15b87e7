package com.elverel.domain.exception;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Thrown when content exists but is switched off (a workbook that is not active).
 */
public class ResourceDisabledException extends DomainException
{
    /**
     * Extends DomainException directly, so NotFoundException handlers do not catch it.
     */
    public ResourceDisabledException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
