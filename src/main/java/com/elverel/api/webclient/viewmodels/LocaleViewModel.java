/*
 * Immutable pair of a locale's display name and locale id, fixed at construction and returned
 * unchanged by the getters.
 */
package com.elverel.api.webclient.viewmodels;

public class LocaleViewModel
{
    private final String m_displayName;
    private final String m_locale;

    public LocaleViewModel(String displayName, String localeId) {
        m_displayName = displayName;
        m_locale = localeId;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public String getLocale() {
        return m_locale;
    }
}
