package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * A site name is longer than the server allows; the limit is the most characters allowed.
 */
public class SiteNameLengthExceededException extends DomainException
{
    /**
     * The most characters allowed; SiteManagementService passes 255.
     */
    private final int m_serverLimit;

    public SiteNameLengthExceededException(IErrorCode errorCode, String message)
    {
        // Without a limit given, getServerLimit reads 0.
        this(errorCode, message, 0);
    }

    public SiteNameLengthExceededException(IErrorCode errorCode, String message, int value)
    {
        super(errorCode, message);
        m_serverLimit = value;
    }

    public int getServerLimit()
    {
        return m_serverLimit;
    }
}
