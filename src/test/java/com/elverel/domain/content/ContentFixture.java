/*
 * Builds a fresh test world in the running program's in-memory store. Each instance takes a new
 * sequence number, then makes a site, a local domain, three users with the site roles admin,
 * publisher and viewer, and a project owned by the publisher. The numbered names keep fixtures
 * made in the same run from clashing. twb writes a throwaway workbook file. publish hands a file
 * to the workbook service with the request parameters a client would send, so tests drive
 * publishing the same way from start to end.
 */
package com.elverel.domain.content;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.AuthenticatedUser;
import com.elverel.domain.user.impl.DomainEntity;
import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

/**
 * Places a site of its own, its users and a project straight into the store of the running program, and
 * publishes workbook files made on the spot.
 */
public final class ContentFixture
{
    /**
     * Shared by every instance in the JVM; incrementAndGet makes the first fixture number 1, the
     * next 2, and so on, even across threads.
     */
    private static final AtomicInteger s_sequence = new AtomicInteger();

    public final InMemoryStore store = TestServer.bean(InMemoryStore.class);
    public final IWorkbookService workbooks = TestServer.bean(IWorkbookService.class);
    public final SiteEntity site;
    /** A site administrator. */
    public final IAuthenticatedUser admin;
    /** A publisher who owns the project. */
    public final IAuthenticatedUser publisher;
    /** A viewer who was granted nothing. */
    public final IAuthenticatedUser other;
    public final ProjectEntity project;

    public ContentFixture()
    {
        // Taken once so the domain and all three user names carry the same number; for example,
        // the third fixture gets domain content3 and users admin3, publisher3 and viewer3.
        int sequence = s_sequence.incrementAndGet();
        site = TestServer.newSite();
        DomainEntity domain = store.table(DomainEntity.class).insert(
            new DomainEntity("content" + sequence, "content" + sequence, IDomain.Family.LOCAL));
        admin = user(domain, "admin" + sequence, IUser.SiteRole.SITE_ADMIN);
        publisher = user(domain, "publisher" + sequence, IUser.SiteRole.PUBLISHER);
        other = user(domain, "viewer" + sequence, IUser.SiteRole.VIEWER);
        project = project("Project " + sequence, publisher);
    }

    public ProjectEntity project(String name, IAuthenticatedUser owner)
    {
        // Inserts into this fixture's site with an empty description, passing the two false flags
        // as they stand; the returned entity is what callers use for its id.
        return store.table(ProjectEntity.class).insert(
            new ProjectEntity(site.getId(), name, "", owner.getUserId(), false, false));
    }

    /** @return a workbook file (.twb) defining the worksheets, with a note that tells files apart */
    public static File twb(String note, String... worksheets) throws IOException
    {
        // The note goes into the root element so two files with the same worksheets still differ
        // in bytes, which lets tests compare a stored file with the exact one they published.
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' ?>\n<workbook note='" + note
            + "'>\n<datasources><datasource name='db'><connection class='postgres' server='db.example' port='5432'"
            + " dbname='sales' username='reader'/></datasource></datasources>\n<worksheets>\n");
        for (String worksheet : worksheets)
        {
            xml.append("<worksheet name='").append(worksheet).append("'><table/></worksheet>\n");
        }
        xml.append("</worksheets>\n</workbook>\n");
        // Each call gets a new temp path, removed when the JVM exits, so tests need no cleanup.
        File file = File.createTempFile("workbook", ".twb");
        file.deleteOnExit();
        FileUtils.writeStringToFile(file, xml.toString(), StandardCharsets.UTF_8);
        return file;
    }

    /** Publishes the file as the client XML API does: by project id, with the no_overwrite option. */
    public IWorkbook publish(IAuthenticatedUser user, ProjectEntity target, String name, File file, boolean noOverwrite,
            String tags)
    {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("project", Integer.toString(target.getId()));
        // The service is given the file by absolute path under the twb key; tags go through
        // unchanged, null included.
        params.put("twb", file.getAbsolutePath());
        params.put("no_overwrite", Boolean.toString(noOverwrite));
        params.put("tags", tags);
        return workbooks.publishWorkbook(user, new HashMap<>(), params, "en", "en_US");
    }

    private IAuthenticatedUser user(DomainEntity domain, String name, IUser.SiteRole role)
    {
        // Each user gets a system user under the fixture's domain and then a membership of the
        // fixture's site with the given role; the email is the name at example.com.
        SystemUserEntity systemUser = store.table(SystemUserEntity.class).insert(
            new SystemUserEntity(domain, name, name, name + "@example.com"));
        UserEntity user = store.table(UserEntity.class).insert(new UserEntity(systemUser, site, role, false));
        return new AuthenticatedUser(user, null);
    }
}
