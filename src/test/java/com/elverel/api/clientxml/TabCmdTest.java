/*
 * Drives the client-XML administration endpoints over HTTP with a site-admin session. It checks
 * the XML responses, and reads the server's beans or store where a response does not show the
 * result. Each test creates its own uniquely named sites, users and schedules, and restores shared
 * settings such as the local domain's short name and allow_scheduling before it ends. Asynchronous
 * operations such as site deletion and CSV imports return job text, which is passed to awaitJob;
 * the text it returns carries the job's success flag.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.call;
import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.multipart;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ScheduleFrequencyBuilder;
import com.elverel.domain.backgroundjobs.impl.ScheduleEntity;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.ldap.impl.LdapDirectoryService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Command-line administration over HTTP: sites, domains, users from CSV, groups, projects, content
 * by name, schedules and jobs, server settings.
 */
public class TabCmdTest
{
    @Test
    public void sitesAndDomains() throws Exception
    {
        SessionEntity admin = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        // A unique namespace keeps repeated runs from colliding with sites left behind by earlier
        // runs.
        String namespace = SignedInFixture.unique("ns");

        String created = expect(200, post("/create/site", admin, "site_name", "Sales Site", "url_namespace", namespace));
        assertTrue(created, created.contains("<url_namespace>" + namespace + "</url_namespace>"));
        assertTrue(expect(200, get("/list/sites", admin)).contains("<name>Sales Site</name>"));
        // Sites are addressed by their URL namespace, passed as site_uid, when edited.
        String edited = expect(200, post("/do_edit/sites", admin, "site_uid", namespace, "site_name", "Renamed"));
        assertTrue(edited, edited.contains("<name>Renamed</name>"));
        expect(200, post("/do_edit/sites", admin, "site_uid", namespace, "refresh_token_enabled", "false"));
        // The refresh-token flag is not in the checked XML, so it is read back through
        // ISiteService.
        assertFalse(TestServer.bean(ISiteService.class).getSiteByUrlNamespace(namespace).isRefreshTokenEnabled());
        String deleting = expect(200, post("/delete/sites", admin, "site_name", "Renamed"));
        // Site deletion answers with a job, and only the job's result shows whether it succeeded.
        assertTrue(ClientXmlFixture.awaitJob(admin, deleting).contains("<success>true</success>"));
        assertFalse(expect(200, get("/list/sites", admin)).contains("<name>Renamed</name>"));

        String domains = expect(200, get("/list/domains", admin));
        // Captures the id of the domain named local from the listing.
        Matcher domain = Pattern.compile("<domain><id>(\\d+)</id><name>local</name>").matcher(domains);
        assertTrue(domains, domain.find());
        String nickname = SignedInFixture.unique("loc");
        assertTrue(expect(200, post("/edit/domain", admin, "domain_id", domain.group(1), "domain_shortname", nickname))
                       .contains("<shortname>" + nickname + "</shortname>"));
        // Restores the short name local so that later tests looking for the local domain still
        // find it.
        expect(200, post("/edit/domain", admin, "domain_id", domain.group(1), "domain_shortname", "local"));
    }

    @Test
    public void usersAndGroupsFromCsv() throws Exception
    {
        SessionEntity admin = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        String newcomer = SignedInFixture.unique("newcomer");

        // Each CSV line holds user name, password and friendly name, and the import runs as a job.
        String imported = ClientXmlFixture.awaitJob(admin, expect(200, multipart("/upload_action/users", admin,
            "uploaded_file", "file:" + newcomer + ",Pa55word,New Comer\n")));
        assertTrue(imported, imported.contains("<success>true</success>"));
        String got = expect(200, get("/get/user/" + newcomer, admin));
        assertTrue(got, got.contains("<friendly_name>New Comer</friendly_name>"));

        expect(200, post("/create/groups", admin, "group", "Readers"));
        String added = expect(200, multipart("/upload_add_users/groups", admin, "group", "Readers",
                                             "with_transaction", "true", "uploaded_file", "file:" + newcomer + "\nghost\n"));
        assertTrue(added, added.contains("was not changed") && added.contains("Line 2: there is no user named 'ghost'"));
        added = expect(200, multipart("/upload_add_users/groups", admin, "group", "Readers",
                                      "with_transaction", "false", "uploaded_file", "file:" + newcomer + "\nghost\n"));
        assertTrue(added, added.contains("Added 1 users to group 'Readers'."));
        assertTrue(expect(200, get("/member_of/users?group=Readers&user=" + newcomer, admin)).contains("true"));
        expect(200, multipart("/upload_remove_users/groups", admin, "group", "Readers", "with_transaction", "true",
                              "uploaded_file", "file:" + newcomer + "\n"));
        assertTrue(expect(200, get("/member_of/users?group=Readers&user=" + newcomer, admin)).contains("false"));
        // The group name is not unique, so the group is destroyed to let a rerun create Readers
        // again.
        expect(200, post("/destroy_by_name/groups", admin, "group", "Readers"));

        String deleted = expect(200, multipart("/upload_delete/users", admin, "uploaded_file", "file:" + newcomer + "\n"));
        assertTrue(deleted, deleted.contains("Deleted 1 users"));
        // A deleted user reads back as an empty result with status 200, not as an error status.
        assertTrue(expect(200, get("/get/user/" + newcomer, admin)).contains("<empty/>"));
    }

    @Test
    public void serverUsersFromCsvAndDirectoryGroupSyncRefusedWithLocalAccounts() throws Exception
    {
        SessionEntity admin = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        String person = SignedInFixture.unique("person");
        String imported = ClientXmlFixture.awaitJob(admin, expect(200, multipart("/upload_action/system_users", admin,
            "uploaded_file", "file:" + person + ",Pa55word,Some Person\n")));
        // The server-wide import reports how many users were imported and how many lines failed.
        assertTrue(imported, imported.contains("1 users imported, 0 lines failed."));
        String deleted = expect(200, multipart("/upload_delete/system_users", admin, "uploaded_file", "file:" + person + "\n"));
        assertTrue(deleted, deleted.contains("Deleted 1 users"));

        LdapDirectoryService directory = TestServer.bean(LdapDirectoryService.class);
        String domain = SignedInFixture.unique("corp") + ".example.com";
        // The directory holds a domain with one user in group Sales, so the refusal below cannot
        // come from a missing group.
        directory.addDomain(domain, "CORP");
        directory.addUser(domain, "ann", "Ann", "ann@example.com", "pw");
        directory.addGroup(domain, "Sales", "sales people", "ann");
        // This server keeps its own accounts (local authentication), so it syncs no directory group.
        String refused = expect(400, post("/group_chosen/groups", admin, "group", domain + "\\Sales"));
        assertTrue(refused, refused.contains("The server does not use a directory server for its users."));
    }

    @Test
    public void projectsContentSchedulesAndSettings() throws Exception
    {
        SessionEntity admin = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        ClientXmlFixture.publishContent(admin);

        assertTrue(expect(200, post("/create/projects", admin, "project", "Archive")).contains("<name>Archive</name>"));
        // Projects are deleted by name with a DELETE request that carries no body.
        expect(200, call("DELETE", "/projects/Archive", admin, null, null));
        assertTrue(expect(200, get("/byname/projects?name=Archive", admin)).contains("<empty/>"));

        // Refreshing a datasource without extracts is refused with 400.
        String refused = expect(400, post("/refresh_extracts/datasources", admin, "name", "Orders", "project", "Reports"));
        assertTrue(refused, refused.contains("not allowed"));
        // An extract as a publish with one leaves it (the stand-in job runner refreshes nothing).
        for (DatasourceEntity datasource : TestServer.bean(InMemoryStore.class).table(DatasourceEntity.class)
                 .find(each -> each.getName().equals("Orders") && each.getSiteId() == admin.getUser().getSiteId()))
        {
            // Every Orders datasource of the admin's site is marked, in case the query matches
            // more than one.
            datasource.setHasExtracts(true);
        }
        String queued = expect(200, post("/refresh_extracts/datasources", admin, "name", "Orders", "project", "Reports"));
        // Captures the queued job's id for the monitor call below.
        Matcher job = Pattern.compile("<job_id>(\\d+)</job_id><job_type>background_job</job_type><title>refresh_extracts")
            .matcher(queued);
        assertTrue(queued, job.find());
        // The repeat is read through .body instead of expect, so only the already-queued message
        // is asserted, not the status code.
        String again = post("/refresh_extracts/datasources", admin, "name", "Orders", "project", "Reports").body;
        assertTrue(again, again.contains("already queued"));
        assertTrue(expect(200, get("/monitor/job?job_id=" + job.group(1) + "&job_type=background_job", admin))
                       .contains("<title>refresh_extracts</title>"));
        expect(200, post("/delete_by_name/workbooks", admin, "name", "Sales", "project", "Reports"));
        expect(200, post("/delete_by_name/datasources", admin, "name", "Orders", "project", "Reports"));
        // After deletion by name, Sales no longer appears in the workbook listing.
        assertFalse(expect(200, get("/workbooks", admin)).contains("<name>Sales</name>"));

        String schedule = SignedInFixture.unique("Nightly");
        // The schedule goes straight into the store under a unique name. Nothing is attached to
        // it, so running it submits 0 tasks.
        TestServer.bean(InMemoryStore.class).table(ScheduleEntity.class).insert(new ScheduleEntity(schedule,
            ISchedule.ScheduledAction.EXTRACT, 50, false,
            new ScheduleFrequencyBuilder().withScheduleType(ISchedule.ScheduleType.DAILY).withStartTime(180).build()));
        String run = expect(200, post("/run/schedules", admin, "name", schedule));
        assertTrue(run, run.contains("0 tasks from schedule '" + schedule + "' submitted to run"));

        // allow_scheduling is switched off, checked through /auth and switched back on, so later
        // tests run with scheduling allowed.
        expect(200, post("/prefs/set_setting", admin, "which", "allow_scheduling", "val", "false"));
        assertTrue(expect(200, get("/auth", admin)).contains("<allow_scheduling>false</allow_scheduling>"));
        expect(200, post("/prefs/set_setting", admin, "which", "allow_scheduling", "val", "true"));
    }
}
