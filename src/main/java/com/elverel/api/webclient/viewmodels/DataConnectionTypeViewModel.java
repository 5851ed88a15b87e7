/*
 * Wraps a data connection type and reads its name from the wrapped object, while the caller
 * supplies the display name separately.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IDataConnectionType;

public class DataConnectionTypeViewModel
{
    final IDataConnectionType m_dataConnectionType;
    /**
     * Stays null until setConnectionTypeDisplayName is called, so the getter returns null until
     * then.
     */
    String m_connectionTypeDisplayName;
    
    public DataConnectionTypeViewModel(IDataConnectionType dataConnectionType) {
        m_dataConnectionType = dataConnectionType;
    }
    
    public String getConnectionType() {
        return m_dataConnectionType.getDataConnectionTypeName();
    }

    public String getConnectionTypeDisplayName() {
        return m_connectionTypeDisplayName;
    }

    public void setConnectionTypeDisplayName(String displayName) {
        m_connectionTypeDisplayName = displayName;
    }
}
