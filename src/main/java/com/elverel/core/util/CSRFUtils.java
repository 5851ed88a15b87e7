package com.elverel.core.util;

import java.security.SecureRandom;
import java.util.HexFormat;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Double-submit protection against cross-site requests: the server sets a random XSRF-TOKEN
 * cookie, and a request counts only when it sends the same value back in the X-XSRF-TOKEN header,
 * which a page of another origin can't read.
 */
public final class CSRFUtils
{
    public static final String XSRF_COOKIE_NAME = "XSRF-TOKEN";
    public static final String XSRF_HEADER_NAME = "X-XSRF-TOKEN";

    private static final SecureRandom s_random = new SecureRandom();

    private CSRFUtils()
    {
    }

    /**
     * @param secure true to send the cookie over HTTPS only
     * @param domain the cookie's domain, or null for the request's host
     * @return a new XSRF-TOKEN cookie with a random value, readable by the page's scripts
     */
    public static Cookie generateCookie(boolean secure, String domain)
    {
        // 24 random bytes give 48 hex characters, 192 bits of randomness.
        byte[] bytes = new byte[24];
        s_random.nextBytes(bytes);
        // Hex keeps the value within the characters a cookie value allows.
        Cookie cookie = new Cookie(XSRF_COOKIE_NAME, HexFormat.of().formatHex(bytes));
        cookie.setPath("/");
        // No setHttpOnly here: the page's scripts must read the value to copy it into the header.
        cookie.setSecure(secure);
        if (domain != null && !domain.isEmpty())
        {
            cookie.setDomain(domain);
        }
        return cookie;
    }

    /** @return true when the request carries the XSRF-TOKEN cookie and the same value in the X-XSRF-TOKEN header */
    public static boolean validateCookie(HttpServletRequest request)
    {
        String header = request.getHeader(XSRF_HEADER_NAME);
        Cookie[] cookies = request.getCookies();
        // A missing or empty header always fails, so an empty header never matches an empty
        // cookie.
        if (header == null || header.isEmpty() || cookies == null)
        {
            return false;
        }
        for (Cookie cookie : cookies)
        {
            // Only the first XSRF-TOKEN cookie is compared; later ones with that name are ignored.
            if (XSRF_COOKIE_NAME.equals(cookie.getName()) && cookie.getValue() != null)
            {
                // Compared in constant time over the shorter length, so response time does not
                // reveal how much of the value matched.
                return SecurityUtils.slowEquals(cookie.getValue().getBytes(), header.getBytes());
            }
        }
        return false;
    }
}
