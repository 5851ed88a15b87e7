/*
 * The JsonSerialize annotation on SuccessResponseTemplate routes serialization here, and the
 * template writes itself through toJson. The serializer provider is unused, so the template's own
 * writer shapes the result.
 */
package com.elverel.api.webclient.remoting;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

class                           SuccessResponseSerializer 
extends JsonSerializer<SuccessResponseTemplate> 
{
    @Override
    public void serialize(
            SuccessResponseTemplate methodCallResult, 
            JsonGenerator jsonGenerator,
            SerializerProvider serializerProvider) 
    throws IOException,
            JsonProcessingException
    {
        methodCallResult.toJson(jsonGenerator);
    }
}
