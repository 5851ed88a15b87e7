package com.elverel.core.configuration;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Reads and changes the server-wide settings (GlobalSetting). Only system admins change them.
 */
public interface IGlobalSettingService
{
    /** @return the setting's value, or its default when never set */
    boolean getBoolean(GlobalSetting.Setting setting);

    /** @return the setting's value, or defaultValue when it has none */
    String getString(GlobalSetting.Setting setting, String defaultValue);

    /** @throws MissingConfigurationException when the setting does not hold a boolean */
    void setBoolean(IAuthenticatedUser user, GlobalSetting.Setting setting, boolean value);

    /** @throws MissingConfigurationException when the setting holds a boolean */
    void setString(IAuthenticatedUser user, GlobalSetting.Setting setting, String value);

    /** Gives every setting its default value again and shows the hidden ones. */
    void resetToDefault(IAuthenticatedUser user);

    /** Hides a setting from the settings administrators see, or shows it again. */
    void setHidden(IAuthenticatedUser user, GlobalSetting.Setting setting, boolean hidden);
}
