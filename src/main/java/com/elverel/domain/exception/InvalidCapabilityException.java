package com.elverel.domain.exception;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * Thrown when a capability is set on a kind of resource that does not support it (an invalid parameter).
 */
public class InvalidCapabilityException extends InvalidParameterException
{
    /**
     * Stays null when the two-argument constructor is used, so getCapability may return null.
     */
    private ICapability.Cap m_capability;

    public InvalidCapabilityException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * This form lets handlers report which capability was rejected.
     */
    public InvalidCapabilityException(IErrorCode errorCode, String message, ICapability.Cap capability)
    {
        super(errorCode, message);
        m_capability = capability;
    }

    public ICapability.Cap getCapability()
    {
        return m_capability;
    }
}
