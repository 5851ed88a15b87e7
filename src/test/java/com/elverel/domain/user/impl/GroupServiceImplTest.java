/*
 * Calls GroupServiceImpl from the test server directly to create, rename, delete and fill local
 * groups. Each test works on its own new site from UserTestData, so group names never meet the
 * groups of other tests. assertRefused creates one group and asserts the exact class of the
 * runtime exception that the create throws.
 */
package com.elverel.domain.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.GroupNameInvalidCharacterException;
import com.elverel.domain.exceptions.GroupNameLengthExceededException;
import com.elverel.domain.exceptions.InvalidGroupNameException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.testsupport.TestServer;

public class GroupServiceImplTest
{
    private final GroupServiceImpl m_service = TestServer.bean(GroupServiceImpl.class);

    private void assertRefused(Class<? extends RuntimeException> expected, int siteId, String name)
    {
        try
        {
            m_service.createLocalGroup(siteId, name);
            // fail throws AssertionError, which the RuntimeException catch below does not take, so
            // a group that does get created fails the test.
            fail("created group " + name);
        }
        catch (RuntimeException e)
        {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void createChecksTheGroupName()
    {
        int siteId = UserTestData.newSite().getId();
        m_service.createLocalGroup(siteId, "Sales");

        assertRefused(InvalidGroupNameException.class, siteId, "  ");
        assertRefused(GroupNameInvalidCharacterException.class, siteId, "a@b");
        assertRefused(GroupNameInvalidCharacterException.class, siteId, "corp\\Sales");
        // "SALES" clashes with the "Sales" created above, so names compare regardless of case.
        assertRefused(AlreadyExistsException.class, siteId, "SALES");
        try
        {
            // A new char array holds 256 '\0' characters, and replace turns them into 256 'g's,
            // one over the reported limit of 255.
            m_service.createLocalGroup(siteId, new String(new char[256]).replace('\0', 'g'));
            fail("created a group with a long name");
        }
        catch (GroupNameLengthExceededException e)
        {
            assertEquals(255, e.getServerLimit());
        }
    }

    @Test
    public void renameAndDeleteALocalGroupButNotAllUsers()
    {
        int siteId = UserTestData.newSite().getId();
        GroupEntity sales = m_service.createLocalGroup(siteId, "Sales");
        m_service.createLocalGroup(siteId, "Finance");

        m_service.renameGroup(sales, "Marketing");
        // Looking up "marketing" in lower case finds the renamed group.
        assertEquals(sales, m_service.lookupByName("marketing", siteId));
        try
        {
            m_service.renameGroup(sales, "Finance");
            fail("renamed to a taken name");
        }
        catch (AlreadyExistsException expected)
        {
        }

        m_service.deleteGroup(sales);
        try
        {
            // The lookup goes through the IGroupService bean, where the deleted group is no longer
            // found.
            TestServer.bean(IGroupService.class).findGroupById(sales.getId());
            fail("deleted group found");
        }
        catch (NotFoundException expected)
        {
        }
        try
        {
            // The site's All Users group is refused deletion.
            m_service.deleteGroup(m_service.getAllUsersGroup(siteId));
            fail("deleted All Users");
        }
        catch (ForbiddenOperationException expected)
        {
        }
    }

    @Test
    public void membersJoinAndLeaveGroupsOfTheirSite()
    {
        ISite site = UserTestData.newSite();
        UserServiceImpl users = TestServer.bean(UserServiceImpl.class);
        UserEntity user = users.addUserToSite(site, UserTestData.newSystemUser(), SiteRole.UNLICENSED, false);
        GroupEntity group = m_service.createLocalGroup(site.getId(), "Team");

        m_service.addMember(group, user);
        // Membership is recorded in the user's own group ids as well as in the group's member
        // count.
        assertTrue(user.getGroupIds().contains(group.getId()));
        assertEquals(1, m_service.getNumberOfUsersForGroup(group.getId()));
        m_service.removeMember(group, user);
        assertEquals(0, m_service.getNumberOfUsersForGroup(group.getId()));

        // The user joins again so that the deletion below happens with a member present and must
        // drop the group id from the user.
        m_service.addMember(group, user);

        m_service.deleteGroup(group);
        assertFalse(user.getGroupIds().contains(group.getId()));

        // A group named "Team" on another site is allowed, but a user of this site cannot join it.
        GroupEntity elsewhere = m_service.createLocalGroup(UserTestData.newSite().getId(), "Team");
        try
        {
            m_service.addMember(elsewhere, user);
            fail("joined a group of another site");
        }
        catch (NotFoundException expected)
        {
        }
    }
}
