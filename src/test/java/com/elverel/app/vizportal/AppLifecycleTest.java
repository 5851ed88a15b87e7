/*
 * Checks how AppLifecycle waits for the search service at start. It uses a counting fake service
 * and a settings wrapper that passes everything through except the ping wait, which it sets to 1.
 * The expected ping counts come from the fake's rule and from the configured retry count.
 */
package com.elverel.app.vizportal;

import static org.junit.Assert.assertEquals;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

import java.util.Properties;

import org.junit.Test;

public class AppLifecycleTest
{
    /** A search server that answers from the given ping on (0: never). */
    static class SearchServer implements ISearchService
    {
        final int m_answersAt;
        int m_pings;

        SearchServer(int answersAt)
        {
            m_answersAt = answersAt;
        }

        @Override
        public void rebuildIndexes(IAuthenticatedUser user, IJobProgressHandler progressHandler)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean ping()
        {
            m_pings++;
            // With m_answersAt 2, ping 1 returns false (1 < 2) and ping 2 returns true. With 0,
            // the guard keeps it false on every call.
            return m_answersAt > 0 && m_pings >= m_answersAt;
        }
    }

    /**
     * These are the real settings, used both as the source the m_noWait wrapper passes through to
     * and for the expected retry count.
     */
    private final IApp m_app = TestServer.bean(IApp.class);

    /** The program's settings, with no wait between the pings. */
    private final IApp m_noWait = new IApp()
    {
        @Override
        public String getString(String key)
        {
            return m_app.getString(key);
        }

        @Override
        public Integer getInt(String key)
        {
            return m_app.getInt(key);
        }

        @Override
        public long getLong(String key)
        {
            // Only this key is replaced, with 1, so the tests do not sit through the configured
            // wait; every other long is the real value.
            return "vizportal.ping_services.time_to_wait".equals(key) ? 1 : m_app.getLong(key);
        }

        @Override
        public boolean getBool(String key)
        {
            return m_app.getBool(key);
        }

        @Override
        public Properties getProperties()
        {
            return m_app.getProperties();
        }
    };

    /**
     * Uses the real cache initializer and native API lifecycle beans, but the given search service
     * and the m_noWait settings.
     */
    private AppLifecycle lifecycle(ISearchService searchService)
    {
        return new AppLifecycle(TestServer.bean(INativeApiCacheInitializer.class), m_noWait,
                TestServer.bean(INativeApiLifecycle.class), searchService);
    }

    @Test
    public void waitsForTheSearchService()
    {
        SearchServer searchServer = new SearchServer(2);
        lifecycle(searchServer).waitForServices();
        // Exactly 2 pings: waiting stops as soon as the service first answers.
        assertEquals(2, searchServer.m_pings);
    }

    @Test
    public void startsWithoutTheSearchServiceAfterTheConfiguredRetries()
    {
        SearchServer searchServer = new SearchServer(0);
        lifecycle(searchServer).waitForServices();
        // A service that never answers gets one first ping plus one per configured retry, then
        // start goes on without it.
        assertEquals(m_app.getInt("vizportal.ping_services.num_retries") + 1, searchServer.m_pings);
    }
}
