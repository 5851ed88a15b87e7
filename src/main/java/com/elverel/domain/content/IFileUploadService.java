package com.elverel.domain.content;

import java.io.InputStream;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Files uploaded in chunks: each upload is a file under the upload directory, owned by the user who
 * created it.
 */
public interface IFileUploadService
{
    /** Which process an upload is for. */
    enum ProcessType
    {
        /**
         * The only value of the enum, and so the only process an upload can be created for.
         */
        VIZPORTAL
    }

    /** @return the id of a new, empty upload */
    String createUpload(IAuthenticatedUser user, ProcessType processType);

    /** @throws javax.persistence.NoResultException when the user has no upload with that id */
    IFileUpload findByOwnerAndUploadId(IAuthenticatedUser user, String uploadId);

    /**
     * Writes the stream's bytes into the upload at offset (the bytes there and after it are replaced).
     *
     * @param md5Checksum when given, the hex MD5 of the appended bytes, which must match
     * @return the upload after the append
     */
    IFileUpload append(IAuthenticatedUser user, String uploadId, InputStream inputStream, long offset, String md5Checksum);

    /** Deletes the upload and its file. */
    void deleteByOwnerAndUploadId(IAuthenticatedUser user, String uploadId);
}
