package com.elverel.domain.remoterefresh;

import java.util.Date;

/**
 * An agent on a user's machine that refreshes extracts of datasources there.
 */
public interface IRemoteAgent
{
    /**
     * The remote agent service addresses agents by name, not by this id.
     */
    int getId();

    String getName();

    /** @return the id of the user who runs the agent */
    int getOwnerId();

    /** @return the id of the machine the agent runs on */
    String getDeviceId();

    /** @return when the agent last fetched its refresh schedules, or null */
    Date getSchedulesSyncedAt();
}
