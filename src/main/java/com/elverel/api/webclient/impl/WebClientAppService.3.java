package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.DetailedSiteListViewModel;
import com.elverel.api.webclient.viewmodels.DetailedSiteViewModel;
import com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameWithIdListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameWithIdViewModel;
import com.elverel.api.webclient.viewmodels.SiteSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteNamePair;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import java.util.List;
import java.util.Map;

@WebClientApiMethodCollection
public class WebClientAppService {
    private final IUserService m_userService;
    private final IApp m_app;
    final ISiteService m_siteService;

    @RemotedMethod
    public DetailedSiteViewModel createSite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "settings", required = true) SiteSettingsViewModel siteSettings,
            @PayloadParameter(value = "siteAdminSettings", required = false) SiteAdminSettingsViewModel siteAdminSettings,
            @PayloadParameter(value = "subscriptionSettings", required = false) SiteSubscriptionSettingsViewModel siteSubscriptionSettings) {

        SiteParams siteParams = constructSiteParams(siteSettings, siteSubscriptionSettings);
        ISite site = m_siteService.createSite(user, siteParams);

        // Fetched again by id, and this instance is the one the admin assignment below is applied
        // to.
        ISite newSite = m_siteService.getSiteById(user, site.getId());

        // Admins are set only when the optional settings and their user list are both present. An
        // empty list is still passed through.
        if (siteAdminSettings != null && siteAdminSettings.getAdminUsers() != null) {
            List<ISite> siteAdmins = Lists.newArrayList();
            siteAdmins.add(newSite);

            // This runs after the site has been created, so a failure here leaves the new site in
            // place without its admins.
            m_userService.setSiteAdminsForUsers(user, siteAdmins, siteAdminSettings.getAdminUsers());
        }

        // Reads back by id so the response carries the same counts and storage figures as the
        // other site views. The call to get(0) assumes the new site is returned by getSitesByIds.
        return getSiteViewModels(user, Lists.newArrayList(site.getId())).get(0);
    }

    @RemotedMethod
    public DetailedSiteViewModel updateSiteSettingsForServerAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr,
            @PayloadParameter(value = "settings", required = true) SiteSettingsViewModel siteSettings,
            @PayloadParameter(value = "subscriptionSettings", required = false) SiteSubscriptionSettingsViewModel siteSubscriptionSettings) {
        // A missing or non-numeric id throws NumberFormatException before any service call.
        Integer siteId = Integer.parseInt(siteIdAsStr);
        SiteParams siteParams = constructSiteParams(siteSettings, siteSubscriptionSettings);
        ISite site = m_siteService.updateSite(user, siteId, siteParams);
        return getSiteViewModels(user, Lists.newArrayList(site.getId())).get(0);
    }

    @RemotedMethod
    public SiteAdminSiteViewModel updateSiteSettingsForSiteAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr,
            @PayloadParameter(value = "siteAdminSettings", required = true) SiteAdminSettingsViewModel siteSettings) {
        Integer siteId = Integer.parseInt(siteIdAsStr);
        m_siteService.updateSiteMetricsEnabled(user, siteId,
                siteSettings.isMetricsEnabled());
        // Reads the settings back after the update, so the response reflects what was stored.
        return getSiteSettingsForSiteAdmin(user, siteId.toString());
    }

    private SiteParams constructSiteParams(SiteSettingsViewModel siteSettings,
            SiteSubscriptionSettingsViewModel siteSubscriptionSettings) {
        // When the quota is disabled, null is passed instead of whatever byte value the client
        // sent.
        Long storageQuotaBytes = siteSettings.isStorageQuotaEnabled() ?
                siteSettings.getStorageQuotaBytes() :
                null;

        // Quota should only be enforced if site admins have the permission to add
        // users to the site.
        Integer userQuota =
                siteSettings.isUserQuotaEnabled() && siteSettings.isSiteAdminsCanAddUsers() ?
                        siteSettings.getUserQuota() :
                        null;

        // Subscription fields default to off and null. They are filled in only when subscriptions
        // are enabled for the whole server, and the client's values are ignored otherwise.
        boolean enableSubscriptions = false;
        String customSubscriptionEmail = null;
        String customSubscriptionFooter = null;
        if (m_app.getBool("subscriptions.enabled")) {
            // The subscription settings are optional in the payload but required when server
            // subscriptions are on. Their absence is rejected here, before anything is created or
            // updated.
            if (siteSubscriptionSettings == null) {
                throw new InvalidParameterException(
                        VizportalErrorCode.SITE_SUBSCRIPTION_SETTINGS_MISSING,
                        "subscriptionSettings is required when server subscriptions are enabled.");
            }
            enableSubscriptions = siteSubscriptionSettings.isSubscriptionsEnabled();
            // Custom email and footer text are kept only when their enabled flags are set.
            // Otherwise null is passed even if text was supplied.
            if (siteSubscriptionSettings.isCustomSubscriptionEmailEnabled()) {
                customSubscriptionEmail = siteSubscriptionSettings.getCustomSubscriptionEmail();
            }
            if (siteSubscriptionSettings.isCustomSubscriptionFooterEnabled()) {
                customSubscriptionFooter = siteSubscriptionSettings.getCustomSubscriptionFooter();
            }
        }
        return new SiteParams(
                siteSettings.getName(),
                siteSettings.getUrlName(),
                userQuota,
                siteSettings.isSiteAdminsCanAddUsers(),
                storageQuotaBytes,
                siteSettings.isMetricsEnabled(),
                customSubscriptionEmail,
                customSubscriptionFooter,
                enableSubscriptions,
                siteSettings.isAuthoringEnabled(),
                siteSettings.isSheetImageEnabled(),
                siteSettings.isVersionHistoryEnabled());
    }

    @MobileApiMethod(startVersion = MobileApiVersion.V2_0)
    @RemotedMethod
    public SiteNameListViewModel getSiteNamesAcrossAllPods(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams) {
        PageOfItems<ISiteNamePair> namesPage = m_siteService.getSiteNamesAcrossAllPods(
                user,
                ObjectMapper.mapFilterParams(filterParams),
                // This method does not support domain sort order clauses
                null,
                ObjectMapper.mapPagingParams(pagingParams));
        List<String> siteNames = Lists.newArrayList();
        for (ISiteNamePair siteNamePair : namesPage.itemsInPage) {
            siteNames.add(siteNamePair.getName());
        }
        // The list holds names only, with no ids.
        return new SiteNameListViewModel(namesPage.totalCount, namesPage.moreItems, siteNames);
    }

    @MobileApiMethod(startVersion = MobileApiVersion.V1_0, endVersion = MobileApiVersion.V2_0)
    @RemotedMethod
    public SiteNameWithIdListViewModel getSiteNames(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams) {
        PageOfItems<ISiteSearchResult> namesPage = m_siteService.getSiteNamesForUser(
            user,
            ObjectMapper.mapFilterParams(filterParams),
            // This method does not support domain sort order clauses
            null,
            ObjectMapper.mapPagingParams(pagingParams));
        List<SiteNameWithIdViewModel> siteNames = Lists.newArrayList();
        for (ISiteSearchResult siteSearchResult : namesPage.itemsInPage) {
            siteNames.add(new SiteNameWithIdViewModel(siteSearchResult.getId(), siteSearchResult.getName()));
        }
        return new SiteNameWithIdListViewModel(namesPage.totalCount, namesPage.moreItems, siteNames);
    }

    @RemotedMethod
    public DetailedSiteViewModel getSiteSettingsForServerAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr) {
        Integer siteId = Integer.parseInt(siteIdAsStr);
        ISite site = m_siteService.getSiteById(user, siteId);
        return getSiteViewModels(user, Lists.newArrayList(site.getId())).get(0);
    }

    @RemotedMethod
    public SiteAdminSiteViewModel getSiteSettingsForSiteAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr) {
        Integer siteId = Integer.parseInt(siteIdAsStr);
        ISite site = m_siteService.getSiteById(user, siteId);
        SiteAdminSiteViewModel siteSettingsForSiteAdmin = new SiteAdminSiteViewModel();
        siteSettingsForSiteAdmin.setMetricsEnabled(site.isMetricsEnabled());
        siteSettingsForSiteAdmin.setHasMetricsConnection(site.hasMetricsConnection());
        siteSettingsForSiteAdmin.setWarehouseDatabaseName(site.getWarehouseDatabaseName());

        return siteSettingsForSiteAdmin;
    }

    @RemotedMethod
    public DetailedSiteListViewModel getSites(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {

        if (requiresCustomSortingForSites(sortOrderClauses)) {
            return getSitesWithCustomSorting(user, pagingParams, filterParams, sortOrderClauses);
        }
        return getSitesWithoutCustomSorting(user, pagingParams, filterParams, sortOrderClauses);
    }

    // Sorting by any field other than name or urlName is done here rather than
    // by the domain code.
    private boolean requiresCustomSortingForSites(List<SortOrderClause> sortOrderClauses) {
        if (sortOrderClauses == null)
            return false;

        for (SortOrderClause sortOrderClause : sortOrderClauses) {
            // Field names are compared without regard to case, so "URLNAME" stays on the domain
            // path.
            if (!sortOrderClause.field.equalsIgnoreCase("name")
                    && !sortOrderClause.field.equalsIgnoreCase("urlName"))
                return true;
        }
        return false;
    }

    private DetailedSiteListViewModel getSitesWithoutCustomSorting(IAuthenticatedUser user,
                com.elverel.api.webclient.PagingParams pagingParams,
                com.elverel.api.webclient.FilterParams filterParams,
                List<SortOrderClause> sortOrderClauses) {
        PageOfItems<ISiteSearchResult> sitesPage = m_siteService.getSiteNamesForUser(
                user,
                ObjectMapper.mapFilterParams(filterParams),
                ObjectMapper.mapSortOrderClauses(sortOrderClauses),
                ObjectMapper.mapPagingParams(pagingParams));
        List<Integer> siteIds = Lists.newArrayList();
        for (ISiteSearchResult siteSearchResult : sitesPage.itemsInPage) {
            siteIds.add(siteSearchResult.getId());
        }
        List<DetailedSiteViewModel> sites = getSiteViewModels(user, siteIds);
        return new DetailedSiteListViewModel(sitesPage.totalCount, sitesPage.moreItems, sites);
    }

    private DetailedSiteListViewModel getSitesWithCustomSorting(IAuthenticatedUser user,
            com.elverel.api.webclient.PagingParams pagingParams,
            com.elverel.api.webclient.FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses) {
        // Custom sorting needs every matching site in memory before paging, so the cost grows with
        // the size of the whole filtered result rather than the page size.
        List<ISiteSearchResult> siteSearches = getAllSites(user, filterParams);
        List<Integer> siteIds = Lists.newArrayList();
        for (ISiteSearchResult siteSearchResult : siteSearches) {
            siteIds.add(siteSearchResult.getId());
        }
        List<DetailedSiteViewModel> sites = getSiteViewModels(user, siteIds);
        List<com.elverel.domain.SortOrderClause> sortOrderClausesInternal = ObjectMapper.mapSortOrderClauses(sortOrderClauses);
        SiteSorter.sort(sites, sortOrderClausesInternal);

        PagingParams pagingParamsInternal = ObjectMapper.mapPagingParams(pagingParams);
        int totalCount = sites.size();
        // Computed from the full sorted list before it is cut down to one page. With 25 sites,
        // startIndex 0 and maxItems 10, 25 > 10 gives true. With startIndex 20 the result is
        // false.
        boolean moreItems = totalCount > pagingParamsInternal.startIndex + pagingParamsInternal.maxItems;
        sites = getClientViewModelsPage(sites, pagingParamsInternal);

        // The total count is the number of sites the search matched, not the number that got view
        // models. Any ids dropped by getSiteViewModels are still counted here.
        return new DetailedSiteListViewModel(siteSearches.size(), moreItems, sites);
    }

    private List<ISiteSearchResult> getAllSites(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams) {
        List<ISiteSearchResult> siteSearches = Lists.newArrayList();
        com.elverel.api.webclient.PagingParams pagingParams = new com.elverel.api.webclient.PagingParams(0,
                m_app.getInt("vizportal.max_page_size"));
        // Stops only when the service reports no more items. A service that keeps reporting
        // moreItems with empty pages would never advance the start index.
        while (true) {
            // Perform paged fetch.
            PageOfItems<ISiteSearchResult> sitesPage = m_siteService.getSiteNamesForUser(
                    user, ObjectMapper.mapFilterParams(filterParams), null /* sort order clauses */,
                    ObjectMapper.mapPagingParams(pagingParams));
            siteSearches.addAll(sitesPage.itemsInPage);
            if (!sitesPage.moreItems) {
                break;
            }
            // The next start index advances by the number of items actually returned, not by the
            // requested page size. This holds even if the service returns a short page while
            // moreItems is still true.
            pagingParams.startIndex = pagingParams.startIndex + sitesPage.itemsInPage.size();
        }
        return siteSearches;
    }

    // Get sites along with the counts like users, admins and storage
    private List<DetailedSiteViewModel> getSiteViewModels(IAuthenticatedUser user, List<Integer> sortedSiteIds) {

        List<ISite> sites = m_siteService.getSitesByIds(user, sortedSiteIds);
        List<DetailedSiteViewModel> siteViewModels = Lists.newArrayList();

        // When there are no sites, an empty list is returned and none of the count queries are
        // made.
        if (sites == null || sites.size() <= 0)
            return siteViewModels;

        Map<Integer, Integer> usersCountMap = m_userService.getUsersCount(sortedSiteIds, false);
        Map<Integer, Integer> licensedUserCountsMap = m_userService.getLicensedUserCountsBySites(user, sortedSiteIds);
        Map<Integer, Integer> adminsCountMap = m_userService.getSiteAdminCount(sortedSiteIds);
        Map<Integer, ISite> sitesMap = Maps.newHashMap();
        for (ISite site : sites) {
            sitesMap.put(site.getId(), site);
        }
        Map<Integer, Long> siteStorageMap = m_siteService.getTotalStorageUsed(sortedSiteIds);

        boolean serverSubscriptionsEnabled = m_app.getBool("subscriptions.enabled");

        // Iterate over sortedSiteIds rather than sites so the result keeps the
        // order of the requested ids.
        for (Integer siteId : sortedSiteIds) {
            ISite site = sitesMap.get(siteId);
            if (site == null)
                continue;

            Integer usersCount = usersCountMap.get(site.getId());
            // Any of these counts may be null when a map has no entry for the site. They are
            // passed on to the view model as null.
            Integer licensedUsersCount = licensedUserCountsMap.get(siteId);
            Integer adminsCount = adminsCountMap.get(site.getId());
            Long storageUsed = siteStorageMap.get(site.getId());

            Integer storageQuotaPercentUsed = null;
            if (site.isStorageQuotaEnabled()
                    && site.getStorageQuota() != null
                    && site.getStorageQuota() > 0
                    && storageUsed != null) {
                // Percent of the storage quota used, truncated toward zero: 750 bytes used of a
                // 1000-byte quota gives (750*100)/1000 = 75. Usage over the quota gives more than
                // 100. The guard above keeps this from dividing by a null or zero quota and from
                // unboxing a missing usage value.
                storageQuotaPercentUsed = (int) ((float) (storageUsed * 100) / site.getStorageQuota());
            }

            DetailedSiteViewModel siteViewModel = new DetailedSiteViewModel(site, usersCount, licensedUsersCount, adminsCount, storageUsed, storageQuotaPercentUsed, serverSubscriptionsEnabled);
            siteViewModels.add(siteViewModel);
        }

        return siteViewModels;
    }
}
