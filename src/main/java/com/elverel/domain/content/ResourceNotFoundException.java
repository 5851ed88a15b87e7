package com.elverel.domain.content;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Thrown when the content, user or setting asked for does not exist. A NotFoundException, which
 * the REST and client XML callers catch.
 */
public class ResourceNotFoundException extends NotFoundException
{
    public ResourceNotFoundException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    public ResourceNotFoundException(String resourceType, String name)
    {
        // The message reads e.g. "Workbook not found: Sales".
        super(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, resourceType + " not found: " + name);
    }

    public ResourceNotFoundException(Class<?> resourceClass, Object key)
    {
        // IWorkbook becomes "Workbook not found: 12". A name like "Item" keeps its "I" because the
        // next letter is lower-case.
        this(resourceClass.getSimpleName().replaceFirst("^I(?=[A-Z])", ""), String.valueOf(key));
    }
}
