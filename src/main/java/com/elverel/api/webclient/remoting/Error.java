/*
 * Holds one error code and message; Jackson serializes it through the "ErrorInfoFilter" filter id,
 * which the writing mapper has to provide.
 */
package com.elverel.api.webclient.remoting;

import org.codehaus.jackson.map.annotate.JsonFilter;

@JsonFilter("ErrorInfoFilter")
public class Error
{
    int m_code;

    String m_message;

    public Error(int code, String message)
    {
        m_code = code;
        m_message = message;
    }

    public int getCode()
    {
        return m_code;
    }

    public String getMessage()
    {
        return m_message;
    }
}
