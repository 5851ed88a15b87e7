package com.elverel.domain.ldap;

/**
 * The directory server of a domain could not be reached.
 */
public class LdapConnectException extends com.elverel.domain.exceptions.DomainException
{
    /**
     * There is no default error code; the caller always supplies one.
     */
    public LdapConnectException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
