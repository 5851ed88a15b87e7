/*
 * Project error codes, each holding a fixed number that getErrorCode returns through the
 * IErrorCode interface.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes of project operations. Values are sent to clients as numbers.
 */
public enum ProjectErrorCode implements IErrorCode
{
    PROJECT_NAME_EXISTS(30001),
    PROJECT_NAME_TOO_LONG(30002),
    PROJECT_DESCRIPTION_TOO_LONG(30003),
    PROJECT_NAME_EMPTY(30004),
    DELETING_DEFAULT_PROJECT(30005),
    RENAMING_DEFAULT_PROJECT(30006),
    PERMISSION_CONFLICT(30007),
    INVALID_CAPABILITY(30008),
    PROJECT_PERMISSIONS_LOCKED(30009),
    PROJECT_NOT_FOUND(30010),
    /**
     * The lone semicolon ends the constant list, so new codes can be added above it without
     * editing another line.
     */
    ;

    private final int m_errorCode;

    ProjectErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
