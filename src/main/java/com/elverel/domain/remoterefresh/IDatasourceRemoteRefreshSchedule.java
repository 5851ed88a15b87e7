package com.elverel.domain.remoterefresh;

import com.elverel.domain.content.ExtractRefreshType;

/**
 * When a remote agent refreshes a datasource's extract: a cron definition and the kind of refresh.
 */
public interface IDatasourceRemoteRefreshSchedule
{
    /** @return the cron expression of the schedule */
    String getDefinition();

    /**
     * Takes a cron expression, the same form getDefinition returns.
     */
    void setDefinition(String definition);

    ExtractRefreshType getRefreshType();

    void setRefreshType(ExtractRefreshType refreshType);
}
