package com.elverel.api.rest.util;

/**
 * The file a publish request brings: where it comes from, its name, its extension (with the dot),
 * its path on this machine and its size.
 */
public class PublishingResource
{
    /**
     * A file the request carried itself, or one sent before in an upload session.
     */
    public enum PublishSource
    {
        PACKAGED_FILE,
        FILE_UPLOAD
    }

    private final PublishSource m_fileSource;
    private final String m_name;
    private final String m_extension;
    private final String m_filePath;
    /**
     * Boxed, yet the constructor takes a primitive long, so getFileSize never returns null.
     */
    private final Long m_fileSize;

    /**
     * Values are stored as given, with no null or range check, and never change after
     * construction.
     */
    public PublishingResource(PublishSource fileSource, String name, String extension, String filePath, long fileSize)
    {
        m_fileSource = fileSource;
        m_name = name;
        m_extension = extension;
        m_filePath = filePath;
        m_fileSize = fileSize;
    }

    public PublishSource getFileSource()
    {
        return m_fileSource;
    }

    /** @return the original file name, or the upload session id */
    public String getName()
    {
        return m_name;
    }

    public String getExtension()
    {
        return m_extension;
    }

    public String getFilePath()
    {
        return m_filePath;
    }

    public Long getFileSize()
    {
        return m_fileSize;
    }
}
