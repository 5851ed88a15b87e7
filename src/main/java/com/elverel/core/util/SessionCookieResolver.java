package com.elverel.core.util;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.impl.AuthenticatedUser;
import com.elverel.domain.user.auth.impl.SessionEntity;
import com.elverel.domain.user.auth.impl.SessionService;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the signed-in user of a request: by the session cookie (workgroup_session_id), by the
 * REST API's token header, or by an OAuth bearer access token; and sets or clears the cookie.
 */
@Component
public class SessionCookieResolver
{
    public static final String SESSION_COOKIE_NAME = "workgroup_session_id";
    static final String BEARER_PREFIX = "Bearer ";

    private final SessionService m_sessionService;
    private final RemoteIP m_remoteIP;

    @Autowired
    public SessionCookieResolver(SessionService sessionService, RemoteIP remoteIP)
    {
        m_sessionService = sessionService;
        m_remoteIP = remoteIP;
    }

    /** @return the value of the session cookie, or null */
    public String getWorkgroupSessionId(HttpServletRequest request)
    {
        Cookie[] cookies = request.getCookies();
        if (cookies != null)
        {
            for (Cookie cookie : cookies)
            {
                // When several cookies carry this name, the first one sent wins.
                if (SESSION_COOKIE_NAME.equals(cookie.getName()))
                {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * @param extendSession true to move the session's expiry to a full idle limit from now
     * @return the user of the session the cookie names, or null when there is no valid session
     */
    public IAuthenticatedUser getAuthenticatedUserFromRequest(HttpServletRequest request, boolean extendSession)
    {
        SessionEntity session = m_sessionService.findSession(getWorkgroupSessionId(request));
        if (session == null)
        {
            return null;
        }
        if (extendSession)
        {
            m_sessionService.extendSession(session);
        }
        return new AuthenticatedUser(session.getUser(), session);
    }

    /** @return the user of the session the REST API's token header names, or null */
    public IAuthenticatedUser getAuthenticatedUserFromRestApiRequest(HttpServletRequest request)
    {
        return userOf(AuthUtils.getRestApiAuthTokenFromHeader(request));
    }

    /** @return the user of the session an "Authorization: Bearer" access token names, or null */
    public IAuthenticatedUser getAuthenticatedUserFromBearerAccessToken(HttpServletRequest request)
    {
        String authorization = request.getHeader("Authorization");
        // "Bearer" matches in any case, e.g. "bearer abc", but the space after it is required.
        if (authorization == null || !authorization.regionMatches(true, 0, BEARER_PREFIX, 0, BEARER_PREFIX.length()))
        {
            return null;
        }
        // Spaces around the token are trimmed before the session lookup.
        return userOf(authorization.substring(BEARER_PREFIX.length()).trim());
    }

    /**
     * Sets the session cookie to the session id, or clears it when the id is null.
     */
    public void setAuthenticatedUserInResponse(HttpServletRequest request, HttpServletResponse response,
                                               String sessionId)
    {
        // Clearing sends an empty value with max age 0; the path must stay "/" so that it replaces
        // the cookie set earlier.
        Cookie cookie = new Cookie(SESSION_COOKIE_NAME, sessionId == null ? "" : sessionId);
        cookie.setPath("/");
        // HttpOnly keeps the session id away from page scripts, unlike the XSRF-TOKEN cookie.
        cookie.setHttpOnly(true);
        // Follows how the client reached the server, including X-Forwarded-Proto, so behind an
        // HTTPS proxy the cookie is still marked secure.
        cookie.setSecure(m_remoteIP.determineSSL(request));
        if (sessionId == null)
        {
            cookie.setMaxAge(0);
        }
        response.addCookie(cookie);
    }

    private IAuthenticatedUser userOf(String sessionId)
    {
        SessionEntity session = m_sessionService.findSession(sessionId);
        // Same lookup as for the cookie, but the session is never extended here.
        return session == null ? null : new AuthenticatedUser(session.getUser(), session);
    }
}
