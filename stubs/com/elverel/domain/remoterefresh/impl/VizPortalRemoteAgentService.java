// Stand-in for the remote refresh agents: the agents run on users' machines elsewhere and register
// themselves there, which can't happen here. It keeps in the store what the agents would report (the
// agents of users, none until one is placed there) and the remote refresh settings of datasources.
package com.elverel.domain.remoterefresh.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.Entity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

@Component
public class VizPortalRemoteAgentService implements IVizPortalRemoteAgentService
{
    /** An agent as it registered: its name is unique for its owner. */
    public static class RemoteAgentEntity extends Entity implements IRemoteAgent
    {
        private final int m_siteId;
        private final int m_ownerId;
        private final String m_name;
        private final String m_deviceId;
        private final String m_timeZoneId;
        private volatile Date m_schedulesSyncedAt;

        public RemoteAgentEntity(int siteId, int ownerId, String name, String deviceId, String timeZoneId)
        {
            m_siteId = siteId;
            m_ownerId = ownerId;
            m_name = name;
            m_deviceId = deviceId;
            m_timeZoneId = timeZoneId;
        }

        @Override
        public int getId()
        {
            return id();
        }

        public int getSiteId()
        {
            return m_siteId;
        }

        @Override
        public int getOwnerId()
        {
            return m_ownerId;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public String getDeviceId()
        {
            return m_deviceId;
        }

        public String getTimeZoneId()
        {
            return m_timeZoneId;
        }

        @Override
        public Date getSchedulesSyncedAt()
        {
            return m_schedulesSyncedAt;
        }

        public void setSchedulesSyncedAt(Date schedulesSyncedAt)
        {
            m_schedulesSyncedAt = schedulesSyncedAt;
        }
    }

    /** One remote refresh schedule of a datasource. */
    public static class Schedule implements IDatasourceRemoteRefreshSchedule
    {
        private String m_definition;
        private ExtractRefreshType m_refreshType;

        public Schedule(String definition, ExtractRefreshType refreshType)
        {
            m_definition = definition;
            m_refreshType = refreshType;
        }

        @Override
        public String getDefinition()
        {
            return m_definition;
        }

        @Override
        public void setDefinition(String definition)
        {
            m_definition = definition;
        }

        @Override
        public ExtractRefreshType getRefreshType()
        {
            return m_refreshType;
        }

        @Override
        public void setRefreshType(ExtractRefreshType refreshType)
        {
            m_refreshType = refreshType;
        }
    }

    /** The remote refresh settings of one datasource. */
    public static class RefreshSettingsEntity extends Entity
    {
        private final int m_datasourceId;
        private volatile DatasourceRefreshMode m_refreshMode = DatasourceRefreshMode.SERVER;
        private volatile Integer m_agentId;
        private final List<Schedule> m_schedules = new ArrayList<>();

        public RefreshSettingsEntity(int datasourceId)
        {
            m_datasourceId = datasourceId;
        }

        public int getDatasourceId()
        {
            return m_datasourceId;
        }
    }

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IDatasourceService m_datasourceService;

    private Table<RemoteAgentEntity> agents()
    {
        return m_store.table(RemoteAgentEntity.class);
    }

    private Table<RefreshSettingsEntity> settings()
    {
        return m_store.table(RefreshSettingsEntity.class);
    }

    @Override
    public Collection<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user)
    {
        return getRemoteAgentList(user, user.getUserId());
    }

    @Override
    public Collection<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user, int userId)
    {
        int siteId = user.getSiteId();
        return new ArrayList<>(agents().find(a -> a.getSiteId() == siteId && a.getOwnerId() == userId));
    }

    @Override
    public Collection<IDatasourceRemoteRefreshProperties> getRemoteAgentDatasources(IAuthenticatedUser user,
                                                                                   String remoteAgentName, String timeZoneId)
    {
        RemoteAgentEntity agent = ownAgent(user, remoteAgentName);
        List<IDatasourceRemoteRefreshProperties> result = new ArrayList<>();
        for (RefreshSettingsEntity each : settings().find(s -> s.m_agentId != null && s.m_agentId == agent.getId()))
        {
            result.add(properties(m_datasourceService.getDatasource(user, each.getDatasourceId()), each, timeZoneId));
        }
        return result;
    }

    @Override
    public void removeRemoteAgent(IAuthenticatedUser user, String remoteAgentName)
    {
        RemoteAgentEntity agent = ownAgent(user, remoteAgentName);
        agents().delete(agent.getId());
        for (RefreshSettingsEntity each : settings().find(s -> s.m_agentId != null && s.m_agentId == agent.getId()))
        {
            each.m_agentId = null;
            each.m_refreshMode = DatasourceRefreshMode.SERVER;
        }
    }

    @Override
    public IDatasourceRemoteRefreshProperties getDatasourceRefreshProperties(IAuthenticatedUser user, String repositoryUrl)
    {
        IDatasource datasource = m_datasourceService.getDatasource(user, repositoryUrl);
        RefreshSettingsEntity refreshSettings = settingsOf(datasource);
        RemoteAgentEntity agent = refreshSettings.m_agentId == null ? null : agents().get(refreshSettings.m_agentId);
        return properties(datasource, refreshSettings, agent == null ? "GMT" : agent.getTimeZoneId());
    }

    @Override
    public void updateDatasourceRefreshMode(IAuthenticatedUser user, String repositoryUrl,
                                            DatasourceRefreshMode refreshMode)
    {
        settingsOf(owned(user, repositoryUrl)).m_refreshMode = refreshMode;
    }

    @Override
    public void updateDatasourceAgent(IAuthenticatedUser user, String repositoryUrl, String remoteAgentName)
    {
        RefreshSettingsEntity refreshSettings = settingsOf(owned(user, repositoryUrl));
        refreshSettings.m_agentId = remoteAgentName == null ? null : ownAgent(user, remoteAgentName).getId();
    }

    @Override
    public List<IDatasourceRemoteRefreshSchedule> getDatasourceRemoteRefreshSchedules(IAuthenticatedUser user,
                                                                                      String repositoryUrl)
    {
        RefreshSettingsEntity refreshSettings = settingsOf(m_datasourceService.getDatasource(user, repositoryUrl));
        synchronized (refreshSettings.m_schedules)
        {
            List<IDatasourceRemoteRefreshSchedule> copies = new ArrayList<>();
            for (Schedule schedule : refreshSettings.m_schedules)
            {
                copies.add(new Schedule(schedule.getDefinition(), schedule.getRefreshType()));
            }
            return copies;
        }
    }

    @Override
    public void addNewDatasourceRefreshSchedule(IAuthenticatedUser user, String repositoryUrl, String definition,
                                                ExtractRefreshType refreshType)
    {
        RefreshSettingsEntity refreshSettings = settingsOf(owned(user, repositoryUrl));
        synchronized (refreshSettings.m_schedules)
        {
            refreshSettings.m_schedules.add(new Schedule(definition, refreshType));
        }
    }

    @Override
    public void updateDatasourceRefreshSchedules(IAuthenticatedUser user, String repositoryUrl,
                                                 List<IDatasourceRemoteRefreshSchedule> schedules)
    {
        RefreshSettingsEntity refreshSettings = settingsOf(owned(user, repositoryUrl));
        synchronized (refreshSettings.m_schedules)
        {
            refreshSettings.m_schedules.clear();
            for (IDatasourceRemoteRefreshSchedule schedule : schedules)
            {
                refreshSettings.m_schedules.add(new Schedule(schedule.getDefinition(), schedule.getRefreshType()));
            }
        }
    }

    /** @throws ResourceNotFoundException unless the user has an agent of that name */
    private RemoteAgentEntity ownAgent(IAuthenticatedUser user, String name)
    {
        int siteId = user.getSiteId();
        RemoteAgentEntity agent = agents().findOne(
            a -> a.getSiteId() == siteId && a.getOwnerId() == user.getUserId() && a.getName().equals(name));
        if (agent == null)
        {
            throw new ResourceNotFoundException("Remote agent", name);
        }
        return agent;
    }

    /** @throws PermissionDeniedException unless the user owns the datasource: refreshes run on the owner's agent */
    private IDatasource owned(IAuthenticatedUser user, String repositoryUrl)
    {
        IDatasource datasource = m_datasourceService.getDatasource(user, repositoryUrl);
        if (datasource.getOwnerId() != user.getUserId())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only the owner sets how datasource " + datasource.getId() + " is refreshed remotely");
        }
        return datasource;
    }

    private synchronized RefreshSettingsEntity settingsOf(IDatasource datasource)
    {
        RefreshSettingsEntity refreshSettings = settings().findOne(s -> s.getDatasourceId() == datasource.getId());
        return refreshSettings != null ? refreshSettings : settings().insert(new RefreshSettingsEntity(datasource.getId()));
    }

    private IDatasourceRemoteRefreshProperties properties(IDatasource datasource, RefreshSettingsEntity refreshSettings,
                                                          String timeZoneId)
    {
        RemoteAgentEntity agent = refreshSettings.m_agentId == null ? null : agents().get(refreshSettings.m_agentId);
        List<IDatasourceRemoteRefreshSchedule> schedules;
        synchronized (refreshSettings.m_schedules)
        {
            schedules = new ArrayList<>(refreshSettings.m_schedules);
        }
        DatasourceRefreshMode mode = refreshSettings.m_refreshMode;
        return new IDatasourceRemoteRefreshProperties()
        {
            @Override
            public int getDatasourceId()
            {
                return datasource.getId();
            }

            @Override
            public String getDatasourceName()
            {
                return datasource.getName();
            }

            @Override
            public DatasourceRefreshMode getRefreshMode()
            {
                return mode;
            }

            @Override
            public String getRemoteAgentName()
            {
                return agent == null ? null : agent.getName();
            }

            @Override
            public String getRemoteAgentTimeZoneId()
            {
                return timeZoneId;
            }

            @Override
            public List<IDatasourceRemoteRefreshSchedule> getRefreshSchedules()
            {
                return schedules;
            }
        };
    }
}
