package com.elverel.core.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the REST API's credentials token from a request.
 */
public final class AuthUtils
{
    /** The header that carries the token the REST API's sign-in returned. */
    public static final String REST_API_AUTH_HEADER = "X-Auth-Token";

    private AuthUtils()
    {
    }

    /** @return the token of the REST API auth header, or null when there is none */
    public static String getRestApiAuthTokenFromHeader(HttpServletRequest request)
    {
        // Servlet header lookup ignores case, so "x-auth-token" is found too; a header sent empty
        // gives "", not null.
        return request.getHeader(REST_API_AUTH_HEADER);
    }
}
