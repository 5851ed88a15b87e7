/*
 * Checks the permission and group endpoints of the client XML API for a site administrator, after
 * the fixture has published its sample content. Permission reads for a workbook, a data source,
 * the lexicon and project defaults come first. Then a group is created and its numeric id is taken
 * from the answer. The member lookup at the end needs that id, so the steps must run in this
 * order.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Permissions with their lexicon for projects, workbooks and data sources; groups and users; a
 * group's members.
 */
public class PermissionsTest
{
    @Test
    public void permissionsGroupsAndMembers() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.SITE_ADMIN, false);
        String name = session.getUser().getSystemUser().getName();
        // The later paths name Sales, Orders and Reports, which must exist once this call returns.
        ClientXmlFixture.publishContent(session);

        String workbook = expect(200, get("/workbook/permissions/Sales", session));
        assertTrue(workbook, workbook.contains("<name>Sheet 1</name>"));
        String datasource = expect(200, get("/datasource/permissions/Orders", session));
        assertTrue(datasource, datasource.contains("<name>Orders</name>"));

        String lexicon = expect(200, get("/lexicon/permissions", session));
        assertTrue(lexicon, lexicon.contains("<name>connect</name>") && lexicon.contains("<name>project_leader</name>"));
        String project = expect(200, get("/project_defaults/permissions/Reports?object=workbook", session));
        assertTrue(project, project.contains("<project-permissions><id>") && project.contains("<lexicon><default_domain>local"));

        String group = expect(200, post("/create/groups", session, "group", "Analysts"));
        // The first id element holding only digits in the create answer is taken as the new
        // group's id.
        Matcher id = Pattern.compile("<id>(\\d+)</id>").matcher(group);
        assertTrue(group, id.find());
        String identities = expect(200, get("/groupsandusers?s=Analysts", session));
        assertTrue(identities, identities.contains("<friendly_name>Analysts</friendly_name>"));

        // The uploaded file holds the signed-in user's name on one line, so that user joins
        // Analysts and must appear in the member list fetched by the group id.
        expect(200, ClientXmlFixture.multipart("/upload_add_users/groups", session, "group", "Analysts",
                                               "with_transaction", "true", "uploaded_file", "file:" + name + "\n"));
        String members = expect(200, get("/get_members/groups/" + id.group(1), session));
        assertTrue(members, members.contains(name));
    }
}
