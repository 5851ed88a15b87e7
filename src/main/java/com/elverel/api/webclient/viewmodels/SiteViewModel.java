/*
 * Wraps a site and reads it on each getter call, giving the id as a decimal string and the URL
 * namespace as urlName.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.site.ISite;

/**
 * A very basic site view model.
 */
public final class SiteViewModel {

    private final ISite m_site;

    public SiteViewModel(ISite site) {
        m_site = site;
    }

    public String getId() {
        return Integer.toString(m_site.getId());
    }

    public String getName() {
        return m_site.getName();
    }

    public String getUrlName() {
        return m_site.getUrlNamespace();
    }

}
