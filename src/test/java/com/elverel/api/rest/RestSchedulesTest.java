/*
 * Creates two schedules through the scheduling service as the signed-in admin. It then checks over
 * HTTP that paging by one schedule reaches exactly the last one and that one page further is
 * refused.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;

import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ScheduleAttributesBuilder;
import com.elverel.domain.user.auth.impl.AuthenticatedUser;
import com.elverel.testsupport.TestServer;

import org.junit.Test;

/**
 * The schedules, listed page by page over HTTP.
 */
public class RestSchedulesTest
{
    @Test
    public void listsSchedulesByPage() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        ISchedulingService scheduling = TestServer.bean(ISchedulingService.class);
        for (int i = 0; i < 2; i++)
        {
            // AuthenticatedUser pairs the fixture's user and session as the acting user for the
            // service call.
            scheduling.createSchedule(new AuthenticatedUser(admin.m_user, admin.m_session), new ScheduleAttributesBuilder()
                .withName(RestFixture.unique("sched")).withPriority(50).withParallel(false)
                .withAction(ISchedule.ScheduledAction.EXTRACT).withType(ISchedule.ScheduleType.DAILY).withStartTime(60).build());
        }
        RestFixture.Response all = admin.get(RestFixture.VERSION + "/schedules");
        assertEquals(all.toString(), 200, all.m_status);
        // The total is read from the answer rather than assumed to be 2, because the list is not
        // scoped to the fixture's site.
        int total = Integer.parseInt(all.attr("pagination", "totalAvailable"));

        // With pageSize=1 the last page number equals the total. For example, a total of 5 makes
        // page 5 the last one.
        RestFixture.Response last = admin.get(RestFixture.VERSION + "/schedules?pageSize=1&pageNumber=" + total);
        assertEquals(last.toString(), 200, last.m_status);
        // Splitting on "<schedule " gives one more piece than there are elements, so 2 pieces mean
        // one schedule.
        assertEquals(1, last.m_body.split("<schedule ").length - 1);
        // A page past the end is refused with 400 rather than answered empty.
        assertEquals(400, admin.get(RestFixture.VERSION + "/schedules?pageSize=1&pageNumber=" + (total + 1)).m_status);
    }
}
