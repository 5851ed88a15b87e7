package com.elverel.api.rest.util;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes of the lower-layer exceptions that the REST API's own code throws. Numbers continue
 * after the last one; an existing constant keeps its number.
 */
public enum RestApiErrorCode implements IErrorCode
{
    /**
     * Numbers must stay distinct, since getErrorCode reports only the number, not the constant's
     * name.
     */
    INVALID_PAGE_NUMBER(1001),
    INVALID_PAGE_SIZE(1002),
    INSUFFICIENT_PROJECT_PERMISSIONS(1003),
    GROUP_ALREADY_EXISTS(1004);

    private final int m_errorCode;

    RestApiErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
