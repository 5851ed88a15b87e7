/*
 * Base for call contexts built from one parsed JSON call body, with a "method" text field and an
 * optional "params" node; subclasses add the request and user side.
 */
package com.elverel.api.webclient.remoting;

import org.codehaus.jackson.JsonNode;

public abstract class BaseCallContext implements ICallContext
{
    private static final String METHOD = "method";

    private static final String PARAMETERS = "params";

    final JsonNode m_callDataNode;

    final JsonNode m_paramsNode;

    BaseCallContext(JsonNode callDataNode)
    {
        m_callDataNode = callDataNode;
        // Looked up once; a body without "params" leaves null here, and getParameterNode then
        // returns null for every name.
        m_paramsNode = callDataNode.get(PARAMETERS);
    }

    @Override
    public String getMethodName()
    {
        JsonNode methodNode = m_callDataNode.get(METHOD);
        if (methodNode == null)
        {
            throw new IllegalArgumentException("Node 'method' is not found");
        }

        // Jackson's getTextValue gives null when "method" exists but is not a text node.
        return methodNode.getTextValue();
    }

    @Override
    public JsonNode getParameterNode(String parameterName)
    {
        if (m_paramsNode == null)
        {
            return null;
        }

        return m_paramsNode.get(parameterName);
    }
}
