/*
 * Thrown by SiteCustomizationService before any logo change while
 * vizportal.site_customization.enabled is false.
 */
package com.elverel.domain.site.exceptions;

public class SiteCustomizationNotEnabledException extends com.elverel.domain.exceptions.DomainException
{
    public SiteCustomizationNotEnabledException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
