/*
 * Drives site creation, update, status change and deletion through the site and site-management
 * service beans of the test server, acting as m_admin, a proxied system administrator of the
 * default site. newSite makes a fresh site whose name and namespace are made unique by a counter
 * and the nanosecond clock, so tests do not clash over sites left in the shared server. expect
 * runs a call and asserts the exact class of the runtime exception it throws. The tests that check
 * a reported server limit catch that exception type themselves.
 */
package com.elverel.domain.site.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.site.exceptions.DefaultSiteDeletionException;
import com.elverel.domain.site.exceptions.DefaultSiteModificationException;
import com.elverel.domain.site.exceptions.InvalidStorageQuotaException;
import com.elverel.domain.site.exceptions.InvalidUserQuotaException;
import com.elverel.domain.site.exceptions.SiteNameExistsException;
import com.elverel.domain.site.exceptions.SiteNameLengthExceededException;
import com.elverel.domain.site.exceptions.SiteQuotaWrongAdminModeException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceExistsException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceLengthExceededException;
import com.elverel.domain.site.exceptions.SiteUserQuotaExceededLicenseLimitException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.testsupport.TestServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class SiteManagementServiceTest
{
    /**
     * Static because JUnit builds a new instance for each test method, so only a shared counter
     * keeps numbers distinct across tests.
     */
    private static final AtomicInteger s_sequence = new AtomicInteger();

    private final ISiteService m_sites = TestServer.bean(ISiteService.class);
    private final ISiteManagementService m_management = TestServer.bean(ISiteManagementService.class);
    /**
     * Field initializers run in order, so m_sites is already set when this line asks it for the
     * default site.
     */
    private final IAuthenticatedUser m_admin = user(true, false, m_sites.getDefaultSite().getId());

    /** @return a signed-in user answering only who they are (the other calls answer null / false / 0) */
    static IAuthenticatedUser user(boolean systemAdmin, boolean contentAdmin, int siteId)
    {
        return (IAuthenticatedUser) Proxy.newProxyInstance(IAuthenticatedUser.class.getClassLoader(),
            new Class<?>[] { IAuthenticatedUser.class }, (proxy, method, args) -> {
                switch (method.getName())
                {
                case "isSystemAdmin":
                    return systemAdmin;
                case "isContentAdmin":
                    return contentAdmin;
                case "getSiteId":
                    return siteId;
                default:
                    Class<?> type = method.getReturnType();
                    // A proxy that returns null for a primitive return type throws
                    // NullPointerException, so boolean and int methods get false and 0, and every
                    // other return type gets null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                }
            });
    }

    /**
     * Only the name, namespace, user quota, admin flag and storage quota vary in these tests; the
     * other SiteParams arguments are the same fixed values on every call.
     */
    private static SiteParams params(String name, String urlNamespace, Integer userQuota, boolean adminsCanAddUsers,
            Long storageQuota)
    {
        return new SiteParams(name, urlNamespace, userQuota, adminsCanAddUsers, storageQuota, false, null, null,
                null, true, null, false);
    }

    private ISite newSite()
    {
        int sequence = s_sequence.incrementAndGet();
        // The separators keep the two numbers apart: sequence 1 with clock 23 gives namespace
        // "site1x23", while sequence 12 with clock 3 gives "site12x3".
        return m_management.createSite(null, m_admin, params("Site " + sequence + " " + System.nanoTime(),
                "site" + sequence + "x" + System.nanoTime(), null, true, null), null);
    }

    private static void expect(Class<? extends Exception> expected, Runnable call)
    {
        try
        {
            // fail throws AssertionError, which is not a RuntimeException, so a call that returns
            // normally fails the test instead of landing in the catch.
            call.run();
            fail("expected " + expected.getSimpleName());
        }
        catch (RuntimeException e)
        {
            // Classes are compared exactly, so a subclass of the expected exception also fails.
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void defaultSiteHasNoNamespaceAndCannotBeDeletedMovedOrSuspended()
    {
        ISite site = m_sites.getDefaultSite();
        assertEquals("", site.getUrlNamespace());
        expect(DefaultSiteDeletionException.class, () -> m_management.deleteSite(m_admin, site.getId(), null));
        expect(DefaultSiteModificationException.class, () -> m_management.updateSite(null, m_admin, site.getId(),
                params(site.getName(), "moved", null, true, null), false, null));
        expect(DefaultSiteModificationException.class,
            () -> m_sites.updateSiteAvailability(m_admin, site.getId(), ISite.Status.suspended));
        // The refused suspension leaves the default site active.
        assertEquals(ISite.Status.active, m_sites.getDefaultSite().getStatus());
    }

    @Test
    public void namesAndNamespacesAreUniqueWhateverTheirCaseAndBounded()
    {
        ISite site = newSite();
        // The namespace here is fresh, so only the upper-cased copy of the existing name can cause
        // the refusal, which means names compare regardless of case.
        expect(SiteNameExistsException.class, () -> m_management.createSite(null, m_admin,
                params(site.getName().toUpperCase(), "other" + System.nanoTime(), null, true, null), null));
        expect(SiteUrlNamespaceExistsException.class, () -> m_management.createSite(null, m_admin,
                params("Other " + System.nanoTime(), site.getUrlNamespace().toUpperCase(), null, true, null), null));
        try
        {
            // 256 characters is one over the limit of 255 that the exception reports.
            m_management.createSite(null, m_admin, params(StringUtils.repeat("n", 256), "long", null, true, null),
                    null);
            fail();
        }
        catch (SiteNameLengthExceededException e)
        {
            assertEquals(255, e.getServerLimit());
        }
        expect(SiteUrlNamespaceLengthExceededException.class, () -> m_management.createSite(null, m_admin,
                params("Long namespace", StringUtils.repeat("u", 256), null, true, null), null));
        // newSite runs inside the call and makes a second site, whose rename to the first site's
        // name is refused.
        expect(SiteNameExistsException.class, () -> m_management.updateSite(null, m_admin, newSite().getId(),
                params(site.getName(), "renamed" + System.nanoTime(), null, true, null), false, null));
        // A content administrator who is not a system administrator may not create sites.
        expect(PermissionDeniedException.class, () -> m_management.createSite(null, user(false, true, site.getId()),
                params("By a site admin", "byasiteadmin", null, true, null), null));
    }

    @Test
    public void quotasArePositiveAndAUserQuotaNeedsAdminsWhoAddUsersAndALicence()
    {
        expect(InvalidUserQuotaException.class, () -> m_management.createSite(null, m_admin,
                params("Zero users", "zerousers", 0, true, null), null));
        // A quota of 5 is a valid number, but it is refused while adminsCanAddUsers is false.
        expect(SiteQuotaWrongAdminModeException.class, () -> m_management.createSite(null, m_admin,
                params("Content only", "contentonly", 5, false, null), null));
        expect(InvalidStorageQuotaException.class, () -> m_management.createSite(null, m_admin,
                params("No storage", "nostorage", null, true, 0L), null));
        // The licence key service licenses no users, so any user quota is above the licence.
        try
        {
            m_management.createSite(null, m_admin, params("Five users", "fiveusers", 5, true, null), null);
            fail();
        }
        catch (SiteUserQuotaExceededLicenseLimitException e)
        {
            assertEquals(0, e.getServerLimit());
        }
        // An update with no user quota and adminsCanAddUsers false is accepted, and the site's
        // admin mode becomes CONTENT_ONLY.
        ISite site = m_management.updateSite(null, m_admin, newSite().getId(),
                params("Quota " + System.nanoTime(), "quota" + System.nanoTime(), null, false, 2048L), false, null);
        assertEquals(Long.valueOf(2048L), site.getStorageQuota());
        assertEquals(ISite.ContentAdminMode.CONTENT_ONLY, site.getContentAdminMode());
        // On the new site, with both extra arguments 0, the remaining quota equals the whole 2048.
        assertEquals(Long.valueOf(2048L), m_sites.getRemainingSiteQuota(m_admin, site.getId(), 0L, 0L));
    }

    @Test
    public void aSuspendedSiteCanBeActivatedButALockedOneKeepsItsStatus()
    {
        ISite site = newSite();
        // The site parameters are null here, so the call passes only a new status.
        m_management.updateSite(null, m_admin, site.getId(), null, false, ISite.Status.suspended);
        assertEquals(ISite.Status.suspended, m_sites.getSite(m_admin, site.getId()).getStatus());
        m_sites.updateSiteAvailability(m_admin, site.getId(), ISite.Status.active);
        assertEquals(ISite.Status.active, m_sites.getSite(m_admin, site.getId()).getStatus());

        ((SiteEntity) site).setStatus(ISite.Status.locked);
        expect(ForbiddenOperationException.class,
            () -> m_sites.updateSiteAvailability(m_admin, site.getId(), ISite.Status.active));
        assertEquals(ISite.Status.locked, m_sites.getSite(m_admin, site.getId()).getStatus());
    }

    @Test
    public void deletingASiteRemovesItAndReportsProgressToTheEnd()
    {
        ISite site = newSite();
        List<Integer> progress = new ArrayList<>();
        // progress::add collects each percentage the deletion reports, in order.
        m_management.deleteSite(m_admin, site.getId(), progress::add);
        assertNull(m_sites.getSite(m_admin, site.getId()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // The deleted site is also absent from the sites listed for the admin.
        assertTrue(m_sites.getSitesForUser(m_admin).stream().noneMatch(s -> s.getId().equals(site.getId())));
    }
}
