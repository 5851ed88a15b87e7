package com.elverel.domain.content.impl;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import com.elverel.model.workgroup.store.Entity;

/**
 * When a user last put a tag on content: one row per user and tag.
 */
public class TagUseEntity extends Entity
{
    private final int m_userId;
    private final String m_tag;
    /**
     * One counter for all instances, so use numbers are unique and grow across users and tags.
     */
    private static final AtomicLong s_uses = new AtomicLong();

    private volatile Date m_usedAt;
    /**
     * A new row takes the next number at construction, and setUsedAt takes a fresh one. The row
     * touched last sorts first even when dates are equal.
     */
    private volatile long m_useNumber = s_uses.incrementAndGet();

    public TagUseEntity(int userId, String tag, Date usedAt)
    {
        m_userId = userId;
        m_tag = tag;
        m_usedAt = usedAt;
    }

    public int getUserId()
    {
        return m_userId;
    }

    public String getTag()
    {
        return m_tag;
    }

    public Date getUsedAt()
    {
        return m_usedAt;
    }

    public void setUsedAt(Date usedAt)
    {
        m_usedAt = usedAt;
        m_useNumber = s_uses.incrementAndGet();
    }

    /** @return a number that grows with each use, which orders uses within the same millisecond */
    public long getUseNumber()
    {
        return m_useNumber;
    }
}
