package com.elverel.domain.user.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes of user administration. Values are sent to clients as numbers, so an existing
 * constant keeps its number; new entries continue after the last one.
 */
public enum UserManagementErrorCode implements IErrorCode
{
    /**
     * The numbers have gaps, such as 41007 and 41008. The number given here is the code sent,
     * never the order in the enum.
     */
    INSUFFICIENT_LICENSE(41001),
    INSUFFICIENT_SITE_QUOTA(41002),
    GUEST_MODIFICATION(41003),
    SELF_MODIFICATION(41004),
    SYSTEM_ADMIN_MODIFICATION(41005),
    EMAIL_ALREADY_EXISTS(41006),
    LOCAL_AUTH_REQUIRED(41009),
    INVALID_PASSWORD(41013),
    DIRECTORY_UNREACHABLE(41016),
    DIRECTORY_USER_NOT_FOUND(41017),
    USER_NOT_ON_SITE(41018),
    INVALID_CSV_FILE(41019),
    /**
     * With the semicolon on its own line, a new constant can be added without editing the last
     * one.
     */
    ;

    private final int m_errorCode;

    UserManagementErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
