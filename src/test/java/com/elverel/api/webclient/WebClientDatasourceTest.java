/*
 * Checks the data source methods of the web client API, each test with its own site and
 * administrator. Data sources are put straight into the store, mostly by the fixture's
 * newDatasource, whose data connection id is the unified id the API takes; the versioning test
 * instead publishes twice through DatasourceFixture and looks up the unified id through the
 * IUnifiedDatasourceService bean. Asynchronous connection updates answer with an action id that
 * completedAction polls until the job is done, and OAuth credentials are inserted as keychain
 * entries before they are listed and deleted.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.DatasourceFixture;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.content.impl.KeychainEntryEntity;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.user.auth.impl.AuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Data sources, their connections and saved passwords, saved OAuth
 * credentials, and refresh schedules run by remote agents.
 */
public class WebClientDatasourceTest
{
    @Test
    public void dataSourcesAreListedDescribedAndDeleted()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // The id is that of the data connection, which the API treats as the data source id.
        String id = Integer.toString(admin.newDatasource().getId());
        // The site is new, so this data source is the only one listed.
        assertEquals(1, admin.call("getDatasources", "{}").result().get("totalCount").getIntValue());
        admin.call("setDatasourceDescription", "{\"id\":\"" + id + "\",\"description\":\"orders\"}").result();
        assertEquals("orders", admin.call("getDatasource", "{\"id\":\"" + id + "\"}").result().get("description").getTextValue());
        admin.call("deleteDatasources", "{\"ids\":[\"" + id + "\"]}").result();
        assertEquals(0, admin.call("getDatasources", "{}").result().get("totalCount").getIntValue());
    }

    @Test
    public void aConnectionIsCheckedAndItsCredentialsReported()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String id = Integer.toString(admin.newDatasource().getId());
        // The .invalid top-level name is reserved and never resolves, so the connection check can
        // only fail.
        JsonNode check = admin.call("checkConnection", "{\"id\":\"" + id + "\",\"server\":\"unreachable.invalid\"}").result();
        assertFalse(check.get("succeeded").getBooleanValue());
        JsonNode credentials = admin.call("getCommonUserOAuthCredential", "{\"ids\":[\"" + id + "\"]}").result();
        // No OAuth credential has been saved for this data source, so hasNone is true.
        assertTrue(credentials.get("hasNone").getBooleanValue());
        // Only asserts that clearing saved passwords answers without errors.
        admin.call("clearSavedPasswords", "{}").result();
    }

    @Test
    public void connectionUpdatesRunAsTypedJobsThatReportAnUnknownId() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String id = Integer.toString(admin.newDatasource().getId());
        // One real id and one, 999999, that no data source here has; the call answers at once with
        // the id of a background job.
        String job = admin.call("updateConnections", "{\"ids\":[\"" + id + "\",\"999999\"],\"server\":\"new.example\"}")
            .result().get("actionId").getTextValue();
        // completedAction polls getActionInfo up to 51 times, 100 ms apart, and returns the last
        // action info even if it never completed, so a stuck job fails the checks below instead of
        // hanging the test.
        JsonNode action = admin.completedAction(job);
        assertEquals("editConnections", action.get("type").getTextValue());
        JsonNode errors = action.get("response").get("errors");
        // Exactly one error, for the unknown id; the real id yields none.
        assertEquals(action.toString(), 1, errors.size());
        assertEquals("999999", errors.get(0).get("id").getTextValue());
        job = admin.call("updateConnectionsOAuth", "{\"ids\":[\"" + id + "\"]}").result().get("actionId").getTextValue();
        // The OAuth variant runs as a job of its own type, editOAuthConnections.
        assertEquals("editOAuthConnections", admin.completedAction(job).get("type").getTextValue());
    }

    @Test
    public void dataSourceVersionsAreListedAndRevertedByTheUnifiedId() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // an embedded connection, so that the unified and the published ids differ
        TestServer.bean(InMemoryStore.class).table(DataConnectionEntity.class).insert(new DataConnectionEntity(
            IDataConnection.OwnerType.Workbook, admin.newWorkbook().getId(), admin.m_site.getId(), "postgres"));
        DatasourceFixture datasources = new DatasourceFixture();
        AuthenticatedUser publisher = new AuthenticatedUser(admin.m_user, null);
        // publish takes a ProjectEntity, so the project made through the API is read back from the
        // store by its id.
        ProjectEntity project = TestServer.bean(InMemoryStore.class).table(ProjectEntity.class).get(admin.newProject());
        // Two publishes with the same name and project but different servers, db.example then
        // db2.example, so version 1 points at db.example.
        IDatasource published = datasources.publish(publisher, project, "versioned", DatasourceFixture.tds("db.example"), false);
        datasources.publish(publisher, project, "versioned", DatasourceFixture.tds("db2.example"), false);
        // Maps the published data source id to the unified id that the version methods take.
        Integer id = TestServer.bean(IUnifiedDatasourceService.class)
            .getUnifiedDatasourceIdFromPublishedDatasourceId(publisher, published.getId());
        assertNotEquals(published.getId(), id.intValue());

        // Versions are filtered by the unified id, not by published.getId().
        String filter = "{\"filter\":{\"operator\":\"and\",\"clauses\":[{\"field\":\"datasourceId\",\"operator\":\"eq\","
            + "\"value\":\"" + id + "\"}]}}";
        assertEquals(2, admin.call("getDatasourceVersions", filter).result().get("versions").size());
        admin.call("revertDatasource", "{\"id\":\"" + id + "\",\"version\":1}").result();
        // The revert appends version 3 instead of dropping version 2.
        assertEquals(3, admin.call("getDatasourceVersions", filter).result().get("versions").size());
        JsonNode reverted = admin.call("getDatasource", "{\"id\":\"" + id + "\"}").result();
        // The data source read by its unified id now shows version 1's server.
        assertEquals("db.example", reverted.get("connectionDetails").get("serverName").getTextValue());
    }

    @Test
    public void savedOAuthCredentialsAreListedAndDeleted()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // Inserts a saved OAuth credential for the fixture's user and site straight into the
        // store; the returned entity carries the id that deleteOAuthCredentials takes.
        KeychainEntryEntity entry = TestServer.bean(InMemoryStore.class).table(KeychainEntryEntity.class).insert(
            new KeychainEntryEntity(admin.m_user.getId(), admin.m_site.getId(), "bigquery", "g.example", "me", true, "secret"));
        JsonNode listed = admin.call("getOAuthCredentials", "{}").result();
        // The user is new and has no other credential, so this one is first in the list.
        assertEquals("me", listed.get("credentials").get(0).get("username").getTextValue());
        admin.call("deleteOAuthCredentials", "{\"ids\":[\"" + entry.getId() + "\"]}").result();
        assertEquals(0, admin.call("getOAuthCredentials", "{}").result().get("totalCount").getIntValue());
    }

    @Test
    public void remoteRefreshSchedulesTakeAKnownRefreshType()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        DataConnectionEntity connection = admin.newDatasource();
        // The params stop just inside refreshType's value, so each call below appends only the
        // type and the closing of the JSON.
        String params = "{\"targetId\":\"" + connection.getId() + "\",\"definition\":\"0 0 1 * * ?\",\"refreshType\":\"";
        // errorCode returns -1 when there are no errors, so Full is accepted while Everything is
        // refused with code 80024.
        assertEquals(-1, admin.call("createRemoteRefreshSchedule", params + "Full\"}").errorCode());
        assertEquals(80024, admin.call("createRemoteRefreshSchedule", params + "Everything\"}").errorCode());
        // With the DataSync feature off (the shipped setting) the schedule list stays empty.
        assertEquals(0, admin.call("getRemoteRefreshSchedules", "{}").result().get("totalCount").getIntValue());
    }
}
