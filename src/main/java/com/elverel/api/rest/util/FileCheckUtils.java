package com.elverel.api.rest.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells plain XML files (.tds, .twb) from packaged ones (zip archives: .tdsx, .twbx) by content.
 */
public final class FileCheckUtils
{
    private FileCheckUtils()
    {
    }

    /** @return true when the first character after any byte order mark and white space is '&lt;' */
    public static boolean isXMLFile(File file)
    {
        try (InputStream in = new FileInputStream(file))
        {
            int c = in.read();
            if (c == 0xEF)
            {
                // UTF-8 byte order mark
                in.read();
                in.read();
                c = in.read();
            }
            // End of stream reads as -1, so an empty or all-blank file leaves the loop and returns
            // false.
            while (c == ' ' || c == '\t' || c == '\r' || c == '\n')
            {
                c = in.read();
            }
            return c == '<';
        }
        catch (IOException e)
        {
            // A missing or unreadable file counts as not XML.
            return false;
        }
    }
}
