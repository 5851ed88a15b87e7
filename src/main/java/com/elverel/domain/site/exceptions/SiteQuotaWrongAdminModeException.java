/*
 * Thrown by checkUserQuota when a user quota is set but site admins can't add users.
 */
package com.elverel.domain.site.exceptions;

public class SiteQuotaWrongAdminModeException extends com.elverel.domain.exceptions.DomainException
{
    public SiteQuotaWrongAdminModeException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
