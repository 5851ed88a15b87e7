/*
 * Publishes a workbook with two sheets through ContentFixture, records three openings by its
 * publisher through the usage service bean, and then reads back the hit counters of a view and of
 * the workbook and the publisher's recent-views list.
 */
package com.elverel.domain.content.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.testsupport.TestServer;

/**
 * Opening a view counts as a hit on it and on its workbook, and makes it the user's most recent one.
 */
public class UsageServiceTest
{
    @Test
    public void viewsAreCountedByUsage() throws Exception
    {
        ContentFixture fixture = new ContentFixture();
        IUsageService usage = TestServer.bean(IUsageService.class);
        IWorkbook workbook = fixture.publish(fixture.publisher, fixture.project, "Popular",
            ContentFixture.twb("usage", "First", "Second"), true, null);
        // first() and last() of the same listing pick the workbook's two views.
        IView first = fixture.workbooks.getViewsForWorkbook(fixture.publisher, workbook.getId()).first();
        IView second = fixture.workbooks.getViewsForWorkbook(fixture.publisher, workbook.getId()).last();

        usage.recordUsage(fixture.publisher.getUser(), first);
        usage.recordUsage(fixture.publisher.getUser(), second);
        // The order first, second, first gives first two hits, second one, and the workbook their
        // sum of three.
        usage.recordUsage(fixture.publisher.getUser(), first);

        assertEquals(Long.valueOf(2), fixture.workbooks.getView(fixture.publisher, first.getId()).getHitsTotal());
        assertEquals(Long.valueOf(3), fixture.workbooks.getWorkbook(fixture.publisher, workbook.getId()).getHitsTotal());
        // The expected order puts first ahead of second because it was opened last, and lists it
        // only once despite its two openings.
        assertEquals(Arrays.asList(first.getId(), second.getId()),
            usage.getRecentlyUsedObjIds(fixture.publisher.getUser(), IUsageService.ObjectType.views));
    }
}
