/*
 * Exercises the web client API end to end through WebClientFixture: each test starts from a new
 * admin fixture, builds JSON request bodies by string concatenation, and sends them with
 * call(name, body), whose Response yields the JSON through result() or a numeric errorCode(). Raw
 * HTTP endpoints are reached with get and upload, and their status, headers and body are checked
 * instead. Most tests create their own workbook. The two OAuth and SAML style settings are read
 * from system properties, so tests set them and clear them in finally to keep them from leaking
 * into other tests.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.impl.WorkbookEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Permissions, extract tasks, subscriptions, and the GET endpoints.
 */
public class WebClientJobsTest
{
    /**
     * Returns the text id of a new Daily schedule whose scheduledAction is the given action,
     * "Extract" or "Subscription" in the tests below; the name is built with
     * WebClientFixture.unique("schedule").
     */
    private static String createSchedule(WebClientFixture admin, String action)
    {
        return admin.call("createSchedule", "{\"name\":\"" + WebClientFixture.unique("schedule") + "\",\"scheduledAction\":\""
            + action + "\",\"priority\":50,\"parallel\":true,\"scheduleType\":\"Daily\",\"scheduleDetails\":{\"startTime\":60}}")
            .result().get("id").getTextValue();
    }

    @Test
    public void permissionsShowTheGroupsAndWhatAUserMayDo()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        // The same authorizables object feeds both permission queries, so both describe the one
        // new workbook.
        String authorizables = "{\"type\":\"workbook\",\"ids\":[\"" + workbook.getId() + "\"]}";
        JsonNode explicit = admin.call("getExplicitPermissions", "{\"authorizables\":" + authorizables + "}").result();
        // A new workbook's explicit permissions are expected to list the all-users group at index
        // 0.
        assertTrue(explicit.get("groups").get(0).get("isAllUsersGroup").getBooleanValue());
        JsonNode effective = admin.call("getEffectivePermissions", "{\"userIds\":[\"" + admin.m_user.getId()
            + "\"],\"authorizables\":" + authorizables + "}").result();
        // Effective permissions nest twice, first per user and then per capability; index 0 at
        // both levels is the admin's first capability, which is expected to be read and allowed.
        JsonNode read = effective.get("permissions").get(0).get("permissions").get(0);
        assertEquals("read", read.get("capability").getTextValue());
        assertEquals("allowed", read.get("value").getTextValue());
    }

    @Test
    public void extractTasksAreCreatedAndDeletedOnlyForAWorkbookWithExtracts()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        // The schedule's action must be Extract here, matching the RefreshExtract task type in the
        // request.
        String schedule = createSchedule(admin, "Extract");
        String create = "{\"scheduleId\":\"" + schedule + "\",\"type\":\"RefreshExtract\",\"targetType\":\"Workbook\","
            + "\"targetIds\":[\"" + workbook.getId() + "\"]}";
        // This first request is sent before setHasExtracts(true), so it is expected to fail with
        // error code 80013 and leave the task count at 0; passing the Response as the message
        // shows the whole reply on failure.
        WebClientFixture.Response refused = admin.call("createExtractTasks", create);
        assertEquals(refused.toString(), 80013, refused.errorCode());
        assertEquals(0, admin.call("getExtractTasks", "{}").result().get("totalCount").getIntValue());

        // The identical request body is sent again after only this flag changes, which ties the
        // earlier refusal to the workbook having no extracts.
        workbook.setHasExtracts(true);
        admin.call("createExtractTasks", create).result();
        JsonNode tasks = admin.call("getExtractTasks", "{}").result();
        assertEquals(1, tasks.get("totalCount").getIntValue());
        // The task id comes from the listing rather than from the create call, and deleting it
        // brings totalCount back to 0.
        admin.call("deleteExtractTasks", "{\"ids\":[\"" + tasks.get("tasks").get(0).get("id").getTextValue() + "\"]}").result();
        assertEquals(0, admin.call("getExtractTasks", "{}").result().get("totalCount").getIntValue());
    }

    @Test
    public void aWorkbookSubscriptionIsCreatedAndListed()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        // The subscription needs a schedule whose action is Subscription.
        String schedule = createSchedule(admin, "Subscription");
        admin.call("createSubscription", "{\"scheduleId\":\"" + schedule + "\",\"subject\":\"weekly\",\"targetType\":\"Workbook\","
            + "\"targetId\":\"" + workbook.getId() + "\"}").result();
        JsonNode subscriptions = admin.call("getSubscriptions", "{}").result();
        assertEquals("weekly", subscriptions.get("subscriptions").get(0).get("subject").getTextValue());
    }

    @Test
    public void getEndpointsRedirectToContentAndHandOutFiles() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        // The temp file is removed when the JVM exits; its absolute path becomes the workbook's
        // file path and is later expected verbatim in the download's X-SENDFILE header.
        File file = File.createTempFile("workbook", ".twb");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<workbook/>");
        workbook.setFilePath(file.getAbsolutePath());
        String site = admin.m_site.getUrlNamespace();

        // The redirect takes the workbook's repository URL and the site's url namespace as query
        // parameters and is expected to answer 302 with a Location ending in
        // /workbooks/{id}/views.
        WebClientFixture.Response page = admin.get("/vizportal/api/web/v1/redirectToWorkbookPage?:wb="
            + workbook.getRepositoryUrl() + "&:site=" + site);
        assertEquals(302, page.m_status);
        assertTrue(page.header("Location"), page.header("Location").endsWith("/workbooks/" + workbook.getId() + "/views"));

        WebClientFixture.Response download = admin.get("/vizportal/api/web/v1/workbooks/" + workbook.getRepositoryUrl() + "?:site=" + site);
        assertEquals(download.toString(), 200, download.m_status);
        assertEquals(file.getAbsolutePath(), download.header("X-SENDFILE"));

        // Thumbnails are addressed by view id, taken from WebClientFixture.viewOf(workbook), not
        // by workbook id.
        WebClientFixture.Response thumbnail = admin.get("/vizportal/api/web/v1/views/"
            + WebClientFixture.viewOf(workbook).getId() + "/thumbnail");
        assertEquals(thumbnail.toString(), 200, thumbnail.m_status);
        assertTrue(thumbnail.header("Content-Type"), thumbnail.header("Content-Type").startsWith("image/png"));

        // The static get with null sends no session, so signin is expected to answer 401 while its
        // body still reports the local authentication type.
        WebClientFixture.Response signin = WebClientFixture.get("/vizportal/api/web/v1/auth/signin?siteUrlName=" + site, null);
        assertEquals(signin.toString(), 401, signin.m_status);
        assertEquals("local", signin.result().get("authenticationType").get("type").getTextValue());
    }

    @Test
    public void aDataConnectionOAuthGrantIsRequestedAndItsCallbackSaved() throws Exception
    {
        System.setProperty("oauth.salesforce.client_id", "vizportal-test");
        try
        {
            WebClientFixture admin = WebClientFixture.newAdmin();
            WebClientFixture.Response request = admin.get("/vizportal/api/web/v1/auth/request_oauth?data_class=salesforce");
            assertEquals(request.toString(), 302, request.m_status);
            String location = request.header("Location");
            assertTrue(location, location.startsWith("https://login.salesforce.com/services/oauth2/authorize?"));

            // The state is everything after "&state=" in the authorize URL, so this only works
            // while state is the last query parameter; for "...&state=abc" it yields "abc", sent
            // back unchanged.
            String state = location.substring(location.indexOf("&state=") + "&state=".length());
            WebClientFixture.Response callback = admin.get("/vizportal/api/web/v1/auth/add_oauth_token?code=granted&state=" + state);
            assertEquals(callback.toString(), 302, callback.m_status);
            assertTrue(callback.header("Location"), callback.header("Location").contains("handleOAuthResponse.html?id="));
            assertEquals(1, admin.call("getOAuthCredentials", "{}").result().get("totalCount").getIntValue());
            // Replaying the same state must redirect with an errorCode and leave the count at 1,
            // so one state saves at most one credential.
            callback = admin.get("/vizportal/api/web/v1/auth/add_oauth_token?code=granted&state=" + state);
            assertTrue(callback.header("Location"), callback.header("Location").contains("handleOAuthResponse.html?errorCode="));
            assertEquals(1, admin.call("getOAuthCredentials", "{}").result().get("totalCount").getIntValue());
        }
        finally
        {
            System.clearProperty("oauth.salesforce.client_id");
        }
    }

    @Test
    public void aSiteLogoAndAUserListAreUploaded()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // The PNG bytes are uploaded as a multipart file, with useCustomLogo as an extra form
        // field; the site customization read back through getSessionInfo is then expected to
        // report customLogoWidth 1.
        byte[] png = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        WebClientFixture.Response logo = admin.upload("/vizportal/api/web/v1/updateSiteLogo", "updateSiteCustomLogoInput",
            "logo.png", png, "useCustomLogo", "true");
        assertTrue(logo.result().get("useCustomLogo").getBooleanValue());
        JsonNode customization = admin.call("getSessionInfo", "{}").result().get("site").get("customization");
        assertEquals(1, customization.get("customLogoWidth").getIntValue());

        // The CSV row has six comma separated fields; the response is only checked for an actionId
        // key, and unlike deleteSites in WebClientSiteTest the test does not wait for that action
        // to complete.
        WebClientFixture.Response csv = admin.upload("/vizportal/api/web/v1/importUsersFromCsv", "uploaded_file", "users.csv",
            "ann,pw1,Ann,Viewer,None,no\n".getBytes(StandardCharsets.UTF_8), "reason", "import", "thirdPartyUsers", "false");
        assertTrue(csv.toString(), csv.m_body.contains("\"actionId\""));
    }
}
