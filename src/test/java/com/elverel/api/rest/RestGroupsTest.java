/*
 * Tests local and directory groups end to end over HTTP. The local group test creates a group,
 * renames it, adds and removes a member, and deletes it. Each step is checked by status and by
 * reading the list back. The directory test adds a domain, a user and a group to the LDAP
 * directory bean, switches authentication to Active Directory through a system property, and
 * checks the import and sync calls that run as jobs. It then restores that property in a finally
 * block.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.ldap.impl.LdapDirectoryService;
import com.elverel.domain.user.IUser;
import com.elverel.testsupport.TestServer;

import org.junit.Test;

/**
 * Local and directory groups and their members over HTTP.
 */
public class RestGroupsTest
{
    @Test
    public void localGroupCreateListUpdateMembersAndDelete() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String member = RestFixture.newUser(admin.m_site, "pw", IUser.SiteRole.VIEWER).luid();
        String name = RestFixture.unique("g");
        // The name is sent with a space on each side. The check below expects the stored name
        // without them.
        RestFixture.Response created = admin.send("POST", admin.sitePath("/groups"), "<tsRequest><group name=\" " + name + " \"/></tsRequest>");
        assertEquals(created.toString(), 201, created.m_status);
        String id = created.attr("group", "id");
        assertEquals(name, created.attr("group", "name"));

        RestFixture.Response updated = admin.send("PUT", admin.sitePath("/groups/" + id), "<tsRequest><group name=\"" + name + "b\"/></tsRequest>");
        assertEquals(updated.toString(), 200, updated.m_status);
        assertTrue(admin.get(admin.sitePath("/groups")).m_body.contains("name=\"" + name + "b\""));

        assertEquals(200, admin.send("POST", admin.sitePath("/groups/" + id + "/users"), "<tsRequest><user id=\"" + member + "\"/></tsRequest>").m_status);
        // Adding the same member a second time is refused with 409 instead of being ignored.
        assertEquals(409, admin.send("POST", admin.sitePath("/groups/" + id + "/users"), "<tsRequest><user id=\"" + member + "\"/></tsRequest>").m_status);
        // attr takes the first user element, which is the only member at this point.
        assertEquals(member, admin.get(admin.sitePath("/groups/" + id + "/users")).attr("user", "id"));
        assertEquals(204, admin.send("DELETE", admin.sitePath("/groups/" + id + "/users/" + member), null).m_status);
        assertFalse(admin.get(admin.sitePath("/groups/" + id + "/users")).m_body.contains(member));

        assertEquals(204, admin.send("DELETE", admin.sitePath("/groups/" + id), null).m_status);
        assertFalse(admin.get(admin.sitePath("/groups")).m_body.contains(id));
    }

    @Test
    public void directoryGroupImportAndSyncRunAsJobs() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        LdapDirectoryService directory = TestServer.bean(LdapDirectoryService.class);
        String group = RestFixture.unique("adg");
        String person = RestFixture.unique("aduser");
        directory.addDomain("corp.example.com", "CORP");
        directory.addUser("corp.example.com", person, "A Person", null, "pw");
        directory.addGroup("corp.example.com", group, "a directory group", person);

        // setProperty returns the previous value, or null if there was none. The finally block
        // uses it to restore or clear the property so later tests keep the old setting.
        String old = System.setProperty("wgserver.authentication", "activedirectory");
        try
        {
            // With asJob=true the create answers 202 with a job element, and the Location header
            // points at that job.
            RestFixture.Response job = admin.send("POST", admin.sitePath("/groups?asJob=true"), "<tsRequest><group name=\"" + group
                + "\"><import source=\"ActiveDirectory\" domainName=\"corp.example.com\" siteRole=\"Unlicensed\"/></group></tsRequest>");
            assertEquals(job.toString(), 202, job.m_status);
            assertTrue(job.header("Location").contains("/jobs/" + job.attr("job", "id")));

            String id = null;
            // Polls up to 50 times at 100 ms, about five seconds, until the job's group shows in
            // the list. id stays null if it never appears.
            for (int i = 0; i < 50 && id == null; i++)
            {
                Thread.sleep(100);
                RestFixture.Response groups = admin.get(admin.sitePath("/groups"));
                if (groups.m_body.contains("name=\"" + group + "\""))
                {
                    // Pulls the id from the group element named after the imported group. This
                    // only matches if id comes before name inside that element.
                    id = groups.m_body.replaceAll("(?s).*<group [^>]*id=\"([^\"]+)\"[^>]*name=\"" + group + "\".*", "$1");
                }
            }
            assertNotNull("the import job made no group", id);

            RestFixture.Response sync = admin.send("PUT", admin.sitePath("/groups/" + id + "?asJob=true"), "<tsRequest><group name=\"" + group
                + "\"><import source=\"ActiveDirectory\" siteRole=\"UnlicensedWithPublish\"/></group></tsRequest>");
            assertEquals(sync.toString(), 202, sync.m_status);
            assertNotNull(sync.attr("job", "id"));

            // A PUT on the directory group without an import element and without asJob must be
            // refused with 400.
            RestFixture.Response noImport = admin.send("PUT", admin.sitePath("/groups/" + id), "<tsRequest><group name=\"" + group
                + "\"/></tsRequest>");
            assertEquals(noImport.toString(), 400, noImport.m_status);
        }
        finally
        {
            if (old == null)
            {
                System.clearProperty("wgserver.authentication");
            }
            else
            {
                System.setProperty("wgserver.authentication", old);
            }
        }
    }
}
