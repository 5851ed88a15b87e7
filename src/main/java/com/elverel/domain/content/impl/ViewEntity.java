/*
 * Holds the stored state of one sheet of a published workbook: its store identity, site, workbook
 * and owner links, names, position, timestamps, tags and hit history. Its repository url and path
 * are built at read time from the workbook's repository url and the sheet id. Both of those must
 * therefore be set before either is read, or the strings contain "null". Hits are appended times
 * guarded by the list's own lock. Tags are a sorted set, read-only through getTags and writable
 * through tags().
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.elverel.domain.content.IView;
import com.elverel.model.workgroup.store.Entity;

/**
 * One sheet of a published workbook, as kept in the store.
 */
public class ViewEntity extends Entity implements IView
{
    private int m_siteId;
    private int m_workbookId;
    private int m_ownerId;
    private String m_name;
    private String m_title;
    private String m_caption;
    private String m_sheetType;
    private int m_index;
    private String m_sheetId;
    private String m_workbookRepositoryUrl;
    private String m_revision;
    private Date m_createdAt;
    private Date m_updatedAt;
    private boolean m_hidden;
    private String m_thumbnailPath;
    /**
     * A TreeSet keeps the tags sorted and without duplicates.
     */
    private final Set<String> m_tags = new TreeSet<>();
    /**
     * One entry per opening; every access in this class holds this list's lock.
     */
    private final List<Date> m_hits = new ArrayList<>();
    private long m_favoritesTotal;

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public String getLuid()
    {
        return luid();
    }

    @Override
    public Type getType()
    {
        return Type.VIEW;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    public void setSiteId(int siteId)
    {
        m_siteId = siteId;
    }

    @Override
    public int getWorkbookId()
    {
        return m_workbookId;
    }

    public void setWorkbookId(int workbookId)
    {
        m_workbookId = workbookId;
    }

    @Override
    public int getOwnerId()
    {
        return m_ownerId;
    }

    public void setOwnerId(int ownerId)
    {
        m_ownerId = ownerId;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    @Override
    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String title)
    {
        m_title = title;
    }

    public String getCaption()
    {
        return m_caption;
    }

    public void setCaption(String caption)
    {
        m_caption = caption;
    }

    public String getSheetType()
    {
        return m_sheetType;
    }

    public void setSheetType(String sheetType)
    {
        m_sheetType = sheetType;
    }

    @Override
    public int getIndex()
    {
        return m_index;
    }

    public void setIndex(int index)
    {
        m_index = index;
    }

    @Override
    public String getSheetId()
    {
        return m_sheetId;
    }

    public void setSheetId(String sheetId)
    {
        m_sheetId = sheetId;
    }

    /** Sets the repository url of the workbook the view belongs to; the view's own urls follow from it. */
    public void setWorkbookRepositoryUrl(String workbookRepositoryUrl)
    {
        m_workbookRepositoryUrl = workbookRepositoryUrl;
    }

    @Override
    public String getRepositoryUrl()
    {
        // E.g. workbook url "Sales" and sheet id "Map" give "Sales/sheets/Map".
        return m_workbookRepositoryUrl + "/sheets/" + m_sheetId;
    }

    @Override
    public String getPath()
    {
        // E.g. the same pair gives "Sales/Map", without the sheets segment.
        return m_workbookRepositoryUrl + "/" + m_sheetId;
    }

    @Override
    public String getRevision()
    {
        return m_revision;
    }

    public void setRevision(String revision)
    {
        m_revision = revision;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt)
    {
        m_createdAt = createdAt;
    }

    @Override
    public Date getUpdatedAt()
    {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt)
    {
        m_updatedAt = updatedAt;
    }

    public boolean isHidden()
    {
        return m_hidden;
    }

    public void setHidden(boolean hidden)
    {
        m_hidden = hidden;
    }

    /** @return the path of the thumbnail image sent with the publish, or null */
    public String getThumbnailPath()
    {
        return m_thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath)
    {
        m_thumbnailPath = thumbnailPath;
    }

    @Override
    public Collection<String> getTags()
    {
        // A read-only view that still reflects later changes made through tags().
        return Collections.unmodifiableSet(m_tags);
    }

    /** @return the tag set itself, for changing */
    public Set<String> tags()
    {
        return m_tags;
    }

    @Override
    public Long getHitsTotal()
    {
        synchronized (m_hits)
        {
            // The total is the number of stored hit times, boxed to match the interface.
            return (long) m_hits.size();
        }
    }

    /** @return the times the view was opened, oldest first */
    public List<Date> hits()
    {
        synchronized (m_hits)
        {
            // Returns a copy, so callers can iterate without holding the lock while hits keep
            // arriving.
            return new ArrayList<>(m_hits);
        }
    }

    /** Counts one more opening of the view. */
    public void addHit(Date at)
    {
        synchronized (m_hits)
        {
            m_hits.add(at);
        }
    }

    @Override
    public Long getFavoritesTotal()
    {
        // The total is set from outside through setFavoritesTotal, not computed here.
        return m_favoritesTotal;
    }

    public void setFavoritesTotal(long favoritesTotal)
    {
        m_favoritesTotal = favoritesTotal;
    }
}
