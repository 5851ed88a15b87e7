/*
 * Presents one datasource in a list for JSON output. Most values are read from the wrapped
 * datasource on each call, so they reflect its current state. The site prefix and the three flags
 * are fixed at construction, while connection details, display name and last refresh time are
 * filled in later through setters. Ids are returned as strings and dates as ISO 8601 text.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IUnifiedDatasource;

import java.util.Collection;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

public class DatasourceViewModel
{
    final IUnifiedDatasource m_unifiedDatasource;
    final String m_sitePrefix;
    /**
     * Not final: it is set after construction through setDatasourceConnectionDetails and is null
     * until then.
     */
    DatasourceConnectionDetailViewModel m_datasourceConnectionDetails;
    final boolean m_isConnectionTypeEditable;
    final boolean m_isConnectionOAuth;
    final boolean m_hasAlert;
    String m_connectionTypeDisplayName;
    Date m_refreshedAt;

    public DatasourceViewModel(IUnifiedDatasource datasource, String sitePrefix, boolean isConnectionTypeEditable, boolean isConnectionOAuth, boolean hasAlert)
    {
        m_sitePrefix = sitePrefix;
        m_unifiedDatasource = datasource;
        m_isConnectionTypeEditable = isConnectionTypeEditable;
        m_isConnectionOAuth = isConnectionOAuth;
        m_hasAlert = hasAlert;
    }

    /**
     * Jackson skips this getter, so the raw datasource stays out of the output while callers can
     * still reach it.
     */
    @JsonIgnore
    public IUnifiedDatasource getUnifiedDatasource()
    {
        return m_unifiedDatasource;
    }
    
    public void setDatasourceConnectionDetails(DatasourceConnectionDetailViewModel model)
    {
        m_datasourceConnectionDetails = model;
    }

    //GENERAL API FIELDS
    public String getId()
    {
        return Integer.toString( m_unifiedDatasource.getId() );
    }

    public String getOwnerId()
    {
        return Integer.toString( m_unifiedDatasource.getOwnerId() );
    }
    
    public String getWorkbookId()
    {
        // A datasource that is not published reports its parent id as the workbook id; a published
        // one reports null.
        if (!m_unifiedDatasource.isPublishedDatasource())
        {
            return Integer.toString(m_unifiedDatasource.getParentId());
        }
        return null;
    }

    public String getProjectId()
    {
        return Integer.toString( m_unifiedDatasource.getProjectId() );
    }

    public String getName()
    {
        return m_unifiedDatasource.getName();
    }

    public String getDescription()
    {
        return m_unifiedDatasource.getDescription();
    }

    public String getConnectionType()
    {
        return m_unifiedDatasource.getDatasourceType();
    }

    public void setConnectionTypeDisplayName(String displayName)
    {
        m_connectionTypeDisplayName = displayName;
    }

    public String getConnectionTypeDisplayName()
    {
        return m_connectionTypeDisplayName;
    }

    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate( m_unifiedDatasource.getUpdatedAt() );
    }

    public boolean getHasExtracts()
    {
        return m_unifiedDatasource.hasExtracts();
    }
    
    public boolean getHasAlert()
    {
        return m_hasAlert;
    }

    /**
     * Stored unformatted; getLastRefreshedAt formats it on each call.
     */
    public void setLastRefreshedAt(Date refreshedAt)
    {
        m_refreshedAt = refreshedAt;
    }
    
    public String getLastRefreshedAt()
    {
        // An unset refresh time yields an empty string here, unlike the detailed view model, which
        // returns null.
        if( m_refreshedAt != null )
        {
            return TimeFormats.ISO8601.formatDate( m_refreshedAt );
        }
        // By default, return empty.
        return "";
    }
    
    
    public DatasourceConnectionDetailViewModel getConnectionDetails()
    {
        return m_datasourceConnectionDetails;
    }

    public String getRepositoryUrl() {
      return m_unifiedDatasource.getRepositoryUrl();
    }

    public String getDownloadUrl()
    {
        // The link is built from the repository URL and the site prefix given at construction.
        return LinkHelper.getDownloadDatasourceUrl(m_unifiedDatasource.getRepositoryUrl(), m_sitePrefix);
    }

    public Collection<String> getTags() {
        return m_unifiedDatasource.getTags();
    }

    public Boolean getHasIncrementalExtract()
    {
        // Returns null, not false, when there are no extracts, so the incremental flag only has
        // meaning for datasources with extracts.
        if (m_unifiedDatasource.hasExtracts())
        {
            return m_unifiedDatasource.hasIncrementalExtract();
        }
        else
        {
            return null;
        }
    }

    public boolean isConnectionTypeEditable()
    {
        return m_isConnectionTypeEditable;
    }

    public boolean isConnectionOAuth()
    {
        return m_isConnectionOAuth;
    }
}
