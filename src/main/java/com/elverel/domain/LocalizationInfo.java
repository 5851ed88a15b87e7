package com.elverel.domain;

/**
 * A language code (e.g. "en") and a locale code (e.g. "en_US") that apply together.
 */
public class LocalizationInfo
{
    private final String m_languageCode;
    private final String m_localeCode;

    /**
     * Both codes are kept as given. Nothing checks that the locale belongs to the language.
     */
    public LocalizationInfo(String languageCode, String localeCode)
    {
        m_languageCode = languageCode;
        m_localeCode = localeCode;
    }

    public String getLanguageCode()
    {
        return m_languageCode;
    }

    public String getLocaleCode()
    {
        return m_localeCode;
    }
}
