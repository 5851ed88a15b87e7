/*
 * Tests IKeychainService, taken from TestServer, directly rather than over HTTP. A salesforce
 * OAuth request URL is built for a user, and its state parameter is passed to
 * addOAuthKeychainEntry to save an entry. Listing, testing and deleting are then checked for the
 * owner and for a second fixture user.
 */
package com.elverel.model.workgroup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

/**
 * Saved credentials are per user: saved from an OAuth callback, listed and deleted by their owner only.
 */
public class KeychainServiceTest
{
    private final ContentFixture m_fixture = new ContentFixture();
    private final IKeychainService m_service = TestServer.bean(IKeychainService.class);

    /** @return the state that the OAuth callback of the user's request for a salesforce connection carries back */
    private String salesforceState(IAuthenticatedUser user)
    {
        // createOAuthRequestUrl is called while the client id property is set; finally clears it
        // so no other test sees it.
        System.setProperty("oauth.salesforce.client_id", "vizportal-test");
        try
        {
            String url = m_service.createOAuthRequestUrl(user, "salesforce");
            // The state is URL-decoded before it reaches the service, whereas the web test sends
            // it back still encoded inside a query string.
            return URLDecoder.decode(url.substring(url.indexOf("&state=") + "&state=".length()), StandardCharsets.UTF_8);
        }
        finally
        {
            System.clearProperty("oauth.salesforce.client_id");
        }
    }

    private PageOfItems<IKeychainEntry> list(IAuthenticatedUser user)
    {
        return m_service.getOAuthKeychainEntries(user, null, null);
    }

    @Test
    public void savedCredentialsAreListedAndDeletedPerUser()
    {
        // The returned entry id is reused for the test and delete calls below.
        Integer id = m_service.addOAuthKeychainEntry(m_fixture.publisher, null, "grant-code", salesforceState(m_fixture.publisher));

        assertEquals(1, list(m_fixture.publisher).itemsInPage.size());
        assertEquals("salesforce", list(m_fixture.publisher).itemsInPage.get(0).getDbClass());
        assertTrue(m_service.testOAuthKeychainEntry(m_fixture.publisher, id));
        // The other user neither sees the entry nor can delete it: the delete throws
        // ResourceNotFoundException, as if the entry did not exist.
        assertEquals(0, list(m_fixture.other).itemsInPage.size());
        try
        {
            m_service.deleteOAuthKeychainEntry(m_fixture.other, id);
            fail("another user deleted a saved credential");
        }
        catch (ResourceNotFoundException expected)
        {
            // it stays saved
        }

        // The owner's delete succeeding here also shows that the other user's refused attempt left
        // the entry in place.
        m_service.deleteOAuthKeychainEntry(m_fixture.publisher, id);
        assertEquals(0, list(m_fixture.publisher).itemsInPage.size());
    }
}
