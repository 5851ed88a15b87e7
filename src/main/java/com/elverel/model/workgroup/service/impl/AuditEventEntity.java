package com.elverel.model.workgroup.service.impl;

import com.elverel.model.workgroup.store.Entity;

import java.util.Date;

/** One entry of the audit trail: what happened, to whom (a site user id, or null) and when. */
public class AuditEventEntity extends Entity
{
    private final String m_eventType;
    /**
     * Null for events with no user: revocations, access token deletions, and failed redemptions.
     */
    private final Integer m_userId;
    private final String m_details;
    /**
     * Set when the entity is constructed, which is when the event is recorded.
     */
    private final Date m_createdAt = new Date();

    public AuditEventEntity(String eventType, Integer userId, String details)
    {
        m_eventType = eventType;
        m_userId = userId;
        m_details = details;
    }

    public String getEventType()
    {
        return m_eventType;
    }

    public Integer getUserId()
    {
        return m_userId;
    }

    public String getDetails()
    {
        return m_details;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }
}
