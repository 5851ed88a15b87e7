/*
 * Runs the same grant, list and delete cycle against five permission resources: the explicit
 * permissions of a project, a workbook and a data source, and the project's default permissions
 * for workbooks and data sources. The workbook and data source are published through the
 * RestContentTest helpers, and one interactor user receives every grant.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;

import org.junit.Test;

/**
 * Explicit and default permissions over HTTP, each added, listed and deleted.
 */
public class RestPermissionsTest
{
    @Test
    public void projectWorkbookDatasourceAndDefaultPermissions() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String user = RestFixture.newUser(admin.m_site, "pw", IUser.SiteRole.INTERACTOR).luid();
        // Creates the project and keeps only its id from the 201 answer.
        String project = admin.send("POST", admin.sitePath("/projects"), "<tsRequest><project name=\"" + RestFixture.unique("p")
            + "\"/></tsRequest>").attr("project", "id");
        String workbook = RestContentTest.publishWorkbook(admin, project, "wb");
        String datasource = RestContentTest.publishDatasource(admin, project);

        for (String resource : new String[] { "/projects/" + project, "/workbooks/" + workbook, "/datasources/" + datasource,
            "/projects/" + project + "/default-permissions/workbooks", "/projects/" + project + "/default-permissions/datasources" })
        {
            // Default-permission paths are used as they are. The others get /permissions added, so
            // "/projects/7" becomes "/projects/7/permissions".
            String base = resource.contains("default-permissions") ? resource : resource + "/permissions";
            // Grants Read as Allow and Write as Deny to the user in one request, so the list must
            // show both modes.
            RestFixture.Response added = admin.send("PUT", admin.sitePath(base), "<tsRequest><permissions><granteeCapabilities><user id=\""
                + user + "\"/><capabilities><capability name=\"Read\" mode=\"Allow\"/><capability name=\"Write\" mode=\"Deny\"/>"
                + "</capabilities></granteeCapabilities></permissions></tsRequest>");
            assertEquals(resource + " " + added, 200, added.m_status);

            RestFixture.Response listed = admin.get(admin.sitePath(base));
            assertEquals(listed.toString(), 200, listed.m_status);
            assertTrue(resource + " " + listed, listed.m_body.contains("<capability name=\"Read\" mode=\"Allow\""));
            assertTrue(resource + " " + listed, listed.m_body.contains("<capability name=\"Write\" mode=\"Deny\""));

            // The delete path names user, capability and mode, here /users/<id>/Write/Deny. Only
            // Write is expected to disappear; Read stays.
            assertEquals(resource, 204, admin.send("DELETE", admin.sitePath(base + "/users/" + user + "/Write/Deny"), null).m_status);
            assertFalse(resource, admin.get(admin.sitePath(base)).m_body.contains("name=\"Write\""));
        }
    }
}
