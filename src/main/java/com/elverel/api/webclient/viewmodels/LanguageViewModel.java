/*
 * Immutable record of one language, made of its id, display name and locale id. All three are set
 * once in the constructor and returned unchanged by the getters.
 */
package com.elverel.api.webclient.viewmodels;

public class LanguageViewModel
{
    private final String m_language;
    private final String m_displayName;
    private final String m_locale;

    public LanguageViewModel(String languageId, String displayName, String localeId) {
        m_language = languageId;
        m_displayName = displayName;
        m_locale = localeId;
    }

    public String getLanguage() {
        return m_language;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public String getLocale() {
        return m_locale;
    }
}
