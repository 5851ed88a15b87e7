/*
 * Builds a relative datasource authentication page path from a fixed template.
 */
package com.elverel.api.clientxml.util;

/**
 * Helper class for creating links.
 */
public final class LinkHelper {
    
    /**
     * Arguments fill the three %s slots in order; String.format writes a null argument as the text
     * null.
     */
    private static final String DATASOURCE_AUTH_PAGE_URL_TEMPLATE = "/%s/embeddedVizAuthentication.html?fromDesktop=true&path=%s&attributes=%s";

    public static String getDatasourceOAuthPageUrl(String language, String path, String attributes) {
        return String.format(DATASOURCE_AUTH_PAGE_URL_TEMPLATE, language, path, attributes);
    }
}
