/*
 * Holds a user's email, start page, language and locale as given at construction and hands them
 * out through read-only getters. Each getter is marked so Jackson leaves that property out of the
 * JSON when its value is null, so a settings object built with only some values serializes to just
 * those keys.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UserSettingsViewModel
{
    private String m_email;
    private String m_startPage;
    private String m_language;
    private String m_locale;

    public UserSettingsViewModel(String email, String startPage, String language, String locale)
    {
        m_email = email;
        m_startPage = startPage;
        m_language = language;
        m_locale = locale;
    }

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    public String getEmail()
    {
        return m_email;
    }

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    public String getStartPage()
    {
        return m_startPage;
    }

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    public String getLanguage()
    {
        return m_language;
    }

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    public String getLocale()
    {
        return m_locale;
    }
}
