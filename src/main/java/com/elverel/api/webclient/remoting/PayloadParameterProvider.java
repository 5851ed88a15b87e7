/*
 * Fills one method argument from the named entry of the call's params node, converting it with the
 * given value reader.
 */
package com.elverel.api.webclient.remoting;

import org.codehaus.jackson.JsonNode;

/**
 * See {@link PayloadParameter}
 */
class PayloadParameterProvider implements IParameterProvider
{
    final String m_parameterName;

    final IValueReader m_valueReader;

    final boolean m_required;

    PayloadParameterProvider(String parameterName, boolean required, IValueReader reader)
    {
        m_parameterName = parameterName;
        m_required = required;
        m_valueReader = reader;
    }

    @Override
    public Object getParameter(ICallContext callContext)
    {
        JsonNode parameterNode = callContext.getParameterNode(m_parameterName);

        Object value = parameterNode == null
            ? null
            : m_valueReader.readValue(parameterNode);

        // A missing node and a node the reader turns into null are treated alike. For a required
        // parameter both throw IllegalArgumentException; for an optional one the method receives
        // null.
        if (m_required && value == null)
        {
            throw new IllegalArgumentException("Expected parameter '"
                + m_parameterName + "' not found");
        }

        return value;
    }
}
