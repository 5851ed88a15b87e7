/*
 * Exercises workbook publishing and management through the workbook service taken from the running
 * program, each test on a fresh ContentFixture. Workbooks are published from generated .twb files
 * and then read back by name or id. The tests check views, tags, connections, the stored file,
 * revisions, moves, owner changes, deletion, hidden views and versions. Stored files are compared
 * byte for byte with the published ones, which is why each generated file carries its own note.
 */
package com.elverel.domain.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.exception.PublishingOverwriteException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.testsupport.TestServer;
import com.google.common.collect.Sets;

/**
 * The workbook rules, through the workbook service as the program wires it.
 */
public class WorkbookServiceTest
{
    /**
     * Rebuilt for each test method, so every test has its own site, users, project and numbered
     * names.
     */
    private final ContentFixture m_fixture = new ContentFixture();
    private final IWorkbookService m_service = m_fixture.workbooks;

    @Test
    public void publishRecordsTheWorkbookItsViewsTagsAndStoredFile() throws Exception
    {
        File file = ContentFixture.twb("first", "Sales", "Profit");
        // Tags go in as one comma-separated string; the test expects two tags, compared as sets so
        // their order does not matter.
        IWorkbook workbook = m_fixture.publish(m_fixture.publisher, m_fixture.project, "Sales Report", file, true, "q1,east");

        IWorkbook found = m_service.getWorkbook(m_fixture.publisher, m_fixture.project.getId(), "Sales Report");
        assertEquals(workbook.getId(), found.getId());
        assertEquals(m_fixture.publisher.getUserId(), found.getOwnerId());
        assertEquals(Sets.newHashSet("q1", "east"), Sets.newHashSet(found.getTags()));
        // Views are expected in the order the worksheets appear in the file.
        assertEquals(Arrays.asList("Sales", "Profit"), names(m_service.getViewsForWorkbook(m_fixture.publisher, found.getId())));
        // The generated file declares one datasource, so one data connection is expected.
        assertEquals(1, m_service.getDataConnectionsForWorkbook(m_fixture.publisher, found.getId()).size());
        // The file is looked up by repository URL; the two booleans, the empty string and the
        // locale are the same in every call in these tests.
        File stored = m_service.getWorkbookFile(m_fixture.publisher, found.getRepositoryUrl(), true, false, "", "en_US").getFile();
        String fileStore = TestServer.bean(IApp.class).getString(WorkbookService.FILE_STORE_DIR);
        // Both paths are made canonical so the check still holds if the configured store directory
        // is relative or goes through links.
        assertTrue(stored.getCanonicalPath().startsWith(new File(fileStore).getCanonicalPath()));
        assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(stored));
    }

    @Test
    public void overwriteIsRefusedWithTheNoOverwriteOptionAndAllowedWithout() throws Exception
    {
        // The first publish of a name gets revision 1.0.
        IWorkbook first = m_fixture.publish(m_fixture.publisher, m_fixture.project, "Budget",
            ContentFixture.twb("first", "Plan"), true, null);
        File second = ContentFixture.twb("second", "Plan", "Actuals");
        try
        {
            // Same name in the same project with no_overwrite true must throw; the revision check
            // after the catch confirms the first workbook is untouched.
            m_fixture.publish(m_fixture.publisher, m_fixture.project, "Budget", second, true, null);
            fail("overwrote a workbook despite no_overwrite");
        }
        catch (PublishingOverwriteException expected)
        {
            // the workbook stays as it was
        }
        assertEquals("1.0", m_service.getWorkbook(m_fixture.publisher, first.getId()).getRevision());

        // Without no_overwrite the workbook id is kept, the revision steps to 1.1, the views
        // become the new file's two, and the stored file becomes the second one.
        IWorkbook overwritten = m_fixture.publish(m_fixture.publisher, m_fixture.project, "Budget", second, false, null);
        assertEquals(first.getId(), overwritten.getId());
        assertEquals("1.1", overwritten.getRevision());
        assertEquals(Arrays.asList("Plan", "Actuals"), names(m_service.getViewsForWorkbook(m_fixture.publisher, first.getId())));
        File stored = m_service.getWorkbookFile(m_fixture.publisher, first.getRepositoryUrl(), true, false, "", "en_US").getFile();
        assertArrayEquals(FileUtils.readFileToByteArray(second), FileUtils.readFileToByteArray(stored));
    }

    @Test
    public void moveOwnerChangeAndDeleteFollowTheirRights() throws Exception
    {
        IWorkbook workbook = m_fixture.publish(m_fixture.publisher, m_fixture.project, "Moved",
            ContentFixture.twb("move", "Map"), true, null);
        // A second project owned by the admin; after the move, the publisher still owns the
        // workbook but not the project it sits in.
        ProjectEntity target = m_fixture.project("Target", m_fixture.admin);

        m_service.moveWorkbook(null, m_fixture.admin, workbook.getId(), target.getId());
        assertEquals(target.getId(), m_service.getWorkbook(m_fixture.admin, target.getId(), "Moved").getProjectId());

        try
        {
            m_service.setWorkbookOwner(null, m_fixture.publisher, workbook.getId(), m_fixture.other.getUserId());
            fail("the owner changed by a user who leads neither the site nor the project");
        }
        catch (PermissionDeniedException expected)
        {
            // the project is the admin's now
        }
        m_service.setWorkbookOwner(null, m_fixture.admin, workbook.getId(), m_fixture.other.getUserId());
        assertEquals(m_fixture.other.getUserId(), m_service.getWorkbook(m_fixture.admin, workbook.getId()).getOwnerId());
        // The default view's owner is expected to follow the workbook's new owner.
        assertEquals(m_fixture.other.getUserId(), m_service.getDefaultView(m_fixture.admin, workbook.getId()).getOwnerId());

        // The stored file is fetched before deletion so its removal can be checked afterwards.
        File stored = m_service.getWorkbookFile(m_fixture.admin, workbook.getRepositoryUrl(), true, false, "", "en_US").getFile();
        m_service.deleteWorkbook(null, m_fixture.admin, workbook.getId());
        assertFalse(stored.exists());
        try
        {
            m_service.getWorkbook(m_fixture.admin, workbook.getId());
            fail("a deleted workbook was found");
        }
        catch (ResourceNotFoundException expected)
        {
            // gone with its file
        }
    }

    @Test
    public void hiddenViewsLeaveTheListsAndTagsComeAndGo() throws Exception
    {
        IWorkbook workbook = m_fixture.publish(m_fixture.publisher, m_fixture.project, "Tagged",
            ContentFixture.twb("tags", "One", "Two"), true, null);
        // last() picks Two, the last worksheet in the file.
        IView two = m_service.getViewsForWorkbook(m_fixture.publisher, workbook.getId()).last();

        // Hiding takes the view out of the list and lowers the workbook's view count from 2 to 1.
        m_service.hideAdHocView(m_fixture.publisher, two.getId());
        assertEquals(Arrays.asList("One"), names(m_service.getViewsForWorkbook(m_fixture.publisher, workbook.getId())));
        assertEquals(1, m_service.getWorkbook(m_fixture.publisher, workbook.getId()).getViewCount());

        m_service.addWorkbookTags(null, m_fixture.publisher, workbook.getId(), Sets.newHashSet("north", "south"));
        // Of north and south, removing north leaves only south, and the count map then shows one
        // workbook tagged south.
        m_service.removeTagsFromWorkbooks(m_fixture.publisher, Sets.newHashSet("north"), workbook.getId());
        assertEquals(Arrays.asList("south"), Arrays.asList(
            m_service.getWorkbook(m_fixture.publisher, workbook.getId()).getTags().toArray()));
        assertEquals(Integer.valueOf(1), m_service.getTagToWorkbookCountMap(m_fixture.publisher, null).get("south"));
    }

    @Test
    public void versionsAreKeptWhileTheFeatureIsOnAndARevertPublishesAnOldOne() throws Exception
    {
        // Turns versioning on through a system property; the finally block clears it so later
        // tests in the same JVM run with it off.
        System.setProperty(WorkbookService.VERSIONING_FEATURE, "true");
        try
        {
            File v1 = ContentFixture.twb("v1", "Trend");
            IWorkbook workbook = m_fixture.publish(m_fixture.publisher, m_fixture.project, "Versioned", v1, true, null);
            m_fixture.publish(m_fixture.publisher, m_fixture.project, "Versioned", ContentFixture.twb("v2", "Trend"), false, null);

            PageOfItems<IResourceVersion> versions =
                m_service.getWorkbookVersions(m_fixture.publisher, workbook.getId(), null, new PagingParams(0, 10));
            // Two publishes make versions 1 and 2, expected newest first in a page of up to 10.
            assertEquals(Arrays.asList(2, 1), numbers(versions));

            // Reverting to 1 publishes version 1's file as a new version 3, so the history grows
            // to 3, 2, 1 and version 2 is kept.
            m_service.revertWorkbook(m_fixture.publisher, workbook.getId(), 1, null, null, false);
            File current = m_service.getWorkbookFile(m_fixture.publisher, workbook.getRepositoryUrl(), true, false, "", "en_US")
                .getFile();
            assertArrayEquals(FileUtils.readFileToByteArray(v1), FileUtils.readFileToByteArray(current));
            assertEquals(Arrays.asList(3, 2, 1),
                numbers(m_service.getWorkbookVersions(m_fixture.publisher, workbook.getId(), null, null)));
            // Version 1 can still be downloaded on its own and still holds the v1 bytes.
            assertArrayEquals(FileUtils.readFileToByteArray(v1), FileUtils.readFileToByteArray(
                m_service.getWorkbookVersionFile(m_fixture.publisher, workbook.getRepositoryUrl(), 1, true).getFile()));
        }
        finally
        {
            System.clearProperty(WorkbookService.VERSIONING_FEATURE);
        }
    }

    private static List<String> names(java.util.Collection<IView> views)
    {
        // Keeps the collection's order, so the list comparisons also check order.
        return views.stream().map(IView::getName).collect(Collectors.toList());
    }

    private static List<Integer> numbers(PageOfItems<IResourceVersion> versions)
    {
        return versions.itemsInPage.stream().map(IResourceVersion::getVersionNumber).collect(Collectors.toList());
    }
}
