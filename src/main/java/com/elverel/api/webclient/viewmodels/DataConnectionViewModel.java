/*
 * Presents one data connection for output. Id, parent, name, type and update time are read from
 * the wrapped connection on each call. The caller fills in owner id, read-only flag, display name
 * and target through setters after construction; until then the strings are null and the flag is
 * false.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IDataConnection;

public class DataConnectionViewModel
{
    final IDataConnection m_dataConnection;
    String m_ownerId;
    boolean m_readOnly;
    String m_connectionTypeDisplayName;
    String m_connectionTarget;

    public DataConnectionViewModel(IDataConnection dataConnection) {
        m_dataConnection = dataConnection;
    }
    
    public String getId() {
        return Integer.toString(m_dataConnection.getId());
    }

    public void setReadOnly(boolean readOnly) {
      m_readOnly = readOnly;
    }
    
    public boolean getReadOnly() {
      return m_readOnly;
    }
    
    /**
     * Stored as a string so getOwnerId can return it directly; it is separate from getParentId,
     * which comes from the connection's own owner fields.
     */
    public void setOwnerId(int ownerId) {
        m_ownerId = Integer.toString( ownerId );
    }

    public String getOwnerId() {
        return m_ownerId;
    }

    public String getParentId() {
        return Integer.toString(m_dataConnection.getOwnerId());
    }

    public String getParentType() {
        return m_dataConnection.getOwnerType().toString();
    }
    
    public String getName() {
        return m_dataConnection.getName();
    }
    
    public String getConnectionType()
    {
        return m_dataConnection.getDBClass();
    }
    
    public void setConnectionTypeDisplayName(String displayName) {
        m_connectionTypeDisplayName = displayName;
    }
    
    public String getConnectionTypeDisplayName() {
        return m_connectionTypeDisplayName;
    }
    
    public void setTarget(String target) {
      m_connectionTarget = target;
    }

    public String getTarget() {
      return m_connectionTarget;
    }

    /**
     * Formatted as ISO 8601 by the shared time formatter.
     */
    public String getUpdatedAt() {
        return TimeFormats.ISO8601.formatDate( m_dataConnection.getUpdatedAt() );
    }
}
