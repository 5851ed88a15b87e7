/*
 * Keeps the state of one published datasource in memory: its site, project, owner, name,
 * description, connection class, revision, size, stored file, tags, and the times of creation,
 * update, extract refresh and alert. Scalar fields are volatile and are set one at a time by
 * setters. Tags live in a synchronized sorted set that callers either copy through getTags or
 * change through tags(). A few getters derive values: the revision text from the minor number, the
 * latest extract time from the refresh and incremental times, and whether the connection class is
 * a cube one.
 */
package com.elverel.domain.content.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import com.elverel.domain.content.IDatasource;
import com.elverel.model.workgroup.store.Entity;

/**
 * A published datasource; its file lives in the file store (filePath).
 */
public class DatasourceEntity extends Entity implements IDatasource
{
    /**
     * Compared by exact, case-sensitive equality against the connection class.
     */
    private static final Set<String> CUBE_CLASSES = Set.of("msolap", "essbase", "sapbw", "teradata-olap");

    /**
     * Only the site is final. Project and owner may change, as ownership transfer does through
     * setOwnerId.
     */
    private final int m_siteId;
    private volatile int m_projectId;
    private volatile String m_projectName;
    private volatile int m_ownerId;
    private volatile String m_name;
    private volatile String m_repositoryUrl;
    /**
     * Starts as empty text rather than null, so getDescription returns a string until a caller
     * sets null.
     */
    private volatile String m_description = "";
    private volatile String m_dbClass;
    private volatile int m_revisionMinor;
    private volatile long m_size;
    private volatile String m_filePath;
    private volatile Date m_createdAt;
    private volatile Date m_updatedAt;
    private volatile boolean m_hasExtracts;
    private volatile boolean m_hasIncrementalExtract;
    private volatile Date m_extractsRefreshedAt;
    private volatile Date m_extractsIncrementedAt;
    private volatile Date m_alertCreatedAt;
    /**
     * A TreeSet keeps tags sorted and drops duplicates. The synchronized wrapper guards single
     * calls, but iteration must hold its lock.
     */
    private final Set<String> m_tags = Collections.synchronizedSet(new TreeSet<>());

    public DatasourceEntity(int siteId, String name)
    {
        m_siteId = siteId;
        m_name = name;
        m_createdAt = new Date();
        // Both times start as the same Date object, so a new datasource reads as not updated since
        // it was created.
        m_updatedAt = m_createdAt;
    }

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
        return Type.DATASOURCE;
    }

    public int getSiteId()
    {
        return m_siteId;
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
    public String getProjectName()
    {
        return m_projectName;
    }

    public void setProjectName(String projectName)
    {
        m_projectName = projectName;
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
    public String getDBClass()
    {
        return m_dbClass;
    }

    public void setDBClass(String dbClass)
    {
        m_dbClass = dbClass;
    }

    @Override
    public String getDatasourceType()
    {
        // Reports the connection class as the datasource type, the same value getDBClass returns.
        return m_dbClass;
    }

    @Override
    public String getRevision()
    {
        // The major part is fixed at 1; for example, minor 3 gives "1.3".
        return "1." + m_revisionMinor;
    }

    public int getRevisionMinor()
    {
        return m_revisionMinor;
    }

    public void setRevisionMinor(int revisionMinor)
    {
        m_revisionMinor = revisionMinor;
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

    /** @return the stored .tds or .tdsx file */
    public String getFilePath()
    {
        return m_filePath;
    }

    public void setFilePath(String filePath)
    {
        m_filePath = filePath;
    }

    @Override
    public Collection<String> getTags()
    {
        // Holding the set's lock while the TreeSet copy iterates keeps a concurrent add or remove
        // from breaking the copy. Callers get a sorted snapshot they may change freely.
        synchronized (m_tags)
        {
            return new TreeSet<>(m_tags);
        }
    }

    public Set<String> tags()
    {
        // Returns the live set, so changes go straight into the entity. A caller iterating it must
        // synchronize on it.
        return m_tags;
    }

    @Override
    public Date getCreatedAt()
    {
        return m_createdAt;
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

    public boolean hasExtracts()
    {
        return m_hasExtracts;
    }

    public void setHasExtracts(boolean hasExtracts)
    {
        m_hasExtracts = hasExtracts;
    }

    public boolean hasIncrementalExtract()
    {
        return m_hasIncrementalExtract;
    }

    public void setHasIncrementalExtract(boolean hasIncrementalExtract)
    {
        m_hasIncrementalExtract = hasIncrementalExtract;
    }

    @Override
    public Date getExtractsUpdatedAt()
    {
        Date refreshed = m_extractsRefreshedAt;
        Date incremented = m_extractsIncrementedAt;
        // Picks the later of the two extract times. With no full refresh yet, it returns the
        // incremental time (null if neither exists); an incremental run after the refresh wins
        // over the refresh.
        if (refreshed == null || (incremented != null && incremented.after(refreshed)))
        {
            return incremented;
        }
        return refreshed;
    }

    public Date getExtractsRefreshedAt()
    {
        return m_extractsRefreshedAt;
    }

    public void setExtractsRefreshedAt(Date extractsRefreshedAt)
    {
        m_extractsRefreshedAt = extractsRefreshedAt;
    }

    public Date getExtractsIncrementedAt()
    {
        return m_extractsIncrementedAt;
    }

    public void setExtractsIncrementedAt(Date extractsIncrementedAt)
    {
        m_extractsIncrementedAt = extractsIncrementedAt;
    }

    /** @return when the last extract refresh of the datasource failed, or null when it has no alert */
    public Date getAlertCreatedAt()
    {
        return m_alertCreatedAt;
    }

    public void setAlertCreatedAt(Date alertCreatedAt)
    {
        m_alertCreatedAt = alertCreatedAt;
    }

    /** @return true: clients reach any published datasource through the data server */
    @Override
    public boolean isConnectable()
    {
        return true;
    }

    /** @return whether the connection class is a cube (multidimensional) one */
    @Override
    public boolean isHierarchical()
    {
        // The null check is needed because a set from Set.of throws NullPointerException when
        // asked whether it contains null.
        return m_dbClass != null && CUBE_CLASSES.contains(m_dbClass);
    }
}
