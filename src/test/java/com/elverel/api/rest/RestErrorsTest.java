/*
 * Checks that each refused REST call answers with the expected HTTP status and error code, and
 * that each error body has the shape the shared check below requires. The version test sends the
 * same kinds of calls at different API versions, so some are refused only because of the version
 * in the path.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;

import org.junit.Test;

/**
 * The error answers and the version checks: each refusal gets the status and the error body the code writes.
 */
public class RestErrorsTest
{
    /**
     * Each refusal gets its own request from a system administrator. The last one comes from a
     * site user with a lesser role.
     */
    @Test
    public void badVersionMalformedPayloadMissingItemAndForbiddenCall() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        expect(admin.get("/api/9.9/sites"), 404, "404001");
        // The project element is cut off inside its attribute, so the payload cannot be parsed as
        // XML.
        expect(admin.send("POST", admin.sitePath("/projects"), "<tsRequest><project name="), 400, "400000");
        expect(admin.get(admin.sitePath("/projects/no-such-project/permissions")), 404, "404005");
        expect(admin.get(admin.sitePath("/groups/no-such-group/users")), 404, "404012");

        // The user belongs to the administrator's site but gets its own session, so only the role
        // differs from the admin's calls.
        RestFixture viewer = RestFixture.signedIn(RestFixture.newUser(admin.m_site, "pw", IUser.SiteRole.INTERACTOR));
        // Listing groups is refused to this role with 403 rather than returning an empty list.
        expect(viewer.get(viewer.sitePath("/groups")), 403, "403000");
    }

    /**
     * Every refusal expects the same code, 404008, whichever rule rejected the version.
     */
    @Test
    public void versionChecksRefuseMethodsBeforeTheyWereAddedAndAfterTheyWereDropped() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        // default permissions came with 2.1, schedules with 2.2, sign-in without a session left in 2.0
        expect(admin.get("/api/2.0/sites/" + admin.m_site.luid() + "/projects/x/default-permissions/workbooks"), 404, "404008");
        expect(admin.get("/api/2.1/schedules"), 404, "404008");
        // Sent through the static call with a null token, so no session header goes out and the
        // refusal cannot come from the session.
        expect(RestFixture.call("POST", "/api/2.0/auth/login", null, "text/xml", "<tsRequest/>".getBytes("UTF-8")), 404, "404008");
        // The same schedules path that 2.1 refused answers 200 at 2.2, so the earlier 404 comes
        // from the version and not from the path.
        assertEquals(200, admin.get("/api/2.2/schedules").m_status);
    }

    /**
     * Shared check: status, the code attribute of the first error element, and the body shape. The
     * body must contain an error element holding a non-empty summary followed by a detail, which
     * may be empty; (?s) lets the match span line breaks.
     */
    private static void expect(RestFixture.Response response, int status, String code)
    {
        assertEquals(response.toString(), status, response.m_status);
        assertEquals(response.toString(), code, response.attr("error", "code"));
        assertTrue(response.toString(), response.m_body.matches("(?s).*<error [^>]*><summary>[^<]+</summary><detail>[^<]*</detail></error>.*"));
    }
}
