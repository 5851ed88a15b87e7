package com.elverel.core.util;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;

/**
 * Formats a number of bytes for people, in the largest unit that leaves at least 1 (e.g. "2.5 MB"),
 * with the unit names of the localized strings (storage.units.bytes, .kb, .mb, .gb, .tb).
 */
public class StorageSizeFormatter
{
    private static final String[] s_unitKeys = { "storage.units.bytes", "storage.units.kb", "storage.units.mb",
        "storage.units.gb", "storage.units.tb" };

    private final LocalizedStrings m_localizedStrings;
    private final LanguageCode m_languageCode;

    public StorageSizeFormatter(LocalizedStrings localizedStrings, LanguageCode languageCode)
    {
        m_localizedStrings = localizedStrings;
        m_languageCode = languageCode;
    }

    public String humanReadableSize(long bytes)
    {
        // A double keeps the fraction through each division. Math.abs lets negative counts scale
        // the same way.
        double size = bytes;
        int unit = 0;
        // Stops at the last unit, so a size past TB stays in TB: 2 PB shows as 2048.0 TB.
        while (Math.abs(size) >= 1024 && unit < s_unitKeys.length - 1)
        {
            size /= 1024;
            unit++;
        }
        // Plain bytes show as the exact whole number. Larger units get one decimal in the
        // language's locale: 2621440 bytes gives 2.5 MB, or 2,5 where commas are used.
        String number = unit == 0 ? Long.toString(bytes)
            : String.format(m_languageCode.getLocale(), "%.1f", size);
        return m_localizedStrings.get(s_unitKeys[unit], m_languageCode, number);
    }
}
