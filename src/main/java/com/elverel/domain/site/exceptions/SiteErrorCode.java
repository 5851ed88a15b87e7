/*
 * Each constant carries its number explicitly, 70001 to 70020 in declaration order, and
 * getErrorCode returns it. The site exceptions in this package are built with one of these as
 * their IErrorCode. A new constant needs a number none of the others uses, since nothing here
 * checks for repeats.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes of the site rules. Values are sent to clients as numbers.
 */
public enum SiteErrorCode implements IErrorCode
{
    SITE_NOT_FOUND(70001),
    SITE_NAME_EXISTS(70002),
    SITE_NAME_TOO_LONG(70003),
    SITE_URL_NAMESPACE_EXISTS(70004),
    SITE_URL_NAMESPACE_TOO_LONG(70005),
    INVALID_USER_QUOTA(70006),
    USER_QUOTA_TOO_LOW(70007),
    USER_QUOTA_WRONG_ADMIN_MODE(70008),
    USER_QUOTA_EXCEEDS_LICENSE(70009),
    INVALID_STORAGE_QUOTA(70010),
    STORAGE_QUOTA_TOO_LOW(70011),
    INVALID_SUBSCRIPTION_EMAIL(70012),
    SERVER_SUBSCRIPTION_DISABLED(70013),
    DEFAULT_SITE_DELETION(70014),
    DEFAULT_SITE_MODIFICATION(70015),
    SITE_CUSTOMIZATION_NOT_ENABLED(70016),
    SITE_LOGO_UPDATE_PERMISSION_DENIED(70017),
    SITE_LOCKED(70018),
    SITE_SUSPENDED(70019),
    INVALID_SITE_LOGO(70020),
    ;

    private final int m_errorCode;

    SiteErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
