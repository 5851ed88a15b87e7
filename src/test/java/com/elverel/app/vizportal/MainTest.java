/*
 * Checks that the started application has queued its purge task and answers HTTP on its root URL.
 */
package com.elverel.app.vizportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.testsupport.TestServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

public class MainTest
{
    @Test
    public void startsRootContextSchedulesPurgeAndAnswersHttp() throws Exception
    {
        // Blocks until start is done, so the scheduler and HTTP checks do not race the startup.
        TestServer.bean(AppLifecycle.class).waitUntilAppStart();

        ThreadPoolTaskScheduler purge = (ThreadPoolTaskScheduler) TestServer.root().getBean("purgeDirectoryServiceScheduler");
        // Exactly one task is queued on the purge scheduler.
        assertEquals(1, purge.getScheduledThreadPoolExecutor().getQueue().size());

        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url("/")).openConnection();
        // Any positive response code counts, since the test only checks that the server answers
        // HTTP on "/".
        assertTrue(connection.getResponseCode() > 0);
    }
}
