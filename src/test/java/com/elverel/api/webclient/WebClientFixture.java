package com.elverel.api.webclient;

import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SessionService;
import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.SystemUserServiceImpl;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Places, behind the licence check, a site with a signed-in user into the program's store, and
 * drives the web client API over HTTP with that user's session cookie and the CSRF cookie and
 * header.
 */
final class WebClientFixture
{
    static final String API = "/vizportal/api/web/v1/";
    /**
     * Any fixed text works here; it only has to be the same in the cookie and in the header or
     * upload form field.
     */
    private static final String XSRF = "xsrf-test-token";
    /**
     * One mapper is shared because Jackson mappers can read concurrently once they are set up.
     */
    private static final ObjectMapper s_mapper = new ObjectMapper();

    final SiteEntity m_site;
    final UserEntity m_user;
    final String m_sessionId;

    private WebClientFixture(SiteEntity site, UserEntity user, String sessionId)
    {
        m_site = site;
        m_user = user;
        m_sessionId = sessionId;
    }

    static String unique(String prefix)
    {
        return TestServer.unique(prefix);
    }

    static SiteEntity newSite()
    {
        return TestServer.newSite();
    }

    /** A new site with a system administrator (site administrator there) signed in. */
    static WebClientFixture newAdmin()
    {
        // Each call makes a new site, so lists and counts on it start empty.
        SiteEntity site = newSite();
        UserEntity user = newUser(site, "pw-admin", IUser.SiteRole.SITE_ADMIN);
        // The admin level is raised on the system user after the site user is stored.
        user.getSystemUser().setAdminLevel(IUser.AdminLevel.system);
        return signIn(site, user);
    }

    /** A new site with a user of that role signed in. */
    static WebClientFixture newUser(IUser.SiteRole role)
    {
        SiteEntity site = newSite();
        return signIn(site, newUser(site, "pw-user", role));
    }

    static WebClientFixture signIn(SiteEntity site, UserEntity user)
    {
        // The session is made in process, so no sign-in request is needed.
        SessionEntity session = TestServer.bean(SessionService.class).createSession(user, "127.0.0.1", false);
        return new WebClientFixture(site, user, session.getSessionId());
    }

    static UserEntity newUser(SiteEntity site, String password, IUser.SiteRole role)
    {
        // A unique name keeps repeated calls from colliding on the same system user.
        SystemUserEntity person = TestServer.bean(SystemUserServiceImpl.class)
            .createLocalSystemUser(unique("user"), null, null, password);
        return TestServer.bean(InMemoryStore.class).table(UserEntity.class).insert(new UserEntity(person, site, role, false));
    }

    /**
     * Encrypts the text with the public key a generatePublicKey answer holds, the way the web
     * client does (RSA, PKCS#1 v1.5, hex).
     */
    static String encrypt(JsonNode publicKey, String text) throws Exception
    {
        // The answer gives the modulus and the exponent as hex strings.
        java.math.BigInteger n = new java.math.BigInteger(publicKey.get("key").get("n").getTextValue(), 16);
        java.math.BigInteger e = new java.math.BigInteger(publicKey.get("key").get("e").getTextValue(), 16);
        java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
            .generatePublic(new java.security.spec.RSAPublicKeySpec(n, e));
        // PKCS#1 v1.5 limits the text to the modulus size minus 11 bytes. A 2048-bit key takes at
        // most 245 bytes and returns 256 bytes, which is 512 hex characters.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
        // The output is lowercase hex. HexFormat needs Java 17 or later.
        return java.util.HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** @return the id of a new project on this fixture's site, made through the API */
    int newProject()
    {
        // The API returns the id as a string.
        return Integer.parseInt(call("createProject", "{\"name\":\"" + unique("project") + "\"}").result().get("id").getTextValue());
    }

    /** A workbook with one view in a new project of this fixture's site, owned by its user. */
    WorkbookEntity newWorkbook()
    {
        InMemoryStore store = TestServer.bean(InMemoryStore.class);
        WorkbookEntity workbook = new WorkbookEntity();
        String name = unique("workbook");
        workbook.setSiteId(m_site.getId());
        // Each workbook gets its own project, made through the API.
        workbook.setProjectId(newProject());
        workbook.setOwnerId(m_user.getId());
        workbook.setName(name);
        workbook.setRepositoryUrl(name);
        workbook.setCreatedAt(new java.util.Date());
        workbook.setUpdatedAt(new java.util.Date());
        // insert assigns the id. The workbook must be stored first because the view below needs
        // that id.
        store.table(WorkbookEntity.class).insert(workbook);
        ViewEntity view = new ViewEntity();
        view.setSiteId(m_site.getId());
        view.setWorkbookId(workbook.getId());
        view.setOwnerId(m_user.getId());
        view.setName("Sheet1");
        view.setTitle("Sheet1");
        view.setSheetId("Sheet1");
        // The view repeats the workbook's repository URL, which is its unique name.
        view.setWorkbookRepositoryUrl(name);
        view.setCreatedAt(new java.util.Date());
        view.setUpdatedAt(new java.util.Date());
        store.table(ViewEntity.class).insert(view);
        return workbook;
    }

    /**
     * A published datasource with its data connection in a new project of this fixture's site,
     * owned by its user.
     *
     * @return the data connection, whose id is the datasource's unified id
     */
    DataConnectionEntity newDatasource()
    {
        InMemoryStore store = TestServer.bean(InMemoryStore.class);
        String name = unique("datasource");
        DatasourceEntity datasource = new DatasourceEntity(m_site.getId(), name);
        datasource.setProjectId(newProject());
        datasource.setOwnerId(m_user.getId());
        datasource.setRepositoryUrl(name);
        datasource.setDBClass("postgres");
        datasource.setUpdatedAt(new java.util.Date());
        // The datasource is stored first so its id exists as the connection's owner.
        store.table(DatasourceEntity.class).insert(datasource);
        DataConnectionEntity connection = new DataConnectionEntity(IDataConnection.OwnerType.Datasource, datasource.getId(),
            m_site.getId(), "postgres");
        connection.setName(name);
        connection.setServer("db.example");
        connection.setPort(5432);
        connection.setUsername("reader");
        connection.setUpdatedAt(new java.util.Date());
        // The stored entity is returned, carrying its assigned id.
        return store.table(DataConnectionEntity.class).insert(connection);
    }

    /** @return the first view of the workbook */
    static ViewEntity viewOf(WorkbookEntity workbook)
    {
        return TestServer.bean(InMemoryStore.class).table(ViewEntity.class).findOne(v -> v.getWorkbookId() == workbook.getId());
    }

    /** Calls a remoted method with this fixture's session. */
    Response call(String method, String params)
    {
        // This always sends the session and the CSRF cookie and header.
        return post(method, params, m_sessionId, true);
    }

    /** Polls getActionInfo until the async job has completed; @return its action info */
    JsonNode completedAction(String actionId) throws InterruptedException
    {
        // Gives up after 51 reads (about 5 s of sleeps) and returns the last action whatever its
        // state, leaving the caller's assertions to report it.
        for (int i = 0; ; i++)
        {
            // Only the first action of the answer is read.
            JsonNode action = call("getActionInfo", "{\"actionId\":\"" + actionId + "\"}").result().get("actions").get(0);
            if (i == 50 || "completed".equals(action.get("state").getTextValue()))
            {
                return action;
            }
            Thread.sleep(100);
        }
    }

    /**
     * POSTs {"method": method, "params": params} to the API.
     *
     * @param sessionId the session cookie, or null for none
     * @param csrf whether to send the CSRF cookie and the matching header
     */
    static Response post(String method, String params, String sessionId, boolean csrf)
    {
        // params is inserted raw, so it must already be a JSON object text; null becomes {}. The
        // method name is not escaped.
        String body = "{\"method\":\"" + method + "\",\"params\":" + (params == null ? "{}" : params) + "}";
        try
        {
            // The method name appears both in the URL path and in the body.
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url(API + method)).openConnection();
            connection.setRequestMethod("POST");
            // Redirects are not followed, so a redirect to sign-in shows up as a 3xx status and
            // not as a login page.
            connection.setInstanceFollowRedirects(false);
            StringBuilder cookies = new StringBuilder();
            if (sessionId != null)
            {
                // The "; " separates this cookie from the CSRF cookie that may follow.
                cookies.append("workgroup_session_id=").append(sessionId).append("; ");
            }
            if (csrf)
            {
                cookies.append("XSRF-TOKEN=").append(XSRF);
                connection.setRequestProperty("X-XSRF-TOKEN", XSRF);
            }
            if (cookies.length() > 0)
            {
                connection.setRequestProperty("Cookie", cookies.toString());
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The body is buffered and sent when Response.of asks for the response code.
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return Response.of(connection);
        }
        catch (Exception e)
        {
            // Wrapping the checked exceptions lets tests call this without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** GETs a path under the API with this fixture's session. */
    Response get(String path)
    {
        return get(path, m_sessionId);
    }

    /** GETs a path, with the session cookie when sessionId is not null, following no redirect. */
    static Response get(String path, String sessionId)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
            connection.setInstanceFollowRedirects(false);
            if (sessionId != null)
            {
                // Without a session, no cookie or CSRF header is sent at all.
                connection.setRequestProperty("Cookie", "workgroup_session_id=" + sessionId + "; XSRF-TOKEN=" + XSRF);
                connection.setRequestProperty("X-XSRF-TOKEN", XSRF);
            }
            return Response.of(connection);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POSTs a multipart/form-data form under the API with this fixture's session and the CSRF
     * token as the form field the upload endpoints check.
     *
     * @param fields name, value pairs
     */
    Response upload(String path, String fileField, String fileName, byte[] file, String... fields)
    {
        try
        {
            // The boundary must not occur in the file bytes; a nanoTime-based one is taken not to.
            String boundary = "b" + System.nanoTime();
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            StringBuilder head = new StringBuilder();
            // The upload endpoints check the token as a form field. It is also sent as the cookie
            // and the header.
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"XSRF-TOKEN\"\r\n\r\n")
                .append(XSRF).append("\r\n");
            // A trailing name with no value is dropped.
            for (int i = 0; i + 1 < fields.length; i += 2)
            {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
            }
            // The file part comes last, followed only by the closing boundary.
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            body.writeBytes(head.toString().getBytes(StandardCharsets.UTF_8));
            body.writeBytes(file);
            // The closing boundary ends with "--".
            body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url(path)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Cookie", "workgroup_session_id=" + m_sessionId + "; XSRF-TOKEN=" + XSRF);
            connection.setRequestProperty("X-XSRF-TOKEN", XSRF);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toByteArray());
            return Response.of(connection);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** One HTTP answer: status, body (parsed as JSON when it is JSON) and headers. */
    static final class Response
    {
        final int m_status;
        final String m_body;
        final JsonNode m_json;
        final HttpURLConnection m_connection;

        private Response(int status, String body, JsonNode json, HttpURLConnection connection)
        {
            m_status = status;
            m_body = body;
            m_json = json;
            m_connection = connection;
        }

        static Response of(HttpURLConnection connection) throws Exception
        {
            int status = connection.getResponseCode();
            // An error answer's body is on the error stream, which is null when there is no body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonNode json = null;
            // Only bodies starting with "{" are parsed. HTML, zip and empty answers leave m_json
            // null.
            if (text.startsWith("{"))
            {
                json = s_mapper.readTree(text);
            }
            return new Response(status, text, json, connection);
        }

        /** @return the "result" member of an answer that holds no errors */
        JsonNode result()
        {
            // Fails with the status and body when there is no result, or when the result has an
            // errors member, even an empty one.
            if (m_json == null || m_json.get("result") == null || m_json.get("result").get("errors") != null)
            {
                throw new AssertionError("no result: " + this);
            }
            return m_json.get("result");
        }

        /** @return the code of the first error of the answer ({"result":{"errors":[..]}}), or -1 */
        int errorCode()
        {
            JsonNode result = m_json == null ? null : m_json.get("result");
            JsonNode errors = result == null ? null : result.get("errors");
            // An empty errors list also gives -1.
            return errors == null || errors.size() == 0 ? -1 : errors.get(0).get("code").getIntValue();
        }

        String header(String name)
        {
            return m_connection.getHeaderField(name);
        }

        @Override
        public String toString()
        {
            // Used as the assertion message, so a failure shows the status and the body.
            return m_status + " " + m_body;
        }
    }
}
