/*
 * Tests site administration and site SAML through WebClientFixture. One test has a server admin
 * create, suspend, read and delete a site, waiting on the asynchronous delete through
 * completedAction. Site SAML calls are refused unless the system property
 * wgserver.saml.site_enabled is true, which the enabling test sets before its calls and clears in
 * finally.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;

import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Sites and their settings; a site's SAML settings need SAML on the server.
 */
public class WebClientSiteTest
{
    @Test
    public void serverAdminCreatesSuspendsReadsAndDeletesASite() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String urlName = WebClientFixture.unique("s");
        JsonNode site = admin.call("createSite", "{\"settings\":{\"urlName\":\"" + urlName + "\",\"name\":\"" + urlName
            + "\"},\"subscriptionSettings\":{\"subscriptionsEnabled\":false}}").result();
        String id = site.get("id").getTextValue();
        assertEquals(urlName, site.get("settings").get("urlName").getTextValue());

        JsonNode suspended = admin.call("updateSiteAvailability", "{\"ids\":[\"" + id + "\"],\"availability\":\"suspended\"}").result();
        // A missing errors field and an empty one both count as success.
        assertTrue(suspended.toString(), suspended.get("errors") == null || suspended.get("errors").size() == 0);
        JsonNode read = admin.call("getSiteSettingsForServerAdmin", "{\"id\":\"" + id + "\"}").result();
        assertEquals("suspended", read.get("availability").getTextValue());
        assertTrue(admin.call("getSiteNames", "{}").result().toString().contains(urlName));

        // deleteSites gets the new id plus "999999", an id expected not to exist, and returns an
        // action id; completedAction(job) gives the finished action, whose first error must name
        // "999999" with code 70001, while the real site must still disappear from getSiteNames.
        String job = admin.call("deleteSites", "{\"ids\":[\"" + id + "\",\"999999\"]}").result().get("actionId").getTextValue();
        JsonNode error = admin.completedAction(job).get("response").get("errors").get(0);
        assertEquals(error.toString(), "999999", error.get("id").getTextValue());
        assertEquals(70001, error.get("code").getIntValue());
        assertFalse("job " + job, admin.call("getSiteNames", "{}").result().toString().contains(urlName));
    }

    @Test
    public void siteSamlSettingsAreRefusedWhileSamlIsOffOnTheServer()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // With the property unset, the call is expected to fail with error code 10.
        assertEquals(10, admin.call("getSiteSAMLConfiguration", "{}").errorCode());
    }

    @Test
    public void siteSamlSettingsAndLogAreServedWhileSamlIsOnForSites() throws Exception
    {
        System.setProperty("wgserver.saml.site_enabled", "true");
        try
        {
            WebClientFixture admin = WebClientFixture.newAdmin();
            JsonNode configuration = admin.call("getSiteSAMLConfiguration", "{}").result();
            // Before any identity provider is uploaded, SAML reports disabled, and
            // downloadLogEndpoint names siteSAMLLog, the endpoint the next GET expects to serve as
            // text/plain.
            assertFalse(configuration.get("enabled").getBooleanValue());
            assertEquals("siteSAMLLog", configuration.get("downloadLogEndpoint").getTextValue());
            WebClientFixture.Response log = admin.get("/vizportal/api/web/v1/siteSAMLLog");
            assertEquals(log.toString(), 200, log.m_status);
            assertTrue(log.header("Content-Type"), log.header("Content-Type").startsWith("text/plain"));

            String metadata = "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" entityID=\"https://idp.test/\">"
                + "<md:IDPSSODescriptor><md:SingleSignOnService Location=\"https://idp.test/sso\"/></md:IDPSSODescriptor></md:EntityDescriptor>";
            // The metadata upload's response is not checked; setSiteSAMLEnabled succeeding
            // afterwards is what shows the upload took effect.
            admin.upload("/vizportal/api/web/v1/updateIdentityProvider", "entity_descriptor", "idp.xml", metadata.getBytes(StandardCharsets.UTF_8));
            assertTrue(admin.call("setSiteSAMLEnabled", "{\"enable\":true}").result().get("enabled").getBooleanValue());
            // The update names both the admin and a user made by a separate fixture, and exactly
            // one error naming that second user's id is expected, so the admin's own user is
            // accepted. The errors are read from m_json, not through result().
            String otherSitesUser = String.valueOf(WebClientFixture.newUser(IUser.SiteRole.VIEWER).m_user.getId());
            WebClientFixture.Response set = admin.call("updateUserAuthSettings", "{\"userIds\":[\"" + admin.m_user.getId() + "\",\""
                + otherSitesUser + "\"],\"authSetting\":\"SAML\"}");
            JsonNode errors = set.m_json.get("result").get("errors");
            assertEquals(set.toString(), 1, errors.size());
            assertEquals(otherSitesUser, errors.get(0).get("id").getTextValue());
        }
        finally
        {
            System.clearProperty("wgserver.saml.site_enabled");
        }
    }
}
