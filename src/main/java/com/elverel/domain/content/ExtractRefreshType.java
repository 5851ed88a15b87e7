package com.elverel.domain.content;

/**
 * How an extract is refreshed: rebuilt whole or with new rows added.
 */
public enum ExtractRefreshType
{
    /**
     * Every refresh is one of these two; there is no partial rebuild.
     */
    FULL,
    INCREMENTAL
}
