package com.elverel.domain.content;

import java.io.File;

import com.elverel.domain.FileData;

/**
 * The stored file of a datasource, with the datasource, for download. The caller names the download
 * (".tds" or ".tdsx") once it has looked at the file.
 */
public class DatasourceFileData extends FileData
{
    private final IDatasource m_datasource;
    /**
     * Kept apart from the value handed to super, so setFilename can rename the download;
     * getFilename reads only this field.
     */
    private String m_filename;

    public DatasourceFileData(IDatasource datasource, File file, String filename)
    {
        super(file, filename);
        m_datasource = datasource;
        m_filename = filename;
    }

    public IDatasource getDatasource()
    {
        return m_datasource;
    }

    @Override
    public String getFilename()
    {
        return m_filename;
    }

    /**
     * Changes only this class's copy, so call it before the name is read for the download.
     */
    public void setFilename(String filename)
    {
        m_filename = filename;
    }
}
