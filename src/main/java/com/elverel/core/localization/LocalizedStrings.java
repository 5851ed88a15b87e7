package com.elverel.core.localization;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * The localized texts of the bundles named by the root context's messageSource
 * (localization/shared_wg, admin_specific, rest_api). A key missing from the bundles is handled as that
 * message source is set up (AppConfig's yields the key itself).
 */
@Component
public class LocalizedStrings
{
    private final MessageSource m_messageSource;

    @Autowired
    public LocalizedStrings(MessageSource messageSource)
    {
        m_messageSource = messageSource;
    }

    /**
     * The text of the key in the language, with {0}, {1}, ... replaced by the arguments.
     */
    public String get(String key, LanguageCode languageCode, Object... args)
    {
        // The locale comes from getLocale, so "zh_CN" and "zh-CN" select the same bundle.
        return m_messageSource.getMessage(key, args, languageCode.getLocale());
    }

    /**
     * The text of key.one when count is 1, else of key.other, with the arguments filled in.
     */
    public String getPluralized(String key, LanguageCode languageCode, int count, Object... args)
    {
        // Only a count of exactly 1 takes ".one"; 0, negatives and 2 all take ".other", e.g. count
        // 0 with key "files" looks up "files.other".
        return get(key + (count == 1 ? ".one" : ".other"), languageCode, args);
    }
}
