/*
 * Exposes site administration as remoted web-client methods: creating and updating sites, reading
 * site settings for server or site admins, and listing site names or detailed sites with paging
 * and filtering. Each method takes the authenticated user plus payload parameters, parses string
 * ids into integers, and hands the work to the site service, or to the user service for admin
 * assignment. It then maps the returned domain objects into view models. Create and server-admin
 * update both build SiteParams from the settings and subscription payloads, then rebuild the
 * detailed view model for the one affected site id.
 */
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

    @RemotedMethod
    public DetailedSiteViewModel createSite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "settings", required = true) SiteSettingsViewModel siteSettings,
            @PayloadParameter(value = "siteAdminSettings", required = false) SiteAdminSettingsViewModel siteAdminSettings,
            @PayloadParameter(value = "subscriptionSettings", required = false) SiteSubscriptionSettingsViewModel siteSubscriptionSettings) {

        // Both payloads are folded into one SiteParams before the service call;
        // subscriptionSettings is optional, so it may be null here.
        SiteParams siteParams = constructSiteParams(siteSettings, siteSubscriptionSettings);
        ISite site = m_siteService.createSite(user, siteParams);

        // Re-reads the new site by id; this fetched instance, not the object returned by
        // createSite, is the one admins are assigned to below.
        ISite newSite = m_siteService.getSiteById(user, site.getId());

        // Admins are assigned only when the optional siteAdminSettings payload is present and
        // carries an admin user list; otherwise creation leaves admin roles untouched.
        if (siteAdminSettings != null && siteAdminSettings.getAdminUsers() != null) {
            // setSiteAdminsForUsers takes a list of sites, so the single new site is wrapped in a
            // one-element list.
            List<ISite> siteAdmins = Lists.newArrayList();
            siteAdmins.add(newSite);

            m_userService.setSiteAdminsForUsers(user, siteAdmins, siteAdminSettings.getAdminUsers());
        }

        // A one-element id list goes in, so get(0) takes the only view model back.
        return getSiteViewModels(user, Lists.newArrayList(site.getId())).get(0);
    }

    @RemotedMethod
    public DetailedSiteViewModel updateSiteSettingsForServerAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr,
            @PayloadParameter(value = "settings", required = true) SiteSettingsViewModel siteSettings,
            @PayloadParameter(value = "subscriptionSettings", required = false) SiteSubscriptionSettingsViewModel siteSubscriptionSettings) {
        // A non-numeric id such as "abc" makes parseInt throw NumberFormatException before any
        // site is read or changed.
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
        // Only the metrics-enabled flag from the site admin payload is written; no other field of
        // that view model is used here.
        m_siteService.updateSiteMetricsEnabled(user, siteId,
                siteSettings.isMetricsEnabled());
        // Returns a fresh read of the same site, passing the id back as a string, e.g. 42 becomes
        // "42".
        return getSiteSettingsForSiteAdmin(user, siteId.toString());
    }

    /**
     * Served to mobile clients from V2_0 onward, the version at which getSiteNames stops.
     */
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
        // Only the name of each pair is kept; totalCount and moreItems are copied from the page so
        // the client can tell whether more pages follow.
        List<String> siteNames = Lists.newArrayList();
        for (ISiteNamePair siteNamePair : namesPage.itemsInPage) {
            siteNames.add(siteNamePair.getName());
        }
        return new SiteNameListViewModel(namesPage.totalCount, namesPage.moreItems, siteNames);
    }

    /**
     * Mobile versions V1_0 up to V2_0; unlike the cross-pod variant, it queries the user's own
     * sites and returns each site's id with its name.
     */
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
        // The view model is built from the id of the site just fetched, so a site that getSiteById
        // cannot return never reaches the mapping step.
        return getSiteViewModels(user, Lists.newArrayList(site.getId())).get(0);
    }

    @RemotedMethod
    public SiteAdminSiteViewModel getSiteSettingsForSiteAdmin(
            IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String siteIdAsStr) {
        Integer siteId = Integer.parseInt(siteIdAsStr);
        ISite site = m_siteService.getSiteById(user, siteId);
        // The site-admin view carries three fields read from the site: the metrics flag, whether a
        // metrics connection exists, and the warehouse database name.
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

        // The sort clauses, which may be absent, choose between two listing paths; both receive
        // the same paging, filter and sort arguments.
        if (requiresCustomSortingForSites(sortOrderClauses)) {
            return getSitesWithCustomSorting(user, pagingParams, filterParams, sortOrderClauses);
        }
        return getSitesWithoutCustomSorting(user, pagingParams, filterParams, sortOrderClauses);
    }
}
