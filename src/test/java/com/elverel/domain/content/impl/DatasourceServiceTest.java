/*
 * Tests the datasource service on a fresh DatasourceFixture per test. Publishing records the
 * owner, revision and connection read from the file. no_overwrite decides whether a second publish
 * under the same name is refused or replaces the first. Downloads return the packaged file or only
 * its .tds. A site storage quota that is too small refuses a publish and records nothing.
 */
package com.elverel.domain.content.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.elverel.domain.content.DatasourceFixture;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.PublishingOverwriteException;
import com.elverel.domain.exception.StorageQuotaException;

/**
 * Publishing, overwriting, download and the storage quota of datasources.
 */
public class DatasourceServiceTest
{
    private final DatasourceFixture m_fixture = new DatasourceFixture();
    private final IDatasourceService m_service = m_fixture.datasources;

    @Test
    public void publishRecordsTheDatasourceAndItsConnectionAndOverwriteFollowsNoOverwrite() throws Exception
    {
        IDatasource first = m_fixture.publish(m_fixture.content.publisher, m_fixture.content.project, "Orders",
            DatasourceFixture.tds("db.example"), true);
        // A first publish starts at revision 1.0 and is owned by the publishing user.
        assertEquals("1.0", first.getRevision());
        assertEquals(m_fixture.content.publisher.getUserId(), first.getOwnerId());
        // The connection is expected to carry the values written by tdsXml: the class, the server,
        // port 5432 and user name reader.
        IDataConnection connection = m_service.getDataConnectionForDatasource(m_fixture.content.publisher, first.getId());
        assertEquals("postgres", connection.getDBClass());
        assertEquals("db.example", connection.getServer());
        assertEquals(Integer.valueOf(5432), connection.getPort());
        assertEquals("reader", connection.getUsername());

        File second = DatasourceFixture.tds("other.example");
        try
        {
            // Same name in the same project with no_overwrite true: a refusal is expected.
            m_fixture.publish(m_fixture.content.publisher, m_fixture.content.project, "Orders", second, true);
            fail("overwrote a datasource despite no_overwrite");
        }
        catch (PublishingOverwriteException expected)
        {
            // the datasource stays as it was
        }
        // Now allowed: the same id, revision 1.1, and a connection read from the new file that
        // names other.example.
        IDatasource overwritten = m_fixture.publish(m_fixture.content.publisher, m_fixture.content.project, "Orders", second,
            false);
        assertEquals(first.getId(), overwritten.getId());
        assertEquals("1.1", overwritten.getRevision());
        assertEquals("other.example",
            m_service.getDataConnectionForDatasource(m_fixture.content.publisher, first.getId()).getServer());
    }

    @Test
    public void downloadGivesTheStoredFileOrOnlyItsDescriptionWithoutTheExtract() throws Exception
    {
        File tdsx = DatasourceFixture.tdsx("db.example");
        IDatasource datasource = m_fixture.publish(m_fixture.content.publisher, m_fixture.content.project, "Packaged", tdsx,
            true);

        // With true, the whole .tdsx comes back byte for byte as published.
        File whole = m_service.getDatasourceFile(m_fixture.content.publisher, datasource.getRepositoryUrl(), true, "")
            .getFile();
        assertArrayEquals(FileUtils.readFileToByteArray(tdsx), FileUtils.readFileToByteArray(whole));
        // With false, only the embedded Orders.tds comes back, so its text equals tdsXml for the
        // same server and the extract is left out.
        File description = m_service.getDatasourceFile(m_fixture.content.publisher, datasource.getRepositoryUrl(), false, "")
            .getFile();
        assertEquals(DatasourceFixture.tdsXml("db.example"), FileUtils.readFileToString(description, StandardCharsets.UTF_8));
    }

    @Test
    public void publishingBeyondTheSiteStorageQuotaIsRefused() throws Exception
    {
        // The quota is set straight on the site entity; a value of 10 is expected to be too small
        // for the generated .tds.
        m_fixture.content.site.setStorageQuota(10L);
        try
        {
            m_fixture.publish(m_fixture.content.publisher, m_fixture.content.project, "Too big",
                DatasourceFixture.tds("db.example"), true);
            fail("published beyond the storage quota");
        }
        catch (StorageQuotaException expected)
        {
            // nothing was stored
        }
        try
        {
            // Looking the name up afterwards must fail, showing that a refused publish leaves no
            // record behind.
            m_service.getDatasourceByProjectIdAndName(m_fixture.content.publisher, m_fixture.content.project.getId(),
                "Too big");
            fail("a refused datasource was recorded");
        }
        catch (ResourceNotFoundException expected)
        {
            // nothing was recorded
        }
    }
}
