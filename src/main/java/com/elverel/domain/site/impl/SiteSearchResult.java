/*
 * Copies a site's id, name and URL namespace once, at construction. A result therefore keeps those
 * values even if the site changes later. SiteService turns each listed site into one of these.
 */
package com.elverel.domain.site.impl;

import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSearchResult;

/**
 * The id, name and URL namespace of a site found by a search.
 */
class SiteSearchResult implements ISiteSearchResult
{
    private final int m_id;
    private final String m_name;
    private final String m_urlNamespace;

    SiteSearchResult(ISite site)
    {
        m_id = site.getId();
        m_name = site.getName();
        m_urlNamespace = site.getUrlNamespace();
    }

    @Override
    public int getId()
    {
        return m_id;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getUrlNamespace()
    {
        return m_urlNamespace;
    }
}
