/*
 * Drives user management through an admin fixture's remoted calls. The tests cover connected
 * devices and refresh tokens, server-wide users, site users and display names. Each test writes
 * its data into the in-memory store or through create calls, then reads it back through list or
 * session calls.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.auth.impl.RefreshTokenEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.util.Date;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Devices and refresh tokens, server users, site users and the user's
 * own profile.
 */
public class WebClientUserTest
{
    @Test
    public void aConnectedDeviceIsListedAndItsRefreshTokensRevoked()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // Puts in a refresh token for the admin directly. Its expiry is 3600000 ms, one hour, past
        // now, so it counts as live when listed.
        TestServer.bean(InMemoryStore.class).table(RefreshTokenEntity.class).insert(new RefreshTokenEntity(
            admin.m_user.getSystemUser().getId(), "client", "device-1", "Phone", "hash", new Date(System.currentTimeMillis() + 3600000)));
        // The JSON is left without its closing brace, so each call either closes it with "}" or
        // first appends more fields.
        String user = "{\"userId\":\"" + admin.m_user.getSystemUser().getId() + "\"";
        JsonNode devices = admin.call("getUserConnectedDevices", user + "}").result().get("devices");
        assertEquals("Phone", devices.get(0).get("displayName").getTextValue());
        // Calling result() makes the test depend on the delete call succeeding before the count is
        // read.
        admin.call("deleteUserConnectedDevices", user + ",\"deviceIds\":[\"device-1\"]}").result();
        // The count is looked up by username and the "local" domain, not by user id; it must be 0
        // after the device's tokens go.
        JsonNode count = admin.call("getUserRefreshTokenCount", "{\"username\":\"" + admin.m_user.getSystemUser().getName()
            + "\",\"domainName\":\"local\"}").result();
        assertEquals(0, count.get("refreshTokenCount").getIntValue());
    }

    @Test
    public void aServerUserIsCreatedListedAndDeleted() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String name = WebClientFixture.unique("server");
        // The key is fetched inside the admin session and must be used with its own keyId in the
        // create call.
        JsonNode key = admin.call("generatePublicKey", "{}").result();
        JsonNode created = admin.call("createLocalServerUser", "{\"username\":\"" + name + "\",\"displayName\":\"Server\","
            + "\"email\":\"server@example.org\",\"encryptedPassword\":\"" + WebClientFixture.encrypt(key, "Secret-pw1")
            + "\",\"keyId\":\"" + key.get("keyId").getTextValue() + "\"}").result();
        // The new user's id is read from the first entry of the "users" array in the create
        // result.
        String id = created.get("users").get(0).get("id").getTextValue();
        assertTrue(admin.call("getServerUsers", "{}").result().toString().contains(name));
        admin.call("deleteServerUsers", "{\"ids\":[\"" + id + "\"]}").result();
        // The deleted user no longer shows up anywhere in the server user list.
        assertFalse(admin.call("getServerUsers", "{}").result().toString().contains(name));
    }

    @Test
    public void siteUsersAreListedAndNewOnesNeedALicence() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String name = admin.m_user.getSystemUser().getName();
        // The site user list includes the admin who is calling it.
        assertTrue(admin.call("getUsers", "{}").result().toString().contains(name));

        JsonNode key = admin.call("generatePublicKey", "{}").result();
        WebClientFixture.Response created = admin.call("createLocalUser", "{\"username\":\"" + WebClientFixture.unique("new")
            + "\",\"displayName\":\"New\",\"email\":\"new@example.org\",\"encryptedPassword\":\""
            + WebClientFixture.encrypt(key, "Secret-pw1") + "\",\"keyId\":\"" + key.get("keyId").getTextValue()
            + "\",\"siteRole\":\"Viewer\"}");
        // The result still holds a "users" array, which is empty because the user was refused.
        assertEquals(0, created.m_json.get("result").get("users").size());
        // The refusal comes with error code 41001 in the same response.
        assertEquals(41001, created.errorCode());
    }

    @Test
    public void aUserChangesTheirDisplayName()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        admin.call("updateUserDisplayName", "{\"userId\":\"" + admin.m_user.getSystemUser().getId() + "\",\"displayName\":\"Neo\"}").result();
        // The new name is read back from session info, so the session reflects the change at once.
        assertEquals("Neo", admin.call("getSessionInfo", "{}").result().get("user").get("displayName").getTextValue());
    }
}
