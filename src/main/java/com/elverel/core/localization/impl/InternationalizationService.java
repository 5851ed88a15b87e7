/*
 * Validates and stores the server's default language and locale, lists the supported ones, picks a
 * language from a client's ordered locale list, and localizes the stored names of built-in
 * objects. The supported lists are reread from IApp on every call, so a change to those settings
 * shows on the next call. Defaults are written through the global setting service together with
 * the user who sets them. Locale matching goes through supportedLanguage, which prefers language
 * plus country over bare language. Name localization goes through localize, which falls back to
 * the stored name.
 */
package com.elverel.core.localization.impl;

import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LanguagePref;
import com.elverel.core.util.ListUtil;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

/**
 * The supported languages and locales come from the settings wgserver.supported_languages and
 * wgserver.supported_locales; the server's defaults are kept in the global setting store, where a
 * system admin changes them, and are wgserver.default_language and wgserver.default_locale until set.
 * The built-in groups, projects, sites and system users are stored under their English names; their
 * localized names are the texts of the keys builtin.groups.NAME, builtin.projects.NAME,
 * builtin.sites.NAME and builtin.system_users.NAME, and a name without such a key is shown as it is.
 */
@Service
public class InternationalizationService implements IInternationalizationService
{
    /**
     * Each key is the prefix followed by the stored English name exactly, e.g.
     * "builtin.projects.Default".
     */
    static final String GROUP_PREFIX = "builtin.groups.";
    static final String PROJECT_PREFIX = "builtin.projects.";
    static final String SITE_PREFIX = "builtin.sites.";
    static final String SYSTEM_USER_PREFIX = "builtin.system_users.";
    /** The stored names of the built-in projects. */
    static final String[] s_builtInProjects = { "Default" };

    private final IApp m_app;
    private final MessageSource m_messageSource;
    private final IGlobalSettingService m_globalSettingService;

    @Autowired
    public InternationalizationService(IApp app, MessageSource messageSource, IGlobalSettingService globalSettingService)
    {
        m_app = app;
        m_messageSource = messageSource;
        m_globalSettingService = globalSettingService;
    }

    @Override
    public LanguageCode getDefaultLanguage()
    {
        return new LanguageCode(defaultSetting(GlobalSetting.Setting.LANGUAGE_ID, "wgserver.default_language"));
    }

    @Override
    public void setDefaultLanguage(IAuthenticatedUser user, String language)
    {
        // The match is exact and case-sensitive, unlike supportedLanguage, which ignores case;
        // "EN" is rejected when the list holds "en".
        if (!supportedLanguageCodes().contains(language))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Unsupported language: " + language);
        }
        m_globalSettingService.setString(user, GlobalSetting.Setting.LANGUAGE_ID, language);
    }

    @Override
    public void setDefaultLocale(IAuthenticatedUser user, String locale)
    {
        // The locale id must appear exactly as written in wgserver.supported_locales; another
        // spelling of the same locale, such as a hyphen for an underscore, is rejected.
        if (!ListUtil.splitStringAtCommas(m_app.getString("wgserver.supported_locales")).contains(locale))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Unsupported locale: " + locale);
        }
        m_globalSettingService.setString(user, GlobalSetting.Setting.LOCALE_ID, locale);
    }

    @Override
    public List<Locale> getSupportedLocales()
    {
        List<Locale> locales = new ArrayList<Locale>();
        for (String id : ListUtil.splitStringAtCommas(m_app.getString("wgserver.supported_locales")))
        {
            // toLocale accepts both "en_US" and "en-US" by turning underscores into hyphens before
            // parsing the tag.
            locales.add(toLocale(id));
        }
        return locales;
    }

    @Override
    public List<LanguagePref> getSupportedLanguages()
    {
        List<LanguagePref> languages = new ArrayList<LanguagePref>();
        for (String code : supportedLanguageCodes())
        {
            // The locale comes from the code itself, so the display name is in that language (e.g.
            // "de" gives "Deutsch"), and localeIdFor turns "pt-BR" into the id "pt_BR".
            Locale locale = new LanguageCode(code).getLocale();
            languages.add(new LanguagePref(code, localeIdFor(locale), locale.getDisplayName(locale)));
        }
        return languages;
    }

    @Override
    public Locale getPreferredLocaleWithSupportedLanguage(List<Locale> locales)
    {
        // The list is read once, so every requested locale is checked against the same settings.
        List<String> supported = supportedLanguageCodes();
        // The caller's order is the priority; the first locale with any supported match wins, and
        // an empty list or no match gives null.
        for (Locale locale : locales)
        {
            String language = supportedLanguage(locale, supported);
            if (language != null)
            {
                // This returns the locale of the supported code, not the requested one: fr_CA with
                // only "fr" supported gives a locale "fr" without a country.
                return new LanguageCode(language).getLocale();
            }
        }
        return null;
    }

    @Override
    public LocalizationInfo getPreferredLocalizationInfo(List<Locale> locales)
    {
        List<String> supported = supportedLanguageCodes();
        for (Locale locale : locales)
        {
            String language = supportedLanguage(locale, supported);
            if (language != null)
            {
                // The language is the matched supported code, but the locale id is the caller's
                // own, so fr_CA with only "fr" supported gives language "fr" and locale "fr_CA".
                return new LocalizationInfo(language, localeIdFor(locale));
            }
        }
        return null;
    }

    @Override
    public LocalizationInfo getEffectiveLocalizationInfo(LocalizationInfo userSetting, LocalizationInfo browserSetting)
    {
        // A non-null user setting replaces the browser setting as a whole. A null field in it then
        // falls back to the stored default, not to the browser's field.
        LocalizationInfo preferred = userSetting != null ? userSetting : browserSetting;
        String language = preferred != null && preferred.getLanguageCode() != null ? preferred.getLanguageCode()
            : defaultSetting(GlobalSetting.Setting.LANGUAGE_ID, "wgserver.default_language");
        String locale = preferred != null && preferred.getLocaleCode() != null ? preferred.getLocaleCode()
            : defaultSetting(GlobalSetting.Setting.LOCALE_ID, "wgserver.default_locale");
        return new LocalizationInfo(language, locale);
    }

    @Override
    public String getGroupName(String groupName, LanguageCode languageCode)
    {
        return localize(GROUP_PREFIX, groupName, languageCode);
    }

    @Override
    public String getProjectName(String projectName, LanguageCode languageCode)
    {
        return localize(PROJECT_PREFIX, projectName, languageCode);
    }

    @Override
    public String getOriginalProjectName(String localizedProjectName, LanguageCode languageCode)
    {
        // Each built-in is compared by its localized name in this language; a name that matches
        // none comes back unchanged and is treated as a user's own project.
        for (String builtIn : s_builtInProjects)
        {
            if (getProjectName(builtIn, languageCode).equals(localizedProjectName))
            {
                return builtIn;
            }
        }
        return localizedProjectName;
    }

    @Override
    public String getSiteName(String siteName, LanguageCode languageCode)
    {
        return localize(SITE_PREFIX, siteName, languageCode);
    }

    @Override
    public String getSystemUserName(String systemUserName, LanguageCode languageCode)
    {
        return localize(SYSTEM_USER_PREFIX, systemUserName, languageCode);
    }

    private String localize(String prefix, String name, LanguageCode languageCode)
    {
        // Without this check the key would become e.g. "builtin.groups.null".
        if (name == null)
        {
            return null;
        }
        // The name is passed as the default message, so a name with no key comes back as stored;
        // the null argument array means nothing is substituted.
        return m_messageSource.getMessage(prefix + name, null, name, languageCode.getLocale());
    }

    /** @return the stored setting, or the configured default while it isn't set */
    private String defaultSetting(GlobalSetting.Setting setting, String configKey)
    {
        return m_globalSettingService.getString(setting, m_app.getString(configKey));
    }

    private List<String> supportedLanguageCodes()
    {
        return ListUtil.splitStringAtCommas(m_app.getString("wgserver.supported_languages"));
    }

    /**
     * The supported language code the locale asks for (e.g. "pt-BR" before "pt"), or null.
     */
    private static String supportedLanguage(Locale locale, List<String> supported)
    {
        // For a locale without a country this is e.g. "en-", which matches no code, so only the
        // second pass can match it.
        String withCountry = locale.getLanguage() + "-" + locale.getCountry();
        for (String code : supported)
        {
            if (code.equalsIgnoreCase(withCountry))
            {
                return code;
            }
        }
        // The second pass matches the bare language: pt_PT against "pt-BR,pt" misses in the first
        // pass and gives "pt" here.
        for (String code : supported)
        {
            if (code.equalsIgnoreCase(locale.getLanguage()))
            {
                return code;
            }
        }
        return null;
    }

    private static String localeIdFor(Locale locale)
    {
        // For example, Locale "pt-BR" gives "pt_BR" and Locale "de" gives "de", the underscore
        // form the supported locale ids use.
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    private static Locale toLocale(String id)
    {
        return Locale.forLanguageTag(id.replace('_', '-'));
    }
}
