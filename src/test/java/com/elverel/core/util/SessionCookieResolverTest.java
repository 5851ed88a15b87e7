/*
 * Checks how SessionCookieResolver finds a signed-in user. A request can carry the session cookie
 * or a Bearer header, and expired, unknown or absent sessions resolve to null.
 */
package com.elverel.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.testsupport.TestServer;

import javax.servlet.http.Cookie;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SessionCookieResolverTest
{
    @Test
    public void resolvesOnlyAValidSessionFromTheCookie()
    {
        SessionCookieResolver resolver = TestServer.bean(SessionCookieResolver.class);
        UserEntity user = SignedInFixture.newUser("pw");
        SessionEntity session = SignedInFixture.newSession(user);
        // This session's expiry time is one minute in the past when it is inserted.
        SessionEntity expired = TestServer.bean(InMemoryStore.class).table(SessionEntity.class).insert(
            new SessionEntity(user, SignedInFixture.unique("s"), "t", false, DateTime.now().minusMinutes(1), null));

        // A live session's cookie resolves to its user.
        assertEquals(user.getId(), resolver.getAuthenticatedUserFromRequest(withCookie(session.getSessionId()), false)
            .getUserId());
        assertNull(resolver.getAuthenticatedUserFromRequest(withCookie(expired.getSessionId()), false));
        // Resolving the expired session also deletes its row from the store.
        assertNull(TestServer.bean(InMemoryStore.class).table(SessionEntity.class).get(expired.getId()));
        assertNull(resolver.getAuthenticatedUserFromRequest(withCookie("unknown"), false));
        // A request without any cookie resolves to null as well.
        assertNull(resolver.getAuthenticatedUserFromRequest(new MockHttpServletRequest(), false));
    }

    @Test
    public void resolvesABearerAccessToken()
    {
        SessionCookieResolver resolver = TestServer.bean(SessionCookieResolver.class);
        SessionEntity session = SignedInFixture.newSession(SignedInFixture.newUser("pw"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The bearer token is the session id itself, following the "Bearer " prefix.
        request.addHeader("Authorization", "Bearer " + session.getSessionId());

        assertEquals(session.getSessionId(), resolver.getAuthenticatedUserFromBearerAccessToken(request).getSessionId());
        // The bearer lookup ignores the cookie: the same session id sent as a cookie gives null.
        assertNull(resolver.getAuthenticatedUserFromBearerAccessToken(withCookie(session.getSessionId())));
    }

    private static MockHttpServletRequest withCookie(String sessionId)
    {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // This is the cookie name the resolver reads the session id from.
        request.setCookies(new Cookie("workgroup_session_id", sessionId));
        return request;
    }
}
