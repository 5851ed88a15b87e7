package com.elverel.domain.remoterefresh;

import java.util.List;

import com.elverel.domain.content.DatasourceRefreshMode;

/**
 * How a datasource's extract is refreshed: where, by which remote agent, and on which schedules.
 */
public interface IDatasourceRemoteRefreshProperties
{
    int getDatasourceId();

    String getDatasourceName();

    DatasourceRefreshMode getRefreshMode();

    /** @return the name of the remote agent, or null */
    String getRemoteAgentName();

    /** @return the time zone the remote agent's schedules are in */
    String getRemoteAgentTimeZoneId();

    /**
     * Each schedule's cron definition is read in the time zone of getRemoteAgentTimeZoneId.
     */
    List<IDatasourceRemoteRefreshSchedule> getRefreshSchedules();
}
