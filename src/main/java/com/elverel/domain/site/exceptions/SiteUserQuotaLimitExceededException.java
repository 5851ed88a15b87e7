/*
 * A domain exception carrying only an error code and message, passed straight to DomainException.
 */
package com.elverel.domain.site.exceptions;

public class SiteUserQuotaLimitExceededException extends com.elverel.domain.exceptions.DomainException
{
    public SiteUserQuotaLimitExceededException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
