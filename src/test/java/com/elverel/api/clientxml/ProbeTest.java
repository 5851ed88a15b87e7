package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.multipart;
import static com.elverel.api.clientxml.ClientXmlFixture.post;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.DatasourceFixture;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ProbeTest
{
    static void show(String what, ClientXmlFixture.Answer a)
    {
        String b = a.body.replace("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
        System.out.println("PROBE " + what + " " + a.status + " " + (b.length() > 400 ? b.substring(0, 400) : b));
    }

    @Test
    public void probe() throws Exception
    {
        SessionEntity s = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, true);
        UserEntity user = (UserEntity) s.getUser();
        String t = s.getAuthenticityToken();
        ProjectEntity project = TestServer.bean(InMemoryStore.class).table(ProjectEntity.class).insert(
            new ProjectEntity(user.getSiteId(), "Reports", "", user.getId(), false, false));
        String pid = Integer.toString(project.getId());
        String twb = "file:" + new String(Files.readAllBytes(ContentFixture.twb("one", "Sheet 1").toPath()), StandardCharsets.UTF_8);
        show("pubwb", multipart("/create/workbooks", s, "authenticity_token", t, "name", "Sales", "project", pid, "twb", twb, "tags", "red,blue"));
        show("pubds", multipart("/create/datasources", s, "authenticity_token", t, "name", "Orders", "project", pid, "tds", "file:" + DatasourceFixture.tdsXml("db.example")));
        show("precheck", multipart("/datasource/precheck", s, "authenticity_token", t, "tds", "file:" + DatasourceFixture.tdsXml("db.example")));
        show("default_project", get("/default_project", s));
        show("project", get("/projects/Reports?show_contents=true", s));
        show("byname proj", get("/byname/projects?name=Reports", s));
        show("projects", get("/projects?intent=publish", s));
        show("lexicon", get("/lexicon/permissions", s));
        show("projperm", get("/project_defaults/permissions/Reports", s));
        show("wbperm", get("/workbook/permissions/Sales", s));
        show("dsperm", get("/datasource/permissions/Orders", s));
        show("groupsandusers", get("/groupsandusers?s=user", s));
        show("members", get("/get_members/groups/1", s));
        show("workbooks", get("/workbooks", s));
        show("workbook", get("/workbooks/Sales", s));
        show("views", get("/views", s));
        show("by_publisher", get("/by_publisher/workbooks", s));
        show("searches", get("/searches?query=Sal", s));
        show("tags", get("/recents/tags", s));
        show("byname wb", get("/byname/workbooks?name=Sales&project_id=" + pid, s));
        show("twb", get("/workbooks/Sales.twb", s));
        show("twbx", get("/workbooks/Sales.twbx", s));
        show("tds", get("/datasources/Orders.tds", s));
        show("dsxml", get("/datasources/Orders.xml", s));
        show("ds", get("/datasources/Orders", s));
        show("published", get("/published/datasources", s));
        show("thumbwb", get("/thumb/workbooks/Sales", s));
        show("thumbview", get("/thumb/views/Sales/Sheet1", s));
        show("favs", post("/update_favs/favorites?authenticity_token=" + t + "&id=1&value=true&type=workbook", s));
        show("metadata", post("/metadata", s, "authenticity_token", t, "workbook_id", "Sales"));
        show("keychains", get("/auth/keychains?connection=x", s));
        show("oauth", get("/keychains/oauth_credentials", s));
        show("schedules", get("/schedules", s));
        show("userinfo", get("/users/" + user.getSystemUser().getName(), s));
        show("quota", get("/my_file_quota?full_keychain_key=k&datetime=d", s));
        show("sysinfo", get("/admin/systeminfo", s));
        show("getuser", get("/get/user/" + user.getSystemUser().getName(), s));
        show("sites", get("/list/sites", s));
        show("domains", get("/list/domains", s));
        show("createsite", post("/create/site", s, "site_name", "Nsite", "url_namespace", "nsite" + System.nanoTime()));
        show("createproj", post("/create/projects", s, "project", "P2"));
        show("creategroup", post("/create/groups", s, "group", "G1"));
        show("addusers", multipart("/upload_add_users/groups", s, "group", "G1", "with_transaction", "true", "uploaded_file", "file:" + user.getSystemUser().getName() + "\n"));
        show("members2", get("/member_of/users?group=G1&user=" + user.getSystemUser().getName(), s));
        show("removeusers", multipart("/upload_remove_users/groups", s, "group", "G1", "with_transaction", "false", "uploaded_file", "file:nobody\n"));
        show("deletegroup", post("/destroy_by_name/groups", s, "group", "G1"));
        show("refreshds", post("/refresh_extracts/datasources", s, "name", "Orders", "project", "Reports"));
        show("refreshwb", post("/refresh_extracts/workbooks", s, "name", "Sales", "project", "Reports"));
        show("runsched", post("/run/schedules", s, "name", "Weekly"));
        show("monitor", get("/monitor/job?job_id=1", s));
        show("setting", post("/prefs/set_setting", s, "which", "allow_scheduling", "val", "true"));
        show("delwb", post("/delete_by_name/workbooks", s, "name", "Sales", "project", "Reports"));
        show("delds", post("/delete_by_name/datasources", s, "name", "Orders", "project", "Reports"));
        show("delproj", ClientXmlFixture.call("DELETE", "/projects/P2", s, null, null));
        show("importusers", multipart("/upload_action/users", s, "uploaded_file", "file:newbie,pw1,New Bie\n"));
        show("deleteusers", multipart("/upload_delete/users", s, "uploaded_file", "file:newbie\n"));
        show("editdomain", post("/edit/domain", s, "domain_id", "1", "domain_shortname", "loc"));
    }
}
