/*
 * Holds one client XML method's name, URL, SSL flag and the client types that use it in final
 * fields, as built by ApiVersionTableBuilder.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.ClientType;

/**
 * Value object with client XML method attributes
 * 
 */
class ApiMethodDefinition {
    private final String m_name;
    private final String m_url;
    private final boolean m_useSsl;
    private final ClientType[] m_clientTypes;

    public ApiMethodDefinition(String name, String url, boolean useSsl, ClientType[] clientTypes) {
        m_name = name;
        m_url = url;
        m_useSsl = useSsl;
        m_clientTypes = clientTypes;
    }

    public String getName() {
        return m_name;
    }

    public String getUrl() {
        return m_url;
    }

    public boolean useSsl() {
        return m_useSsl;
    }

    /**
     * Linear scan comparing by identity; an empty client type array makes every client type return
     * false.
     */
    public boolean isUsedByClient(ClientType clientType) {

        for (ClientType type : m_clientTypes) {
            if (type == clientType) {
                return true;
            }
        }

        return false;

    }

}
