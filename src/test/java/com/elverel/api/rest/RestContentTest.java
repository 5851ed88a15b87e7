/*
 * Exercises REST content endpoints over HTTP as a new site admin. It covers chunked upload
 * sessions, publishing a workbook from an upload and a data source from a direct file part,
 * overwrite, downloads served through an X-SENDFILE path, deletes and connection updates. The
 * helpers at the end create an upload session, a project, a workbook and a data source. The
 * multipart part names come from RestApiController's own annotations, looked up by reflection in
 * filePart. Each test builds its own admin and project, so tests share no content.
 */
package com.elverel.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.DatasourceFixture;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

/**
 * Chunked upload, publishing, downloads and deletes, and connections over HTTP.
 */
public class RestContentTest
{
    @Test
    public void chunkedUploadInitiatesAndAppends() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String upload = initiate(admin);
        // The XML part is a bare tsRequest. The 5 bytes go in the file part named by
        // appendFileUpload's annotation, with filename part.
        RestFixture.Response appended = admin.multipart("PUT", admin.sitePath("/fileUploads/" + upload), "<tsRequest/>",
            filePart("appendFileUpload"), "part", new byte[] { 1, 2, 3, 4, 5 });
        assertEquals(appended.toString(), 200, appended.m_status);
        // The answer names the same upload session it appended to.
        assertEquals(upload, appended.attr("fileUpload", "uploadSessionId"));
        // the size is given in whole megabytes, at least 1 once something was sent
        assertEquals("1", appended.attr("fileUpload", "fileSize"));
    }

    @Test
    public void publishesAWorkbookFromAnUploadAndADatasourceDirectlyWithOverwrite() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String project = project(admin);
        assertNotNull(publishWorkbook(admin, project, "wb"));

        String payload = "<tsRequest><datasource name=\"ds\"><project id=\"" + project + "\"/></datasource></tsRequest>";
        byte[] tds = DatasourceFixture.tdsXml("db.example").getBytes(StandardCharsets.UTF_8);
        // The data source goes in the request itself as the file part of publishDatasource, with
        // no upload session.
        RestFixture.Response first = admin.multipart("POST", admin.sitePath("/datasources"), payload, filePart("publishDatasource"), "ds.tds", tds);
        assertEquals(first.toString(), 201, first.m_status);
        // Publishing the same name into the same project without overwrite is refused with 403.
        assertEquals(403, admin.multipart("POST", admin.sitePath("/datasources"), payload, filePart("publishDatasource"), "ds.tds", tds).m_status);
        RestFixture.Response again = admin.multipart("POST", admin.sitePath("/datasources?overwrite=true"), payload, filePart("publishDatasource"), "ds.tds", tds);
        assertEquals(again.toString(), 201, again.m_status);
        // With overwrite=true the data source is replaced in place and keeps the id of the first
        // publish.
        assertEquals(first.attr("datasource", "id"), again.attr("datasource", "id"));
    }

    @Test
    public void downloadsAndDeletesAWorkbookAndADatasource() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String project = project(admin);
        String workbook = publishWorkbook(admin, project, "wb");
        String datasource = publishDatasource(admin, project);

        // The content answer carries the stored file's path in X-SENDFILE, and the test reads that
        // file from disk to find the workbook XML.
        RestFixture.Response wb = admin.get(admin.sitePath("/workbooks/" + workbook + "/content"));
        assertEquals(wb.toString(), 200, wb.m_status);
        assertTrue(new String(Files.readAllBytes(new File(wb.header("X-SENDFILE")).toPath()), StandardCharsets.UTF_8).contains("<workbook"));
        RestFixture.Response ds = admin.get(admin.sitePath("/datasources/" + datasource + "/content"));
        assertEquals(ds.toString(), 200, ds.m_status);
        // The download is named after the filename of the published file part.
        assertTrue(ds.header("Content-Disposition").contains("filename=\"ds.tds\""));
        assertTrue(new File(ds.header("X-SENDFILE")).isFile());

        assertEquals(204, admin.send("DELETE", admin.sitePath("/workbooks/" + workbook), null).m_status);
        // After a delete, the content of the same id answers 404.
        assertEquals(404, admin.get(admin.sitePath("/workbooks/" + workbook + "/content")).m_status);
        assertEquals(204, admin.send("DELETE", admin.sitePath("/datasources/" + datasource), null).m_status);
        assertEquals(404, admin.get(admin.sitePath("/datasources/" + datasource + "/content")).m_status);
    }

    @Test
    public void listsAndUpdatesConnections() throws Exception
    {
        RestFixture admin = RestFixture.newAdmin();
        String project = project(admin);
        String workbook = publishWorkbook(admin, project, "wb");
        String datasource = publishDatasource(admin, project);

        RestFixture.Response list = admin.get(admin.sitePath("/workbooks/" + workbook + "/connections"));
        assertEquals(list.toString(), 200, list.m_status);
        // The connection first reports the server db.example.
        assertEquals("db.example", list.attr("connection", "serverAddress"));
        String connection = list.attr("connection", "id");

        // The workbook's connection is addressed by the id read from the list; the change only
        // shows when the list is read again.
        RestFixture.Response updated = admin.send("PUT", admin.sitePath("/workbooks/" + workbook + "/connections/" + connection),
            "<tsRequest><connection serverAddress=\"db2.example\" serverPort=\"5433\"/></tsRequest>");
        assertEquals(updated.toString(), 200, updated.m_status);
        assertEquals("db2.example", admin.get(admin.sitePath("/workbooks/" + workbook + "/connections")).attr("connection", "serverAddress"));

        // A data source has a single connection, with no id in the path, and the answer itself
        // already reports the new server.
        RestFixture.Response ds = admin.send("PUT", admin.sitePath("/datasources/" + datasource + "/connection"),
            "<tsRequest><connection serverAddress=\"db3.example\" userName=\"reader2\"/></tsRequest>");
        assertEquals(ds.toString(), 200, ds.m_status);
        assertEquals("db3.example", ds.attr("connection", "serverAddress"));
    }

    /**
     * Opens an upload session and returns its id, after checking that the Location header points
     * at that session.
     */
    private static String initiate(RestFixture admin)
    {
        RestFixture.Response started = admin.send("POST", admin.sitePath("/fileUploads"), null);
        assertEquals(started.toString(), 201, started.m_status);
        String upload = started.attr("fileUpload", "uploadSessionId");
        assertTrue(started.header("Location").endsWith("/fileUploads/" + upload));
        return upload;
    }

    private static String project(RestFixture admin)
    {
        // The project's name comes from RestFixture.unique("p"); the answer's status is not
        // checked, only the project id attribute is returned.
        return admin.send("POST", admin.sitePath("/projects"), "<tsRequest><project name=\"" + RestFixture.unique("p")
            + "\"/></tsRequest>").attr("project", "id");
    }

    /** Publishes a .twb sent in an upload session. */
    static String publishWorkbook(RestFixture admin, String project, String name) throws Exception
    {
        // The workbook is first appended to a new upload session, in one part.
        String upload = initiate(admin);
        byte[] twb = Files.readAllBytes(ContentFixture.twb("n", "Sheet 1").toPath());
        assertEquals(200, admin.multipart("PUT", admin.sitePath("/fileUploads/" + upload), "<tsRequest/>",
            filePart("appendFileUpload"), "part", twb).m_status);
        // The three nulls mean no file part is sent; the workbook comes only from the upload
        // session named in the query, read as twb.
        RestFixture.Response published = admin.multipart("POST", admin.sitePath("/workbooks?workbookType=twb&uploadSessionId=" + upload),
            "<tsRequest><workbook name=\"" + name + "\"><project id=\"" + project + "\"/></workbook></tsRequest>", null, null, null);
        assertEquals(published.toString(), 201, published.m_status);
        return published.attr("workbook", "id");
    }

    /**
     * Publishes the data source ds into the project, with its connection on db.example, and
     * returns its id.
     */
    static String publishDatasource(RestFixture admin, String project)
    {
        RestFixture.Response published = admin.multipart("POST", admin.sitePath("/datasources"),
            "<tsRequest><datasource name=\"ds\"><project id=\"" + project + "\"/></datasource></tsRequest>",
            filePart("publishDatasource"), "ds.tds", DatasourceFixture.tdsXml("db.example").getBytes(StandardCharsets.UTF_8));
        assertEquals(published.toString(), 201, published.m_status);
        return published.attr("datasource", "id");
    }

    /** @return the name the controller gives the file part of the method */
    static String filePart(String controllerMethod)
    {
        // Finds the controller methods by name, then the first MultipartFile parameter in one of
        // them, so the tests follow the controller if the part name changes.
        for (Method method : RestApiController.class.getMethods())
        {
            if (method.getName().equals(controllerMethod))
            {
                for (Parameter parameter : method.getParameters())
                {
                    if (parameter.getType() == MultipartFile.class)
                    {
                        RequestPart part = parameter.getAnnotation(RequestPart.class);
                        // RequestPart's value and name mean the same thing, so whichever one is
                        // set is returned.
                        return part.value().isEmpty() ? part.name() : part.value();
                    }
                }
            }
        }
        // Reached when no method of that name has a MultipartFile parameter.
        throw new IllegalArgumentException(controllerMethod);
    }
}
