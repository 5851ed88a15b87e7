/*
 * Builds a self-contained permission scene by inserting records straight into the running
 * program's in-memory store. The constructor makes a new site, a local domain, four users of
 * different role and admin level, and a project owned by the publisher. Helpers add further users,
 * groups, workbooks each with one view, and datasources. Every name and URL gets the fixture's
 * number n, so fixtures created in one run never collide in the shared store.
 */
package com.elverel.domain.authorization.impl;

import java.util.concurrent.atomic.AtomicInteger;

import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.AuthenticatedUser;
import com.elverel.domain.user.impl.DomainEntity;
import com.elverel.domain.user.impl.GroupEntity;
import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

/**
 * Places a site of its own with its users, groups, a project and content straight into the store of the
 * running program.
 */
public final class PermissionFixture
{
    /**
     * The counter is shared by all fixtures; being atomic, concurrent constructions still get
     * distinct values.
     */
    private static final AtomicInteger s_sequence = new AtomicInteger();

    public final InMemoryStore store = TestServer.bean(InMemoryStore.class);
    /**
     * Field initializers run before the constructor body, so store and n are ready when the body
     * uses them.
     */
    public final int n = s_sequence.incrementAndGet();
    public final SiteEntity site;
    public final DomainEntity domain;
    /** A system admin (a user of this site). */
    public final IAuthenticatedUser systemAdmin;
    /** A site admin. */
    public final IAuthenticatedUser siteAdmin;
    /** A publisher who owns the project. */
    public final IAuthenticatedUser publisher;
    /** A viewer who was granted nothing. */
    public final IAuthenticatedUser viewer;
    public final ProjectEntity project;

    public PermissionFixture()
    {
        site = TestServer.newSite();
        domain = store.table(DomainEntity.class).insert(new DomainEntity("local", "local", IDomain.Family.LOCAL));
        // The system admin has the same site role as siteAdmin; they differ only in admin level
        // (system versus none).
        systemAdmin = user("sysadmin", IUser.SiteRole.SITE_ADMIN, IUser.AdminLevel.system);
        siteAdmin = user("siteadmin", IUser.SiteRole.SITE_ADMIN, IUser.AdminLevel.none);
        publisher = user("publisher", IUser.SiteRole.PUBLISHER, IUser.AdminLevel.none);
        viewer = user("viewer", IUser.SiteRole.VIEWER, IUser.AdminLevel.none);
        // Created after the users because it needs the publisher's id as owner.
        project = store.table(ProjectEntity.class).insert(
            new ProjectEntity(site.getId(), "Project " + n, "", publisher.getUserId(), false, false));
    }

    /**
     * Creates two records: a system user in the fixture's domain, carrying the admin level, and a
     * site user tying it to the site with a role. The returned authenticated user wraps the site
     * user, with null as the second argument. Names and email are made unique with n.
     */
    public IAuthenticatedUser user(String name, IUser.SiteRole role, IUser.AdminLevel adminLevel)
    {
        SystemUserEntity systemUser = store.table(SystemUserEntity.class).insert(
            new SystemUserEntity(domain, name + n, name + n, name + n + "@example.com"));
        // The admin level is set on the entity that insert returned.
        systemUser.setAdminLevel(adminLevel);
        UserEntity user = store.table(UserEntity.class).insert(new UserEntity(systemUser, site, role, false));
        return new AuthenticatedUser(user, null);
    }

    /** @return a group of the site with the users as members */
    public GroupEntity group(String name, IAuthenticatedUser... members)
    {
        GroupEntity group = store.table(GroupEntity.class).insert(new GroupEntity(site.getId(), domain, name + n, false));
        for (IAuthenticatedUser member : members)
        {
            ((UserEntity) member.getUser()).addGroupId(group.getId());
        }
        return group;
    }

    /** @return a workbook of the project with one view */
    public WorkbookEntity workbook(ProjectEntity inProject, IAuthenticatedUser owner, String name)
    {
        // The workbook is inserted before the view is built, and the view then reads
        // workbook.getId() from that same object, so it needs the id insert gives it.
        WorkbookEntity workbook = new WorkbookEntity();
        workbook.setSiteId(site.getId());
        workbook.setProjectId(inProject.getId());
        workbook.setOwnerId(owner.getUserId());
        workbook.setName(name);
        // The repository URL drops spaces and adds n: for example "Sales" with n = 3 gives
        // "Sales3".
        workbook.setRepositoryUrl(name.replace(" ", "") + n);
        store.table(WorkbookEntity.class).insert(workbook);
        ViewEntity view = new ViewEntity();
        view.setSiteId(site.getId());
        view.setWorkbookId(workbook.getId());
        view.setOwnerId(owner.getUserId());
        view.setName("Sheet 1");
        view.setSheetId("Sheet1");
        // The view carries the workbook's repository URL as well as its id.
        view.setWorkbookRepositoryUrl(workbook.getRepositoryUrl());
        store.table(ViewEntity.class).insert(view);
        return workbook;
    }

    public ViewEntity view(WorkbookEntity workbook)
    {
        // Returns the first view whose workbook id matches; workbook() creates exactly one view
        // per workbook.
        return store.table(ViewEntity.class).findOne(view -> view.getWorkbookId() == workbook.getId());
    }

    public DatasourceEntity datasource(ProjectEntity inProject, IAuthenticatedUser owner, String name)
    {
        // Unlike workbook(), this returns the entity that insert gives back, and creates no view.
        DatasourceEntity datasource = new DatasourceEntity(site.getId(), name);
        datasource.setProjectId(inProject.getId());
        datasource.setOwnerId(owner.getUserId());
        datasource.setRepositoryUrl(name.replace(" ", "") + n);
        return store.table(DatasourceEntity.class).insert(datasource);
    }
}
