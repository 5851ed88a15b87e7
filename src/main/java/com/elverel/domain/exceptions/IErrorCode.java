package com.elverel.domain.exceptions;

/**
 * A numeric error code sent to clients.
 */
public interface IErrorCode
{
    /**
     * Returns the number clients receive for this condition.
     */
    int getErrorCode();
}
