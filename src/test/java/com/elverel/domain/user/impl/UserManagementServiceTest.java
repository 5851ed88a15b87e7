/*
 * Exercises IUserManagementService as a site administrator on a new test site. placeUser inserts
 * users straight into the in-memory store, and actingAs wraps such a user in a proxy that answers
 * as a signed-in user of that site. The tests cover adding users and changing roles when a licence
 * is needed, which deletions are refused, and deleting the users named in a CSV file. Each refusal
 * is followed by a check that the stored users are unchanged.
 */
package com.elverel.domain.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.exceptions.GuestModificationException;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.SelfModificationException;
import com.elverel.domain.user.exceptions.SystemAdminModificationException;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

public class UserManagementServiceTest
{
    /**
     * Static because JUnit builds a new instance for each test, so the counter stays unique across
     * tests.
     */
    private static final AtomicInteger s_counter = new AtomicInteger();

    private final IUserManagementService m_service = TestServer.bean(IUserManagementService.class);
    private final InMemoryStore m_store = TestServer.bean(InMemoryStore.class);
    private final UserServiceImpl m_users = TestServer.bean(UserServiceImpl.class);

    @Test
    public void aSiteAdminAddsAUserUnlicensedButARoleThatTakesALicenceIsRefused()
    {
        ISite site = newSite();
        IAuthenticatedUser admin = actingAs(placeUser(site, newSystemUser(), SiteRole.SITE_ADMIN));
        SystemUserEntity person = newSystemUser();

        try
        {
            // The viewer role takes a licence and none is free, so the add is refused and leaves
            // no site user behind.
            m_service.addUserToSite(null, admin, person.getName(), SiteRole.VIEWER);
            fail("added as a viewer without a free licence");
        }
        catch (InsufficientLicenseException expected)
        {
        }
        assertNull(m_users.getSiteUser(site.getId(), person.getId()));

        IUserOperationResult added = m_service.addUserToSite(null, admin, person.getName(), SiteRole.UNLICENSED);
        // Result codes are the value fields of UserActionResultCode, one for each outcome.
        assertEquals(Collections.singletonList(UserActionResultCode.USER_ADDED_TO_SITE.value), added.getResultCodes());
        assertEquals(SiteRole.UNLICENSED, m_users.getSiteUser(site.getId(), person.getId()).getSiteRole());
        // Adding the same person again reports USER_ALREADY_ON_SITE rather than throwing.
        assertEquals(Collections.singletonList(UserActionResultCode.USER_ALREADY_ON_SITE.value),
                     m_service.addUserToSite(null, admin, person.getName(), SiteRole.UNLICENSED).getResultCodes());

        try
        {
            m_service.updateUserSiteRole(null, admin, added.getUser().getId(), SiteRole.INTERACTOR);
            fail("made an interactor without a free licence");
        }
        catch (InsufficientLicenseException expected)
        {
        }
        // The refused upgrade leaves the role UNLICENSED on the object that the first add
        // returned.
        assertEquals(SiteRole.UNLICENSED, added.getUser().getSiteRole());
    }

    @Test
    public void deletingRefusesTheGuestTheCallerItselfAndForASiteAdminASystemAdmin()
    {
        ISite site = newSite();
        UserEntity siteAdmin = placeUser(site, newSystemUser(), SiteRole.SITE_ADMIN);
        IAuthenticatedUser admin = actingAs(siteAdmin);
        UserEntity guest = placeUser(site, newSystemUser(), SiteRole.GUEST);
        SystemUserEntity systemAdminPerson = newSystemUser();
        // The system admin level is set on the person before placing, so the site user itself
        // holds only an unlicensed role.
        systemAdminPerson.setAdminLevel(IUser.AdminLevel.system);
        UserEntity systemAdmin = placeUser(site, systemAdminPerson, SiteRole.UNLICENSED);
        UserEntity plain = placeUser(site, newSystemUser(), SiteRole.UNLICENSED);

        refused(admin, guest, GuestModificationException.class);
        // The target here is the caller's own site user.
        refused(admin, siteAdmin, SelfModificationException.class);
        refused(admin, systemAdmin, SystemAdminModificationException.class);

        assertEquals(EnumSet.of(UserActionResultCode.USER_DELETED), m_service.deleteUser(null, admin, plain.getId()));
        assertNull(m_users.getSiteUser(site.getId(), plain.getSystemUser().getId()));
        // A system user placed on just this site is removed along with its site user.
        assertNull(TestServer.bean(SystemUserServiceImpl.class).getSystemUser(plain.getSystemUser().getId()));
    }

    @Test
    public void deletingUsersFromACsvFileReportsWhoWasDeletedAndTheLinesThatFailed() throws Exception
    {
        ISite site = newSite();
        UserEntity siteAdmin = placeUser(site, newSystemUser(), SiteRole.SITE_ADMIN);
        UserEntity first = placeUser(site, newSystemUser(), SiteRole.UNLICENSED);
        UserEntity second = placeUser(site, newSystemUser(), SiteRole.UNLICENSED);
        File csv = File.createTempFile("delete-users", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), Arrays.asList(first.getSystemUser().getName(), "nobody-" + unique(),
            siteAdmin.getSystemUser().getName(), "\"" + second.getSystemUser().getName() + "\",more"),
            StandardCharsets.UTF_8);

        DeleteUsersFromCsvResult result = m_service.deleteUsersFromCsv(null, actingAs(siteAdmin), csv);

        assertEquals(Arrays.asList(first.getSystemUser().getName(), second.getSystemUser().getName()),
                     result.getDeletedUsers());
        // Keys are compared in the map's iteration order, so the failed lines must come back in
        // ascending order.
        assertEquals(Arrays.asList(2, 3), Arrays.asList(result.getErrors().keySet().toArray()));
        assertTrue(result.getUnlicensedUsers().isEmpty());
        // The caller survives its own name appearing in the file.
        assertEquals(siteAdmin, m_users.getSiteUser(site.getId(), siteAdmin.getSystemUser().getId()));
    }

    private void refused(IAuthenticatedUser admin, UserEntity target, Class<? extends RuntimeException> refusal)
    {
        try
        {
            m_service.deleteUser(null, admin, target.getId());
            fail("deleted " + target.getSystemUser().getName());
        }
        catch (RuntimeException ex)
        {
            assertEquals(refusal, ex.getClass());
        }
        // After the refusal the target is still the stored site user.
        assertEquals(target, m_users.getSiteUser(target.getSiteId(), target.getSystemUser().getId()));
    }

    private static String unique()
    {
        // Counter 7 with clock 123 gives "7_123"; the counter keeps two calls apart even when the
        // clock reads the same.
        return s_counter.incrementAndGet() + "_" + System.nanoTime();
    }

    private ISite newSite()
    {
        return TestServer.newSite();
    }

    private static SystemUserEntity newSystemUser()
    {
        return TestServer.bean(SystemUserServiceImpl.class).createLocalSystemUser("umuser" + unique(), null, null, "pw");
    }

    /** Places the user directly, so a role that takes a licence needs none. */
    private UserEntity placeUser(ISite site, SystemUserEntity systemUser, SiteRole role)
    {
        return m_store.table(UserEntity.class).insert(new UserEntity(systemUser, site, role, false));
    }

    /** The user as a request of its site acts as it. */
    private static IAuthenticatedUser actingAs(UserEntity user)
    {
        // Each call is answered from the wrapped UserEntity as it is at that moment, so later
        // changes to the entity show through; isGuest is true only for the GUEST role.
        return (IAuthenticatedUser) Proxy.newProxyInstance(IAuthenticatedUser.class.getClassLoader(),
            new Class<?>[] { IAuthenticatedUser.class }, (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getUser":
                        return user;
                    case "getSite":
                        return user.getSite();
                    case "getSiteId":
                        return user.getSiteId();
                    case "getUserId":
                        return user.getId();
                    case "getName":
                        return user.getSystemUser().getName();
                    case "isSystemAdmin":
                        return user.isSystemAdmin();
                    case "isContentAdmin":
                        return user.isContentAdmin();
                    case "isGuest":
                        return user.getSiteRole() == SiteRole.GUEST;
                    case "equals":
                        // The proxy is equal only to itself, and hashCode returns the identity
                        // hash to match.
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        // Any other boolean method answers false, and every other method answers
                        // null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
    }
}
