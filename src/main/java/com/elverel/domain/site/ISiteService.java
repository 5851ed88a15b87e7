package com.elverel.domain.site;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Reads sites and changes their availability and site admin settings.
 */
public interface ISiteService
{
    /** @return the default site, the one without a URL namespace */
    ISite getDefaultSite();

    /** @throws com.elverel.domain.exceptions.SiteNotFoundException when there is no such site */
    ISite getSite(IAuthenticatedUser user, int siteId);

    /** @throws com.elverel.domain.exceptions.SiteNotFoundException when there is no such site */
    ISite getSiteByLuid(String luid);

    /** @throws com.elverel.domain.exceptions.SiteNotFoundException when there is no such site */
    ISite getSiteByName(String name);

    /** @throws com.elverel.domain.exceptions.SiteNotFoundException when there is no such site */
    ISite getSiteByUrlNamespace(String urlNamespace);

    /** @return the sites with those ids that exist, in id order (callers are admin views and the service process) */
    List<ISite> getSitesByIds(IAuthenticatedUser user, Collection<Integer> siteIds);

    /** @return the sites the user may sign in to, ordered by name */
    SortedSet<ISite> getSitesForUser(IAuthenticatedUser user);

    /** @return the number of sites the user may sign in to */
    int getAccessibleSiteCount(IAuthenticatedUser user);

    /** @return one page of the sites visible to the user, in id order */
    PageOfItems<ISite> getSitesWithOffset(IAuthenticatedUser user, int startIndex, int maxItems);

    /** @return one page of the names of the sites visible to the user, filtered and sorted */
    PageOfItems<ISiteSearchResult> getSiteNamesForUser(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /** @return true when the server holds more than the default site */
    boolean isMultiSite();

    /** @return the bytes of content stored on the site */
    long getTotalStorageUsed(int siteId);

    /** @return the bytes of content stored on each of the sites */
    Map<Integer, Long> getTotalStorageUsed(List<Integer> siteIds);

    /**
     * @return the storage left on the site after replacing existingResourceSize bytes by size bytes
     *         (negative: the overage), or null when the site has no storage quota
     */
    Long getRemainingSiteQuota(IAuthenticatedUser user, int siteId, long size, long existingResourceSize);

    /** @return how many more users the user's site may hold, or null when it has no user quota */
    Long getAvailableUserQuota(IAuthenticatedUser user);

    /** Sets the site active or suspended; a locked site can't be changed. */
    ISite updateSiteAvailability(IAuthenticatedUser user, int siteId, ISite.Status status);

    /** Sets the settings a site admin may change. */
    ISite updateSiteSettingsForSiteAdmin(IAuthenticatedUser user, int siteId, SiteAdminSiteParams params);
}
