/*
 * Keeps administrator-changed server settings as GlobalSettingEntity rows in one table of the
 * in-memory store. Reads fall back to the enum's default when a setting has no row or its row's
 * value is null. Every write first checks that the caller is a system admin, then checks the value
 * against the setting's Type, and only then gets or creates the row.
 */
package com.elverel.core.configuration;

import com.elverel.core.configuration.impl.GlobalSettingEntity;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The server-wide settings, kept in the store: one row per setting that was set or hidden.
 */
@Service
public class GlobalSettingService implements IGlobalSettingService
{
    private final Table<GlobalSettingEntity> m_settings;

    @Autowired
    public GlobalSettingService(InMemoryStore store)
    {
        m_settings = store.table(GlobalSettingEntity.class);
    }

    @Override
    public boolean getBoolean(GlobalSetting.Setting setting)
    {
        // Boolean.parseBoolean gives false for null and for anything but "true" in any case. So a
        // setting with neither a stored value nor a default reads false.
        return Boolean.parseBoolean(valueOf(setting));
    }

    @Override
    public String getString(GlobalSetting.Setting setting, String defaultValue)
    {
        GlobalSettingEntity row = find(setting);
        // A row whose value is null counts as unset; this covers a row made only by setHidden or
        // one set to null through setString.
        return row == null || row.getValue() == null ? defaultValue : row.getValue();
    }

    @Override
    public void setBoolean(IAuthenticatedUser user, GlobalSetting.Setting setting, boolean value)
    {
        ensureSystemAdmin(user);
        // setString refuses BOOLEAN settings, so a stored value for one can only be "true",
        // "false" or null.
        if (setting.type != GlobalSetting.Type.BOOLEAN)
        {
            throw new MissingConfigurationException(CommonErrorCode.MISSING_CONFIGURATION,
                    "Setting " + setting.name + " does not hold a boolean");
        }
        row(setting).setValue(Boolean.toString(value));
    }

    @Override
    public void setString(IAuthenticatedUser user, GlobalSetting.Setting setting, String value)
    {
        ensureSystemAdmin(user);
        if (setting.type == GlobalSetting.Type.BOOLEAN)
        {
            throw new MissingConfigurationException(CommonErrorCode.MISSING_CONFIGURATION,
                    "Setting " + setting.name + " holds a boolean");
        }
        // The value is not checked against the supported languages or locales. Passing null here
        // makes the setting read its default again.
        row(setting).setValue(value);
    }

    @Override
    public synchronized void resetToDefault(IAuthenticatedUser user)
    {
        ensureSystemAdmin(user);
        // Both values and hidden flags live only in rows, so deleting every row restores each
        // default and shows each setting. The lock keeps a reset from falling between row's lookup
        // and its insert.
        m_settings.deleteWhere(row -> true);
    }

    @Override
    public void setHidden(IAuthenticatedUser user, GlobalSetting.Setting setting, boolean hidden)
    {
        ensureSystemAdmin(user);
        // Hiding creates a row if needed but leaves its value null, so the setting keeps reading
        // its default.
        row(setting).setHidden(hidden);
    }

    /**
     * @return the value of each of the settings that is not hidden ("true" / "false" for booleans;
     *         a setting with neither value nor default is left out)
     */
    public Map<GlobalSetting.Setting, String> getSettings(List<GlobalSetting.Setting> settings)
    {
        // EnumMap returns its entries in the enum's declared order, whatever the order of the
        // list, and a duplicate in the list collapses into one entry.
        Map<GlobalSetting.Setting, String> values = new EnumMap<>(GlobalSetting.Setting.class);
        for (GlobalSetting.Setting setting : settings)
        {
            GlobalSettingEntity row = find(setting);
            String value = valueOf(setting);
            // A hidden setting is left out. So is one with no value and no default, such as
            // START_PAGE_URI never set.
            if ((row == null || !row.isHidden()) && value != null)
            {
                values.put(setting, value);
            }
        }
        return values;
    }

    private String valueOf(GlobalSetting.Setting setting)
    {
        return getString(setting, setting.defaultValue);
    }

    private GlobalSettingEntity find(GlobalSetting.Setting setting)
    {
        return m_settings.findOne(row -> row.getSetting() == setting);
    }

    private synchronized GlobalSettingEntity row(GlobalSetting.Setting setting)
    {
        GlobalSettingEntity row = find(setting);
        // The lookup and the insert happen under one lock, so two first writes to the same setting
        // do not both insert a row.
        return row != null ? row : m_settings.insert(new GlobalSettingEntity(setting));
    }

    private static void ensureSystemAdmin(IAuthenticatedUser user)
    {
        // A null user is refused in the same way as a user who is not an admin.
        if (user == null || !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can change server settings.");
        }
    }
}
