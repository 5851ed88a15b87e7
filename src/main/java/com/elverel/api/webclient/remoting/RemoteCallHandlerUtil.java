/*
 * Holds the single JSON mapper shared by the remoting classes and wraps it in helpers that write
 * responses, success envelopes, error envelopes or plain objects to a stream or a string.
 * RemoteCallHandler.initObjectMapper configures this mapper. The proxy builder takes its value
 * readers and return-type writers from it, so they follow the same settings.
 */
package com.elverel.api.webclient.remoting;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

public abstract 
class                           RemoteCallHandlerUtil
{
    static final ObjectMapper   OBJECT_MAPPER              = new ObjectMapper();
    
    public static void writeResponse(
        IRemoteCallResponse     response, 
        OutputStream            outputStream)
        throws IOException
    {
        OBJECT_MAPPER.writeValue(outputStream, response);
    }

    public static String writeResponseIntoString(
        IRemoteCallResponse response)
        throws IOException
    {
        return OBJECT_MAPPER.writeValueAsString(response);
    }

    public static String createWebClientResponse(
        Object                  arg) 
    throws IOException
    {
        // The writer is typed by the argument's runtime class, so a null argument throws
        // NullPointerException here.
        ObjectWriter                objectWriter            =
                                        OBJECT_MAPPER.writerWithType(arg.getClass());
        IRemoteCallResponse         callResponse            =
                                        new SuccessResponseTemplate(arg, objectWriter);
        return OBJECT_MAPPER.writeValueAsString(callResponse);
    }
    
    public static String createWebClientErrorResponse(
        int                     errorCode,
        String                  message) 
    throws IOException
    {
        ErrorResponseTemplate       template                = new ErrorResponseTemplate(errorCode, message);
        return OBJECT_MAPPER.writeValueAsString(template);
    }
    
    /**
     * Writes the object as it is, without the result envelope used for call responses.
     */
    public static String serializeResultObject(Object result) throws IOException {
        return OBJECT_MAPPER.writeValueAsString(result);
    }
}
