/*
 * Holds one stored server-wide setting: the Setting it belongs to, plus a value and a hidden flag
 * that GlobalSettingService changes in place. The two changing fields are volatile, so another
 * thread sees a write without locking.
 */
package com.elverel.core.configuration.impl;

import com.elverel.core.configuration.GlobalSetting;
import com.elverel.model.workgroup.store.Entity;

/**
 * A stored server-wide setting: its value (null: the default) and whether it is hidden.
 */
public class GlobalSettingEntity extends Entity
{
    private final GlobalSetting.Setting m_setting;
    /**
     * Null means the setting reads as its default.
     */
    private volatile String m_value;
    private volatile boolean m_hidden;

    public GlobalSettingEntity(GlobalSetting.Setting setting)
    {
        m_setting = setting;
    }

    public GlobalSetting.Setting getSetting()
    {
        return m_setting;
    }

    public String getValue()
    {
        return m_value;
    }

    public void setValue(String value)
    {
        m_value = value;
    }

    public boolean isHidden()
    {
        return m_hidden;
    }

    public void setHidden(boolean hidden)
    {
        m_hidden = hidden;
    }
}
