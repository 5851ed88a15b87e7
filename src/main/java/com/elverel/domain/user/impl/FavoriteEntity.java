/*
 * Immutable store row recording that a user on a site marked a resource of some type as a
 * favorite; every field is set once by the constructor and the row id comes from Entity.
 */
package com.elverel.domain.user.impl;

import java.util.Date;

import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IFavorite;
import com.elverel.model.workgroup.store.Entity;

/**
 * A user's favorite workbook or view, as kept in the store.
 */
public class FavoriteEntity extends Entity implements IFavorite
{
    private final int m_userId;
    private final int m_siteId;
    /**
     * Selects which table targetId points into; FavoritesService adjusts totals only for WORKBOOK
     * and VIEW.
     */
    private final IResource.Type m_type;
    private final int m_targetId;
    /**
     * The name as given when the favorite was added; being final, it does not follow later
     * renames.
     */
    private final String m_targetName;
    private final Date m_createdAt;

    public FavoriteEntity(int userId, int siteId, IResource.Type type, int targetId, String targetName, Date createdAt)
    {
        m_userId = userId;
        m_siteId = siteId;
        m_type = type;
        m_targetId = targetId;
        m_targetName = targetName;
        m_createdAt = createdAt;
    }

    @Override
    public int getId()
    {
        return id();
    }

    public int getUserId()
    {
        return m_userId;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public IResource.Type getType()
    {
        return m_type;
    }

    @Override
    public int getTargetId()
    {
        return m_targetId;
    }

    @Override
    public String getTargetName()
    {
        return m_targetName;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }
}
