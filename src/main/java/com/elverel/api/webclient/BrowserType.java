/*
 * Maps a user-agent string to a browser type by testing each constant's regex in declaration order
 * and returning the first that finds a match; UNKNOWN has no pattern and is the fallback.
 */
package com.elverel.api.webclient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Determine browser type from UA string
 */
public enum BrowserType {

    IE7(Pattern.compile("MSIE 7.0")),
    IE8(Pattern.compile("MSIE 8.0")),
    IE(Pattern.compile("(MSIE [^7|8]\\d*.\\d*|Trident)")),
    EDGE(Pattern.compile("Edge")),
    CHROME(Pattern.compile("Chrome")),
    SAFARI(Pattern.compile("Safari")),
    FIREFOX(Pattern.compile("Firefox")),
    TABCMD(Pattern.compile("Tabcmd")),
    UNKNOWN(null);

    private final Pattern m_pattern;

    private BrowserType(final Pattern pattern) {
        m_pattern = pattern;
    }

    public Pattern getPattern() {
        return m_pattern;
    }

    /**
     * The first match wins, so order matters: a string containing both "Edge" and "Chrome" returns
     * EDGE. find() matches anywhere in the string. userAgent must be non-null.
     */
    public static BrowserType getBrowserTypeFromUserAgent(final String userAgent) {
        for (final BrowserType bType : BrowserType.values()) {
            if (bType.getPattern() != null) {
                final Matcher matcher = bType.getPattern().matcher(userAgent);
                if (matcher.find()) {
                    return bType;
                }
            }
        }
        return UNKNOWN;
    }
}
