/*
 * Wraps a method result for output as a JSON object with a single result field, written through
 * SuccessResponseSerializer.
 */
package com.elverel.api.webclient.remoting;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = SuccessResponseSerializer.class)
class                           SuccessResponseTemplate 
implements IRemoteCallResponse 
{
    static final String RESULT = "result";
    
    final Object                m_result;
    final ObjectWriter          m_objectWriter;

    public SuccessResponseTemplate(Object result, ObjectWriter objectWriter) 
    {
        m_result = result;
        m_objectWriter = objectWriter;
    }

    @Override
    public boolean hasError() 
    {
        return false;
    }

    
    /**
     * The result is serialized separately by its own writer and embedded raw. A method returning 5
     * gives {"result":5}, and a null writer, used for void methods, gives {"result":{}}.
     */
    void toJson(
        JsonGenerator           jsonGenerator) 
    throws IOException
    {
        jsonGenerator.writeStartObject();

        jsonGenerator.writeFieldName(RESULT);
        if(m_objectWriter == null)
        {
            jsonGenerator.writeStartObject();
            jsonGenerator.writeEndObject();
        }
        else 
        {
            jsonGenerator.writeRawValue(m_objectWriter.writeValueAsString(m_result));
        }
        jsonGenerator.writeEndObject();
    }
}
