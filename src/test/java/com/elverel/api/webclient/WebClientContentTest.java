package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

/**
 * Jobs 6, 8, 13, 14 and 15: workbooks and views, projects, favorites, comments and tags.
 */
public class WebClientContentTest
{
    @Test
    public void workbooksAndViewsAreListedAndDescribed()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        String id = Integer.toString(workbook.getId());
        admin.call("setWorkbookDescription", "{\"id\":\"" + id + "\",\"description\":\"sales\"}").result();
        JsonNode read = admin.call("getWorkbook", "{\"id\":\"" + id + "\"}").result();
        assertEquals("sales", read.get("description").getTextValue());
        assertTrue(admin.call("getWorkbooks", "{}").result().toString().contains(workbook.getName()));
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
        assertTrue(deleted.toString(), deleted.get("errors") == null || deleted.get("errors").size() == 0);
        assertTrue(admin.call("getProject", "{\"id\":\"" + id + "\"}").errorCode() > 0);
    }

    @Test
    public void aViewIsFavoritedCommentedAndTagged()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WorkbookEntity workbook = admin.newWorkbook();
        String viewId = Integer.toString(WebClientFixture.viewOf(workbook).getId());

        admin.call("addFavorite", "{\"objectId\":\"" + viewId + "\",\"objectType\":\"view\"}").result();
        assertEquals(1, admin.call("getFavorites", "{}").result().get("totalCount").getIntValue());

        admin.call("createComment", "{\"viewId\":\"" + viewId + "\",\"text\":\"looks right\"}").result();
        JsonNode comments = admin.call("getComments", "{\"viewId\":\"" + viewId + "\"}").result();
        assertEquals("looks right", comments.get("comments").get(0).get("text").getTextValue());

        admin.call("addTagsToWorkbooks", "{\"ids\":[\"" + workbook.getId() + "\"],\"tags\":[\"q4\"]}").result();
        assertTrue(admin.call("getWorkbook", "{\"id\":\"" + workbook.getId() + "\"}").result().toString().contains("q4"));
    }
}
