package com.elverel.api.rest;

import com.elverel.domain.user.IUser;

/**
 * User management as the REST API sees it.
 */
public interface IUserManagementRestApiService
{
    /**
     * The site roles the REST API reads and writes, by the names clients send, e.g. "Publisher".
     */
    enum RestApiSiteRole
    {
        /**
         * The constant names are the role names clients send, so renaming one changes which input
         * is accepted.
         */
        SiteAdministrator(IUser.SiteRole.SITE_ADMIN),
        Publisher(IUser.SiteRole.PUBLISHER),
        Interactor(IUser.SiteRole.INTERACTOR),
        ViewerWithPublish(IUser.SiteRole.VIEWER_WITH_PUBLISH),
        Viewer(IUser.SiteRole.VIEWER),
        UnlicensedWithPublish(IUser.SiteRole.UNLICENSED_WITH_PUBLISH),
        Unlicensed(IUser.SiteRole.UNLICENSED),
        Guest(IUser.SiteRole.GUEST);

        private final IUser.SiteRole m_siteRole;

        RestApiSiteRole(IUser.SiteRole siteRole)
        {
            m_siteRole = siteRole;
        }

        public IUser.SiteRole getSiteRole()
        {
            return m_siteRole;
        }

        /** @return the site role of the name, in any case, or null when there is none of that name */
        public static RestApiSiteRole fromString(String name)
        {
            for (RestApiSiteRole role : values())
            {
                // Matching ignores case: "publisher" gives Publisher. A null or unknown name gives
                // null.
                if (role.name().equalsIgnoreCase(name))
                {
                    return role;
                }
            }
            return null;
        }
    }
}
