package com.elverel.domain.exceptions;

/**
 * The site is suspended: nobody can sign in to it or use it.
 */
public class SiteSuspendedException extends SiteUnavailableException
{
    /**
     * Passes no details, so getDetails returns null for a suspended site.
     */
    public SiteSuspendedException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
