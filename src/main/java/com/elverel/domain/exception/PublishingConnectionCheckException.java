package com.elverel.domain.exception;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Publishing stopped because a connection of the datasource could not be made from the server.
 */
public class PublishingConnectionCheckException extends DomainException
{
    private final Map<String, String> m_connectionAttrs;
    private final String m_exceptionTypeName;
    private final List<String> m_errors;

    public PublishingConnectionCheckException(IErrorCode errorCode, String message)
    {
        // Fills in empty collections and a null type name, so only getExceptionTypeName may return
        // null here.
        this(errorCode, message, Collections.<String, String>emptyMap(), null, Collections.<String>emptyList());
    }

    /**
     * @param connectionAttrs the attributes of the connection that failed ("class", "server", ...)
     * @param exceptionTypeName the kind of failure, e.g. a bad or missing password, or null
     * @param errors what went wrong, one line each
     */
    public PublishingConnectionCheckException(IErrorCode errorCode, String message, Map<String, String> connectionAttrs,
                                              String exceptionTypeName, List<String> errors)
    {
        super(errorCode, message);
        // The map and list are stored as given, not copied: later changes by the caller show
        // through, and a null passed in stays null.
        m_connectionAttrs = connectionAttrs;
        m_exceptionTypeName = exceptionTypeName;
        m_errors = errors;
    }

    public Map<String, String> getConnectionAttrs()
    {
        return m_connectionAttrs;
    }

    public String getExceptionTypeName()
    {
        // May be null when the kind of failure is not known.
        return m_exceptionTypeName;
    }

    public List<String> getErrors()
    {
        return m_errors;
    }
}
