package com.elverel.domain;

import java.io.File;

/**
 * A file held in the file store, with the name it is downloaded under.
 */
public class FileData
{
    private final File m_file;
    /**
     * Held apart from the file, so the download name need not be the stored file's name.
     */
    private final String m_filename;

    public FileData(File file, String filename)
    {
        m_file = file;
        m_filename = filename;
    }

    public File getFile()
    {
        return m_file;
    }

    public String getFilename()
    {
        return m_filename;
    }
}
