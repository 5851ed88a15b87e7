/*
 * Holds one datasource revision's identifiers, stored file path, byte size, publish time and
 * publisher in final fields, plus one mutable flag that marks the revision's content as removed.
 * Once that flag is set, the size reported through the interface becomes null, while the file path
 * and every other field keep their values.
 */
package com.elverel.domain.content.impl;

import java.util.Date;

import com.elverel.domain.content.IResourceVersion;
import com.elverel.model.workgroup.store.Entity;

/**
 * One published revision of a datasource, with the file that was published.
 */
public class DatasourceVersionEntity extends Entity implements IResourceVersion
{
    private final int m_siteId;
    private final int m_datasourceId;
    private final int m_versionNumber;
    private final String m_filePath;
    private final long m_size;
    private final Date m_publishedAt;
    private final int m_publisherId;
    /**
     * Volatile so that a flag set on one thread is seen by readers on other threads without
     * locking. It starts false, so a new revision reports its size.
     */
    private volatile boolean m_contentDeleted;

    public DatasourceVersionEntity(int siteId, int datasourceId, int versionNumber, String filePath, long size,
                                   Date publishedAt, int publisherId)
    {
        m_siteId = siteId;
        m_datasourceId = datasourceId;
        m_versionNumber = versionNumber;
        m_filePath = filePath;
        m_size = size;
        m_publishedAt = publishedAt;
        m_publisherId = publisherId;
    }

    @Override
    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public Integer getContentId()
    {
        return m_datasourceId;
    }

    @Override
    public int getVersionNumber()
    {
        return m_versionNumber;
    }

    public String getFilePath()
    {
        return m_filePath;
    }

    @Override
    public Long getSize()
    {
        // Boxes the stored size, or yields null once the content is marked deleted, so callers of
        // the interface must handle null.
        return m_contentDeleted ? null : m_size;
    }

    @Override
    public Date getPublishedAt()
    {
        return m_publishedAt;
    }

    @Override
    public Integer getPublisherId()
    {
        return m_publisherId;
    }

    @Override
    public boolean isContentDeleted()
    {
        return m_contentDeleted;
    }

    public void setContentDeleted(boolean contentDeleted)
    {
        m_contentDeleted = contentDeleted;
    }
}
