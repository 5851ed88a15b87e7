package com.elverel.domain.content;

import java.nio.file.Path;

/**
 * A file being uploaded in chunks by its owner.
 */
public interface IFileUpload
{
    /**
     * The id the owner passes to IFileUploadService to append to this upload or delete it.
     */
    String getUploadId();

    /** @return the file that holds the chunks appended so far */
    Path getAbsolutePath();

    /** @return the number of bytes appended so far */
    long getFileSize();
}
