/*
 * Thrown by deleteSite in SiteManagementService when the target is the default site (empty URL
 * namespace).
 */
package com.elverel.domain.site.exceptions;

public class DefaultSiteDeletionException extends com.elverel.domain.exceptions.DomainException
{
    public DefaultSiteDeletionException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
