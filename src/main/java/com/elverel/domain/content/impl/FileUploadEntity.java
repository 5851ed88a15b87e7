package com.elverel.domain.content.impl;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;

import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.model.workgroup.store.Entity;

/**
 * An upload in progress: its chunks are appended to a file under the upload directory. The upload id
 * is the row's luid.
 */
public class FileUploadEntity extends Entity implements IFileUpload
{
    /**
     * The id of the site user who made the upload; FileUploadService looks uploads up by this id
     * and the upload id together.
     */
    private final int m_ownerId;
    private final IFileUploadService.ProcessType m_processType;
    private final File m_file;
    private final Date m_createdAt = new Date();

    public FileUploadEntity(String uploadId, int ownerId, IFileUploadService.ProcessType processType, File file)
    {
        m_luid = uploadId;
        m_ownerId = ownerId;
        m_processType = processType;
        m_file = file;
    }

    @Override
    public String getUploadId()
    {
        return luid();
    }

    /** @return the site user who made the upload */
    public int getOwnerId()
    {
        return m_ownerId;
    }

    public IFileUploadService.ProcessType getProcessType()
    {
        return m_processType;
    }

    public File getFile()
    {
        return m_file;
    }

    @Override
    public Path getAbsolutePath()
    {
        return m_file.toPath().toAbsolutePath();
    }

    /**
     * Read from disk on each call, so it grows as chunks are appended; File.length() gives 0 if
     * the file is gone.
     */
    @Override
    public long getFileSize()
    {
        return m_file.length();
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
    }
}
