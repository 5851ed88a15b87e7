/*
 * Presents the full detail of a single datasource, with all inputs fixed at construction. Owner
 * and project arrive as ready-built view models, connection details as a typed detail model, and
 * refresh properties as an optional object. Name, dates, tags and extract state are read from the
 * datasource on each call. URLs are built from its repository URL and the site prefix.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;

import java.util.Collection;
import java.util.Date;

public class DetailedDatasourceViewModel
{
    final IUnifiedDatasource m_datasource;
    final DatasourceConnectionDetailViewModel m_datasourceConnectionDetails;
    final UserViewModel m_owner;
    final ProjectNameViewModel m_project;
    /**
     * May be null; the refresh getters then fall back to the server refresh mode and a null agent
     * name.
     */
    final IDatasourceRemoteRefreshProperties m_refreshProperties;
    final boolean m_isFavorite;
    final boolean m_isConnectionTypeEditable;
    final boolean m_isConnectionOAuth;
    final boolean m_hasAlert;
    /**
     * Given at construction, unlike the list view model, which takes it through a setter.
     */
    final String m_connectionTypeDisplayName;
    final String m_sitePrefix;
    
    /**
     * Callers must keep the argument order: three adjacent booleans and two trailing strings would
     * still compile if swapped.
     */
    public DetailedDatasourceViewModel( IUnifiedDatasource datasource, DatasourceConnectionDetailViewModel datasourceConnectionDetailViewModel, ProjectNameViewModel project, UserViewModel owner, IDatasourceRemoteRefreshProperties refreshProperties, boolean isFavorite, boolean isConnectionTypeEditable, boolean isConnectionOAuth, boolean hasAlert, String sitePrefix, String connectionTypeDisplayName )
    {
        m_datasource = datasource;
        m_datasourceConnectionDetails = datasourceConnectionDetailViewModel;
        m_owner = owner;
        m_project = project;
        m_refreshProperties = refreshProperties;
        m_isFavorite = isFavorite;
        m_isConnectionTypeEditable = isConnectionTypeEditable;
        m_isConnectionOAuth = isConnectionOAuth;
        m_hasAlert = hasAlert;
        m_sitePrefix = sitePrefix;
        m_connectionTypeDisplayName = connectionTypeDisplayName;
    }
    
    
    public String getId()
    {
        return Integer.toString( m_datasource.getId() );
    }
    
    public UserViewModel getOwner()
    {
        return m_owner;
    }
    
    public ProjectNameViewModel getProject()
    {
        return m_project;
    }
    
    public String getName()
    {
        return m_datasource.getName();
    }
    
    public String getDescription()
    {
        return m_datasource.getDescription();
    }
    
    public String getConnectionType()
    {
        return m_datasource.getDatasourceType();
    }
    
    public boolean getHasAlert()
    {
        return m_hasAlert;
    }
    
    public String getConnectionTypeDisplayName()
    {
        return m_connectionTypeDisplayName;
    }
    
    public DatasourceConnectionDetailViewModel getConnectionDetails()
    {
        return m_datasourceConnectionDetails;
    }
    
    public String getCreatedAt()
    {
        return TimeFormats.ISO8601.formatDate( m_datasource.getCreatedAt() );
    }
    
    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate( m_datasource.getUpdatedAt() );
    }
    
    public String getLastRefreshedAt()
    {
        // Uses the extracts update time as the last refresh time; when there is none, the value is
        // null rather than an empty string.
        Date lastRefreshedAt = m_datasource.getExtractsUpdatedAt();
        if( lastRefreshedAt != null )
        {
            return TimeFormats.ISO8601.formatDate( lastRefreshedAt );
        }
        else
        {
            return null;
        }
    }
    
    public boolean getHasExtracts()
    {
        return m_datasource.hasExtracts();
    }
    
    public boolean isFavorite()
    {
        return m_isFavorite;
    }
    
    public boolean isConnectionTypeEditable()
    {
        return m_isConnectionTypeEditable;
    }
    
    public boolean isConnectionOAuth()
    {
        return m_isConnectionOAuth;
    }
    
    public Collection<String> getTags()
    {
        return m_datasource.getTags();
    }
    
    public String getRepositoryUrl()
    {
        return m_datasource.getRepositoryUrl();
    }
    
    public String getNewWorkbookUrl()
    {
        // The site prefix comes first here, while the download link below takes the repository URL
        // first; the two helpers take their arguments in different orders.
        return LinkHelper.getNewWorkbookFromDatasourceUrl(m_sitePrefix, m_datasource.getRepositoryUrl());
    }
    
    public String getDownloadUrl()
    {
        return LinkHelper.getDownloadDatasourceUrl(m_datasource.getRepositoryUrl(), m_sitePrefix);
    }
    
    public Boolean getHasIncrementalExtract()
    {
        // Null when there are no extracts, so callers can tell no extracts apart from extracts
        // without incremental refresh.
        if (m_datasource.hasExtracts())
        {
            return m_datasource.hasIncrementalExtract();
        }
        else
        {
            return null;
        }
    }
    
    public String getRefreshMode()
    {
        if( m_refreshProperties != null )
        {
            return WebClientAppUtils.toRefreshModeName( m_refreshProperties.getRefreshMode() );
        }
        else
        {
            // Without remote refresh properties, the mode is reported as the server refresh mode,
            // converted to its name by the same helper.
            return WebClientAppUtils.toRefreshModeName( DatasourceRefreshMode.SERVER );
        }
    }
    
    public String getRemoteAgentName()
    {
        if( m_refreshProperties != null )
        {
            // The agent name is only available when refresh properties were given.
            return m_refreshProperties.getRemoteAgentName();
        }
        else
        {
            return null;
        }
    }
}
