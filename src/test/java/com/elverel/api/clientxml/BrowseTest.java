/*
 * Publishes Sales and Orders for a fresh publisher, then checks the workbook list, view list,
 * search, by-publisher list and recent tags through the client XML API.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import org.junit.Test;

/**
 * Browsing and searching workbooks and views, by publisher, and the recent tags.
 */
public class BrowseTest
{
    @Test
    public void browseSearchPublishersAndTags() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);

        String workbooks = expect(200, get("/workbooks", session));
        // total_count is 1 because publishContent creates only one workbook.
        assertTrue(workbooks, workbooks.contains("total_count=\"1\"") && workbooks.contains("<name>Sales</name>"));
        String views = expect(200, get("/views", session));
        assertTrue(views, views.contains("<name>Sheet 1</name>"));
        // The query "Sal" is only a prefix of the name, yet Sales must still be found.
        String search = expect(200, get("/searches?query=Sal&intent=open", session));
        assertTrue(search, search.contains("<name>Sales</name>"));
        String publishers = expect(200, get("/by_publisher/workbooks", session));
        assertTrue(publishers, publishers.contains(session.getUser().getSystemUser().getName()));
        // The tags were published as "red,blue", but the answer must list blue before red.
        assertTrue(expect(200, get("/recents/tags", session)).contains("<tags><tag>blue</tag><tag>red</tag></tags>"));
    }
}
