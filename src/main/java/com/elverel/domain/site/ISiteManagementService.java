package com.elverel.domain.site;

import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;

/**
 * Creates, changes and deletes sites. The context argument that callers pass first is not used
 * (callers pass null).
 */
public interface ISiteManagementService
{
    /**
     * Creates a site; only a system admin may.
     *
     * @param siteAdminParams the site admin settings, or null for their defaults
     */
    ISite createSite(Object context, IAuthenticatedUser user, SiteParams params, SiteAdminSiteParams siteAdminParams);

    /**
     * Changes a site's settings and, when status is not null, its availability.
     *
     * @param unlicenseExceedingUsers when true, the licensed users over a new user quota lose their licence
     *        (the most recently added first); when false, such a quota is refused
     */
    ISite updateSite(Object context, IAuthenticatedUser user, int siteId, SiteParams params,
            boolean unlicenseExceedingUsers, ISite.Status status);

    /** As updateSite (params may be null: no settings change), then sets the site's logo when one is given. */
    ISite updateSiteAndLogo(Object context, IAuthenticatedUser user, int siteId, SiteParams params,
            boolean unlicenseExceedingUsers, ISite.Status status, byte[] logo);

    /** Deletes the site and everything on it, reporting progress in percent when a callback is given. */
    void deleteSite(IAuthenticatedUser user, int siteId, IProgressUpdateCallback callback);

    /**
     * Its progress is measured against the size getSiteSizes returns for the site.
     */
    void deleteSite(Object context, IAuthenticatedUser user, int siteId, IProgressUpdateCallback callback);

    /**
     * Takes no callback, so no progress is reported.
     */
    void deleteSiteById(IAuthenticatedUser user, int siteId);

    /** @return the size of each site (its users and content items), the measure of site deletion progress */
    Map<Integer, Integer> getSiteSizes(IAuthenticatedUser user, List<Integer> siteIds);
}
