/*
 * Wraps a site search result and reads it on every getter call, nothing copied; the numeric id
 * returns as a decimal string.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.site.ISiteSearchResult;

public class SiteNameWithIdViewModel {
	private ISiteSearchResult m_site;

	public SiteNameWithIdViewModel(ISiteSearchResult site) {
		m_site = site;
	}
	
	public String getId() {
		return Integer.toString(m_site.getId());
	}

	public String getUrlName(){
		return m_site.getUrlNamespace();
	}
	
	public String getName() {		
		return m_site.getName();
	}
}
