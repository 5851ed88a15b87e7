package com.elverel.domain.content;

/**
 * A connection class in use on a site, e.g. "postgres".
 */
public interface IDataConnectionType
{
    /**
     * The connection class, e.g. "postgres".
     */
    String getDataConnectionTypeName();
}
