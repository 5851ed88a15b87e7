package com.elverel.domain.remoterefresh;

import java.util.Collection;
import java.util.List;

import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The remote agents of users and the remote refresh settings of datasources (given by repository url).
 */
public interface IVizPortalRemoteAgentService
{
    /** @return the agents of the calling user */
    Collection<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user);

    /** @return the agents of the given user */
    Collection<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user, int userId);

    /** @return the refresh settings of the datasources the named agent refreshes */
    Collection<IDatasourceRemoteRefreshProperties> getRemoteAgentDatasources(IAuthenticatedUser user, String remoteAgentName,
                                                                            String timeZoneId);

    /**
     * The agent is given by name, as in updateDatasourceAgent and getRemoteAgentDatasources.
     */
    void removeRemoteAgent(IAuthenticatedUser user, String remoteAgentName);

    IDatasourceRemoteRefreshProperties getDatasourceRefreshProperties(IAuthenticatedUser user, String repositoryUrl);

    void updateDatasourceRefreshMode(IAuthenticatedUser user, String repositoryUrl, DatasourceRefreshMode refreshMode);

    /**
     * Picks the agent that refreshes the datasource, given by its name.
     */
    void updateDatasourceAgent(IAuthenticatedUser user, String repositoryUrl, String remoteAgentName);

    List<IDatasourceRemoteRefreshSchedule> getDatasourceRemoteRefreshSchedules(IAuthenticatedUser user, String repositoryUrl);

    /**
     * Adds one schedule beside the existing ones. To replace them all, use
     * updateDatasourceRefreshSchedules.
     */
    void addNewDatasourceRefreshSchedule(IAuthenticatedUser user, String repositoryUrl, String definition,
                                         ExtractRefreshType refreshType);

    /** Replaces the datasource's schedules with the given ones. */
    void updateDatasourceRefreshSchedules(IAuthenticatedUser user, String repositoryUrl,
                                          List<IDatasourceRemoteRefreshSchedule> schedules);
}
