/*
 * Bundles a list of site names with a total count and a more-items flag in public final fields.
 * The class stores the list reference passed by the caller directly, and totalCount may be null.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

/**
 * Model view of a list of site names
 */
public class SiteNameListViewModel {

	public final Integer totalCount;
	public final boolean moreItems;
	public final List<SiteNameViewModel> siteNames;

	public SiteNameListViewModel(Integer totalCount, boolean moreItems, List<SiteNameViewModel> siteNames) {
		this.totalCount = totalCount;
		this.moreItems = moreItems;
		this.siteNames = siteNames;
	}
}
