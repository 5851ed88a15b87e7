package com.elverel.api.rest.util;

/**
 * Passes site role strings through in both directions without changing them.
 */
public class SiteRoleTypeAdapter {

    // The site role is passed through unchanged in both directions.
    public static String printMethod(String siteRole) {
        if (siteRole == null) {
            return null;
        }

        return siteRole;
    }

    public static String parseMethod(String siteRole) {
        return siteRole;
    }
}
