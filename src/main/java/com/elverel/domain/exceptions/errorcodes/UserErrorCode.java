package com.elverel.domain.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes of users, groups and domains. Values are sent to clients as numbers, so an existing
 * constant keeps its number; new entries continue after the last one.
 */
public enum UserErrorCode implements IErrorCode
{
    USER_NOT_FOUND(42001),
    USER_CANNOT_SEE(42002),
    GROUP_NOT_FOUND(42003),
    INVALID_GROUP_NAME(42004),
    GROUP_NAME_LENGTH_EXCEEDED(42005),
    GROUP_NAME_INVALID_CHARACTER(42006),
    GROUP_NAME_EXISTS(42007),
    DOMAIN_NOT_FOUND(42008),
    INVALID_DOMAIN_NAME(42009),
    INVALID_USER_NAME(42010),
    USER_NAME_EXISTS(42011),
    INVALID_EMAIL(42012),
    INVALID_FRIENDLY_NAME(42013),
    USER_ALREADY_ON_SITE(42014),
    ALL_USERS_GROUP_MODIFICATION(42015),
    /**
     * The semicolon on its own line ends the constant list, so a new constant can be added above
     * it without editing the previous line.
     */
    ;

    private final int m_errorCode;

    UserErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
