package com.elverel.domain.alerts.impl;

import com.elverel.domain.alerts.AlertData;
import com.elverel.model.workgroup.store.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * An alert recorded when an extract refresh fails: the site, the owner of the refreshed content and
 * what the alert shows. The background job runner here runs no refreshes, so it records none.
 */
public class ExtractRefreshAlertEntity extends Entity
{
    private final int m_siteId;
    private final int m_ownerId;
    private final Integer m_datasourceId;
    private final Collection<Integer> m_impactedWorkbookIds;
    private final Integer m_taskId;
    private final boolean m_suspended;
    private final int m_consecutiveFailureCount;
    private final Date m_lastSuccessAt;
    private final Date m_lastFailureAt;
    private final String m_alertType;
    private final int m_statusCode;

    /**
     * @param datasourceId the published datasource refreshed, null for a workbook's own extract
     * @param impactedWorkbookIds the workbooks that use the extract (the workbook itself for its own)
     */
    public ExtractRefreshAlertEntity(int siteId, int ownerId, Integer datasourceId,
            Collection<Integer> impactedWorkbookIds, Integer taskId, boolean suspended, int consecutiveFailureCount,
            Date lastSuccessAt, Date lastFailureAt, String alertType, int statusCode)
    {
        m_siteId = siteId;
        m_ownerId = ownerId;
        m_datasourceId = datasourceId;
        // The collection is copied so that later changes to the caller's collection leave the
        // recorded alert unchanged. A null collection throws here.
        m_impactedWorkbookIds = new ArrayList<>(impactedWorkbookIds);
        m_taskId = taskId;
        m_suspended = suspended;
        m_consecutiveFailureCount = consecutiveFailureCount;
        m_lastSuccessAt = lastSuccessAt;
        m_lastFailureAt = lastFailureAt;
        m_alertType = alertType;
        m_statusCode = statusCode;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    public int getOwnerId()
    {
        return m_ownerId;
    }

    public Integer getDatasourceId()
    {
        return m_datasourceId;
    }

    /**
     * This returns the entity's own list; AlertService only reads it to match workbook ids.
     */
    public Collection<Integer> getImpactedWorkbookIds()
    {
        return m_impactedWorkbookIds;
    }

    /** @return the alert as callers receive it */
    AlertData.Alert toAlert()
    {
        AlertData.Alert alert = new AlertData.Alert();
        // The alert's id is the entity's store id.
        alert.id = id();
        alert.datasourceId = m_datasourceId;
        // The Alert gets a fresh copy, so a caller who changes the Alert's list leaves the entity
        // unchanged.
        alert.impactedWorkbookIds = new ArrayList<>(m_impactedWorkbookIds);
        alert.taskId = m_taskId;
        // The primitive fields are boxed into the Alert, so suspended and consecutiveFailureCount
        // are never null on an Alert made here.
        alert.suspended = m_suspended;
        alert.consecutiveFailureCount = m_consecutiveFailureCount;
        // The Date objects are passed on as the same instances, not copies.
        alert.successTimestampInternal = m_lastSuccessAt;
        alert.failureTimestampInternal = m_lastFailureAt;
        alert.alertType = m_alertType;
        alert.statusCode = m_statusCode;
        return alert;
    }
}
