package com.elverel.api.webclient.remoting;

import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.JsonNode;

/**
 * Contains the information about the request.
 */
public interface IRequestContext
{

    /**
     * @return List of locales from <code>Accept-Language</code> header
     */
    List<Locale> getLocales();

    /**
     * Get value of the cookie.
     *
     * @param cookieKey Key of the cookie
     *
     * @return The cookie value, <code>null</code> if cookie isn't set
     */
    String getCookieValue(String cookieKey);

    /**
     * Returns the client address as resolved by RemoteIP, which may differ from the socket peer.
     */
    String getRequestIp();

    String getMethodName();

    JsonNode getParameterNode(String parameterName);

    /**
     * May return null when no user is logged in.
     */
    IAuthenticatedUser getUser() throws LoginFailedException;

    RemoteIPChain getRemoteIPChain();

    /**
     * @return Returns server url. For example: https://server:4000
     */
    String getServerUrl();
}
