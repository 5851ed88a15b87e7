package com.elverel.domain.site;

/**
 * The name of a site found by a site name search.
 */
public interface ISiteSearchResult
{
    int getId();

    String getName();

    /**
     * "" for the default site, as in ISite.getUrlNamespace.
     */
    String getUrlNamespace();
}
