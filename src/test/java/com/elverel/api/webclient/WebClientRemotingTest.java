/*
 * Checks the remoting layer through HTTP posts and directly through the proxy builder. The tests
 * cover the method list, feature-flag filtering, binding errors and the CSRF rule for sessions.
 * Each test gets a fresh admin fixture or posts with no session, so no state is shared between
 * tests.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.api.webclient.impl.WebClientAppService;
import com.elverel.api.webclient.remoting.RemoteCallProxyBuilder;
import com.elverel.testsupport.TestServer;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.FrameworkServlet;

/**
 * The rules of the remoting layer: method lookup, parameter binding and its errors, the
 * session and the CSRF cookie.
 */
public class WebClientRemotingTest
{
    @Test
    public void listNamesTheRemotedMethods()
    {
        // The "list" call is posted with no session id, so the method list is readable without
        // signing in.
        String names = WebClientFixture.post("list", "{}", null, true).result().toString();
        assertTrue(names, names.contains("\"getSessionInfo\"") && names.contains("\"getServerUsers\"")
            && names.contains("\"getServerSettings\""));
    }

    @Test
    public void methodsBehindAnOffFeatureFlagAreNotRemoted()
    {
        // The shipped configuration turns WorkbookVersioning on; a builder given it off (and
        // DatasourceVersioning missing) hides the methods behind them.
        assertTrue(WebClientFixture.post("list", "{}", null, true).result().toString().contains("\"getWorkbookVersions\""));
        // Spring's FrameworkServlet publishes its context as a servlet-context attribute under
        // this prefix plus the servlet name. That lets the test reach the service bean that the
        // "webclient" servlet actually remotes.
        Object service = ((WebApplicationContext) TestServer.root().getServletContext().getAttribute(
            FrameworkServlet.SERVLET_CONTEXT_PREFIX + "webclient")).getBean(WebClientAppService.class);
        // Only this freshly built map is inspected, so the running servlet's method list, checked
        // just above, is left as it was.
        Map<String, ?> methods = new RemoteCallProxyBuilder(false, Collections.singletonMap("WorkbookVersioning", false))
            .collectMethods(Collections.singletonList(service)).buildMethodMap();
        assertTrue(methods.containsKey("getWorkbook"));
        // Both are absent: one is behind the flag given as false, the other behind a flag the map
        // does not contain at all.
        assertFalse(methods.containsKey("getWorkbookVersions") || methods.containsKey("getDatasourceVersions"));
    }

    @Test
    public void bindingErrorsAreReported()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        int unknown = admin.call("noSuchMethod", "{}").errorCode();
        int missing = admin.call("getProject", "{}").errorCode();
        StringBuilder ids = new StringBuilder("[");
        // Builds a JSON array of 1001 quoted ids: i=0 gives "0", and each later i adds a comma
        // first, so the array reads "0","1",…,"1000".
        for (int i = 0; i < 1001; i++)
        {
            ids.append(i == 0 ? "" : ",").append('"').append(i).append('"');
        }
        int tooMany = admin.call("deleteProjects", "{\"ids\":" + ids + "]}").errorCode();
        // All three codes go into the failure message, so a failing run shows which of the three
        // calls was not refused.
        assertTrue(unknown + " " + missing + " " + tooMany, unknown > 0 && missing > 0 && tooMany > 0);
    }

    @Test
    public void aSessionCountsOnlyWithTheCsrfCookieAndHeader()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        // The two posts differ only in the final boolean argument, and they share the admin's
        // session id.
        WebClientFixture.Response withoutCsrf = WebClientFixture.post("getSessionInfo", "{}", admin.m_sessionId, false);
        WebClientFixture.Response withCsrf = WebClientFixture.post("getSessionInfo", "{}", admin.m_sessionId, true);
        assertTrue(withoutCsrf.toString(), withoutCsrf.errorCode() > 0);
        // The call with the flag set must come back with errorCode -1, the value the fixture gives
        // when the answer has no error.
        assertEquals(-1, withCsrf.errorCode());
    }
}
