/*
 * Checks the content methods of the web client API, each test with a fresh administrator.
 * Workbooks and their single Sheet1 view are put straight into the store by the fixture, while
 * projects are made through createProject; each answer is read through result(), which fails on
 * any error. The versioning test publishes through the IWorkbookService bean inside the test
 * server, then lists, reverts and downloads versions over HTTP, so both paths must see the same
 * workbook.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.user.auth.impl.AuthenticatedUser;
import com.elverel.testsupport.TestServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Workbooks and views, versions, projects, favorites, comments and
 * tags.
 */
public class WebClientContentTest
{
    @Test
    public void workbooksAndViewsAreListedAndDescribed()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        // Entity ids are ints, but the API params take them as JSON strings, hence the conversion
        // and the quotes around each id.
        String id = Integer.toString(workbook.getId());
        admin.call("setWorkbookDescription", "{\"id\":\"" + id + "\",\"description\":\"sales\"}").result();
        JsonNode read = admin.call("getWorkbook", "{\"id\":\"" + id + "\"}").result();
        assertEquals("sales", read.get("description").getTextValue());
        assertTrue(admin.call("getWorkbooks", "{}").result().toString().contains(workbook.getName()));
        // viewOf finds the view whose workbook id matches; newWorkbook made exactly one, named
        // Sheet1.
        ViewEntity view = WebClientFixture.viewOf(workbook);
        assertEquals("Sheet1", admin.call("getView", "{\"id\":\"" + view.getId() + "\"}").result().get("name").getTextValue());
    }

    @Test
    public void projectsAreCreatedRenamedAndDeleted()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        String id = Integer.toString(admin.newProject());
        admin.call("setProjectName", "{\"id\":\"" + id + "\",\"name\":\"Renamed\"}").result();
        assertEquals("Renamed", admin.call("getProject", "{\"id\":\"" + id + "\"}").result().get("name").getTextValue());
        JsonNode deleted = admin.call("deleteProjects", "{\"ids\":[\"" + id + "\"]}").result();
        // The delete answer may omit errors or carry an empty list; either passes, and on failure
        // the message is the whole answer.
        assertTrue(deleted.toString(), deleted.get("errors") == null || deleted.get("errors").size() == 0);
        // errorCode returns -1 when the answer has no errors, so a value above zero means the
        // deleted project's lookup was refused with a real code.
        assertTrue(admin.call("getProject", "{\"id\":\"" + id + "\"}").errorCode() > 0);
    }

    @Test
    public void aViewIsFavoritedCommentedAndTagged()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        String viewId = Integer.toString(WebClientFixture.viewOf(workbook).getId());

        admin.call("addFavorite", "{\"objectId\":\"" + viewId + "\",\"objectType\":\"view\"}").result();
        // The admin user is new, so this favorite is the only one and totalCount is 1.
        assertEquals(1, admin.call("getFavorites", "{}").result().get("totalCount").getIntValue());

        admin.call("createComment", "{\"viewId\":\"" + viewId + "\",\"text\":\"looks right\"}").result();
        JsonNode comments = admin.call("getComments", "{\"viewId\":\"" + viewId + "\"}").result();
        // The new comment must be the first entry of the comments list.
        assertEquals("looks right", comments.get("comments").get(0).get("text").getTextValue());

        admin.call("addTagsToWorkbooks", "{\"ids\":[\"" + workbook.getId() + "\"],\"tags\":[\"q4\"]}").result();
        assertTrue(admin.call("getWorkbook", "{\"id\":\"" + workbook.getId() + "\"}").result().toString().contains("q4"));
        // Lists the distinct tag values over workbooks with their counts; q4 must come first and
        // be carried by exactly one workbook, the one tagged above.
        JsonNode tags = admin.call("getFieldValues", "{\"field\":\"tags\",\"resourceType\":\"workbook\"}").result();
        assertEquals("q4", tags.get("fieldValues").get(0).get("value").getTextValue());
        assertEquals(1, tags.get("fieldValues").get(0).get("count").getIntValue());
    }

    @Test
    public void aWorkbookPublishedTwiceHasTwoVersionsAndRevertsToTheFirst() throws Exception
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        Map<String, String> params = new HashMap<>();
        // The same map serves both publishes and only twb changes, so the second call keeps the
        // name and project and is expected to add a second version of the same workbook rather
        // than a new one.
        params.put("name", WebClientFixture.unique("versioned"));
        params.put("project", Integer.toString(admin.newProject()));
        params.put("twb", ContentFixture.twb("v1", "Trend").getAbsolutePath());
        // Publishing goes through the service bean of the running server, with the fixture's user
        // wrapped as the publisher, not through an HTTP call.
        IWorkbookService service = TestServer.bean(IWorkbookService.class);
        AuthenticatedUser publisher = new AuthenticatedUser(admin.m_user, null);
        IWorkbook workbook = service.publishWorkbook(publisher, new HashMap<>(), params, "en", "en_US");
        params.put("twb", ContentFixture.twb("v2", "Trend").getAbsolutePath());
        service.publishWorkbook(publisher, new HashMap<>(), params, "en", "en_US");

        // One clause, workbookId equal to the id from the first publish; the same filter is reused
        // after the revert.
        String filter = "{\"filter\":{\"operator\":\"and\",\"clauses\":[{\"field\":\"workbookId\",\"operator\":\"eq\","
            + "\"value\":\"" + workbook.getId() + "\"}]}}";
        JsonNode versions = admin.call("getWorkbookVersions", filter).result().get("versions");
        assertEquals(2, versions.size());
        // Versions come newest first, so entry 0 is version 2.
        assertEquals(2, versions.get(0).get("versionNumber").getIntValue());
        JsonNode credentials = admin.call("getWorkbookVersionUniqueEditableCredentials",
            "{\"id\":\"" + workbook.getId() + "\",\"version\":1}").result();
        // Version 1's first editable credential must name the database sales; the answer is the
        // message on failure.
        assertEquals(credentials.toString(), "sales", credentials.get(0).get("dbname").getTextValue());
        admin.call("revertWorkbook", "{\"id\":\"" + workbook.getId() + "\",\"version\":1}").result();
        // Reverting adds a third version rather than removing version 2.
        assertEquals(3, admin.call("getWorkbookVersions", filter).result().get("versions").size());

        // The history download names version 1 as the repository URL with _1 appended, and the
        // :site parameter picks the fixture's site by its URL namespace.
        WebClientFixture.Response download = admin.get("/vizportal/api/web/v1/workbooks/history/" + workbook.getRepositoryUrl()
            + "_1?:site=" + admin.m_site.getUrlNamespace());
        assertEquals(download.toString(), 200, download.m_status);
        // The answer's X-SENDFILE header must name a file that exists on disk.
        assertTrue(new File(download.header("X-SENDFILE")).isFile());
    }
}
