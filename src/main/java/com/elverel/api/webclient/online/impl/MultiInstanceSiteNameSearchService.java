package com.elverel.api.webclient.online.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.ISiteNameSearchService;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.impl.ObjectMapper;
import com.elverel.api.webclient.viewmodels.SiteNameListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameViewModel;
import com.elverel.core.configuration.IApp;
import com.elverel.core.spring.MultiInstanceOverride;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.online.services.IClientFactory;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;
import com.elverel.multiinstance.data.client.ISite;
import com.elverel.multiinstance.data.client.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

// Site name search across all pods of a multi-instance deployment
@Service
@MultiInstanceOverride
public class MultiInstanceSiteNameSearchService implements ISiteNameSearchService {

    private final IApp m_app;
    private final IMultiInstanceDataClient m_midsClient;
    private final ISiteService m_siteService;
    private final int m_maxNamesOnlyPageSize;

    @Autowired
    public MultiInstanceSiteNameSearchService(final IApp app, final IClientFactory clientFactory,
            final ISiteService siteService) {
        m_app = app;
        m_midsClient = clientFactory.midsClientInstance();
        m_siteService = siteService;
        // The page size is read once at construction, so changing the config needs a restart. It
        // caps how many site names the site service returns for system admins.
        m_maxNamesOnlyPageSize = m_app.getInt("vizportal.max_names_only_page_size");
    }

    /**
     * Returns the names of the sites where the user has an account, looked up in MIDS; for system admins the
     * site names from the site service are added as well.
     */
    @Override
    public SiteNameListViewModel getSiteNamesAcrossAllPods(IAuthenticatedUser user, PagingParams pagingParams,
            FilterParams filterParams) {
        
        // When matching is case-insensitive, the filter values are upper-cased here and each site
        // name is upper-cased below, so both sides of the comparison use the same case.
        final boolean caseSensitive = m_app.getBool("saas.multiinstance.case_sensitive_site_names");
        final com.elverel.domain.FilterParams newFilterParams = caseSensitive ?
                ObjectMapper.mapFilterParams(filterParams) : ObjectMapper.mapFilterParamsConvertingToUpper(filterParams);
                
        final String authUserId = user.getUser().getSystemUser().getAuthUserId();
        // A user unknown to MIDS gets an empty site list instead of an error; system admins can
        // still see site-service results.
        final IUser miUser = m_midsClient.getUser(authUserId);

        final Collection<? extends ISite> miSites = miUser == null
                ? Collections.<ISite> emptyList()
                : miUser.getSites();

        final HashMap<String, SiteNameViewModel> result = new HashMap<String, SiteNameViewModel>();

        // Add the site names from the site, ie, the user has account on these
        for (final ISite site : miSites) {
            
            // match case-insensitively unless configured to be case sensitive
            String nameToMatch = caseSensitive? site.getName() : site.getName().toUpperCase();
            
            // The site name is passed with a null field name, so every clause is applied to it
            // whatever field the clause names.
            if (!FilterHelper.matches(newFilterParams, null, nameToMatch)) {
                continue;
            }
            final String uri = site.getUri();
            // add site names where user has account(MIDS API)
            result.put(uri, new SiteNameViewModel(site.getName(), uri));
        }

        // For system admins, we add the site names known to the site service
        if (user.isSystemAdmin()) {
            // Filtering is done by the site service with the already case-mapped filter, and only
            // the first m_maxNamesOnlyPageSize matches are taken, before the caller's own paging
            // is applied.
            final PageOfItems<ISiteSearchResult> sites = m_siteService.getSiteNamesForUser(user, newFilterParams, null,
                    new com.elverel.domain.PagingParams(0, m_maxNamesOnlyPageSize));

            // Keyed by URI, so a site found in both sources appears once, with the site-service
            // name overwriting the MIDS one.
            for (final ISiteSearchResult siteResult : sites.itemsInPage) {
                final String name = siteResult.getName();
                final String uri = siteResult.getUrlNamespace();
                // add site names from the site service for admin user
                result.put(uri, new SiteNameViewModel(name, uri));
            }
        }

        // The TreeSet orders entries by name and treats equal names as duplicates: two sites with
        // the same name but different URIs collapse into one entry.
        final SortedSet<SiteNameViewModel> viewModels =
                new TreeSet<SiteNameViewModel>(new Comparator<SiteNameViewModel>() {

                    @Override
                    public int compare(SiteNameViewModel o1, SiteNameViewModel o2) {
                        return o1.getName().compareTo(o2.getName());
                    }

                });

        // collection to sort them
        viewModels.addAll(result.values());

        // turn into sorted list
        final List<SiteNameViewModel> siteNameViewModels = new ArrayList<SiteNameViewModel>(viewModels.size());
        siteNameViewModels.addAll(viewModels);

        // get the page
        final PageOfItems<SiteNameViewModel> models = createPageOfItems(siteNameViewModels, pagingParams);

        // The total count is the number of merged, de-duplicated names, not a count held by either
        // source.
        return new SiteNameListViewModel(models.totalCount, models.moreItems, models.itemsInPage);
    }

    public <T> PageOfItems<T> createPageOfItems(List<T> items, PagingParams pagingParams) {
        if (items == null) {
            return null;
        }

        // The start and end indexes are both clamped to the list size. A start index past the
        // list size gives an empty page. Example: 25 items, start 20,
        // max 10 gives items 20 to 24.
        final int start = Math.min(pagingParams.startIndex, items.size());
        final List<T> page = items.subList(start, Math.min(start + pagingParams.maxItems, items.size()));

        // Example: start 0, page size 10, 25 items gives 0 + 10 < 25, so more items remain.
        final boolean moreItems = pagingParams.startIndex + page.size() < items.size();
        
        return new PageOfItems<T>(page, items.size(), moreItems);
    }

}
