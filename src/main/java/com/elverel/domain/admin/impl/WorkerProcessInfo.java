/*
 * Holds where one worker process listens and what kind it is; AdminService finds a process by
 * comparing type, host ignoring case, and port.
 */
package com.elverel.domain.admin.impl;

import com.elverel.domain.admin.IWorkerProcessInfo;

/**
 * One worker process: its kind and where it listens.
 */
public class WorkerProcessInfo implements IWorkerProcessInfo
{
    private final Type m_type;
    private final String m_host;
    private final int m_port;
    /**
     * Marks the instance the others prefer, such as the active repository.
     */
    private final boolean m_preferred;

    /**
     * Values are stored as given, with no checks on the host or the port.
     */
    public WorkerProcessInfo(Type type, String host, int port, boolean preferred)
    {
        m_type = type;
        m_host = host;
        m_port = port;
        m_preferred = preferred;
    }

    @Override
    public Type getType()
    {
        return m_type;
    }

    @Override
    public String getHost()
    {
        return m_host;
    }

    @Override
    public int getPort()
    {
        return m_port;
    }

    @Override
    public boolean isPreferred()
    {
        return m_preferred;
    }
}
