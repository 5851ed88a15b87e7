/*
 * Checks that purgeConfiguredAndTempDirectories deletes files older than the configured maximum
 * age from the temp directory and from a subfolder of the upload directory, while a fresh temp
 * file survives.
 */
package com.elverel.model.workgroup.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.IApp;
import com.elverel.testsupport.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PurgeDirectoryServiceTest
{
    @Test
    public void deletesFilesOlderThanTheMaxAgeFromTheConfiguredAndTempDirectories() throws Exception
    {
        IApp app = TestServer.bean(IApp.class);
        // Backdates past the limit by 60 seconds; the setting is in seconds, hence the factor of
        // 1000. For example, a max age of 3600 gives now minus 3,660,000 ms.
        long old = System.currentTimeMillis() - (app.getLong("purge_directories.max_age_s") + 60) * 1000L;

        File temp = new File(app.getString("filestore.temp_dir"));
        File uploads = new File(app.getString("filestore.upload_dir"), "purge-test");
        uploads.mkdirs();
        temp.mkdirs();
        File oldTemp = Files.createTempFile(temp.toPath(), "old", ".tmp").toFile();
        File newTemp = Files.createTempFile(temp.toPath(), "new", ".tmp").toFile();
        File oldUpload = Files.createTempFile(uploads.toPath(), "old", ".part").toFile();
        oldTemp.setLastModified(old);
        oldUpload.setLastModified(old);

        TestServer.bean(PurgeDirectoryService.class).purgeConfiguredAndTempDirectories();

        assertFalse(oldTemp.exists());
        assertFalse(oldUpload.exists());
        assertTrue(newTemp.exists());
        // Cleanup, since the purge is expected to keep this file.
        newTemp.delete();
    }
}
