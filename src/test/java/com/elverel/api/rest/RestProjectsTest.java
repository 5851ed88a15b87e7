/*
 * Runs a project through create, duplicate refusal, update, list and delete over HTTP as a site
 * administrator. Each step is checked by status and, where it matters, by reading the project
 * back.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Projects over HTTP.
 */
public class RestProjectsTest
{
    @Test
    public void createListUpdateAndDeleteAProject() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String name = RestFixture.unique("p");
        RestFixture.Response created = admin.send("POST", admin.sitePath("/projects"),
            "<tsRequest><project name=\"" + name + "\" description=\"first\"/></tsRequest>");
        assertEquals(created.toString(), 201, created.m_status);
        String id = created.attr("project", "id");
        // The Location header of a create ends with the new project's path.
        assertTrue(created.header("Location").endsWith("/projects/" + id));
        // A second project with the same name on the site is refused with 409.
        assertEquals(409, admin.send("POST", admin.sitePath("/projects"), "<tsRequest><project name=\"" + name + "\"/></tsRequest>").m_status);

        RestFixture.Response updated = admin.send("PUT", admin.sitePath("/projects/" + id),
            "<tsRequest><project name=\"" + name + "b\" description=\"second\"/></tsRequest>");
        assertEquals(updated.toString(), 200, updated.m_status);
        // The description also changes on update and is returned in the answer.
        assertEquals("second", updated.attr("project", "description"));
        assertTrue(admin.get(admin.sitePath("/projects")).m_body.contains("name=\"" + name + "b\""));

        assertEquals(204, admin.send("DELETE", admin.sitePath("/projects/" + id), null).m_status);
        // After the delete, the project's id no longer appears anywhere in the list.
        assertFalse(admin.get(admin.sitePath("/projects")).m_body.contains(id));
    }
}
