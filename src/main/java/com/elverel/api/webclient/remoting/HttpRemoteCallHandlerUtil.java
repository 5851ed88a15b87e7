package com.elverel.api.webclient.remoting;

import com.elverel.core.controller.ResponseWriterUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;

/**
 * All writers send UTF-8 JSON; the ones without a status argument always answer HTTP 200, errors
 * included.
 */
public abstract class HttpRemoteCallHandlerUtil
{
    private static final String RESPONSE_CONTENT_TYPE = "application/json";

    /**
     * Handle HTTP request response.

     * @param responseObject Json response.
     * @param httpResponse HTTP response with status
     * @throws IOException
     */
    public static void writeResponse(
        IRemoteCallResponse responseObject,
        HttpServletResponse httpResponse) throws IOException
    {
        String callResponse = RemoteCallHandlerUtil.writeResponseIntoString(responseObject);

        ResponseWriterUtil.writeTextToResponse(
            callResponse,
            "UTF-8",
            RESPONSE_CONTENT_TYPE,
            HttpStatus.OK.value(),
            httpResponse);
    }

    /**
     * Write data object as Json response
     *      <code>
     *          {
     *              "<code>jsonRpcName</code>": <code>data</code>
     *          }
     *      </code>
     * @param object Data object
     * @param httpResponse HTTP response with <code>OK</code> status
     * @throws IOException
     */
    public static void writeResponse(Object object, HttpServletResponse httpResponse)
    throws IOException
    {
        String callResponse = RemoteCallHandlerUtil.createWebClientResponse(object);

        ResponseWriterUtil.writeTextToResponse(
            callResponse,
            "UTF-8",
            RESPONSE_CONTENT_TYPE,
            HttpStatus.OK.value(),
            httpResponse);
    }

    /**
     * Write data object as Json response
     *      <code>
     *          {
     *              "<code>jsonRpcName</code>": <code>data</code>
     *          }
     *      </code>
     * @param object Data object
     * @param status HTTP status code
     * @param httpResponse HTTP response
     * @throws IOException
     */
    public static void writeResponseWithStatus(
        Object object,
        int status,
        HttpServletResponse httpResponse)
    throws IOException
    {
        String callResponse = RemoteCallHandlerUtil.createWebClientResponse(object);

        ResponseWriterUtil.writeTextToResponse(
            callResponse,
            "UTF-8",
            RESPONSE_CONTENT_TYPE,
            status,
            httpResponse);
    }

    /**
     * Write error Json response
     *      <code>
     *          {
     *              "code" : <code>errorCode</code>,
     *              "message" : <code>message</code>
     *          }
     *      </code>
     * @param errorCode Json error code
     * @param message Error message
     * @param httpResponse
     * @throws IOException
     */
    public static void writeErrorResponse(
        int errorCode,
        String message,
        HttpServletResponse httpResponse)
    throws IOException
    {
        // Errors go in the JSON body with HTTP 200; use writeErrorResponseWithStatus for another
        // HTTP code.
        String errorResponse = RemoteCallHandlerUtil.createWebClientErrorResponse(
            errorCode,
            message);

        ResponseWriterUtil.writeTextToResponse(
            errorResponse,
            "UTF-8",
            RESPONSE_CONTENT_TYPE,
            HttpStatus.OK.value(),
            httpResponse);
    }

    /**
     * Writes error with specific HTTP code. See {@link #writeErrorResponse(int, String, HttpServletResponse)}
     * @param errorCode Json error code
     * @param message Error message
     * @param status http status
     * @param httpResponse
     * @throws IOException
     */
    public static void writeErrorResponseWithStatus(
        int errorCode,
        String message,
        int status,
        HttpServletResponse httpResponse)
    throws IOException
    {
        String errorResponse = RemoteCallHandlerUtil.createWebClientErrorResponse(
            errorCode,
            message);

        ResponseWriterUtil.writeTextToResponse(
            errorResponse,
            "UTF-8",
            RESPONSE_CONTENT_TYPE,
            status,
            httpResponse);
    }
}
