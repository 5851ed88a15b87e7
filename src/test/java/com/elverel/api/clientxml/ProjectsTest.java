package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.impl.ProjectService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.testsupport.TestServer;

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

        String project = expect(200, get("/projects/Reports?show_contents=true", session));
        assertTrue(project, project.contains("<workbooks><workbook><id>"));
        assertTrue(project.contains("<name>Orders</name>"));
        expect(200, get("/byname/projects?name=Reports", session));
        assertTrue(expect(200, get("/byname/projects?name=Nothing", session)).contains("<empty/>"));

        String list = expect(200, get("/projects?intent=write", session));
        assertTrue(list, list.contains("<name>Reports</name>"));

        // An initialized server's default project belongs to its first administrator.
        UserEntity user = (UserEntity) session.getUser();
        TestServer.bean(ProjectService.class).defaultProject(user.getSiteId()).setOwnerId(user.getId());
        String defaultProject = expect(200, get("/default_project", session));
        assertTrue(defaultProject, defaultProject.contains("<name>Default</name>"));
    }
}
