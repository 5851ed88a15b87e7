package com.elverel.domain.user.auth;

/** How a user of a site signs in: the server's own way (DEFAULT) or the site's SAML identity provider. */
public enum SiteUserAuthSetting
{
    DEFAULT,
    SAML;

    /**
     * @param setting the setting's name, any case; null (none given) is DEFAULT
     * @throws IllegalArgumentException for another name
     */
    public static SiteUserAuthSetting getSiteUserAuthSetting(String setting)
    {
        // Only null maps to DEFAULT; a blank or unknown name throws IllegalArgumentException.
        // Example: " saml " trims and upper-cases to SAML.
        return setting == null ? DEFAULT : SiteUserAuthSetting.valueOf(setting.trim().toUpperCase());
    }

    /** @return the setting's name, or null for null */
    public static String getSiteUserAuthSettingString(SiteUserAuthSetting setting)
    {
        return setting == null ? null : setting.name();
    }
}
