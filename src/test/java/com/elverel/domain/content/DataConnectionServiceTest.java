/*
 * Tests connection editing through the wired connection service. Each test publishes an Orders
 * datasource from a fresh .tds whose server is db.example, looks up its connection id, and calls
 * updateConnections on that one id. The first test checks the stored entity after a full update
 * and again after a call with nulls. The second checks that a user without write is refused and
 * nothing changes.
 */
package com.elverel.domain.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.model.workgroup.util.SecretCipher;
import com.elverel.testsupport.TestServer;

/**
 * Editing a datasource's connection: server, port, user name and an embedded password, kept encrypted.
 */
public class DataConnectionServiceTest
{
    /**
     * JUnit builds a new instance for each test method, so every test gets its own site, users and
     * project.
     */
    private final DatasourceFixture m_fixture = new DatasourceFixture();
    private final IDataConnectionService m_service = TestServer.bean(IDataConnectionService.class);

    private int connectionId() throws Exception
    {
        // Published with no_overwrite true, which works because the name is new in the fixture's
        // own project.
        IDatasource datasource = m_fixture.publish(m_fixture.content.publisher, m_fixture.content.project, "Orders",
            DatasourceFixture.tds("db.example"), true);
        return m_fixture.datasources.getDataConnectionForDatasource(m_fixture.content.publisher, datasource.getId()).getId();
    }

    @Test
    public void updateSetsServerPortUserNameAndAnEncryptedPassword() throws Exception
    {
        List<Integer> ids = Collections.singletonList(connectionId());
        m_service.updateConnections(null, m_fixture.content.publisher, ids, "new.example", "6543", "writer", true, "s3cret",
            false);

        DataConnectionEntity connection = m_fixture.content.store.table(DataConnectionEntity.class).require(ids.get(0));
        assertEquals("new.example", connection.getServer());
        assertEquals(Integer.valueOf(6543), connection.getPort());
        assertEquals("writer", connection.getUsername());
        assertTrue(connection.hasPassword());
        // The stored value must not contain the plain text, yet must decrypt back to it with the
        // program's own cipher.
        assertFalse(connection.getEncryptedPassword().contains("s3cret"));
        assertEquals("s3cret", TestServer.bean(SecretCipher.class).decrypt(connection.getEncryptedPassword()));

        // With nulls and the password flag false, the test expects the password to be cleared
        // while the server keeps new.example from the earlier call.
        m_service.updateConnections(null, m_fixture.content.publisher, ids, null, null, null, false, null, false);
        assertFalse(connection.hasPassword());
        assertEquals("new.example", connection.getServer());
    }

    @Test
    public void aUserWithoutWriteOnTheDatasourceCannotUpdateItsConnection() throws Exception
    {
        List<Integer> ids = Collections.singletonList(connectionId());
        try
        {
            m_service.updateConnections(null, m_fixture.content.other, ids, "evil.example", null, null, null, null, false);
            fail("a viewer changed a connection");
        }
        catch (PermissionDeniedException expected)
        {
            // the connection stays as it was
        }
        // Read again from the store after the refusal, showing that the failed call left the
        // server as published.
        assertEquals("db.example",
            m_fixture.content.store.table(DataConnectionEntity.class).require(ids.get(0)).getServer());
    }
}
