package com.elverel.domain.content.impl;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import com.elverel.domain.content.IUsageService;
import com.elverel.model.workgroup.store.Entity;

/**
 * When a user last opened a workbook or view: one row per user and object.
 */
public class UsageEntity extends Entity
{
    private final int m_userId;
    private final IUsageService.ObjectType m_objectType;
    private final int m_objectId;
    /**
     * One counter shared by every row, so use numbers order uses across all users and objects, not
     * just within one row.
     */
    private static final AtomicLong s_uses = new AtomicLong();

    private volatile Date m_lastUsedAt;
    /**
     * A new row takes the next number at creation. The field is volatile, so readers on other
     * threads see the latest value without a lock.
     */
    private volatile long m_useNumber = s_uses.incrementAndGet();

    public UsageEntity(int userId, IUsageService.ObjectType objectType, int objectId, Date lastUsedAt)
    {
        m_userId = userId;
        m_objectType = objectType;
        m_objectId = objectId;
        m_lastUsedAt = lastUsedAt;
    }

    public int getUserId()
    {
        return m_userId;
    }

    public IUsageService.ObjectType getObjectType()
    {
        return m_objectType;
    }

    public int getObjectId()
    {
        return m_objectId;
    }

    public Date getLastUsedAt()
    {
        return m_lastUsedAt;
    }

    public void setLastUsedAt(Date lastUsedAt)
    {
        m_lastUsedAt = lastUsedAt;
        // A new use also takes a new number, so the row used last always holds the highest number.
        m_useNumber = s_uses.incrementAndGet();
    }

    /** @return a number that grows with each use, which orders uses within the same millisecond */
    public long getUseNumber()
    {
        return m_useNumber;
    }
}
