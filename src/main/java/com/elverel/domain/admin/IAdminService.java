package com.elverel.domain.admin;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * What a server administrator reads about the server: its settings and the state of its worker
 * processes. allowedIP says the request comes from an address allowed to read the system status
 * without being a system admin.
 */
public interface IAdminService
{
    /**
     * Takes no allowedIP, so only a system administrator may read the settings.
     */
    IServerSettings getServerSettings(IAuthenticatedUser user);

    /** @return the settings shown before sign-in */
    IServerSettingsUnauthenticated getServerSettingsUnauthenticated();

    /** @return every worker process of the cluster */
    List<IWorkerProcessInfo> getAllWorkerProcessInfos(IAuthenticatedUser user, boolean allowedIP);

    /** @return the status of one worker process, an IWorkerFilestoreProcessStatus for a file store */
    IWorkerProcessStatus getWorkerProcessStatus(IAuthenticatedUser user, String type, String host, int port);

    /**
     * allowedIP lets a caller read the status without being a system administrator, even with no
     * user.
     */
    ISystemStatus getSystemStatus(IAuthenticatedUser user, boolean allowedIP);
}
