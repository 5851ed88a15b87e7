package com.elverel.core.localization;

import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Locale;

/**
 * The languages and locales the server supports, the server's defaults, and the localized names of
 * the built-in groups, projects, sites and system users.
 */
public interface IInternationalizationService
{
    /**
     * This language applies when neither the user's setting nor the browser names a supported one.
     */
    LanguageCode getDefaultLanguage();

    void setDefaultLanguage(IAuthenticatedUser user, String language);

    /**
     * The locale is given as a string, like the language above.
     */
    void setDefaultLocale(IAuthenticatedUser user, String locale);

    List<Locale> getSupportedLocales();

    List<LanguagePref> getSupportedLanguages();

    /**
     * The supported language (as a locale) that the locales ask for first, in order of preference, or
     * null if they ask for none.
     */
    Locale getPreferredLocaleWithSupportedLanguage(List<Locale> locales);

    /**
     * The language and locale that best match the locales (in order of preference), or null if no
     * language of them is supported.
     */
    LocalizationInfo getPreferredLocalizationInfo(List<Locale> locales);

    /**
     * The user's own setting where it has one, else the browser's preference, else the server's
     * defaults.
     */
    LocalizationInfo getEffectiveLocalizationInfo(LocalizationInfo userSetting, LocalizationInfo browserSetting);

    String getGroupName(String groupName, LanguageCode languageCode);

    String getProjectName(String projectName, LanguageCode languageCode);

    /**
     * The stored name of a project shown under a localized name; other names are returned as they are.
     */
    String getOriginalProjectName(String localizedProjectName, LanguageCode languageCode);

    String getSiteName(String siteName, LanguageCode languageCode);

    /**
     * Works like getGroupName, for the names of the built-in system users.
     */
    String getSystemUserName(String systemUserName, LanguageCode languageCode);
}
