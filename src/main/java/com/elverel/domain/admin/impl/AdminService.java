/*
 * Answers what an administrator reads about the server: settings come from the global settings,
 * worker process data comes from ClusterWorkers. Every method that takes a user first calls
 * ensureAllowed; only the process list and the system status pass allowedIP through, so the
 * settings and a single process status always need a system admin. The settings read before
 * sign-in need no user at all. Each result is built at call time and does not follow later
 * changes.
 */
package com.elverel.domain.admin.impl;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.IServerSettings;
import com.elverel.domain.admin.IServerSettingsUnauthenticated;
import com.elverel.domain.admin.ISystemStatus;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;
import com.elverel.domain.backgroundjobs.ActiveDirectorySyncScheduleProxy;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IAuthenticationType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The server settings (from the global settings) and the state of the cluster's worker processes
 * (from the cluster's workers).
 */
@Service
public class AdminService implements IAdminService
{
    private final IGlobalSettingService m_globalSettingService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IServerLicenseService m_serverLicenseService;
    private final ActiveDirectorySyncScheduleProxy m_activeDirectorySyncScheduleProxy;
    private final ClusterWorkers m_workers;
    private final IApp m_app;

    @Autowired
    public AdminService(IGlobalSettingService globalSettingService,
            ConfigurationSupportService configurationSupportService, @Lazy IServerLicenseService serverLicenseService,
            @Lazy ActiveDirectorySyncScheduleProxy activeDirectorySyncScheduleProxy, ClusterWorkers workers, IApp app)
    {
        m_globalSettingService = globalSettingService;
        m_configurationSupportService = configurationSupportService;
        m_serverLicenseService = serverLicenseService;
        m_activeDirectorySyncScheduleProxy = activeDirectorySyncScheduleProxy;
        m_workers = workers;
        m_app = app;
    }

    @Override
    public IServerSettings getServerSettings(IAuthenticatedUser user)
    {
        // Passing false means an allowed address is not enough here: only a system admin gets the
        // settings.
        ensureAllowed(user, false);
        // A missing schedule counts as sync being off, the same as an inactive one.
        ISchedule adSyncSchedule = m_activeDirectorySyncScheduleProxy.getSchedule();
        // Arguments are positional and must follow the ServerSettings constructor order; swapping
        // two of the boolean settings would still compile.
        return new ServerSettings(
                m_globalSettingService.getBoolean(GlobalSetting.Setting.EMBEDDED_CREDENTIALS),
                m_globalSettingService.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING),
                m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER),
                m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER),
                m_globalSettingService.getBoolean(GlobalSetting.Setting.ENABLE_GUEST),
                m_globalSettingService.getString(GlobalSetting.Setting.START_PAGE_URI, null),
                m_globalSettingService.getString(GlobalSetting.Setting.LANGUAGE_ID,
                        m_app.getString("wgserver.default_language")),
                m_globalSettingService.getString(GlobalSetting.Setting.LOCALE_ID,
                        m_app.getString("wgserver.default_locale")),
                adSyncSchedule != null && adSyncSchedule.isActive(),
                m_globalSettingService.getBoolean(GlobalSetting.Setting.ENABLE_REFRESH_TOKENS));
    }

    /** The authentication type comes from the configuration; guests need the setting and a licence that allows them. */
    @Override
    public IServerSettingsUnauthenticated getServerSettingsUnauthenticated()
    {
        // Only two types are reported: Active Directory when the configuration uses it, local
        // otherwise.
        IAuthenticationType.Type authType = m_configurationSupportService.isActiveDirectoryAuth()
                ? IAuthenticationType.Type.activedirectory : IAuthenticationType.Type.local;
        // Guests are shown as enabled only when the setting is on and the licence allows them;
        // when the setting is off, && skips the licence call.
        boolean guestEnabled = m_globalSettingService.getBoolean(GlobalSetting.Setting.ENABLE_GUEST)
                && m_serverLicenseService.allowsGuest();
        // Both values are computed before this object is built, so it keeps them as they were at
        // the call.
        return new IServerSettingsUnauthenticated()
        {
            @Override
            public IAuthenticationType getAuthType()
            {
                // The lambda implements IAuthenticationType and returns the captured type.
                return () -> authType;
            }

            @Override
            public boolean getGuestEnabled()
            {
                return guestEnabled;
            }
        };
    }

    @Override
    public List<IWorkerProcessInfo> getAllWorkerProcessInfos(IAuthenticatedUser user, boolean allowedIP)
    {
        // Here allowedIP lets a caller from an allowed address list the processes without being a
        // system admin.
        ensureAllowed(user, allowedIP);
        return m_workers.getWorkerProcessInfos();
    }

    @Override
    public IWorkerProcessStatus getWorkerProcessStatus(IAuthenticatedUser user, String type, String host, int port)
    {
        ensureAllowed(user, false);
        for (IWorkerProcessInfo info : m_workers.getWorkerProcessInfos())
        {
            // The type name is matched in any case and the host ignoring case; for example,
            // "filestore", "NODE1", 8080 finds a FILESTORE process on node1:8080.
            if (info.getType() == IWorkerProcessInfo.Type.fromString(type) && info.getHost().equalsIgnoreCase(host)
                    && info.getPort() == port)
            {
                return m_workers.getStatus(info);
            }
        }
        // When no process matches, the method throws NotFoundException rather than returning null.
        throw new NotFoundException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "No " + type + " process at " + host + ":" + port);
    }

    @Override
    public ISystemStatus getSystemStatus(IAuthenticatedUser user, boolean allowedIP)
    {
        ensureAllowed(user, allowedIP);
        List<IWorkerProcessStatus> statuses = new ArrayList<>();
        // Statuses are fetched one process at a time, in the order ClusterWorkers lists the
        // processes.
        for (IWorkerProcessInfo info : m_workers.getWorkerProcessInfos())
        {
            statuses.add(m_workers.getStatus(info));
        }
        // Counts only the ACTIVE statuses; the overall state then depends on how this count
        // compares with the list size.
        long active = statuses.stream().filter(s -> s.getStatus() == IWorkerProcessStatus.Status.ACTIVE).count();
        // With 3 of 4 active the result is DEGRADED, and with 0 of 4 it is DOWN; with no
        // processes, 0 equals 0, so the first test wins and the result is ACTIVE.
        IWorkerProcessStatus.Status overall = active == statuses.size() ? IWorkerProcessStatus.Status.ACTIVE
                : active == 0 ? IWorkerProcessStatus.Status.DOWN : IWorkerProcessStatus.Status.DEGRADED;
        // The returned object hands out the list built above, not a copy.
        return new ISystemStatus()
        {
            @Override
            public List<IWorkerProcessStatus> getWorkerProcessStatuses()
            {
                return statuses;
            }

            @Override
            public IWorkerProcessStatus.Status getOverallSystemStatus()
            {
                return overall;
            }
        };
    }

    /** System admins may read the server's state, and anybody calling from an allowed address. */
    private static void ensureAllowed(IAuthenticatedUser user, boolean allowedIP)
    {
        // An allowed address skips the user check entirely, so the user may be null then;
        // otherwise a null user is refused before isSystemAdmin is called.
        if (!allowedIP && (user == null || !user.isSystemAdmin()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can read the server's state.");
        }
    }
}
