package com.elverel.core.controller;

import com.elverel.core.util.EncodingUtils;

/**
 * Builds redirect URLs.
 */
public final class RedirectUrlUtils
{
    private RedirectUrlUtils()
    {
    }

    /**
     * Adds the site's URL name as the siteUrlName query parameter; a null or empty name (the default
     * site) adds nothing.
     */
    public static String appendSiteUrlName(String url, String siteUrlName)
    {
        if (siteUrlName == null || siteUrlName.isEmpty())
        {
            return url;
        }
        // Adds "?" when the URL has no query yet and "&" otherwise. For example, "/home" with
        // "sales" gives "/home?siteUrlName=sales".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "siteUrlName=" + EncodingUtils.urlEncode(siteUrlName);
    }
}
