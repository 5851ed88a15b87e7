/*
 * Checks that IApp throws MissingConfigurationException for a missing setting in every typed
 * getter, and for a value that getInt, getLong and getBool cannot read.
 */
package com.elverel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.testsupport.TestServer;

import org.junit.Test;

public class AppImplTest
{
    private final IApp m_app = TestServer.bean(IApp.class);

    @Test
    public void missingSettingThrowsMissingConfigurationForEveryType()
    {
        // A known key reads as expected, so a thrown exception below is down to the key and not to
        // the settings as a whole.
        assertEquals("vizportal", m_app.getString("vizportal.urlprefix"));
        String key = "test.app_impl.no_such_setting";
        assertMissing(() -> m_app.getString(key));
        assertMissing(() -> m_app.getInt(key));
        assertMissing(() -> m_app.getLong(key));
        assertMissing(() -> m_app.getBool(key));
    }

    @Test
    public void malformedSettingThrowsMissingConfiguration()
    {
        String key = "test.app_impl.malformed";
        // Setting the system property makes the key present to IApp, since getString then returns
        // "many".
        System.setProperty(key, "many");
        try
        {
            // The raw value reads as a string, while each typed read of it throws.
            assertEquals("many", m_app.getString(key));
            assertMissing(() -> m_app.getInt(key));
            assertMissing(() -> m_app.getLong(key));
            assertMissing(() -> m_app.getBool(key));
        }
        finally
        {
            // Clearing the property in finally keeps the key from leaking into other tests on the
            // same JVM.
            System.clearProperty(key);
        }
    }

    /**
     * Passes only if the read throws MissingConfigurationException. Any other exception
     * propagates, and no exception at all fails the test.
     */
    private static void assertMissing(Runnable read)
    {
        try
        {
            read.run();
            fail("MissingConfigurationException expected");
        }
        catch (MissingConfigurationException e)
        {
            // expected
        }
    }
}
