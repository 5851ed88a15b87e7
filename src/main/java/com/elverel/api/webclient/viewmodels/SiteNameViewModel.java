/*
 * Holds a site's display name and URL name as two strings, copied once at construction from a
 * search result, from a SiteNameWithIdViewModel or from raw values.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.site.ISiteSearchResult;

public class SiteNameViewModel {
	private String m_name;
	private String m_urlName;

	public SiteNameViewModel(ISiteSearchResult site) {
		// The result's URL namespace is stored as the URL name, so getUrlName returns it.
		this.m_name = site.getName();
        this.m_urlName = site.getUrlNamespace();
	}

	public SiteNameViewModel(SiteNameWithIdViewModel site){
        this.m_name = site.getName();
        this.m_urlName = site.getUrlName();
	}
	
	public SiteNameViewModel(String name, String urlName){
        this.m_name = name;
        this.m_urlName = urlName;		
	}
	
	public String getUrlName(){
		return m_urlName;
	}
	
	public String getName() {
		return m_name;
	}
}
