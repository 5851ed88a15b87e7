/*
 * Domain exception for a group name containing a character that is not allowed.
 */
package com.elverel.domain.exceptions;

public class GroupNameInvalidCharacterException extends com.elverel.domain.exceptions.DomainException
{
    public GroupNameInvalidCharacterException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }
}
