/*
 * Checks DependentServiceChecker.waitForServices with counting fakes. A service is not checked
 * again once it answers, and the number of checks for a service that never answers follows from
 * the retry count.
 */
package com.elverel.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DependentServiceCheckerTest
{
    /** A service that answers from the given check on (0: never). */
    static class Service implements IServiceChecker
    {
        final int m_answersAt;
        int m_checks;

        Service(int answersAt)
        {
            m_answersAt = answersAt;
        }

        @Override
        public String getServiceName()
        {
            return "test service";
        }

        @Override
        public boolean isServiceAvailable()
        {
            m_checks++;
            // With m_answersAt 3, checks 1 and 2 return false and check 3 returns true. With 0,
            // every check returns false.
            return m_answersAt > 0 && m_checks >= m_answersAt;
        }
    }

    @Test
    public void retriesOnlyTheServicesThatDidNotAnswer()
    {
        Service late = new Service(3);
        Service ready = new Service(1);
        // The second argument acts as the retry count, as the counts below show; a true result
        // means every service answered.
        assertTrue(DependentServiceChecker.waitForServices(Arrays.<IServiceChecker>asList(late, ready), 5, 1));
        assertEquals(3, late.m_checks);
        // Only 1 check: the ready service is not checked again while the late one is retried.
        assertEquals(1, ready.m_checks);
    }

    @Test
    public void givesUpAfterTheRetries()
    {
        Service silent = new Service(0);
        assertFalse(DependentServiceChecker.waitForServices(Arrays.<IServiceChecker>asList(silent), 2, 1));
        // 2 retries give 3 checks, the first check plus one per retry, and then the call returns
        // false.
        assertEquals(3, silent.m_checks);
    }
}
