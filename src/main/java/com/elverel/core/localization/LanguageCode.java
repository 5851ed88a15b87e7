package com.elverel.core.localization;

import java.util.Locale;

/**
 * The language a response is localized in, as an ISO 639 code (e.g. "en", "de", "zh-CN").
 */
public class LanguageCode
{
    private final String m_code;

    public LanguageCode(String code)
    {
        m_code = code;
    }

    public LanguageCode(Locale locale)
    {
        // The tag uses hyphens, e.g. "pt-BR" for Portuguese (Brazil).
        m_code = locale.toLanguageTag();
    }

    public String getCode()
    {
        return m_code;
    }

    /**
     * The same code; it names the folder of the web client's localized pages.
     */
    public String getLanguage()
    {
        return m_code;
    }

    public Locale getLocale()
    {
        // Both "zh-CN" and "zh_CN" give the same Locale, because underscores become hyphens before
        // forLanguageTag reads the tag.
        return Locale.forLanguageTag(m_code.replace('_', '-'));
    }

    @Override
    public String toString()
    {
        return m_code;
    }
}
