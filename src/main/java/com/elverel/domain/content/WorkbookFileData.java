package com.elverel.domain.content;

import java.io.File;

import com.elverel.domain.FileData;

/**
 * A workbook's stored file, with the workbook it belongs to. The caller names the download.
 */
public class WorkbookFileData extends FileData
{
    private final IWorkbook m_workbook;
    private String m_filename;

    public WorkbookFileData(File file, IWorkbook workbook)
    {
        super(file, file.getName());
        m_workbook = workbook;
        // Starts as the stored file's name, e.g. "revision-3.twbx". setFilename changes only what
        // getFilename returns, not the name given to FileData.
        m_filename = file.getName();
    }

    public IWorkbook getWorkbook()
    {
        return m_workbook;
    }

    @Override
    public String getFilename()
    {
        return m_filename;
    }

    public void setFilename(String filename)
    {
        m_filename = filename;
    }
}
