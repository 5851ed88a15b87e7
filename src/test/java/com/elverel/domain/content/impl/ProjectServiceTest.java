/*
 * Tests project rules through the wired project service on a PermissionFixture, which supplies a
 * site admin, a viewer, an existing project, the store and a way to add workbooks. The first test
 * walks a project through creation, the name and description checks, a rename and deletion, which
 * also removes its workbook. The second test checks the site's default project. expectRefused runs
 * a call and passes only when it throws the named exception type.
 */
package com.elverel.domain.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.impl.PermissionFixture;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.exceptions.ProjectDescriptionLengthExceededException;
import com.elverel.domain.content.exceptions.ProjectNameExistsException;
import com.elverel.domain.content.exceptions.ProjectNameLengthExceededException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

/**
 * The project rules, through the project service as the program wires it.
 */
public class ProjectServiceTest
{
    private final PermissionFixture m_fixture = new PermissionFixture();
    private final IProjectService m_service = TestServer.bean(IProjectService.class);

    @Test
    public void projectsAreCreatedRenamedAndDeletedWithTheirNameAndDescriptionChecked()
    {
        IAuthenticatedUser admin = m_fixture.siteAdmin;
        IProject project = m_service.createProject(null, admin, "Plans", "Yearly plans", false);
        assertEquals(admin.getUserId(), project.getOwnerId());
        // Lookup by name ignores case, so Plans is found as plans.
        assertEquals(project.getId(), m_service.getProjectByName(admin, "plans").getId());

        // For the same reason, PLANS counts as a duplicate.
        expectRefused(() -> m_service.createProject(null, admin, "PLANS", "", false), ProjectNameExistsException.class);
        try
        {
            // 256 characters is one past the limit, and the exception reports that limit as 255.
            m_service.createProject(null, admin, StringUtils.repeat("n", 256), "", false);
            fail("accepted a name that is too long");
        }
        catch (ProjectNameLengthExceededException expected)
        {
            assertEquals(255, expected.getServerLimit());
        }
        // A 4001-character description is over the description limit.
        expectRefused(() -> m_service.createProject(null, admin, "Notes", StringUtils.repeat("d", 4001), false),
            ProjectDescriptionLengthExceededException.class);
        // A viewer may not create projects.
        expectRefused(() -> m_service.createProject(null, m_fixture.viewer, "Mine", "", false),
            PermissionDeniedException.class);
        // Renaming onto the fixture's existing project name also counts as a duplicate.
        expectRefused(() -> m_service.setProjectName(null, admin, project.getId(), m_fixture.project.getName()),
            ProjectNameExistsException.class);

        m_service.setProjectName(null, admin, project.getId(), "Plans 2027");
        m_service.setProjectDescription(null, admin, project.getId(), "Next year");
        IProject renamed = m_service.getProject(admin, project.getId());
        assertEquals("Plans 2027", renamed.getName());
        assertEquals("Next year", renamed.getDescription());

        // A workbook is placed in the project so the delete below can be seen to remove it along
        // with the project.
        WorkbookEntity workbook = m_fixture.workbook(m_fixture.store.table(ProjectEntity.class).get(project.getId()),
            admin, "Targets");
        expectRefused(() -> m_service.deleteProject(m_fixture.viewer, project.getId(), null),
            PermissionDeniedException.class);
        m_service.deleteProject(admin, project.getId(), null);
        expectRefused(() -> m_service.getProject(admin, project.getId()), ResourceNotFoundException.class);
        // Checked in the store directly, so the workbook row itself must be gone.
        assertNull(TestServer.bean(InMemoryStore.class).table(WorkbookEntity.class).get(workbook.getId()));
    }

    @Test
    public void theDefaultProjectIsMadeOwnedByItsFirstUserAndCannotBeRenamedOrDeleted()
    {
        // The refusals below are made as the service process user, so they hold even for that
        // account.
        IAuthenticatedUser system = TestServer.bean(IAuthorizationService.class).getAuthenticatedServiceProcessUser();
        IAuthenticatedUser admin = m_fixture.siteAdmin;
        // The admin asks first and becomes the owner; the viewer's later request is expected to
        // return the same project, not a second one.
        IProject project = m_service.getDefaultProject(admin, admin.getSiteId());
        assertEquals("Default", project.getName());
        assertEquals(admin.getUserId(), project.getOwnerId());
        assertEquals(project.getId(), m_service.getDefaultProject(m_fixture.viewer, admin.getSiteId()).getId());
        assertTrue(project.isDefaultProject());

        // Renaming the default project is forbidden and deleting it is rejected as an invalid
        // parameter; its name stays Default.
        expectRefused(() -> m_service.setProjectName(null, system, project.getId(), "Renamed"),
            ForbiddenOperationException.class);
        expectRefused(() -> m_service.deleteProject(system, project.getId(), null), InvalidParameterException.class);
        assertEquals("Default", m_service.getProject(system, project.getId()).getName());
    }

    /**
     * Any other RuntimeException is rethrown so an unexpected failure shows as itself; fail()
     * throws an AssertionError, which is an Error, so the catch does not swallow it.
     */
    private static void expectRefused(Runnable call, Class<? extends RuntimeException> refusal)
    {
        try
        {
            call.run();
            fail("expected " + refusal.getSimpleName());
        }
        catch (RuntimeException e)
        {
            if (!refusal.isInstance(e))
            {
                throw e;
            }
        }
    }
}
