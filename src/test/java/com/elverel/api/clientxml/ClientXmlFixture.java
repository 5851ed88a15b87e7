package com.elverel.api.clientxml;

import static org.junit.Assert.assertEquals;

import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.DatasourceFixture;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * HTTP calls to the client XML API (/vizportal/api/clientxml/...) with a session placed behind the
 * licence check.
 */
final class ClientXmlFixture
{
    /**
     * Every path given to call is relative to this prefix.
     */
    static final String API = "/vizportal/api/clientxml";

    /** The body of an answer, with the status it came with. */
    static final class Answer
    {
        final int status;
        final String body;
        /**
         * body is the UTF-8 decoding of these bytes; a binary answer should be read from bytes.
         */
        final byte[] bytes;
        /**
         * Kept so tests can read response headers such as X-SENDFILE.
         */
        final HttpURLConnection connection;

        Answer(int status, byte[] bytes, HttpURLConnection connection)
        {
            this.status = status;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.connection = connection;
        }
    }

    private ClientXmlFixture()
    {
    }

    /** @return a session of a new licensed user of a new site with that site role */
    static SessionEntity session(IUser.SiteRole role, boolean systemAdmin)
    {
        // Each call makes a fresh user and site, so tests share no content.
        UserEntity user = SignedInFixture.newUser("pw");
        user.setSiteRole(role);
        if (systemAdmin)
        {
            // The system admin level sits on the system user, apart from the site role.
            user.getSystemUser().setAdminLevel(IUser.AdminLevel.system);
        }
        return SignedInFixture.newSession(user);
    }

    /** @return the id of a new project of the session's site, owned by its user */
    static int project(SessionEntity session, String name)
    {
        UserEntity user = (UserEntity) session.getUser();
        // Inserted straight into the running test server's store, not over HTTP.
        return TestServer.bean(InMemoryStore.class).table(ProjectEntity.class)
            .insert(new ProjectEntity(user.getSiteId(), name, "", user.getId(), false, false)).getId();
    }

    /**
     * Publishes, over HTTP, the workbook Sales (one sheet, tags red and blue) and the data source
     * Orders into a new project Reports owned by the session's user; @return the project id.
     */
    static int publishContent(SessionEntity session) throws Exception
    {
        int projectId = project(session, "Reports");
        String token = session.getAuthenticityToken();
        // Read as UTF-8 text because multipart carries file contents as strings.
        String twb = new String(Files.readAllBytes(ContentFixture.twb("one", "Sheet 1").toPath()), StandardCharsets.UTF_8);
        expect(201, multipart("/create/workbooks", session, "authenticity_token", token, "name", "Sales",
                              "project", Integer.toString(projectId), "tags", "red,blue", "twb", "file:" + twb));
        expect(201, multipart("/create/datasources", session, "authenticity_token", token, "name", "Orders",
                              "project", Integer.toString(projectId), "tds", "file:" + DatasourceFixture.tdsXml("db")));
        return projectId;
    }

    static Answer get(String path, SessionEntity session) throws Exception
    {
        return call("GET", path, session, null, null);
    }

    /** Posts the form (name, value, ...). */
    static Answer post(String path, SessionEntity session, String... form) throws Exception
    {
        return call("POST", path, session, "application/x-www-form-urlencoded", form(form).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts multipart/form-data; parts: name, value, ... where a value starting with "file:" is sent
     * as a file part with the rest as its content.
     */
    static Answer multipart(String path, SessionEntity session, String... parts) throws Exception
    {
        // nanoTime makes a clash with part contents unlikely; the parts are not scanned for the
        // boundary.
        String boundary = "----cx" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // parts must come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parts.length; i += 2)
        {
            boolean file = parts[i + 1].startsWith("file:");
            // A file part sends the value after its 5-character "file:" prefix: "file:abc" sends
            // abc.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
                        + (file ? "; filename=\"" + parts[i] + ".bin\"\r\nContent-Type: application/octet-stream" : "")
                        + "\r\n\r\n" + (file ? parts[i + 1].substring(5) : parts[i + 1]) + "\r\n")
                           .getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary carries two trailing dashes.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return call("POST", path, session, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    static String form(String... form) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
        {
            // Only values are URL-encoded; names must already be form-safe.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(EncodingUtils.urlEncode(form[i + 1]));
        }
        return body.toString();
    }

    /** headers: name, value, ... */
    static Answer call(String method, String path, SessionEntity session, String contentType, byte[] body,
                       String... headers) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url(API + path)).openConnection();
        connection.setRequestMethod(method);
        // Redirects come back as their own 3xx status so tests can check them.
        connection.setInstanceFollowRedirects(false);
        for (int i = 0; i < headers.length; i += 2)
        {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (session != null)
        {
            // The session cookie is the only credential sent; a null session makes an anonymous
            // call.
            connection.setRequestProperty("Cookie", "workgroup_session_id=" + session.getSessionId());
        }
        if (body != null)
        {
            connection.setDoOutput(true);
            // contentType must be given whenever body is.
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body);
            }
        }
        // getResponseCode sends the request, so every header and the body must be set before it.
        int status = connection.getResponseCode();
        // From 400 up getInputStream throws, so the error stream is read; it may be null when
        // there is no body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null)
        {
            try (InputStream stream = in)
            {
                stream.transferTo(bytes);
            }
        }
        // With no body the answer holds an empty string, never null.
        return new Answer(status, bytes.toByteArray(), connection);
    }

    /** Waits up to ten seconds for the job of the job status answer to finish; @return its last status */
    static String awaitJob(SessionEntity session, String jobStatus) throws Exception
    {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("<job_id>(\\d+)</job_id>").matcher(jobStatus);
        org.junit.Assert.assertTrue(jobStatus, id.find());
        String status = jobStatus;
        // 100 polls of 100 ms make the ten seconds; on timeout the last status is returned without
        // failing, so callers must check it.
        for (int i = 0; i < 100 && !status.contains("<percent_complete>100</percent_complete>"); i++)
        {
            Thread.sleep(100);
            // Each poll must itself answer 200.
            status = expect(200, get("/monitor/job?job_id=" + id.group(1) + "&job_type=async_job", session));
        }
        return status;
    }

    /** Checks the status; @return the body */
    static String expect(int status, Answer answer)
    {
        // The body is the failure message, so a wrong status shows what the server said.
        assertEquals(answer.body, status, answer.status);
        return answer.body;
    }
}
