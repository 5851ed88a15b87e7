/*
 * Thrown by checkParams when another site has the same URL namespace, ignoring case; null counts
 * as empty.
 */
package com.elverel.domain.site.exceptions;

public class SiteUrlNamespaceExistsException extends com.elverel.domain.exceptions.DomainException
{
    public SiteUrlNamespaceExistsException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
