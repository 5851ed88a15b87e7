/*
 * Tests the async job service by starting jobs whose work is a lambda wrapped by worker(). The
 * jobs run apart from the test thread. In the first test two latches pause the worker, so the test
 * can inspect the job while it is RUNNING and then let it finish. The second test has the worker
 * throw, and checks what a failed job keeps. waitForCompletion polls each job until COMPLETED or a
 * 10-second deadline.
 */
package com.elverel.domain.asyncjobs.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

public class AsyncJobServiceTest
{
    private final IAsyncJobService m_service = TestServer.bean(IAsyncJobService.class);
    private final IAuthenticatedUser m_admin =
        TestServer.bean(IAuthorizationService.class).getAuthenticatedServiceProcessUser();

    @Test
    public void aRunningJobShowsItsWorkersProgressAndEndsSucceeded() throws Exception
    {
        // reported fires once the worker has written progress and a note. finish holds the worker
        // until the test has read the running state, so RUNNING is seen reliably rather than by
        // timing.
        CountDownLatch reported = new CountDownLatch(1);
        CountDownLatch finish = new CountDownLatch(1);
        int jobId = m_service.start(m_admin, worker(IAsyncJob.Type.EDIT_CONNECTIONS, progress -> {
            progress.setProgress(40);
            // The note is formatted from its arguments; the test later expects "Edited 2 of 5
            // connections.".
            progress.addNote("Edited %d of %d connections.", 2, 5);
            reported.countDown();
            // This wait runs on the worker's thread. If it timed out, the assertion error would
            // end the job rather than fail the test directly.
            assertTrue(finish.await(10, TimeUnit.SECONDS));
            progress.setDetailedStatus("{\"edited\":5}");
        }));

        assertTrue(reported.await(10, TimeUnit.SECONDS));
        IAsyncJob job = m_service.findById(m_admin, jobId);
        assertEquals(IAsyncJob.Status.RUNNING, job.getStatus());
        assertEquals(40, job.getProgress());
        assertEquals("Edited 2 of 5 connections.", job.getNotes());
        // While the job runs it is the last active job of its type; after completion the same
        // query returns null.
        assertEquals(jobId, m_service.getLastActiveJobByType(m_admin, IAsyncJob.Type.EDIT_CONNECTIONS).getId());

        finish.countDown();
        waitForCompletion(job);
        assertTrue(job.isSucceeded());
        // The worker only ever set 40, so the 100 here comes from the service on successful
        // completion.
        assertEquals(100, job.getProgress());
        assertEquals("{\"edited\":5}", job.getDetailedStatus());
        assertEquals(null, m_service.getLastActiveJobByType(m_admin, IAsyncJob.Type.EDIT_CONNECTIONS));
    }

    @Test
    public void aJobWhoseWorkerFailsEndsCompletedButNotSucceeded() throws Exception
    {
        int jobId = m_service.start(m_admin, worker(IAsyncJob.Type.EDIT_OAUTH_CONNECTIONS, progress -> {
            progress.setProgress(30);
            progress.setDetailedStatus("{\"error\":\"no such connection\"}");
            throw new IllegalArgumentException("no such connection");
        }));

        // The worker may already have thrown by this point; waitForCompletion works whether the
        // job is still running or already done.
        IAsyncJob job = m_service.findById(m_admin, jobId);
        waitForCompletion(job);
        assertFalse(job.isSucceeded());
        // On failure, progress is not raised to 100, and the detailed status written before the
        // throw is kept.
        assertNotEquals(100, job.getProgress());
        assertEquals("{\"error\":\"no such connection\"}", job.getDetailedStatus());
    }

    private static void waitForCompletion(IAsyncJob job) throws InterruptedException
    {
        // Polls every 10 ms for up to 10 seconds by re-reading getStatus on the same job object,
        // then asserts COMPLETED so a timeout fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (job.getStatus() != IAsyncJob.Status.COMPLETED && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(10);
        }
        assertEquals(IAsyncJob.Status.COMPLETED, job.getStatus());
    }

    /**
     * Unlike Runnable or Consumer, this functional interface lets the lambda throw checked
     * exceptions, such as the InterruptedException from await.
     */
    private interface Work
    {
        void execute(IJobProgressHandler progress) throws Exception;
    }

    /**
     * Adapts a lambda into an IAsyncWorker of the given type; execute passes the progress handler
     * straight through.
     */
    private static IAsyncWorker worker(IAsyncJob.Type type, Work work)
    {
        return new IAsyncWorker()
        {
            @Override
            public void execute(IJobProgressHandler jobProgress) throws Exception
            {
                work.execute(jobProgress);
            }

            @Override
            public IAsyncJob.Type getType()
            {
                return type;
            }
        };
    }
}
