package com.elverel.domain.exceptions;

/**
 * The site is locked: nobody can sign in to it or use it.
 */
public class SiteLockedException extends SiteUnavailableException
{
    /**
     * Passes no details, so getDetails returns null for a locked site.
     */
    public SiteLockedException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
