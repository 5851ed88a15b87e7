/*
 * Domain exception that carries only the error code and message passed to its single constructor.
 */
package com.elverel.domain.content.exceptions;

public class ProjectNameExistsException extends com.elverel.domain.exceptions.DomainException
{
    public ProjectNameExistsException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
