/*
 * Thrown by checkParams when another site has the same name, ignoring case.
 */
package com.elverel.domain.site.exceptions;

public class SiteNameExistsException extends com.elverel.domain.exceptions.DomainException
{
    public SiteNameExistsException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
