/*
 * Returns one page of the site names the given user can see. ObjectMapper converts the web layer's
 * paging and filter parameters, plus a fixed sort on the name field, into domain form for the site
 * service. Each result on the returned page is wrapped in a SiteNameViewModel, and the total count
 * and more-items flag are copied through unchanged.
 */
package com.elverel.api.webclient.impl;

import com.google.common.collect.Lists;
import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.ISiteNameSearchService;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.viewmodels.SiteNameListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameViewModel;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultSiteNameSearchService implements ISiteNameSearchService {
  private final ISiteService m_siteService;

  @Autowired
  public DefaultSiteNameSearchService(ISiteService siteService) {
    m_siteService = siteService;
  }

  @Override
  public SiteNameListViewModel getSiteNamesAcrossAllPods(IAuthenticatedUser user, PagingParams pagingParams,
                                                         FilterParams filterParams) {
    // The caller cannot change the sort: every request orders by the name field with the flag set
    // to true, whatever the client sends.
    List<SortOrderClause> sortOrderClauses = Lists.newArrayList(
      new SortOrderClause(ObjectMapper.NAME, true));
    PageOfItems<ISiteSearchResult> sitesPage = m_siteService.getSiteNamesForUser(user,
      ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses),
      ObjectMapper.mapPagingParams(pagingParams));

    List<SiteNameViewModel> siteNameViewModels = Lists.newArrayList();
    // Only the items on the current page are converted, while totalCount covers all matches, so it
    // can exceed the size of this list.
    for (ISiteSearchResult site : sitesPage.itemsInPage) {
      siteNameViewModels.add(new SiteNameViewModel(site));
    }

    return new SiteNameListViewModel(sitesPage.totalCount, sitesPage.moreItems, siteNameViewModels);
  }
}
