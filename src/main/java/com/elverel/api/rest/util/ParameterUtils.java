package com.elverel.api.rest.util;

/**
 * Reads the REST API's request parameters.
 */
public final class ParameterUtils
{
    private ParameterUtils()
    {
    }

    /** @return true or false for "true" or "false" in any case, null for anything else */
    public static Boolean parseBooleanParameter(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Surrounding white space is ignored, so " TRUE " gives TRUE; null means absent or
        // unrecognised alike.
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed))
        {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(trimmed))
        {
            return Boolean.FALSE;
        }
        return null;
    }
}
