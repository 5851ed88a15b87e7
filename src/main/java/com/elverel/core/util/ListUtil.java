package com.elverel.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists kept in settings.
 */
public final class ListUtil
{
    private ListUtil()
    {
    }

    /**
     * The comma-separated entries of the text, trimmed, without empty ones. A null text gives an empty
     * list. The list is mutable.
     */
    public static List<String> splitStringAtCommas(String text)
    {
        List<String> entries = new ArrayList<String>();
        if (text == null)
        {
            return entries;
        }
        // "a, ,b," gives ["a", "b"]; duplicates are kept, in the text's order.
        for (String entry : text.split(","))
        {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty())
            {
                entries.add(trimmed);
            }
        }
        return entries;
    }
}
