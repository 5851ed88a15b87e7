package com.elverel.domain.user.auth;

import java.util.Collections;
import java.util.List;

/**
 * The addresses a request passed through: the client first, then each proxy, the last one being
 * the address the connection came from.
 */
public class RemoteIPChain
{
    private final List<String> m_ips;

    public RemoteIPChain(List<String> ips)
    {
        // A read-only view: later changes to the caller's list still show through it. A null list
        // throws NullPointerException here.
        m_ips = Collections.unmodifiableList(ips);
    }

    /** @return the client's address, the first of the chain, or null for an empty chain */
    public String getClientIP()
    {
        return m_ips.isEmpty() ? null : m_ips.get(0);
    }

    public List<String> getIPs()
    {
        return m_ips;
    }

    @Override
    public String toString()
    {
        return String.join(", ", m_ips);
    }
}
