package com.elverel.domain.content;

/**
 * Where a datasource's extract is refreshed: on this server or by a remote agent.
 */
public enum DatasourceRefreshMode
{
    /**
     * An extract refresh runs in exactly one of these two places.
     */
    SERVER,
    REMOTE
}
