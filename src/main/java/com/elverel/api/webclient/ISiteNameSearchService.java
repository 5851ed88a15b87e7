package com.elverel.api.webclient;

import com.elverel.api.webclient.viewmodels.SiteNameListViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Looks up site names for a user, paged and filtered.
 */
public interface ISiteNameSearchService {

	/**
	 * Returns a list of site names across all pods.
	 * 
	 * @return list of sites
	 */
	public SiteNameListViewModel getSiteNamesAcrossAllPods(IAuthenticatedUser user, PagingParams pagingParams,
			FilterParams filter);

}
