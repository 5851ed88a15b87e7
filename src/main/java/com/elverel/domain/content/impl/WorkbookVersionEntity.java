/*
 * Holds one earlier file of a workbook as a bean that is filled through its setters and read
 * through IResourceVersion. No setter checks its input, so the caller must supply consistent
 * values. The content-deleted flag is the one value that changes what another reader returns:
 * getSize checks it, so setting the flag hides the stored size.
 */
package com.elverel.domain.content.impl;

import java.util.Date;

import com.elverel.domain.content.IResourceVersion;
import com.elverel.model.workgroup.store.Entity;

/**
 * A kept earlier file of a workbook: the file it had before a publish over it.
 */
public class WorkbookVersionEntity extends Entity implements IResourceVersion
{
    private int m_siteId;
    private int m_workbookId;
    private int m_versionNumber;
    private String m_filePath;
    private long m_size;
    private Date m_publishedAt;
    private int m_publisherId;
    private boolean m_contentDeleted;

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
    public Integer getContentId()
    {
        // Reports the workbook id as the content id, boxed to Integer. Because the field is an
        // int, the result is never null, and it is 0 if setWorkbookId was never called.
        return m_workbookId;
    }

    public void setWorkbookId(int workbookId)
    {
        m_workbookId = workbookId;
    }

    @Override
    public int getVersionNumber()
    {
        return m_versionNumber;
    }

    public void setVersionNumber(int versionNumber)
    {
        m_versionNumber = versionNumber;
    }

    /** @return the path of the kept file, or null once its content was removed */
    public String getFilePath()
    {
        return m_filePath;
    }

    public void setFilePath(String filePath)
    {
        m_filePath = filePath;
    }

    @Override
    public Long getSize()
    {
        // Returns null once content is deleted, even if a size was stored: after setSize(2048) and
        // setContentDeleted(true), this returns null, not 2048.
        return m_contentDeleted ? null : m_size;
    }

    public void setSize(long size)
    {
        m_size = size;
    }

    @Override
    public Date getPublishedAt()
    {
        return m_publishedAt;
    }

    public void setPublishedAt(Date publishedAt)
    {
        m_publishedAt = publishedAt;
    }

    @Override
    public Integer getPublisherId()
    {
        return m_publisherId;
    }

    public void setPublisherId(int publisherId)
    {
        m_publisherId = publisherId;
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
