package com.elverel.domain.exception;

/**
 * Thrown when a permission change names a grantee or a resource that cannot take it.
 */
public class PermissionModificationException extends com.elverel.domain.exceptions.DomainException
{
    /**
     * Carries no grantee or resource fields, only the code and message.
     */
    public PermissionModificationException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
