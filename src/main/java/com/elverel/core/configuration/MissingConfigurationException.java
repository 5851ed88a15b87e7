package com.elverel.core.configuration;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * A setting the code needs is not configured, or its value is not usable.
 */
public class MissingConfigurationException extends DomainException
{
    public MissingConfigurationException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * This form always carries MISSING_CONFIGURATION. Use the other constructor for a different
     * code.
     */
    public MissingConfigurationException(String message)
    {
        super(CommonErrorCode.MISSING_CONFIGURATION, message);
    }
}
