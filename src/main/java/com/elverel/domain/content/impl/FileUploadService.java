/*
 * Manages chunked uploads kept as files in the directory named by the filestore.upload_dir
 * setting. Each upload is tracked by a store row keyed by a random UUID and tied to the creating
 * user's id. createUpload makes the empty file and its row, append writes a chunk at a given
 * offset and checks an optional MD5, and deleteByOwnerAndUploadId drops the row and then the file.
 * Each of these calls looks the upload up through upload(), which matches both the id and the
 * owner, so a user cannot reach another user's upload by knowing its id.
 */
package com.elverel.domain.content.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

import javax.persistence.NoResultException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.exception.FileUploadException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Uploads in chunks: each upload is a file under filestore.upload_dir, owned by the site user who made it.
 */
@Service
public class FileUploadService implements IFileUploadService
{
    private static final int BUFFER_SIZE = 64 * 1024;

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IApp m_app;

    private Table<FileUploadEntity> uploads()
    {
        return m_store.table(FileUploadEntity.class);
    }

    @Override
    public String createUpload(IAuthenticatedUser user, ProcessType processType)
    {
        String uploadId = UUID.randomUUID().toString();
        File directory = new File(m_app.getString("filestore.upload_dir"));
        File file = new File(directory, uploadId);
        try
        {
            // Creates any missing parent directories. isDirectory is checked first because mkdirs
            // returns false for a directory that already exists.
            if (!directory.isDirectory() && !directory.mkdirs())
            {
                throw new IOException("Could not create " + directory);
            }
            // createNewFile returns false rather than truncating when a file of that name exists,
            // so a UUID collision cannot reuse another upload's data.
            if (!file.createNewFile())
            {
                throw new IOException("Upload file exists already: " + file);
            }
        }
        catch (IOException e)
        {
            throw new FileUploadException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED, e.getMessage());
        }
        // The row is inserted only after the file exists, so a failed file creation leaves no row
        // behind.
        uploads().insert(new FileUploadEntity(uploadId, user.getUserId(), processType, file));
        return uploadId;
    }

    @Override
    public IFileUpload findByOwnerAndUploadId(IAuthenticatedUser user, String uploadId)
    {
        return upload(user, uploadId);
    }

    @Override
    public IFileUpload append(IAuthenticatedUser user, String uploadId, InputStream inputStream, long offset,
                              String md5Checksum)
    {
        FileUploadEntity upload = upload(user, uploadId);
        // The offset may equal the current size, which is a plain append, or be smaller, which
        // rewrites from that point. For example, a 100-byte file accepts offsets 0 to 100 and
        // rejects 101 or -1.
        if (offset < 0 || offset > upload.getFileSize())
        {
            throw new FileUploadException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "Offset " + offset + " is outside the upload of " + upload.getFileSize() + " bytes");
        }
        MessageDigest md5 = md5();
        // Locks on the entity so that two chunks for the same upload cannot interleave their
        // truncate, seek and write steps.
        synchronized (upload)
        {
            try (RandomAccessFile file = new RandomAccessFile(upload.getFile(), "rw"))
            {
                // Truncating to the offset first drops any bytes past it. Resending a chunk at
                // offset 50 of a 100-byte file therefore replaces bytes 50 onward instead of
                // leaving old tail data.
                file.setLength(offset);
                file.seek(offset);
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = inputStream.read(buffer)) != -1)
                {
                    file.write(buffer, 0, read);
                    md5.update(buffer, 0, read);
                }
            }
            catch (IOException e)
            {
                throw new FileUploadException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED,
                    "Could not append to upload " + uploadId + ": " + e.getMessage());
            }
        }
        // The digest covers only the bytes just written and is compared after they are in the
        // file, so on a mismatch the chunk stays written. The hex comparison ignores case.
        if (md5Checksum != null && !md5Checksum.equalsIgnoreCase(HexFormat.of().formatHex(md5.digest())))
        {
            throw new FileUploadException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The appended data does not match its MD5 checksum");
        }
        return upload;
    }

    @Override
    public void deleteByOwnerAndUploadId(IAuthenticatedUser user, String uploadId)
    {
        FileUploadEntity upload = upload(user, uploadId);
        uploads().delete(upload.id());
        upload.getFile().delete();
    }

    /** @throws NoResultException when the user has no upload of that id */
    private FileUploadEntity upload(IAuthenticatedUser user, String uploadId)
    {
        int ownerId = user.getUserId();
        return uploads().requireOne(upload -> upload.getUploadId().equals(uploadId) && upload.getOwnerId() == ownerId);
    }

    private static MessageDigest md5()
    {
        try
        {
            return MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
