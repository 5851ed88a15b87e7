/*
 * Abstract base for connection detail views: it keeps the datasource for subclasses to read and
 * returns the type label each subclass passes in.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IUnifiedDatasource;

public abstract class DatasourceConnectionDetailViewModel
{
    final IUnifiedDatasource m_unifiedDatasource;
    final String m_type;
    
    public DatasourceConnectionDetailViewModel( IUnifiedDatasource datasource, String type )
    {
        m_unifiedDatasource = datasource;
        m_type = type;
    }
    
    public String getType()
    {
        return m_type;
    }
}
