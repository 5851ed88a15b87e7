/*
 * Test helper that creates a site, a user with a site role and an optional system admin level, and
 * a session for that user directly through the program's beans and store. It then sends HTTP
 * requests to the test server carrying the session id as the X-Auth-Token header. Factory methods
 * build the data in order: newAdmin calls newUser, then signedIn, which creates the session whose
 * id becomes the token. The request helpers all funnel into the static call method, which returns
 * a Response holding the status, the whole body and the connection for header lookups.
 */
package com.elverel.api.rest;

import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.SystemUserServiceImpl;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Places, behind the licence check, a site with a system administrator and a session into the
 * program's store, and drives the REST API over HTTP with that session's token.
 */
final class RestFixture
{
    /**
     * Version prefix used by sitePath and by tests that build unscoped paths such as /sites or
     * /schedules.
     */
    static final String VERSION = "/api/2.2";

    final SiteEntity m_site;
    final UserEntity m_user;
    final SessionEntity m_session;
    /**
     * Copied from the session once, so every request from this fixture carries that session's id.
     */
    final String m_token;

    private RestFixture(SiteEntity site, UserEntity user, SessionEntity session)
    {
        m_site = site;
        m_user = user;
        m_session = session;
        m_token = session.getSessionId();
    }

    static String unique(String prefix)
    {
        return TestServer.unique(prefix);
    }

    /** A new site with a system administrator (site administrator there) signed in. */
    static RestFixture newAdmin()
    {
        SiteEntity site = TestServer.newSite();
        UserEntity user = newUser(site, "pw-admin", IUser.SiteRole.SITE_ADMIN);
        // Raises the underlying system user to system admin level on top of the SITE_ADMIN role
        // that newUser gave on the site.
        user.getSystemUser().setAdminLevel(IUser.AdminLevel.system);
        return signedIn(user);
    }

    /** A session of the user, placed into the store. */
    static RestFixture signedIn(UserEntity user)
    {
        // The session is created through SessionService rather than by signing in over HTTP, so no
        // sign-in request is made.
        SessionEntity session = TestServer.bean(SessionService.class).createSession(user, "127.0.0.1", false);
        // Assumes the user's site is a SiteEntity; any other site type fails the cast.
        return new RestFixture((SiteEntity) user.getSite(), user, session);
    }

    static UserEntity newUser(SiteEntity site, String password, IUser.SiteRole role)
    {
        SystemUserEntity person = TestServer.bean(SystemUserServiceImpl.class)
            .createLocalSystemUser(unique("user"), null, null, password);
        // Each call makes a new system user with a unique name, so users never clash across tests.
        // The row inserted into the store is the one returned.
        return TestServer.bean(InMemoryStore.class).table(UserEntity.class).insert(new UserEntity(person, site, role, false));
    }

    String sitePath(String rest)
    {
        // Example: sitePath("/projects") gives "/api/2.2/sites/" + the site's luid + "/projects".
        return VERSION + "/sites/" + m_site.luid() + rest;
    }

    Response get(String path)
    {
        return call("GET", path, m_token, null, null);
    }

    Response send(String method, String path, String xml)
    {
        // A null xml sends no body and no Content-Type, which the DELETE calls in the tests rely
        // on.
        return call(method, path, m_token, "text/xml", xml == null ? null : xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends multipart/mixed: the request_payload part and, when fileName is given, a file part. */
    Response multipart(String method, String path, String xml, String filePart, String fileName, byte[] file)
    {
        // A timestamp gives each request its own boundary string.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        // The request_payload part is written only when xml is given, so a file-only request is
        // possible.
        if (xml != null)
        {
            head.append("--").append(boundary).append("\r\nContent-Disposition: name=\"request_payload\"\r\n")
                .append("Content-Type: text/xml\r\n\r\n").append(xml).append("\r\n");
        }
        if (fileName != null)
        {
            head.append("--").append(boundary).append("\r\nContent-Disposition: name=\"").append(filePart)
                .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        }
        // Part headers go out first as UTF-8. The file bytes follow raw, so binary content is
        // never passed through a String.
        body.writeBytes(head.toString().getBytes(StandardCharsets.UTF_8));
        if (fileName != null)
        {
            body.writeBytes(file);
            body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter is always written. If both xml and fileName are null, the body
        // holds only this line.
        body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return call(method, path, m_token, "multipart/mixed; boundary=" + boundary, body.toByteArray());
    }

    static Response call(String method, String path, String token, String contentType, byte[] body)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "*/*"); // as curl and most HTTP libraries send
            if (token != null)
            {
                connection.setRequestProperty("X-Auth-Token", token);
            }
            // Output and Content-Type are set only when there is a body. GET calls therefore send
            // neither.
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.getOutputStream().write(body);
            }
            // getResponseCode sends the request and waits for the answer.
            int status = connection.getResponseCode();
            // For statuses of 400 and up, HttpURLConnection puts the body in the error stream and
            // getInputStream throws. The error stream can be null when the server sends no body,
            // which gives "" below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Response(status, text, connection);
        }
        catch (Exception e)
        {
            // Checked I/O and URL failures are rethrown unchecked, so callers need no throws
            // clause for them.
            throw new IllegalStateException(e);
        }
    }

    /** One HTTP answer: status, body and headers. */
    static final class Response
    {
        final int m_status;
        final String m_body;
        final HttpURLConnection m_connection;

        Response(int status, String body, HttpURLConnection connection)
        {
            m_status = status;
            m_body = body;
            m_connection = connection;
        }

        String header(String name)
        {
            // Reads response headers from the already-answered connection, for example Location
            // after a 201 or 202.
            return m_connection.getHeaderField(name);
        }

        /** @return the value of the first attribute of that name in the body, or null */
        String attr(String element, String name)
        {
            // The element name must end at a word boundary, and the attribute name must follow
            // whitespace. For example, attr("user", "name") on <users><user id="7" fullName="F"
            // name="n"> skips <users and fullName and returns "n".
            Matcher matcher = Pattern.compile("<" + element + "\\b[^>]*?\\s" + name + "=\"([^\"]*)\"").matcher(m_body);
            return matcher.find() ? matcher.group(1) : null;
        }

        @Override
        public String toString()
        {
            // Used as the failure message in assertions, so a failed check shows the status and
            // the full body.
            return m_status + " " + m_body;
        }
    }
}
