/*
 * Converts a parsed JSON node into an instance of one fixed class using the shared mapper,
 * rethrowing conversion failures as IllegalArgumentException.
 */
package com.elverel.api.webclient.remoting;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

class                           ValueReader 
implements IValueReader
{
    private final Class<?>      m_valueType;
    private final ObjectMapper  m_objectMapper;
    
    ValueReader(Class<?> clazz, ObjectMapper objectMapper)
    {
        m_valueType             = clazz;
        m_objectMapper          = objectMapper;
    }
    @Override
    public Object readValue(JsonNode node) 
    {
        try 
        {
            return m_objectMapper.readValue(node, m_valueType);
        } 
        catch (IOException ex) 
        {
            // The node's text in the message shows which payload value could not be converted.
            throw new IllegalArgumentException("Cannot read value " + node.toString(), ex);
        }
    }
}
