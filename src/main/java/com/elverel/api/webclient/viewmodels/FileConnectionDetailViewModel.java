/*
 * Specializes the datasource connection detail with the fixed connection type file. It reports the
 * datasource's database name as the file name and tells whether the datasource holds a password.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IUnifiedDatasource;

public class FileConnectionDetailViewModel extends DatasourceConnectionDetailViewModel
{
    private static final String CONNECTION_TYPE = "file";

    public FileConnectionDetailViewModel(IUnifiedDatasource datasource)
    {
        super(datasource, CONNECTION_TYPE);
    }

    public String getFileName()
    {
        return m_unifiedDatasource.getDBName();
    }

    public boolean getHasEmbeddedPassword()
    {
        return m_unifiedDatasource.hasPassword();
    }
}
