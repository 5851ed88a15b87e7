package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.ListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Deletes left-over files: those older than purge_directories.max_age_s seconds in the directories of
 * purge_directories.directories and in the temp directory filestore.temp_dir, with the directories
 * left empty below them. The purged directories themselves stay.
 */
@Service
public class PurgeDirectoryService
{
    static final String DIRECTORIES = "purge_directories.directories";
    static final String MAX_AGE = "purge_directories.max_age_s";
    static final String TEMP_DIRECTORY = "filestore.temp_dir";

    private final Log m_logger = LogFactory.getLog(getClass());
    private final IApp m_app;

    @Autowired
    public PurgeDirectoryService(IApp app)
    {
        m_app = app;
    }

    public void purgeConfiguredAndTempDirectories()
    {
        // The configured list is comma-separated. The temp directory is always appended to it.
        List<String> directories = new ArrayList<String>(ListUtil.splitStringAtCommas(m_app.getString(DIRECTORIES)));
        directories.add(m_app.getString(TEMP_DIRECTORY));
        // The age is in seconds, e.g. 86400 gives a cutoff 86,400,000 ms before now.
        long cutoff = System.currentTimeMillis() - m_app.getLong(MAX_AGE) * 1000L;
        int deleted = 0;
        for (String directory : directories)
        {
            File dir = new File(directory);
            // Missing paths and plain files are skipped without a message.
            if (dir.isDirectory())
            {
                deleted += purgeChildren(dir, cutoff);
            }
        }
        m_logger.info("Purged " + deleted + " files from " + directories);
    }

    /**
     * Deletes the files below the directory last modified before the cutoff, and the subdirectories
     * that are empty then; returns how many files were deleted.
     */
    private int purgeChildren(File dir, long cutoff)
    {
        int deleted = 0;
        File[] children = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (children == null)
        {
            return 0;
        }
        for (File child : children)
        {
            if (child.isDirectory())
            {
                // Children are purged first so a subdirectory emptied by this pass can be removed.
                deleted += purgeChildren(child, cutoff);
                String[] left = child.list();
                // The directory goes only if it is empty and is itself older than the cutoff.
                // Deleting its children usually updates its modification time, so a directory
                // emptied now is often removed on a later run.
                if (left != null && left.length == 0 && child.lastModified() < cutoff)
                {
                    // Removed directories are not counted, and a failed delete is ignored.
                    child.delete();
                }
            }
            else if (child.lastModified() < cutoff)
            {
                if (child.delete())
                {
                    deleted++;
                }
                else
                {
                    m_logger.warn("Could not delete " + child);
                }
            }
        }
        return deleted;
    }
}
