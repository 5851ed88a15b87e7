/*
 * Publishes through the client XML multipart endpoints as a publisher, on top of the fixture's
 * Reports content. The first test publishes by project name and then by project id, reads the
 * existing data source and calls the quota check and the data source precheck. The second creates
 * a file upload, writes bytes into it and names that upload to replace the Orders extract. The
 * project id returned by publishContent and the session's authenticity token feed every later
 * call.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.call;
import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.multipart;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.DatasourceFixture;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Publishing a workbook and a data source (by project id or name, with overwrite and the quota
 * check), and the data source precheck.
 */
public class PublishTest
{
    @Test
    public void publishByProjectThenOverwriteOnlyWhenAllowed() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        // publishContent returns the id of the project it published into, and that id is sent as
        // the project parameter.
        String projectId = Integer.toString(ClientXmlFixture.publishContent(session));
        String token = session.getAuthenticityToken();
        String twb = "file:" + new String(Files.readAllBytes(ContentFixture.twb("two", "Sheet 1", "Sheet 2").toPath()),
                                          StandardCharsets.UTF_8);

        // Sales already exists in Reports; with no no_overwrite sent, it is replaced and the
        // answer is 201 with the project's name.
        String overwritten = expect(201, multipart("/create/workbooks", session, "authenticity_token", token,
                                                   "name", "Sales", "project_name", "Reports", "twb", twb));
        assertTrue(overwritten, overwritten.contains("<name>Reports</name>"));
        // The same publish by project id with no_overwrite=true must be refused with 400 and an
        // error element. The Answer is read directly so that a non-2xx status can be checked.
        ClientXmlFixture.Answer refused = multipart("/create/workbooks", session, "authenticity_token", token, "name",
                                                    "Sales", "project", projectId, "no_overwrite", "true", "twb", twb);
        assertTrue(refused.body, refused.status == 400 && refused.body.contains("<error>"));

        String existing = expect(200, get("/byname/datasources?name=Orders&project_id=" + projectId, session));
        assertTrue(existing, existing.contains("<name>Orders</name>"));
        expect(200, get("/check_site_quota/workbooks?name=Sales&size=100&project=" + projectId, session));

        // The precheck takes only a tds file part and reports whether the data source can be
        // published.
        String precheck = expect(200, multipart("/datasource/precheck", session, "authenticity_token", token,
                                                "tds", "file:" + DatasourceFixture.tdsXml("db")));
        assertTrue(precheck, precheck.contains("<publishable>true</publishable>"));
    }

    @Test
    public void updateADataSourcesExtractFromAnUpload() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);
        // An upload takes two calls: create answers with a guid attribute, then write sends the
        // bytes at offset 0. That guid is the tde_upload_id the update names.
        String created = expect(200, post("/file_uploads/create", session));
        Matcher id = Pattern.compile("guid=\"([^\"]+)\"").matcher(created);
        assertTrue(created, id.find());
        expect(200, call("POST", "/file_uploads/" + id.group(1) + "/write?offset=0", session, "application/octet-stream",
                         "extract rows".getBytes(StandardCharsets.UTF_8)));

        String updated = expect(201, post("/update/datasources", session, "authenticity_token",
                                          session.getAuthenticityToken(), "name", "Orders", "project_name", "Reports",
                                          "tde_upload_id", id.group(1), "update_mode", "replace"));
        assertTrue(updated, updated.contains("<name>Orders</name><repository-url>Orders</repository-url>"));
        // Replacing the extract of the fixture's Orders moves its revision to 1.1.
        assertTrue(updated, updated.contains("<revision>1.1</revision>"));
    }
}
