/*
 * Tests chunked uploads. createUpload gives an id owned by a user, append adds a chunk at the
 * offset passed in, and findByOwnerAndUploadId returns the upload only to its owner. The first
 * test sends two chunks and reads the whole file back. The second shows that an unknown id and
 * another user's id fail in the same way.
 */
package com.elverel.domain.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.persistence.NoResultException;

import org.junit.Test;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.testsupport.TestServer;

/**
 * Chunked uploads: chunks are appended to the upload's file, and only its owner finds an upload.
 */
public class FileUploadServiceTest
{
    private final ContentFixture m_fixture = new ContentFixture();
    private final IFileUploadService m_service = TestServer.bean(IFileUploadService.class);

    @Test
    public void chunksAppendedTwiceReadBackAsTheWholeFile() throws Exception
    {
        String uploadId = m_service.createUpload(m_fixture.publisher, IFileUploadService.ProcessType.VIZPORTAL);
        m_service.append(m_fixture.publisher, uploadId, stream("hello "), 0, null);
        IFileUpload upload = m_service.findByOwnerAndUploadId(m_fixture.publisher, uploadId);
        // The second chunk's offset is the size recorded after the first chunk, 6 bytes for hello
        // plus the space, so it lands right after it.
        m_service.append(m_fixture.publisher, uploadId, stream("world"), upload.getFileSize(), null);

        upload = m_service.findByOwnerAndUploadId(m_fixture.publisher, uploadId);
        // 6 + 5 = 11 bytes in all.
        assertEquals(11, upload.getFileSize());
        assertEquals("hello world", new String(Files.readAllBytes(upload.getAbsolutePath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUnknownUploadOrOneOfAnotherUserIsNotFound()
    {
        String uploadId = m_service.createUpload(m_fixture.publisher, IFileUploadService.ProcessType.VIZPORTAL);
        // A made-up id and a real id owned by the publisher must both fail the same way for the
        // viewer, so another user's upload cannot be told apart from a missing one.
        for (String id : new String[] { "no-such-upload", uploadId })
        {
            try
            {
                m_service.findByOwnerAndUploadId(m_fixture.other, id);
                fail("found upload " + id + " of another user");
            }
            catch (NoResultException expected)
            {
                // RestApiAppService answers this with a not found error
            }
        }
    }

    private static ByteArrayInputStream stream(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
