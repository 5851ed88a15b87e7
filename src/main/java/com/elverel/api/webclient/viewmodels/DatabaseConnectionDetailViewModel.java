/*
 * Reports server, port, username and whether a password is embedded for a database-backed
 * datasource, with the base class returning the fixed type label.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IUnifiedDatasource;

public class DatabaseConnectionDetailViewModel extends DatasourceConnectionDetailViewModel
{
    /**
     * The connection detail type reported for database connections
     */
    private final static String CONNECTION_TYPE = "database";
    
    public DatabaseConnectionDetailViewModel( IUnifiedDatasource datasource )
    {
        super( datasource, CONNECTION_TYPE );
    }
    
    public String getServerName()
    {
        return m_unifiedDatasource.getServer();
    }
    
    public String getServerPort()
    {
        // A missing port yields null, so toString is never called on null; a port of 5432 comes
        // back as the string 5432.
        if ( m_unifiedDatasource.getPort() == null )
        {
            return null;
        }
        return m_unifiedDatasource.getPort().toString();
    }
    
    public String getDatabaseUsername()
    {
        return m_unifiedDatasource.getUsername();
    }
    
    public boolean getHasEmbeddedPassword()
    {
        return m_unifiedDatasource.hasPassword();
    }
}
