package com.elverel.core.localization;

/**
 * A language a user may choose: its code, the locale it goes with, and its name in that language.
 */
public class LanguagePref
{
    private final String m_languageId;
    private final String m_localeId;
    private final String m_displayName;

    /**
     * As InternationalizationService builds it, localeId joins language and country with an
     * underscore, e.g. "pt_BR", or is the language alone.
     */
    public LanguagePref(String languageId, String localeId, String displayName)
    {
        m_languageId = languageId;
        m_localeId = localeId;
        m_displayName = displayName;
    }

    public String getLanguageId()
    {
        return m_languageId;
    }

    public String getLocaleId()
    {
        return m_localeId;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }
}
