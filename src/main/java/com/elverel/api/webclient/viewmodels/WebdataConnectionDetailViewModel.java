/*
 * Connection details for a web data source: the connection type handed to the parent is always
 * "webdata-direct", and the URL given at construction is reported as the server name.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IUnifiedDatasource;

public class WebdataConnectionDetailViewModel extends DatasourceConnectionDetailViewModel
{

    private String m_url;

    public WebdataConnectionDetailViewModel(IUnifiedDatasource datasource, String url)
    {
        super(datasource, "webdata-direct");
        m_url = url;
    }

    public boolean getHasEmbeddedPassword()
    {
        // Reads the embedded-password flag from the data source held by the parent class.
        return m_unifiedDatasource.hasPassword();
    }

    public String getServerName()
    {
        return m_url;
    }
}
