package com.elverel.domain.exceptions;

/**
 * There is no such site.
 */
public class SiteNotFoundException extends NotFoundException
{
    /**
     * A NotFoundException, so general not-found handling also catches it.
     */
    public SiteNotFoundException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
