/*
 * Checks the rules for request parameters and values through error codes. It covers the page size
 * and page number bounds, site roles matched by name in any case, and permission capability names
 * and modes. Each refusal is checked by status and by the code attribute of the error element.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;

import com.elverel.domain.user.IUser;

import org.junit.Test;

/**
 * Paging bounds, site-role parsing and permission mode parsing.
 */
public class RestRulesTest
{
    @Test
    public void pagingBounds() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String users = admin.sitePath("/users");
        // 1000 is the largest page size accepted. 1001 is refused with 403 rather than 400.
        assertEquals(200, admin.get(users + "?pageSize=1000").m_status);
        expect(admin.get(users + "?pageSize=1001"), 403, "403014");
        // Zero and a non-numeric page size get the same code.
        expect(admin.get(users + "?pageSize=0"), 400, "400007");
        expect(admin.get(users + "?pageSize=ten"), 400, "400007");
        // Page numbers start at 1, so 0 is refused.
        expect(admin.get(users + "?pageNumber=0"), 400, "400006");
        // the site has one user: page 1 holds it, page 2 is past the end
        assertEquals(200, admin.get(users + "?pageSize=1&pageNumber=1").m_status);
        expect(admin.get(users + "?pageSize=1&pageNumber=2"), 400, "400006");
    }

    @Test
    public void siteRolesParseByNameInAnyCase() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        RestFixture.Response added = admin.send("POST", admin.sitePath("/users"),
            "<tsRequest><user name=\"" + RestFixture.unique("u") + "\" siteRole=\"unlicensedwithpublish\"/></tsRequest>");
        assertEquals(added.toString(), 201, added.m_status);
        assertEquals("UnlicensedWithPublish", added.attr("user", "siteRole"));
        // An unknown role and a missing role both get 400013, so siteRole is required.
        expect(admin.send("POST", admin.sitePath("/users"), "<tsRequest><user name=\"x\" siteRole=\"Owner\"/></tsRequest>"), 400, "400013");
        expect(admin.send("POST", admin.sitePath("/users"), "<tsRequest><user name=\"x\"/></tsRequest>"), 400, "400013");
    }

    @Test
    public void permissionModesAreAllowOrDenyInAnyCase() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String user = RestFixture.newUser(admin.m_site, "pw", IUser.SiteRole.INTERACTOR).luid();
        String permissions = admin.sitePath("/projects/" + admin.send("POST", admin.sitePath("/projects"),
            "<tsRequest><project name=\"" + RestFixture.unique("p") + "\"/></tsRequest>").attr("project", "id") + "/permissions");
        // The %s slots take the capability name, then the mode.
        String grant = "<tsRequest><permissions><granteeCapabilities><user id=\"" + user
            + "\"/><capabilities><capability name=\"%s\" mode=\"%s\"/></capabilities></granteeCapabilities></permissions></tsRequest>";
        // The capability name and the mode are both matched in any case.
        assertEquals(200, admin.send("PUT", permissions, String.format(grant, "read", "ALLOW")).m_status);
        assertEquals(200, admin.send("PUT", permissions, String.format(grant, "Write", "deny")).m_status);
        // An unknown mode and an unknown capability are refused with 404013, not with a 400.
        expect(admin.send("PUT", permissions, String.format(grant, "Read", "Maybe")), 404, "404013");
        expect(admin.send("PUT", permissions, String.format(grant, "Fly", "Allow")), 404, "404013");
        // The delete path checks the mode in the same way as the grant.
        expect(admin.send("DELETE", permissions + "/users/" + user + "/Read/Sometimes", null), 404, "404013");
    }

    /**
     * Checks only the status and the error code, not the body shape.
     */
    private static void expect(RestFixture.Response response, int status, String code)
    {
        assertEquals(response.toString(), status, response.m_status);
        assertEquals(response.toString(), code, response.attr("error", "code"));
    }
}
