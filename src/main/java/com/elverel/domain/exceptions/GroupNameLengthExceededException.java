package com.elverel.domain.exceptions;

/**
 * A group name is longer than the server allows.
 */
public class GroupNameLengthExceededException extends com.elverel.domain.exceptions.DomainException
{
    private final int m_serverLimit;

    public GroupNameLengthExceededException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        // Without a limit the stored value is 0, so getServerLimit returns 0 for exceptions built
        // this way.
        this(errorCode, message, 0);
    }

    public GroupNameLengthExceededException(com.elverel.domain.exceptions.IErrorCode errorCode, String message,
                                            int serverLimit)
    {
        super(errorCode, message);
        m_serverLimit = serverLimit;
    }

    /** @return the longest group name the server allows */
    public int getServerLimit()
    {
        return m_serverLimit;
    }
}
