/*
 * Walks the project endpoints of the client XML API for a publisher, after the fixture has
 * published sample content into Reports. Lookups by name return the project or an empty element,
 * and the write-intent list names Reports. A workbook published with no project then makes Default
 * show up in the default-project, by-name and workbook answers.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.multipart;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Projects: the default project, by name with their content, whether a name exists, the list a client may write to.
 */
public class ProjectsTest
{
    @Test
    public void projectsByNameAndList() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);

        // show_contents=true makes the answer include the project's workbooks and its data source
        // Orders.
        String project = expect(200, get("/projects/Reports?show_contents=true", session));
        assertTrue(project, project.contains("<workbooks><workbook><id>"));
        assertTrue(project.contains("<name>Orders</name>"));
        expect(200, get("/byname/projects?name=Reports", session));
        // An unknown name is not an error: the call still answers 200, with an empty element.
        assertTrue(expect(200, get("/byname/projects?name=Nothing", session)).contains("<empty/>"));

        String list = expect(200, get("/projects?intent=write", session));
        assertTrue(list, list.contains("<name>Reports</name>"));

        // a workbook sent without a project goes to the default project, made owned by this user
        byte[] twb = Files.readAllBytes(ContentFixture.twb("two", "Sheet 2").toPath());
        expect(201, multipart("/create/workbooks", session, "authenticity_token", session.getAuthenticityToken(),
                              "name", "Plain", "twb", "file:" + new String(twb, "UTF-8")));
        // Default only exists once the publish above has run, so this read must come after it.
        String defaultProject = expect(200, get("/default_project", session));
        assertTrue(defaultProject, defaultProject.contains("<name>Default</name>"));
        assertTrue(expect(200, get("/byname/projects?name=Default", session)).contains("<name>Default</name>"));
        assertTrue(expect(200, get("/workbooks", session)).contains("<name>Plain</name>"));
    }
}
