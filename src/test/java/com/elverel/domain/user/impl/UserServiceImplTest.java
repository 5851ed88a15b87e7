/*
 * Tests UserServiceImpl's addUserToSite and updateSiteRole against the running program from
 * TestServer, with a new site and system user in each test so the tests cannot collide. One test
 * checks that the new site user is found by id and by name, publishes, belongs to the site's
 * all-users group and cannot be added twice. The other checks that VIEWER and SITE_ADMIN are
 * refused on the new site with InsufficientLicenseException and that each refusal leaves the
 * stored state as it was.
 */
package com.elverel.domain.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.testsupport.TestServer;

public class UserServiceImplTest
{
    /**
     * This is the program's own bean, so state persists across tests; TestServer starts the
     * program only once per JVM.
     */
    private final UserServiceImpl m_service = TestServer.bean(UserServiceImpl.class);

    @Test
    public void aSystemUserJoinsASiteOnceAndIsInItsAllUsersGroup()
    {
        ISite site = UserTestData.newSite();
        SystemUserEntity systemUser = UserTestData.newSystemUser();

        // A role that takes no licence is used here, because the second test shows that licensed
        // roles are refused on a new site.
        UserEntity user = m_service.addUserToSite(site, systemUser, SiteRole.UNLICENSED_WITH_PUBLISH, false);

        IUserService users = TestServer.bean(IUserService.class);
        // assertSame requires both lookups to return the very instance that addUserToSite
        // returned, not an equal copy.
        assertSame(user, users.getSiteUser(site.getId(), systemUser.getId()));
        assertSame(user, users.getUserByName(systemUser.getName(), site.getId(), true));
        assertTrue(user.isPublisher());
        assertTrue(user.getGroupIds().contains(
            TestServer.bean(GroupServiceImpl.class).getAllUsersGroup(site.getId()).getId()));
        try
        {
            // A second add, even with another role, must throw; catching AlreadyExistsException is
            // the pass condition.
            m_service.addUserToSite(site, systemUser, SiteRole.UNLICENSED, false);
            fail("added twice");
        }
        catch (AlreadyExistsException expected)
        {
        }
    }

    @Test
    public void aRoleThatTakesALicenceIsRefusedWithoutAFreeLicence()
    {
        ISite site = UserTestData.newSite();
        SystemUserEntity systemUser = UserTestData.newSystemUser();
        try
        {
            m_service.addUserToSite(site, systemUser, SiteRole.VIEWER, false);
            fail("added as a viewer without a licence");
        }
        catch (InsufficientLicenseException expected)
        {
        }
        // A refused add must leave no site user behind.
        assertNull(m_service.getSiteUser(site.getId(), systemUser.getId()));

        UserEntity user = m_service.addUserToSite(site, systemUser, SiteRole.UNLICENSED, false);
        try
        {
            m_service.updateSiteRole(user, SiteRole.SITE_ADMIN);
            fail("made a site admin without a licence");
        }
        catch (InsufficientLicenseException expected)
        {
        }
        // A refused role change must leave the entity's role untouched.
        assertEquals(SiteRole.UNLICENSED, user.getSiteRole());
        // A role that takes no licence is accepted: the call must return true, and the role must
        // change.
        assertTrue(m_service.updateSiteRole(user, SiteRole.UNLICENSED_WITH_PUBLISH));
        assertEquals(SiteRole.UNLICENSED_WITH_PUBLISH, user.getSiteRole());
    }
}
