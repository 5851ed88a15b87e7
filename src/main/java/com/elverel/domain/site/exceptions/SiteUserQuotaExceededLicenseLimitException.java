package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * A site user quota is larger than the number of users the server is licensed for (the limit).
 */
public class SiteUserQuotaExceededLicenseLimitException extends DomainException
{
    /**
     * The sum of licensed interactors and viewers over the valid licenses.
     */
    private final int m_serverLimit;

    public SiteUserQuotaExceededLicenseLimitException(IErrorCode errorCode, String message)
    {
        // Without a limit given, getServerLimit reads 0.
        this(errorCode, message, 0);
    }

    public SiteUserQuotaExceededLicenseLimitException(IErrorCode errorCode, String message, int value)
    {
        super(errorCode, message);
        m_serverLimit = value;
    }

    public int getServerLimit()
    {
        return m_serverLimit;
    }
}
