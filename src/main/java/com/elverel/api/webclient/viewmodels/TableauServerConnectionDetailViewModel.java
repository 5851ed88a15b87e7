package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IUnifiedDatasource;

/**
 * A view model used to represent a connection to Tableau server
 */
public class TableauServerConnectionDetailViewModel extends DatasourceConnectionDetailViewModel{
    //The connection type passed to the base view model for Tableau Server connections.
    private static final String CONNECTION_TYPE = "tableauserver";

    public TableauServerConnectionDetailViewModel(IUnifiedDatasource datasource){
        super(datasource, CONNECTION_TYPE);
    }

    /**
     * Each getter returns null when the base class holds no datasource, so a missing datasource
     * serializes as null fields.
     */
    public String getId() {
        return m_unifiedDatasource == null ? null : Integer.toString(m_unifiedDatasource.getId());
    }

    public String getName(){
        return m_unifiedDatasource == null ? null : m_unifiedDatasource.getName();
    }

    /**
     * Boxed so that it can be null when there is no datasource.
     */
    public Boolean getHasEmbeddedPassword(){
        return m_unifiedDatasource == null ? null : m_unifiedDatasource.hasPassword();
    }
}
