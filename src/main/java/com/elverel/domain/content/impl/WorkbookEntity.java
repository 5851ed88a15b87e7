/*
 * Holds the stored state of one published workbook: site, project and owner links, name,
 * description, size, checksum and revision. It also keeps flags, the default view, extract and
 * alert times, tags and a timestamped hit history. The revision string is built from the minor
 * revision count, and hasAlert depends on whether an alert creation time is set. Hits are appended
 * by addHit and read back as an all-time count or as a count over the last fourteen days, always
 * under the hit list's own lock.
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.elverel.domain.content.IWorkbook;
import com.elverel.model.workgroup.store.Entity;

/**
 * A published workbook as kept in the store. Its file lives under the file store directory at getFilePath().
 */
public class WorkbookEntity extends Entity implements IWorkbook
{
    /**
     * Fourteen days in milliseconds: 14 × 24 × 60 × 60 × 1000 = 1,209,600,000.
     */
    private static final long TWO_WEEKS_MS = 14L * 24 * 60 * 60 * 1000;

    private int m_siteId;
    private int m_projectId;
    private int m_ownerId;
    private String m_name;
    private String m_repositoryUrl;
    /**
     * Starts empty rather than null, so a workbook never given a description still returns a
     * string.
     */
    private String m_description = "";
    private Date m_createdAt;
    private Date m_updatedAt;
    private long m_size;
    private int m_revisionMinor;
    private String m_checksum;
    /**
     * A new workbook starts active.
     */
    private boolean m_active = true;
    private boolean m_displayTabs;
    private final Set<String> m_tags = new TreeSet<>();
    /**
     * Boxed, so null can stand for no thumbnail user.
     */
    private Integer m_thumbUserId;
    /**
     * The default view id and url are set together, only through setDefaultView.
     */
    private int m_defaultViewId;
    private String m_defaultViewUrl;
    private int m_viewCount;
    private String m_filePath;
    private boolean m_hasExtracts;
    private boolean m_hasIncrementalExtract;
    private Date m_extractsRefreshedAt;
    private Date m_extractsIncrementedAt;
    private Date m_alertCreatedAt;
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
        return Type.WORKBOOK;
    }

    @Override
    public int getSiteId()
    {
        return m_siteId;
    }

    public void setSiteId(int siteId)
    {
        m_siteId = siteId;
    }

    @Override
    public int getProjectId()
    {
        return m_projectId;
    }

    public void setProjectId(int projectId)
    {
        m_projectId = projectId;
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
    public String getRepositoryUrl()
    {
        return m_repositoryUrl;
    }

    public void setRepositoryUrl(String repositoryUrl)
    {
        m_repositoryUrl = repositoryUrl;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(String description)
    {
        m_description = description;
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

    @Override
    public long getSize()
    {
        return m_size;
    }

    public void setSize(long size)
    {
        m_size = size;
    }

    @Override
    public String getRevision()
    {
        // E.g. a minor revision of 0 gives "1.0" and one of 3 gives "1.3"; the major part is fixed
        // at 1.
        return "1." + m_revisionMinor;
    }

    /** @return how many times the workbook was published over, 0 for the first publish */
    public int getRevisionMinor()
    {
        return m_revisionMinor;
    }

    public void setRevisionMinor(int revisionMinor)
    {
        m_revisionMinor = revisionMinor;
    }

    @Override
    public String getChecksum()
    {
        return m_checksum;
    }

    public void setChecksum(String checksum)
    {
        m_checksum = checksum;
    }

    @Override
    public boolean isActive()
    {
        return m_active;
    }

    public void setActive(boolean active)
    {
        m_active = active;
    }

    @Override
    public boolean getDisplayTabs()
    {
        return m_displayTabs;
    }

    public void setDisplayTabs(boolean displayTabs)
    {
        m_displayTabs = displayTabs;
    }

    @Override
    public Collection<String> getTags()
    {
        return Collections.unmodifiableSet(m_tags);
    }

    /** @return the tag set itself, for changing */
    public Set<String> tags()
    {
        return m_tags;
    }

    @Override
    public Integer getThumbUserId()
    {
        return m_thumbUserId;
    }

    public void setThumbUserId(Integer thumbUserId)
    {
        m_thumbUserId = thumbUserId;
    }

    @Override
    public int getDefaultViewId()
    {
        return m_defaultViewId;
    }

    @Override
    public String getDefaultViewUrl()
    {
        return m_defaultViewUrl;
    }

    public void setDefaultView(int viewId, String viewUrl)
    {
        // Id and url change in one call, so they name the same view.
        m_defaultViewId = viewId;
        m_defaultViewUrl = viewUrl;
    }

    @Override
    public int getViewCount()
    {
        return m_viewCount;
    }

    public void setViewCount(int viewCount)
    {
        m_viewCount = viewCount;
    }

    /** @return the path of the stored workbook file */
    public String getFilePath()
    {
        return m_filePath;
    }

    public void setFilePath(String filePath)
    {
        m_filePath = filePath;
    }

    @Override
    public boolean hasExtracts()
    {
        return m_hasExtracts;
    }

    public void setHasExtracts(boolean hasExtracts)
    {
        m_hasExtracts = hasExtracts;
    }

    @Override
    public boolean hasIncrementalExtract()
    {
        return m_hasIncrementalExtract;
    }

    public void setHasIncrementalExtract(boolean hasIncrementalExtract)
    {
        m_hasIncrementalExtract = hasIncrementalExtract;
    }

    @Override
    public Date getExtractsRefreshedAt()
    {
        return m_extractsRefreshedAt;
    }

    public void setExtractsRefreshedAt(Date extractsRefreshedAt)
    {
        m_extractsRefreshedAt = extractsRefreshedAt;
    }

    @Override
    public Date getExtractsIncrementedAt()
    {
        return m_extractsIncrementedAt;
    }

    public void setExtractsIncrementedAt(Date extractsIncrementedAt)
    {
        m_extractsIncrementedAt = extractsIncrementedAt;
    }

    @Override
    public boolean hasAlert()
    {
        // No separate flag is kept: the workbook has an alert exactly when an alert creation time
        // is set, so setAlertCreatedAt(null) clears it.
        return m_alertCreatedAt != null;
    }

    @Override
    public Date getAlertCreatedAt()
    {
        return m_alertCreatedAt;
    }

    public void setAlertCreatedAt(Date alertCreatedAt)
    {
        m_alertCreatedAt = alertCreatedAt;
    }

    @Override
    public Long getHitsTotal()
    {
        synchronized (m_hits)
        {
            // Each hit is one stored time, so the total is the list size.
            return (long) m_hits.size();
        }
    }

    @Override
    public Long getHitsLastTwoWeeksTotal()
    {
        // The cut-off comes from the current clock before locking, and a hit exactly at the
        // cut-off counts; e.g. at 2,000,000,000 ms the cut-off is 790,400,000, and a hit at that
        // time is included.
        long since = System.currentTimeMillis() - TWO_WEEKS_MS;
        synchronized (m_hits)
        {
            // Every stored hit is scanned on each call, because the list keeps arrival order and
            // has no index by time.
            return m_hits.stream().filter(hit -> hit.getTime() >= since).count();
        }
    }

    /** Counts one more opening of the workbook. */
    public void addHit(Date at)
    {
        synchronized (m_hits)
        {
            // Nothing in this class removes hits, so the list and both totals only grow.
            m_hits.add(at);
        }
    }

    @Override
    public Long getFavoritesTotal()
    {
        // The total is set from outside through setFavoritesTotal, not computed from stored data.
        return m_favoritesTotal;
    }

    public void setFavoritesTotal(long favoritesTotal)
    {
        m_favoritesTotal = favoritesTotal;
    }
}
