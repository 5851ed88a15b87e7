package com.elverel.domain.content.exceptions;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Thrown when a project's name is longer than the server allows.
 */
public class ProjectNameLengthExceededException extends com.elverel.domain.exceptions.DomainException
{
    /**
     * Left at 0 by the two-argument constructor, so getServerLimit returns 0 when no limit was
     * passed in.
     */
    private int m_serverLimit;

    public ProjectNameLengthExceededException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    public ProjectNameLengthExceededException(IErrorCode errorCode, String message, int serverLimit)
    {
        super(errorCode, message);
        m_serverLimit = serverLimit;
    }

    /** @return the longest length the server accepts */
    public int getServerLimit()
    {
        return m_serverLimit;
    }
}
