/*
 * Thrown when a request turns subscriptions on for a site while the server's subscriptions.enabled
 * flag is off.
 */
package com.elverel.domain.site.exceptions;

public class ServerSubscriptionDisabledException extends com.elverel.domain.exceptions.DomainException
{
    public ServerSubscriptionDisabledException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
