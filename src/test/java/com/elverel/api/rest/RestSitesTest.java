/*
 * Runs a site through create, paged listing, lookup, update, logo upload and delete over HTTP as a
 * system administrator. Lookups and changes only work on the session's own site, so after creating
 * a second site the test reads, renames, adds a logo to and deletes the administrator's own site.
 * It checks the newly created site only through listing and a refused lookup.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Sites over HTTP.
 */
public class RestSitesTest
{
    @Test
    public void createListGetUpdateWithLogoAndDeleteASite() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String name = RestFixture.unique("s");
        // Sites are created at the unscoped /sites path, with contentUrl set to the same unique
        // name.
        RestFixture.Response created = admin.send("POST", RestFixture.VERSION + "/sites",
            "<tsRequest><site name=\"" + name + "\" contentUrl=\"" + name + "\" adminMode=\"ContentAndUsers\"/></tsRequest>");
        assertEquals(created.toString(), 201, created.m_status);
        String id = created.attr("site", "id");
        assertTrue(created.header("Location").endsWith("/sites/" + id));

        // With the new site there are at least two sites, so page 2 at size 1 exists.
        RestFixture.Response page = admin.get(RestFixture.VERSION + "/sites?pageSize=1&pageNumber=2");
        assertEquals(page.toString(), 200, page.m_status);
        assertEquals("2", page.attr("pagination", "pageNumber"));
        assertEquals("1", page.attr("pagination", "pageSize"));
        // The split gives one more piece than there are site elements, so the page holds exactly
        // one.
        assertEquals(page.m_body.split("<site ").length - 1, 1);

        // A signed-in user works on the site of the sign-in: the administrator's own site
        String own = admin.m_site.luid();
        String ownName = admin.m_site.getName();
        RestFixture.Response byId = admin.get(RestFixture.VERSION + "/sites/" + own + "?includeUsage=true");
        assertEquals(byId.toString(), 200, byId.m_status);
        // numUsers is 1 because the administrator is the only user on its site.
        assertEquals("1", byId.attr("usage", "numUsers"));
        // The path segment is read as a name or a content URL depending on the key parameter. The
        // test passes the site's name for both lookups.
        assertEquals(own, admin.get(RestFixture.VERSION + "/sites/" + ownName + "?key=name").attr("site", "id"));
        assertEquals(own, admin.get(RestFixture.VERSION + "/sites/" + ownName + "?key=contentUrl").attr("site", "id"));
        // The site created above is not the session's site, so reading it is refused with 403.
        assertEquals(403, admin.get(RestFixture.VERSION + "/sites/" + id).m_status);

        RestFixture.Response updated = admin.send("PUT", RestFixture.VERSION + "/sites/" + own,
            "<tsRequest><site name=\"" + name + "x\" adminMode=\"ContentOnly\"/></tsRequest>");
        assertEquals(updated.toString(), 200, updated.m_status);
        assertEquals(name + "x", updated.attr("site", "name"));
        assertEquals("ContentOnly", updated.attr("site", "adminMode"));

        // Multipart PUT carrying the XML payload and a site_logo file part. The name change and
        // the logo arrive in the same request.
        RestFixture.Response logo = admin.multipart("PUT", RestFixture.VERSION + "/sites/" + own,
            "<tsRequest><site name=\"" + name + "y\"/></tsRequest>", "site_logo", "logo.png", png());
        assertEquals(logo.toString(), 200, logo.m_status);
        assertEquals(name + "y", logo.attr("site", "name"));
        // Checks the fixture's own site entity object, not an HTTP answer, for the stored logo.
        assertNotNull(admin.m_site.getLogo());

        assertEquals(204, admin.send("DELETE", RestFixture.VERSION + "/sites/" + own, null).m_status);
        // The row is checked in the store directly, since the session's site is gone after the
        // delete.
        assertNull(TestServer.bean(InMemoryStore.class).table(SiteEntity.class).get(admin.m_site.id()));
    }

    /**
     * Encodes a 4 by 4 RGB image as PNG in memory, so the logo upload gets a real image file.
     */
    private static byte[] png() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
