/*
 * Pairs each externally visible server setting name with the GlobalSetting.Setting it alters, and
 * resolves incoming names back to their constant. The lookup map is filled once in a static
 * initializer from values(), so fromString matches only the exact, case-sensitive names given to
 * the constants.
 */
package com.elverel.api.webclient.impl;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.GlobalSetting;

import java.util.Map;

/**
 * Enumeration of possible server setting attributes that may be altered.
 */
enum ServerSetting {
    EMBEDDED_CREDENTIALS("embeddedCredentialsEnabled", GlobalSetting.Setting.EMBEDDED_CREDENTIALS),
    ALLOW_SCHEDULING("schedulingEnabled", GlobalSetting.Setting.ALLOW_SCHEDULING),
    REMEMBER_PASSWORDS_FOREVER("savedPasswordsEnabled", GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER),
    REMEMBER_ACCESS_TOKENS_FOREVER("savedAccessTokensEnabled", GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER),
    ENABLE_GUEST("guestEnabled", GlobalSetting.Setting.ENABLE_GUEST),
    START_PAGE_URI("defaultStartPage", GlobalSetting.Setting.START_PAGE_URI),
    LANGUAGE_ID("defaultLanguage", GlobalSetting.Setting.LANGUAGE_ID),
    LOCALE_ID("defaultLocale", GlobalSetting.Setting.LOCALE_ID),
    ENABLE_REFRESH_TOKENS("refreshTokensEnabled", GlobalSetting.Setting.ENABLE_REFRESH_TOKENS);

    private final String m_name;
    private final GlobalSetting.Setting m_setting;

    ServerSetting(String name, GlobalSetting.Setting setting) {
        m_name = name;
        m_setting = setting;
    }

    public GlobalSetting.Setting getGlobalSetting() {
        return m_setting;
    }

    /**
     * Returns null rather than throwing for a name that matches no constant, e.g. "GuestEnabled"
     * with a capital G, so callers must check the result.
     */
    public static ServerSetting fromString(String name) {
        return NAME_TO_SETTING.get(name);
    }

    public String getName() {
        return m_name;
    }

    private static final Map<String, ServerSetting> NAME_TO_SETTING = Maps.newHashMap();

    static {
        // The names are distinct, so each constant gets its own entry; a repeated name would
        // silently replace the earlier constant in the map.
        for (ServerSetting setting : ServerSetting.values()) {
            NAME_TO_SETTING.put(setting.m_name, setting);
        }
    }

}
