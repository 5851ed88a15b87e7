/*
 * Base class for site lock and suspension errors; an optional details string travels beside the
 * code.
 */
package com.elverel.domain.exceptions;

/**
 * The site can't be used now; the details say why.
 */
public class SiteUnavailableException extends DomainException
{
    private final String m_details;

    public SiteUnavailableException(IErrorCode errorCode, String message)
    {
        // Delegates with null details, so getDetails returns null for exceptions built this way.
        this(errorCode, message, null);
    }

    public SiteUnavailableException(IErrorCode errorCode, String message, String details)
    {
        super(errorCode, message);
        m_details = details;
    }

    public String getDetails()
    {
        return m_details;
    }
}
