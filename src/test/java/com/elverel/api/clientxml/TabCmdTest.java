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
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.domain.user.impl.UserEntity;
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
        String namespace = SignedInFixture.unique("ns");

        String created = expect(200, post("/create/site", admin, "site_name", "Sales Site", "url_namespace", namespace));
        assertTrue(created, created.contains("<url_namespace>" + namespace + "</url_namespace>"));
        assertTrue(expect(200, get("/list/sites", admin)).contains("<name>Sales Site</name>"));
        String edited = expect(200, post("/do_edit/sites", admin, "site_uid", namespace, "site_name", "Renamed"));
        assertTrue(edited, edited.contains("<name>Renamed</name>"));
        String deleting = expect(200, post("/delete/sites", admin, "site_name", "Renamed"));
        Matcher job = Pattern.compile("<id>(\\d+)</id>").matcher(deleting);
        assertTrue(deleting, job.find());
        expect(200, get("/monitor/job?job_id=" + job.group(1) + "&job_type=async_job", admin));

        String domains = expect(200, get("/list/domains", admin));
        Matcher domain = Pattern.compile("<domain><id>(\\d+)</id><name>local</name>").matcher(domains);
        assertTrue(domains, domain.find());
        String nickname = SignedInFixture.unique("loc");
        assertTrue(expect(200, post("/edit/domain", admin, "domain_id", domain.group(1), "domain_shortname", nickname))
                       .contains("<shortname>" + nickname + "</shortname>"));
        expect(200, post("/edit/domain", admin, "domain_id", domain.group(1), "domain_shortname", "local"));
    }

    @Test
    public void usersAndGroupsFromCsv() throws Exception
    {
        SessionEntity admin = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, false);
        String newcomer = SignedInFixture.unique("newcomer");

        expect(200, multipart("/upload_action/users", admin, "auth_type", "default",
                              "uploaded_file", "file:" + newcomer + ",Pa55word,New Comer\n"));
        assertTrue(expect(200, get("/get/user/" + newcomer, admin)).contains("<friendly_name>New Comer</friendly_name>"));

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
        expect(200, post("/destroy_by_name/groups", admin, "group", "Readers"));

        String deleted = expect(200, multipart("/upload_delete/users", admin, "uploaded_file", "file:" + newcomer + "\n"));
        assertTrue(deleted, deleted.contains("Deleted 1 users"));
        expect(404, get("/get/user/" + newcomer, admin));
    }

    @Test
    public void projectsContentSchedulesAndSettings() throws Exception
    {
        SessionEntity admin = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        ClientXmlFixture.publishContent(admin);

        assertTrue(expect(200, post("/create/projects", admin, "project", "Archive")).contains("<name>Archive</name>"));
        expect(200, call("DELETE", "/projects/Archive", admin, null, null));
        assertTrue(expect(200, get("/byname/projects?name=Archive", admin)).contains("<empty/>"));

        String refused = expect(400, post("/refresh_extracts/datasources", admin, "name", "Orders", "project", "Reports"));
        assertTrue(refused, refused.contains("not allowed"));
        expect(200, post("/delete_by_name/workbooks", admin, "name", "Sales", "project", "Reports"));
        expect(200, post("/delete_by_name/datasources", admin, "name", "Orders", "project", "Reports"));
        assertFalse(expect(200, get("/workbooks", admin)).contains("<name>Sales</name>"));

        String schedule = SignedInFixture.unique("Nightly");
        TestServer.bean(InMemoryStore.class).table(ScheduleEntity.class).insert(new ScheduleEntity(schedule,
            ISchedule.ScheduledAction.EXTRACT, 50, false,
            new ScheduleFrequencyBuilder().withScheduleType(ISchedule.ScheduleType.DAILY).withStartTime(3600).build()));
        String run = expect(200, post("/run/schedules", admin, "name", schedule));
        assertTrue(run, run.contains("0 tasks from schedule '" + schedule + "' submitted to run"));

        expect(200, post("/prefs/set_setting", admin, "which", "allow_scheduling", "val", "false"));
        assertTrue(expect(200, get("/auth", admin)).contains("<allow_scheduling>false</allow_scheduling>"));
        expect(200, post("/prefs/set_setting", admin, "which", "allow_scheduling", "val", "true"));
    }
}
