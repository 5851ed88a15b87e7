/*
 * Runs a user through add, paged listing, lookup, update and removal over HTTP. A project owned by
 * that user is inserted straight into the store first, so the removal can be checked for handing
 * its assets to the administrator.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import org.junit.Test;

/**
 * The users of a site over HTTP.
 */
public class RestUsersTest
{
    @Test
    public void addListGetUpdateAndRemoveAUserMappingAssets() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String name = RestFixture.unique("u");
        RestFixture.Response added = admin.send("POST", admin.sitePath("/users"),
            "<tsRequest><user name=\"" + name + "\" siteRole=\"Unlicensed\"/></tsRequest>");
        assertEquals(added.toString(), 201, added.m_status);
        String id = added.attr("user", "id");
        assertTrue(added.header("Location").endsWith("/users/" + id));

        RestFixture.Response page = admin.get(admin.sitePath("/users?pageSize=1&pageNumber=2"));
        assertEquals(page.toString(), 200, page.m_status);
        // The site now has two users, the administrator and the new one, so totalAvailable is 2
        // and page 2 at size 1 holds one user.
        assertEquals("2", page.attr("pagination", "totalAvailable"));
        assertEquals(1, page.m_body.split("<user ").length - 1);

        RestFixture.Response got = admin.get(admin.sitePath("/users/" + id));
        assertEquals(got.toString(), 200, got.m_status);
        assertEquals(name, got.attr("user", "name"));
        assertEquals("Unlicensed", got.attr("user", "siteRole"));

        // The update sends no name, only a full name and a new role, and both changes come back in
        // the answer.
        RestFixture.Response updated = admin.send("PUT", admin.sitePath("/users/" + id),
            "<tsRequest><user fullName=\"Full Name\" siteRole=\"UnlicensedWithPublish\"/></tsRequest>");
        assertEquals(updated.toString(), 200, updated.m_status);
        assertEquals("UnlicensedWithPublish", updated.attr("user", "siteRole"));
        assertEquals("Full Name", updated.attr("user", "fullName"));

        InMemoryStore store = TestServer.bean(InMemoryStore.class);
        // The project is owned by the new user, whose store id is looked up through the luid
        // returned by the add.
        ProjectEntity owned = store.table(ProjectEntity.class).insert(new ProjectEntity(admin.m_site.getId(),
            RestFixture.unique("p"), "", store.table(UserEntity.class).byLuid(id).getId(), false, false));
        // mapAssetsTo names the administrator's luid as the new owner of the removed user's
        // assets.
        assertEquals(204, admin.send("DELETE", admin.sitePath("/users/" + id + "?mapAssetsTo=" + admin.m_user.luid()), null).m_status);
        assertEquals(404, admin.get(admin.sitePath("/users/" + id)).m_status);
        // Reads the same project object that was inserted. Its owner must now be the
        // administrator.
        assertEquals(admin.m_user.getId(), owned.getOwnerId());
    }
}
