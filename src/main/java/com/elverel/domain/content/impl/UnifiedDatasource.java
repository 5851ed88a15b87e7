/*
 * Presents a data connection through the unified datasource interface. Connection details such as
 * server, port, user and database class come from the connection. Content details such as name,
 * owner, project, dates, extracts and alerts come from the published datasource when one was
 * given, and otherwise from the workbook. The project name is supplied by the creator rather than
 * looked up.
 */
package com.elverel.domain.content.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IUnifiedDatasource;

/**
 * A data connection seen as a datasource: with the published datasource that holds it, or with the
 * workbook it is embedded in.
 */
public class UnifiedDatasource implements IUnifiedDatasource
{
    /**
     * Required in every case. The id, parent id, site, published flag and all connection details
     * read it.
     */
    private final DataConnectionEntity m_connection;
    /**
     * When this is null, most content getters read m_workbook without a null check. Only getName,
     * getDescription and getTags also cope with both being null.
     */
    private final DatasourceEntity m_datasource;
    private final WorkbookEntity m_workbook;
    /**
     * Taken as given and not checked against getProjectId.
     */
    private final String m_projectName;

    /**
     * @param datasource the published datasource that holds the connection, or null
     * @param workbook the workbook that holds the connection, or null
     */
    public UnifiedDatasource(DataConnectionEntity connection, DatasourceEntity datasource, WorkbookEntity workbook,
                             String projectName)
    {
        m_connection = connection;
        m_datasource = datasource;
        m_workbook = workbook;
        m_projectName = projectName;
    }

    public DataConnectionEntity getConnection()
    {
        return m_connection;
    }

    @Override
    public int getId()
    {
        // The id is the connection's, not that of the datasource or workbook holding it.
        return m_connection.getId();
    }

    @Override
    public boolean isPublishedDatasource()
    {
        // Decided by the connection's owner type, not by whether a datasource object was passed
        // in.
        return m_connection.getOwnerType() == IDataConnection.OwnerType.Datasource;
    }

    @Override
    public String getName()
    {
        if (m_datasource != null)
        {
            return m_datasource.getName();
        }
        // Without a datasource, the connection's name is used, or its database class when the name
        // is null.
        return m_connection.getName() != null ? m_connection.getName() : m_connection.getDBClass();
    }

    @Override
    public String getDescription()
    {
        // A connection embedded in a workbook always reports an empty description.
        return m_datasource != null ? m_datasource.getDescription() : "";
    }

    @Override
    public int getParentId()
    {
        // The parent is the connection's owner, which is the datasource or the workbook according
        // to the owner type.
        return m_connection.getOwnerId();
    }

    @Override
    public int getOwnerId()
    {
        return m_datasource != null ? m_datasource.getOwnerId() : m_workbook.getOwnerId();
    }

    @Override
    public int getProjectId()
    {
        return m_datasource != null ? m_datasource.getProjectId() : m_workbook.getProjectId();
    }

    @Override
    public String getProjectName()
    {
        return m_projectName;
    }

    @Override
    public int getSiteId()
    {
        return m_connection.getSiteId();
    }

    @Override
    public String getRepositoryUrl()
    {
        return m_datasource != null ? m_datasource.getRepositoryUrl() : m_workbook.getRepositoryUrl();
    }

    @Override
    public String getDatasourceType()
    {
        // The datasource type and the database class report the same connection value.
        return m_connection.getDBClass();
    }

    @Override
    public String getDBClass()
    {
        return m_connection.getDBClass();
    }

    @Override
    public String getDBName()
    {
        return m_connection.getDBName();
    }

    @Override
    public String getServer()
    {
        return m_connection.getServer();
    }

    @Override
    public Integer getPort()
    {
        return m_connection.getPort();
    }

    @Override
    public String getUsername()
    {
        return m_connection.getUsername();
    }

    @Override
    public boolean hasPassword()
    {
        return m_connection.hasPassword();
    }

    @Override
    public String getAuthenticationType()
    {
        return m_connection.getAuthenticationType();
    }

    @Override
    public String getWDCChannel()
    {
        return m_connection.getWDCChannel();
    }

    @Override
    public Collection<String> getTags()
    {
        if (m_datasource != null)
        {
            return m_datasource.getTags();
        }
        // An empty list is returned when neither a datasource nor a workbook was given.
        return m_workbook != null ? m_workbook.getTags() : Collections.<String>emptyList();
    }

    @Override
    public Date getCreatedAt()
    {
        return m_datasource != null ? m_datasource.getCreatedAt() : m_workbook.getCreatedAt();
    }

    @Override
    public Date getUpdatedAt()
    {
        return m_datasource != null ? m_datasource.getUpdatedAt() : m_workbook.getUpdatedAt();
    }

    @Override
    public boolean hasExtracts()
    {
        return m_datasource != null ? m_datasource.hasExtracts() : m_workbook.hasExtracts();
    }

    @Override
    public boolean hasIncrementalExtract()
    {
        return m_datasource != null ? m_datasource.hasIncrementalExtract() : m_workbook.hasIncrementalExtract();
    }

    @Override
    public Date getExtractsUpdatedAt()
    {
        // Returns the later of the full-refresh and incremental times. If only one is set, that
        // one is returned, and null if neither is; an incremental time later than the refresh time
        // wins.
        Date refreshed = getExtractsRefreshedAt();
        Date incremented = getExtractsIncrementedAt();
        if (refreshed == null || (incremented != null && incremented.after(refreshed)))
        {
            return incremented;
        }
        return refreshed;
    }

    @Override
    public Date getExtractsRefreshedAt()
    {
        return m_datasource != null ? m_datasource.getExtractsRefreshedAt() : m_workbook.getExtractsRefreshedAt();
    }

    @Override
    public Date getExtractsIncrementedAt()
    {
        return m_datasource != null ? m_datasource.getExtractsIncrementedAt() : m_workbook.getExtractsIncrementedAt();
    }

    @Override
    public boolean hasAlert()
    {
        // There is no separate flag; an alert exists exactly when a creation time is set.
        return getAlertCreatedAt() != null;
    }

    @Override
    public Date getAlertCreatedAt()
    {
        return m_datasource != null ? m_datasource.getAlertCreatedAt() : m_workbook.getAlertCreatedAt();
    }
}
