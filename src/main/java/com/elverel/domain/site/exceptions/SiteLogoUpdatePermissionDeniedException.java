/*
 * Thrown by SiteCustomizationService when a logo change comes from a user who is neither system
 * admin nor content admin.
 */
package com.elverel.domain.site.exceptions;

public class SiteLogoUpdatePermissionDeniedException extends com.elverel.domain.exceptions.DomainException
{
    public SiteLogoUpdatePermissionDeniedException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
