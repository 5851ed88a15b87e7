/*
 * Sends a text as the complete body, with the given status, charset and content type.
 */
package com.elverel.core.controller;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes a text as the whole body of a response.
 */
public final class ResponseWriterUtil
{
    private ResponseWriterUtil()
    {
    }

    public static void writeTextToResponse(String text, String encoding, String contentType, int status,
            HttpServletResponse response) throws IOException
    {
        response.setStatus(status);
        // Both are set before getWriter, which fixes the writer's charset. A charset parameter in
        // contentType replaces this encoding.
        response.setCharacterEncoding(encoding);
        response.setContentType(contentType);
        Writer writer = response.getWriter();
        writer.write(text);
        // The flush commits the response.
        writer.flush();
    }
}
