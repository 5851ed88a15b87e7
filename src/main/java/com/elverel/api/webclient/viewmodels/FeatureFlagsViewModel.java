/*
 * Holds a fixed set of on/off feature flags computed by the caller and exposes each through an
 * is...Enabled getter. Values are set once in the constructor and never change, so nothing here
 * consults configuration when a flag is read.
 */
package com.elverel.api.webclient.viewmodels;

public class FeatureFlagsViewModel
{
    private final boolean m_dataSync;
    private final boolean m_dataSyncNext;
    private final boolean m_ha2;
    private final boolean m_ha2filestore;
    private final boolean m_projectPermissionsTemplates;
    private final boolean m_projectControlledPermissions;
    private final boolean m_connectedClientsTable;
    private final boolean m_workbookVersionHistory;
    private final boolean m_contentAnalytics;

    /**
     * Nine parameters of the same type, in an order that differs from the field order, with
     * connectedClientsTable first. Callers must pass arguments in this parameter order; swapping
     * two still compiles and silently misreports both flags.
     */
    public FeatureFlagsViewModel(boolean connectedClientsTable,
                                 boolean dataSync,
                                 boolean dataSyncNext,
                                 boolean ha2,
                                 boolean ha2filestore,
                                 boolean projectPermissionsTemplates,
                                 boolean projectControlledPermissions,
                                 boolean workbookVersionHistory,
                                 boolean contentAnalytics)
    {
        m_connectedClientsTable = connectedClientsTable;
        m_dataSync = dataSync;
        m_dataSyncNext = dataSyncNext;
        m_ha2 = ha2;
        m_ha2filestore = ha2filestore;
        m_projectPermissionsTemplates = projectPermissionsTemplates;
        m_projectControlledPermissions = projectControlledPermissions;
        m_workbookVersionHistory = workbookVersionHistory;
        m_contentAnalytics = contentAnalytics;
    }

    /**
     * Each getter returns only the field of the same stem, so adding a flag needs a field, a
     * constructor parameter, an assignment and a getter.
     */
    public boolean isDataSyncEnabled()
    {
        return m_dataSync;
    }

    public boolean isDataSyncNextEnabled()
    {
        return m_dataSyncNext;
    }

    public boolean isHA2Enabled()
    {
        return m_ha2;
    }

    public boolean isHA2FilestoreEnabled()
    {
        return m_ha2filestore;
    }

    public boolean isProjectPermissionsTemplatesEnabled()
    {
        return m_projectPermissionsTemplates;
    }

    public boolean isProjectControlledPermissionsEnabled()
    {
        return m_projectControlledPermissions;
    }

    public boolean isConnectedClientsTableEnabled()
    {
        return m_connectedClientsTable;
    }


    public boolean isWorkbookVersionHistoryEnabled()
    {
        return m_workbookVersionHistory;
    }

    public boolean isContentAnalyticsEnabled()
    {
        return m_contentAnalytics;
    }
}
