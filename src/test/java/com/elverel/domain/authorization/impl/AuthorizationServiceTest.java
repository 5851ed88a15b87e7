/*
 * Tests the permission rules of the authorization service against a fresh PermissionFixture site.
 * The first test adds, replaces and deletes explicit user permissions on a workbook, and checks
 * the conflict, invalid-capability and not-found refusals. The second resolves effective read and
 * write permissions for owner, admins, a group member and a denied user, and cross-checks the
 * permissible-resources filter. The third stores project templates, pushes them down to a workbook
 * and its view, locks the project, and checks that content permissions then come from the project
 * and can no longer be set.
 */
package com.elverel.domain.authorization.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.authorization.IPermission.ExplicitPermissionMode;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.impl.GroupEntity;
import com.elverel.testsupport.TestServer;

/**
 * The permission rules, through the authorization service as the program wires it.
 */
public class AuthorizationServiceTest
{
    /**
     * JUnit builds a new instance for each test method, so each test gets its own site, users and
     * project.
     */
    private final PermissionFixture m_fixture = new PermissionFixture();
    private final IAuthorizationService m_service = TestServer.bean(IAuthorizationService.class);

    @Test
    public void explicitPermissionsAreAddedReplacedDeletedAndConflictsRefused()
    {
        WorkbookEntity workbook = m_fixture.workbook(m_fixture.project, m_fixture.publisher, "Sales");
        int viewerId = m_fixture.viewer.getUserId();
        // These two permissions share grantee and capability and differ only in mode, which is
        // what makes them conflict.
        ExplicitPermission allowRead = permission(viewerId, ICapability.Cap.read, ExplicitPermissionMode.USER_ALLOW);
        ExplicitPermission denyRead = permission(viewerId, ICapability.Cap.read, ExplicitPermissionMode.USER_DISALLOW);

        // The publisher acts here, because the fixture's project is owned by the publisher; the
        // leading argument is null in every call of this kind.
        m_service.addPermissionsForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
            Collections.singleton(allowRead));
        // modes lists the mode of every permission on the workbook, so a one-element list proves
        // exactly one permission exists.
        assertEquals(Collections.singletonList(ExplicitPermissionMode.USER_ALLOW), modes(workbook));

        try
        {
            // Adding a deny next to the existing allow for the same user and capability is
            // refused. The exception names the grantee id, the grantee type and the capability.
            m_service.addPermissionsForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
                Collections.singleton(denyRead));
            fail("allowed and denied the same capability");
        }
        catch (PermissionConflictException expected)
        {
            assertEquals(viewerId, expected.getGranteeId());
            assertEquals(GranteeType.User, expected.getGranteeType());
            assertEquals(ICapability.Cap.read, expected.getCapability());
        }
        try
        {
            // project_leader is refused on a workbook, and the exception reports which capability
            // was invalid.
            m_service.addPermissionsForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
                Collections.singleton(permission(viewerId, ICapability.Cap.project_leader,
                    ExplicitPermissionMode.USER_ALLOW)));
            fail("set a project capability on a workbook");
        }
        catch (InvalidCapabilityException expected)
        {
            assertEquals(ICapability.Cap.project_leader, expected.getCapability());
        }

        // Unlike add, set replaces the whole set. The existing allow is dropped, so the deny goes
        // in without a conflict.
        m_service.setPermissionsForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
            Collections.singleton(denyRead), null);
        assertEquals(Collections.singletonList(ExplicitPermissionMode.USER_DISALLOW), modes(workbook));

        // Deleting removes the last permission. Deleting the same one again throws
        // ResourceNotFoundException.
        m_service.deletePermissionForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
            denyRead);
        assertTrue(modes(workbook).isEmpty());
        try
        {
            m_service.deletePermissionForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK,
                workbook.getId(), denyRead);
            fail("deleted a permission that is not there");
        }
        catch (ResourceNotFoundException expected)
        {
        }
    }

    @Test
    public void effectivePermissionsResolveOwnerAdminsGroupMembersAndDeniedUsers()
    {
        WorkbookEntity workbook = m_fixture.workbook(m_fixture.project, m_fixture.publisher, "Budget");
        IAuthenticatedUser member = m_fixture.user("member", com.elverel.domain.user.IUser.SiteRole.VIEWER,
            com.elverel.domain.user.IUser.AdminLevel.none);
        // Both member and viewer belong to the group, so the viewer is covered by the group allow
        // and by a user deny at once.
        GroupEntity group = m_fixture.group("Readers", member, m_fixture.viewer);
        m_service.setPermissionsForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
            new HashSet<>(Arrays.asList(
                new ExplicitPermission(group.getId(), GranteeType.Group, Capability.of(ICapability.Cap.read),
                    ExplicitPermissionMode.GROUP_ALLOW),
                permission(m_fixture.viewer.getUserId(), ICapability.Cap.read, ExplicitPermissionMode.USER_DISALLOW))),
            null);

        // The order matters, because the expected reasons are compared position by position
        // against this list.
        List<Integer> users = Arrays.asList(m_fixture.publisher.getUserId(), m_fixture.siteAdmin.getUserId(),
            m_fixture.systemAdmin.getUserId(), member.getUserId(), m_fixture.viewer.getUserId());
        IEffectivePermissionsMatrix matrix = m_service.getEffectivePermissions(m_fixture.siteAdmin, users,
            IResource.Type.WORKBOOK, Collections.singletonList(workbook.getId()),
            Arrays.asList(ICapability.Cap.read, ICapability.Cap.write));
        // The matrix is indexed by capability id, not by the enum, so the ids are looked up
        // through Capability.of.
        int read = Capability.of(ICapability.Cap.read).getId();
        int write = Capability.of(ICapability.Cap.write).getId();
        // Traced per user: the publisher owns the workbook (OWNER), the two admins resolve by
        // admin kind, member reads through the group (GROUP_ALLOWED), and the viewer's user deny
        // wins over the group allow (USER_DENIED).
        assertEquals(Arrays.asList(EffectivePermissionReason.OWNER, EffectivePermissionReason.SITE_ADMIN,
            EffectivePermissionReason.SYSTEM_ADMIN, EffectivePermissionReason.GROUP_ALLOWED,
            EffectivePermissionReason.USER_DENIED), reasons(matrix, users, workbook.getId(), read));
        // No one was granted write, so member's write has no explicit reason.
        assertEquals(EffectivePermissionReason.UNSPECIFIED,
            matrix.getEffectivePermission(member.getUserId(), workbook.getId(), write).getPermissionReason());

        // The filter agrees with the matrix: member may read the workbook, the denied viewer may
        // not.
        assertTrue(m_service.getPermissibleResourcesFilter(member, IResource.Type.WORKBOOK,
            Collections.singletonList(ICapability.Cap.read)).isPermissible(workbook.getId()));
        assertFalse(m_service.getPermissibleResourcesFilter(m_fixture.viewer, IResource.Type.WORKBOOK,
            Collections.singletonList(ICapability.Cap.read)).isPermissible(workbook.getId()));
    }

    @Test
    public void projectDefaultsGoToContentAndRuleContentOfLockedProjects()
    {
        WorkbookEntity workbook = m_fixture.workbook(m_fixture.project, m_fixture.publisher, "Forecast");
        int viewerId = m_fixture.viewer.getUserId();
        // Stores a project-level template for workbooks, so that workbooks in the project get read
        // allowed for the viewer.
        m_service.setPermissionTemplates(null, m_fixture.publisher, IPermissionTemplate.TemplateType.Workbook,
            m_fixture.project.getId(), Collections.singleton(
                permission(viewerId, ICapability.Cap.read, ExplicitPermissionMode.USER_ALLOW)), null);
        assertEquals(1, m_service.fetchPermissionTemplatesForProject(m_fixture.publisher,
            IPermissionTemplate.TemplateType.Workbook, m_fixture.project.getId()).size());

        // Pushing the project's templates down applies them to the workbook and also to its view.
        TestServer.bean(IContentManagementService.class).assignPermissionsToContents(m_fixture.publisher,
            m_fixture.project.getId(), IResource.Type.PROJECT, null);
        assertEquals(Collections.singletonList(ExplicitPermissionMode.USER_ALLOW), modes(workbook));
        assertEquals(Collections.singletonList(ExplicitPermissionMode.USER_ALLOW), modes(IResource.Type.VIEW,
            m_fixture.view(workbook).getId()));

        // Locks the project. Its content's permissions are then controlled by the project.
        TestServer.bean(IProjectService.class).setProjectControlledPermissionsEnabled(null, m_fixture.publisher,
            Collections.singletonList(m_fixture.project.getId()), true);
        // After the lock, the view's read for the viewer resolves to the project default rather
        // than to an explicit permission.
        assertEquals(EffectivePermissionReason.PROJECT_DEFAULT_USER_ALLOWED, m_service.getEffectivePermissions(
            m_fixture.publisher, Collections.singletonList(viewerId), IResource.Type.VIEW,
            Collections.singletonList(m_fixture.view(workbook).getId()), Collections.singletonList(ICapability.Cap.read))
            .getEffectivePermission(viewerId, m_fixture.view(workbook).getId(),
                Capability.of(ICapability.Cap.read).getId()).getPermissionReason());
        try
        {
            // Setting explicit permissions on content of a locked project is refused with
            // ForbiddenOperationException.
            m_service.setPermissionsForResource(null, m_fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(),
                Collections.singleton(permission(viewerId, ICapability.Cap.read, ExplicitPermissionMode.USER_DISALLOW)),
                null);
            fail("changed the permissions of content in a locked project");
        }
        catch (ForbiddenOperationException expected)
        {
        }
    }

    /**
     * Builds a permission with a user as grantee; group grantees are built inline where needed.
     */
    private static ExplicitPermission permission(int userId, ICapability.Cap cap, ExplicitPermissionMode mode)
    {
        return new ExplicitPermission(userId, GranteeType.User, Capability.of(cap), mode);
    }

    private List<ExplicitPermissionMode> modes(WorkbookEntity workbook)
    {
        return modes(IResource.Type.WORKBOOK, workbook.getId());
    }

    /**
     * Reads as the fixture's site admin and keeps only each permission's mode, in the order the
     * service returns them.
     */
    private List<ExplicitPermissionMode> modes(IResource.Type type, int resourceId)
    {
        List<IPermission> permissions = m_service.fetchPermissionsForResource(m_fixture.siteAdmin, type, resourceId);
        return permissions.stream().map(IPermission::getPermission).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Gives one reason per user, in the order of users, for a single resource and capability.
     */
    private static List<EffectivePermissionReason> reasons(IEffectivePermissionsMatrix matrix, List<Integer> users,
                                                           int resourceId, int capabilityId)
    {
        return users.stream().map(userId -> matrix.getEffectivePermission(userId, resourceId, capabilityId)
            .getPermissionReason()).collect(java.util.stream.Collectors.toList());
    }
}
