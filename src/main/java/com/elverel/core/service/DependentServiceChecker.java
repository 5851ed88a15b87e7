package com.elverel.core.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Waits for the services the server depends on.
 */
public final class DependentServiceChecker
{
    private static final Log s_logger = LogFactory.getLog(DependentServiceChecker.class);

    private DependentServiceChecker()
    {
    }

    /**
     * Checks every service; while some do not answer, waits timeToWait milliseconds and checks those
     * again, at most numberOfRetries times. A service that answered once is not checked again.
     *
     * @return whether every service answered
     */
    public static boolean waitForServices(List<IServiceChecker> checkers, int numberOfRetries, long timeToWait)
    {
        // A copy, so removing answered checkers leaves the caller's list unchanged.
        List<IServiceChecker> pending = new ArrayList<IServiceChecker>(checkers);
        // At most numberOfRetries + 1 rounds; with 0 retries each service is checked once and
        // nothing sleeps. An empty list returns true at once.
        for (int attempt = 0; ; attempt++)
        {
            for (Iterator<IServiceChecker> it = pending.iterator(); it.hasNext();)
            {
                IServiceChecker checker = it.next();
                boolean available;
                try
                {
                    available = checker.isServiceAvailable();
                }
                catch (RuntimeException e)
                {
                    // A checker that throws counts as not answering for this round and is checked
                    // again in the next.
                    s_logger.debug("Checking " + checker.getServiceName() + " failed", e);
                    available = false;
                }
                if (available)
                {
                    it.remove();
                }
            }
            if (pending.isEmpty())
            {
                return true;
            }
            if (attempt >= numberOfRetries)
            {
                for (IServiceChecker checker : pending)
                {
                    s_logger.warn(checker.getServiceName() + " did not answer");
                }
                return false;
            }
            try
            {
                Thread.sleep(timeToWait);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag so the caller still sees the interruption; waiting
                // then stops with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
