/*
 * Thrown by checkParams when an update gives the default site a non-empty URL namespace.
 */
package com.elverel.domain.site.exceptions;

public class DefaultSiteModificationException extends com.elverel.domain.exceptions.DomainException
{
    public DefaultSiteModificationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
