/*
 * Thin wrappers over java.util.Base64 and the UTF-8 URL form encoder and decoder. Checked charset
 * exceptions are turned into unchecked ones.
 */
package com.elverel.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 and URL (UTF-8) encoding.
 */
public final class EncodingUtils
{
    private EncodingUtils()
    {
    }

    public static byte[] base64Encode(byte[] data)
    {
        return Base64.getEncoder().encode(data);
    }

    /**
     * Decodes Base64 text; line breaks in the text (as Ruby's pack('m') writes them) are allowed.
     */
    public static byte[] base64Decode(String text)
    {
        // The MIME decoder also skips any other character outside the Base64 alphabet instead of
        // failing; the text is taken as US-ASCII bytes.
        return Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
    }

    public static String urlEncode(String text)
    {
        try
        {
            // This is form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every JVM supports UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String urlDecode(String text)
    {
        try
        {
            // A "+" decodes to a space; a malformed % escape throws IllegalArgumentException.
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
