/*
 * Request context for plain HTTP GET requests that answers locale, cookie and server URL queries
 * from the servlet request. The members that need a parsed JSON call or a resolved user throw
 * UnsupportedOperationException: method name, parameters, user, request IP and IP chain. Code
 * handed this context may only use the first group.
 */
package com.elverel.api.webclient.remoting;

import com.elverel.core.util.RemoteIP;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.JsonNode;
import org.springframework.web.util.WebUtils;

/**
 * Request context for plain HTTP GET requests
 */
public class HttpGetRequestContext implements IRequestContext
{
    private final HttpServletRequest m_servletRequest;

    private final RemoteIP m_remoteIP;

    public HttpGetRequestContext(
        HttpServletRequest servletRequest,
        RemoteIP remoteIP)
    {
        m_servletRequest = servletRequest;
        m_remoteIP = remoteIP;
    }

    @Override
    public List<Locale> getLocales()
    {
        // The servlet getLocales returns the server default locale when Accept-Language is absent.
        // Checking the header makes that case, and a null request, return an empty list instead.
        if (m_servletRequest == null || m_servletRequest.getHeader("Accept-Language") == null)
        {
            return Collections.emptyList();
        }

        return Collections.list(m_servletRequest.getLocales());
    }

    @Override
    public String getCookieValue(String cookieKey)
    {
        // Spring's WebUtils.getCookie returns the first cookie with a matching name, or null when
        // none matches; null maps to a null value.
        Cookie cookie = WebUtils.getCookie(m_servletRequest, cookieKey);

        if (cookie != null)
        {
            return cookie.getValue();
        }

        return null;
    }

    /**
     * This context has no JSON call body or user lookup, so this member and the four below it
     * throw on every call.
     */
    @Override
    public String getRequestIp()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getMethodName()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public JsonNode getParameterNode(String parameterName)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public IAuthenticatedUser getUser() throws LoginFailedException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public RemoteIPChain getRemoteIPChain()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getServerUrl()
    {
        // Delegates to RemoteIP with the raw request; a null m_remoteIP would fail here, unlike
        // the null-request check in getLocales.
        return m_remoteIP.getServerUrl(m_servletRequest);
    }
}
