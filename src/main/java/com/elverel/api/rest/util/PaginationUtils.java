package com.elverel.api.rest.util;

import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.InvalidParameterException;

import org.apache.commons.lang.StringUtils;

/**
 * Turns the REST API's one-based page number and page size into the lower layer's paging.
 */
public final class PaginationUtils
{
    private static final int DEFAULT_PAGE_NUMBER = 1;
    private static final int DEFAULT_PAGE_SIZE = 100;

    private PaginationUtils()
    {
    }

    public static int getDefaultPageNumber()
    {
        return DEFAULT_PAGE_NUMBER;
    }

    public static int getDefaultPageSize()
    {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * A blank value takes its default. Page 3 of size 100 starts at index 200.
     *
     * @throws InvalidParameterException with INVALID_PAGE_NUMBER or INVALID_PAGE_SIZE when a value
     *             is not a whole number of at least 1
     */
    public static PagingParams parsePaginationParams(String pageNumber, String pageSize, int defaultPageNumber,
                                                     int defaultPageSize)
    {
        int number = parsePositive(pageNumber, defaultPageNumber, RestApiErrorCode.INVALID_PAGE_NUMBER);
        int size = parsePositive(pageSize, defaultPageSize, RestApiErrorCode.INVALID_PAGE_SIZE);
        // A long keeps a large page times size from wrapping; page 1 starts at index 0.
        long startIndex = (long) (number - 1) * size;
        // A start past Integer.MAX_VALUE cannot fit the int in PagingParams, so the page is
        // rejected even though both values parsed.
        if (startIndex > Integer.MAX_VALUE)
        {
            throw new InvalidParameterException(RestApiErrorCode.INVALID_PAGE_NUMBER,
                "The page number " + pageNumber + " is beyond the last possible page");
        }
        return new PagingParams((int) startIndex, size);
    }

    private static int parsePositive(String value, int defaultValue, RestApiErrorCode errorCode)
    {
        if (StringUtils.isBlank(value))
        {
            return defaultValue;
        }
        int parsed;
        try
        {
            // Spaces around the digits are allowed; a value beyond int range fails here too.
            parsed = Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new InvalidParameterException(errorCode, "'" + value + "' is not a whole number", e);
        }
        // Only a parsed value is checked; a blank value returns its default without this check.
        if (parsed < 1)
        {
            throw new InvalidParameterException(errorCode, "'" + value + "' is less than 1");
        }
        return parsed;
    }
}
