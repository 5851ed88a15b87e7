package com.elverel.core.configuration;

/**
 * The server-wide settings an administrator changes at run time. They are kept in the store; a
 * setting never set, or reset, has its default.
 */
public class GlobalSetting
{
    /** The kind of value a setting holds. */
    public enum Type
    {
        BOOLEAN,
        STRING,
        LANGUAGE,
        LOCALE
    }

    /**
     * Each setting has the name clients use, the type of value it holds and the default it has
     * when never set.
     */
    public enum Setting
    {
        ALLOW_SCHEDULING("allow_scheduling", Type.BOOLEAN, "true"),
        EMBEDDED_CREDENTIALS("embedded_credentials", Type.BOOLEAN, "true"),
        REMEMBER_PASSWORDS_FOREVER("remember_passwords_forever", Type.BOOLEAN, "true"),
        REMEMBER_ACCESS_TOKENS_FOREVER("remember_access_tokens_forever", Type.BOOLEAN, "true"),
        ENABLE_GUEST("enable_guest", Type.BOOLEAN, "false"),
        ENABLE_REFRESH_TOKENS("enable_refresh_tokens", Type.BOOLEAN, "true"),
        MANAGED_KEYCHAINS("managed_keychains", Type.BOOLEAN, "false"),
        /**
         * With no default, getSettings leaves these out until a value is set.
         */
        START_PAGE_URI("start_page_uri", Type.STRING, null),
        LANGUAGE_ID("language_id", Type.LANGUAGE, null),
        LOCALE_ID("locale_id", Type.LOCALE, null);

        /** The setting's name, as clients send and receive it */
        public final String name;
        public final Type type;
        /** The value of a setting never set, null for none */
        public final String defaultValue;

        Setting(String aName, Type aType, String aDefaultValue)
        {
            name = aName;
            type = aType;
            defaultValue = aDefaultValue;
        }

        /** @return the setting of that name, or null */
        public static Setting fromString(String name)
        {
            for (Setting setting : values())
            {
                if (setting.name.equals(name))
                {
                    return setting;
                }
            }
            return null;
        }
    }
}
