package com.elverel.domain.admin.impl;

import com.elverel.model.workgroup.store.Entity;

/**
 * The server's initialization state: whether its first administrator was made, and whether it was
 * reset to be initialized again (keeping its content). The store holds at most one.
 */
public class ServerInitializationEntity extends Entity
{
    /**
     * volatile makes each flag written by one thread visible to readers without a lock. The two
     * flags are still written one at a time.
     */
    private volatile boolean m_initialized;
    private volatile boolean m_resetMode;

    public boolean isInitialized()
    {
        return m_initialized;
    }

    public void setInitialized(boolean initialized)
    {
        m_initialized = initialized;
    }

    public boolean isResetMode()
    {
        return m_resetMode;
    }

    public void setResetMode(boolean resetMode)
    {
        m_resetMode = resetMode;
    }
}
