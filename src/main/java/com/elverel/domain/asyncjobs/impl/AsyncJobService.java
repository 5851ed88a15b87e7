/*
 * Runs background jobs. Each start stores a pending job entity and hands a task to a cached pool
 * of daemon threads. That task marks the job running, runs the worker with a handler that writes
 * progress into the entity, and then completes the job as succeeded or failed. Callable and
 * Runnable starts are wrapped into a worker with no type. The three lookups read the same table
 * and apply one visibility rule, and after shutdown no further job can start.
 */
package com.elverel.domain.asyncjobs.impl;

import java.util.Comparator;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Runs each job's worker on a thread of its own pool and keeps the job's state in the store.
 */
@Service
public class AsyncJobService implements IAsyncJobService
{
    private static final Logger s_logger = Logger.getLogger(AsyncJobService.class);

    private final Table<AsyncJobEntity> m_jobs;
    private final ExecutorService m_executor;

    @Autowired
    public AsyncJobService(InMemoryStore store)
    {
        m_jobs = store.table(AsyncJobEntity.class);
        AtomicInteger threadCount = new AtomicInteger();
        m_executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "async-job-" + threadCount.incrementAndGet());
            // Daemon threads do not keep the JVM alive when the server stops.
            thread.setDaemon(true);
            return thread;
        });
    }

    @PreDestroy
    public void shutdown()
    {
        // Interrupts running worker threads; a worker that throws on interrupt ends its job as
        // failed through run.
        m_executor.shutdownNow();
    }

    @Override
    public int start(IAuthenticatedUser user, IAsyncWorker worker)
    {
        // The pool is checked before inserting, so a start that cannot run creates no job.
        if (m_executor.isShutdown())
        {
            throw new IllegalStateException("The server is stopping; no job is started.");
        }
        // The job is stored before execute, so its id can be looked up as soon as start returns,
        // even before the thread begins.
        AsyncJobEntity job = m_jobs.insert(new AsyncJobEntity(worker.getType(), user.getUserId(), user.getSiteId()));
        try
        {
            m_executor.execute(() -> run(job, worker));
        }
        catch (RejectedExecutionException ex)
        {
            // The pool shut down between the check and execute; deleting the row leaves no PENDING
            // job behind.
            m_jobs.delete(job.getId());
            throw new IllegalStateException("The server is stopping; no job is started.", ex);
        }
        return job.getId();
    }

    @Override
    public int start(IAuthenticatedUser user, Callable<?> callable)
    {
        return start(user, new IAsyncWorker()
        {
            @Override
            public void execute(IJobProgressHandler jobProgress) throws Exception
            {
                callable.call();
            }

            @Override
            public IAsyncJob.Type getType()
            {
                return null;
            }
        });
    }

    @Override
    public int start(IAuthenticatedUser user, Runnable runnable)
    {
        // The Runnable is wrapped as a Callable returning null, so all three start forms reach the
        // worker overload.
        return start(user, (Callable<Void>) () -> {
            runnable.run();
            return null;
        });
    }

    private void run(AsyncJobEntity job, IAsyncWorker worker)
    {
        job.setStatus(IAsyncJob.Status.RUNNING);
        // The flag turns true only after execute returns, so any Throwable, errors included,
        // leaves it false and a failure is recorded.
        boolean succeeded = false;
        try
        {
            worker.execute(new ProgressHandler(job));
            succeeded = true;
        }
        catch (Throwable ex)
        {
            s_logger.error("Async job " + job.getId() + " failed.", ex);
        }
        finally
        {
            job.complete(succeeded);
        }
    }

    @Override
    public IAsyncJob findById(IAuthenticatedUser user, int jobId)
    {
        AsyncJobEntity job = m_jobs.get(jobId);
        if (job == null)
        {
            throw new NotFoundException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "There is no job with id " + jobId + ".");
        }
        if (!canSee(user, job))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "The user may not see job " + jobId + ".");
        }
        return job;
    }

    @Override
    public IAsyncJob getJobIfAccessibleByUser(IAuthenticatedUser user, String jobId)
    {
        if (jobId == null)
        {
            return null;
        }
        AsyncJobEntity job;
        try
        {
            // Whitespace is trimmed; text that is not an integer, such as "1.5", gives null
            // instead of an exception.
            job = m_jobs.get(Integer.parseInt(jobId.trim()));
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
        // Unknown jobs and hidden jobs both give null, unlike findById, which tells them apart.
        return job != null && canSee(user, job) ? job : null;
    }

    @Override
    public IAsyncJob getLastActiveJobByType(IAuthenticatedUser user, IAsyncJob.Type type)
    {
        // Among visible jobs of the type that are PENDING or RUNNING, the highest id is picked;
        // with jobs 4 and 9 running, the result is 9. A null type matches the untyped jobs.
        return m_jobs.find(j -> j.getType() == type && j.getStatus() != IAsyncJob.Status.COMPLETED && canSee(user, j))
                     .stream().max(Comparator.comparingInt(AsyncJobEntity::getId)).orElse(null);
    }

    /** The user who started the job, an administrator of its site and a system administrator see it. */
    private static boolean canSee(IAuthenticatedUser user, AsyncJobEntity job)
    {
        if (user.isSystemAdmin() || job.getUserId() == user.getUserId())
        {
            return true;
        }
        // A content admin sees only jobs on their own site; Objects.equals also matches two null
        // site ids.
        return user.isContentAdmin() && Objects.equals(job.getSiteId(), user.getSiteId());
    }

    /** What the worker reports through: it writes the job. */
    private static final class ProgressHandler implements IJobProgressHandler
    {
        private final AsyncJobEntity m_job;

        ProgressHandler(AsyncJobEntity job)
        {
            m_job = job;
        }

        @Override
        public void setProgress(int progress)
        {
            m_job.setProgress(progress);
        }

        @Override
        public void setDetailedStatus(String detailedStatus)
        {
            m_job.setDetailedStatus(detailedStatus);
        }

        @Override
        public void addNote(String note, Object... args)
        {
            // Formats only when arguments are given, so a note containing a percent sign and no
            // arguments is stored as is instead of failing in String.format.
            m_job.addNote(args == null || args.length == 0 ? note : String.format(note, args));
        }
    }
}
