package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the remoting layer: method lookup, parameter binding and its errors, the
 * session and the CSRF cookie.
 */
public class WebClientRemotingTest
{
    @Test
    public void listNamesTheRemotedMethods()
    {
        String names = WebClientFixture.post("list", "{}", null, true).result().toString();
        assertTrue(names, names.contains("\"getSessionInfo\"") && names.contains("\"getServerUsers\"")
            && names.contains("\"getServerSettings\""));
    }

    @Test
    public void methodsBehindAnOffFeatureFlagAreNotRemoted()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        assertTrue(admin.call("getWorkbookVersions", "{}").errorCode() > 0);
        assertTrue(!WebClientFixture.post("list", "{}", null, true).result().toString().contains("\"getWorkbookVersions\""));
    }

    @Test
    public void bindingErrorsAreReported()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        int unknown = admin.call("noSuchMethod", "{}").errorCode();
        int missing = admin.call("getProject", "{}").errorCode();
        StringBuilder ids = new StringBuilder("[");
        for (int i = 0; i < 1001; i++)
        {
            ids.append(i == 0 ? "" : ",").append('"').append(i).append('"');
        }
        int tooMany = admin.call("deleteProjects", "{\"ids\":" + ids + "]}").errorCode();
        assertTrue(unknown + " " + missing + " " + tooMany, unknown > 0 && missing > 0 && tooMany > 0);
    }

    @Test
    public void aSessionCountsOnlyWithTheCsrfCookieAndHeader()
    {
        WebClientFixture admin = WebClientFixture.newAdmin();
        WebClientFixture.Response withoutCsrf = WebClientFixture.post("getSessionInfo", "{}", admin.m_sessionId, false);
        WebClientFixture.Response withCsrf = WebClientFixture.post("getSessionInfo", "{}", admin.m_sessionId, true);
        assertTrue(withoutCsrf.toString(), withoutCsrf.errorCode() > 0);
        assertEquals(-1, withCsrf.errorCode());
    }
}
