/*
 * Checks GlobalSettingService defaults, setting and resetting, admin-only writes, type checks and
 * hidden settings. An admin user made from a dynamic proxy does the writes, and an @After reset
 * returns the shared service to its defaults after each test.
 */
package com.elverel.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class GlobalSettingServiceTest
{
    private final GlobalSettingService m_settings = TestServer.bean(GlobalSettingService.class);
    /**
     * The admin is used for writes and for the reset after each test.
     */
    private final IAuthenticatedUser m_admin = user(true);

    /** @return a signed-in user answering only whether they are a system admin */
    private static IAuthenticatedUser user(boolean systemAdmin)
    {
        // Only isSystemAdmin gives the flag. Other boolean methods give false, int methods give 0,
        // and all else gives null; under the Proxy rules, a null returned for any other primitive
        // type throws NullPointerException at the caller.
        return (IAuthenticatedUser) Proxy.newProxyInstance(IAuthenticatedUser.class.getClassLoader(),
            new Class<?>[] { IAuthenticatedUser.class },
            (proxy, method, args) -> method.getName().equals("isSystemAdmin") ? systemAdmin
                    : method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
    }

    /**
     * The service is a shared bean, so without this reset one test's writes would change the
     * defaults that later tests expect.
     */
    @After
    public void resetSettings()
    {
        m_settings.resetToDefault(m_admin);
    }

    @Test
    public void settingsHaveDefaultsUntilSetAndAgainAfterReset()
    {
        assertFalse(m_settings.getBoolean(GlobalSetting.Setting.ENABLE_GUEST));
        assertTrue(m_settings.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING));
        // An unset string setting returns the fallback passed in.
        assertEquals("fallback", m_settings.getString(GlobalSetting.Setting.START_PAGE_URI, "fallback"));

        m_settings.setBoolean(m_admin, GlobalSetting.Setting.ENABLE_GUEST, true);
        m_settings.setBoolean(m_admin, GlobalSetting.Setting.ALLOW_SCHEDULING, false);
        m_settings.setString(m_admin, GlobalSetting.Setting.START_PAGE_URI, "/projects");
        assertTrue(m_settings.getBoolean(GlobalSetting.Setting.ENABLE_GUEST));
        assertFalse(m_settings.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING));
        assertEquals("/projects", m_settings.getString(GlobalSetting.Setting.START_PAGE_URI, "fallback"));

        m_settings.resetToDefault(m_admin);
        assertFalse(m_settings.getBoolean(GlobalSetting.Setting.ENABLE_GUEST));
        assertTrue(m_settings.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING));
        assertEquals("fallback", m_settings.getString(GlobalSetting.Setting.START_PAGE_URI, "fallback"));
    }

    @Test
    public void onlySystemAdminsSetAValueOfTheSettingsType()
    {
        try
        {
            // A non-admin's write throws PermissionDeniedException, and the catch block confirms
            // the value stayed at its default.
            m_settings.setBoolean(user(false), GlobalSetting.Setting.ENABLE_GUEST, true);
            fail();
        }
        catch (PermissionDeniedException e)
        {
            assertFalse(m_settings.getBoolean(GlobalSetting.Setting.ENABLE_GUEST));
        }
        try
        {
            // A boolean written to a string setting throws MissingConfigurationException, and the
            // setting stays unset, so the fallback "x" comes back.
            m_settings.setBoolean(m_admin, GlobalSetting.Setting.START_PAGE_URI, true);
            fail();
        }
        catch (MissingConfigurationException e)
        {
            assertEquals("x", m_settings.getString(GlobalSetting.Setting.START_PAGE_URI, "x"));
        }
    }

    @Test
    public void hiddenSettingsAreLeftOutOfTheListUntilReset()
    {
        m_settings.setHidden(m_admin, GlobalSetting.Setting.ALLOW_SCHEDULING, true);
        // Of the two keys asked for, only the one not hidden comes back in the map.
        assertEquals(Arrays.asList(GlobalSetting.Setting.EMBEDDED_CREDENTIALS),
            Arrays.asList(m_settings.getSettings(Arrays.asList(GlobalSetting.Setting.ALLOW_SCHEDULING,
                GlobalSetting.Setting.EMBEDDED_CREDENTIALS)).keySet().toArray()));
        m_settings.resetToDefault(m_admin);
        // After reset the setting is listed again, and getSettings gives its value as the string
        // "true".
        assertEquals("true", m_settings.getSettings(Arrays.asList(GlobalSetting.Setting.ALLOW_SCHEDULING))
            .get(GlobalSetting.Setting.ALLOW_SCHEDULING));
    }
}
