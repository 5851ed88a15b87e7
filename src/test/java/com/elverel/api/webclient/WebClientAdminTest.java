/*
 * Each test gets a fresh site and system administrator from WebClientFixture.newAdmin, then calls
 * admin methods of the web client API by name with hand-built JSON params. Every call goes through
 * result(), which fails the test with the whole answer when there is no result or the result holds
 * errors, so a failing setup call stops the test right there. Tests that change a server setting
 * set it back at their end, and reach that step only when their checks have passed.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Schedules, alerts and notifications, server status and
 * licensing, locales, groups, and server settings.
 */
public class WebClientAdminTest
{
    @Test
    public void schedulesAreCreatedRenamedAndDeleted()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // A unique name keeps the contains checks below from matching any other schedule; the id
        // from the create answer is what the later calls use.
        String name = WebClientFixture.unique("schedule");
        String id = admin.call("createSchedule", "{\"name\":\"" + name + "\",\"scheduledAction\":\"Extract\",\"priority\":50,"
            + "\"parallel\":true,\"scheduleType\":\"Daily\",\"scheduleDetails\":{\"startTime\":60}}").result().get("id").getTextValue();
        // Appending x keeps the old name as a prefix of the new one, so the absence check after
        // deletion, which looks for the old name, also rules out the renamed schedule.
        admin.call("setScheduleName", "{\"id\":\"" + id + "\",\"name\":\"" + name + "x\"}").result();
        assertTrue(admin.call("getSchedules", "{}").result().toString().contains(name + "x"));
        admin.call("deleteSchedules", "{\"ids\":[\"" + id + "\"]}").result();
        assertFalse(admin.call("getSchedules", "{}").result().toString().contains(name));
    }

    @Test
    public void alertsAndNotificationsStartEmpty()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        assertEquals(0, admin.call("getUserAlertCount", "{}").result().get("totalCount").getIntValue());
        // A new administrator has no alerts, and the notification answer carries an empty
        // contentUrl.
        assertEquals("", admin.call("getPostLoginNotifications", "{}").result().get("contentUrl").getTextValue());
    }

    @Test
    public void serverStatusAndLicensingShowThisMachineAndNoKeys()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        assertTrue(admin.call("getServerInfo", "{}").result().get("processes").size() > 0);
        JsonNode licensing = admin.call("getLicensingInfo", "{}").result();
        // The licensing answer lists no product keys and reports zero remaining seats.
        assertEquals(0, licensing.get("productKeyInfos").size());
        assertEquals(0, licensing.get("seatLicensingInfo").get("numRemainingSeats").getIntValue());
    }

    @Test
    public void aLogArchiveIsMadeDownloadedAndDeleted() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        admin.call("generateZiplog", "{\"logsUpToDate\":1}").result();
        String status = "inprogress";
        // Polls at most 100 times, 50 ms apart (about 5 seconds), leaving as soon as the status is
        // no longer inprogress; a job still running after that fails the assertion below with
        // inprogress as the value.
        for (int i = 0; i < 100 && status.equals("inprogress"); i++)
        {
            Thread.sleep(50);
            status = admin.call("getZiplogInfo", "{}").result().get("status").getTextValue();
        }
        assertEquals("complete", status);
        String uri = admin.call("getZiplogUri", "{}").result().get("data").getTextValue();
        // Keeps only the part of the returned URI from /tabadminservice on, so TestServer.url
        // supplies this test server's scheme, host and port; the download sends no session cookie,
        // and a URI without that path would make indexOf return -1 and substring throw.
        WebClientFixture.Response download = WebClientFixture.get(uri.substring(uri.indexOf("/tabadminservice")), null);
        // Passing the response as the message shows its status and body when the check fails.
        assertEquals(download.toString(), 200, download.m_status);
        assertEquals("application/zip", download.header("Content-Type"));
        admin.call("deleteZiplog", "{}").result();
        assertEquals("none", admin.call("getZiplogInfo", "{}").result().get("status").getTextValue());
    }

    @Test
    public void localesAndLanguagesAreListed()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        assertTrue(admin.call("getLocales", "{}").result().toString().contains("en_US"));
        // The quotes make the check match the JSON string en itself, not a longer value such as
        // en_US.
        assertTrue(admin.call("getLanguages", "{}").result().toString().contains("\"en\""));
    }

    @Test
    public void groupsAreCreatedRenamedAndDeleted()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String id = admin.call("createGroup", "{\"name\":\"team\"}").result().get("id").getTextValue();
        admin.call("updateGroupName", "{\"groupId\":\"" + id + "\",\"name\":\"crew\"}").result();
        assertTrue(admin.call("getGroups", "{}").result().toString().contains("crew"));
        admin.call("deleteGroups", "{\"ids\":[\"" + id + "\"]}").result();
        // The check runs on the serialised group list, so any group still named crew fails it.
        assertFalse(admin.call("getGroups", "{}").result().toString().contains("crew"));
    }

    @Test
    public void aBooleanServerSettingIsSavedAndReadBack()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // Writing false and reading it back under serverSettings shows the update took effect; the
        // last call puts the setting back to true.
        admin.call("updateBooleanServerSetting", "{\"setting\":\"savedAccessTokensEnabled\",\"value\":false}").result();
        assertFalse(admin.call("getServerSettings", "{}").result().get("serverSettings").get("savedAccessTokensEnabled").getBooleanValue());
        admin.call("updateBooleanServerSetting", "{\"setting\":\"savedAccessTokensEnabled\",\"value\":true}").result();
    }

    @Test
    public void theDefaultLocaleIsSavedReadBackAndReset()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        admin.call("updateStringServerSetting", "{\"setting\":\"defaultLocale\",\"value\":\"en_GB\"}").result();
        JsonNode settings = admin.call("getServerSettings", "{}").result().get("serverSettings");
        // The settings node is the failure message, so all settings show if the locale differs.
        assertEquals(settings.toString(), "en_GB", settings.get("defaultLocale").getTextValue());
        // After the reset the locale must be en_US and the language en, so the read that follows
        // checks both.
        admin.call("resetServerSettings", "{}").result();
        settings = admin.call("getServerSettings", "{}").result().get("serverSettings");
        assertEquals("en_US", settings.get("defaultLocale").getTextValue());
        assertEquals("en", settings.get("defaultLanguage").getTextValue());
    }
}
