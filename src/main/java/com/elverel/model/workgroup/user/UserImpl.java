package com.elverel.model.workgroup.user;

import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;

/**
 * Site role rules of users.
 */
public class UserImpl
{
    private UserImpl()
    {
    }

    /**
     * The site role that stands for a licensing role with the site admin and publisher flags: an
     * interactor is a site admin, a publisher or an interactor; a viewer or an unlicensed user
     * publishes or not (the site admin flag counts for interactors only); a guest is a guest.
     *
     * @param licensingRoleId an ILicensingRole.LicensingRoleId value
     * @throws IllegalArgumentException for an unknown licensing role id
     */
    public static IUser.SiteRole getSiteRole(int licensingRoleId, boolean siteAdmin, boolean publisher)
    {
        ILicensingRole.LicensingRoleId id = ILicensingRole.LicensingRoleId.fromValue(licensingRoleId);
        // An unknown id fails here rather than falling through to GUEST.
        if (id == null)
        {
            throw new IllegalArgumentException("Unknown licensing role id " + licensingRoleId);
        }
        switch (id)
        {
            case INTERACTOR_ID:
                // The site admin flag wins over publisher: an interactor with both set is
                // SITE_ADMIN.
                return siteAdmin ? IUser.SiteRole.SITE_ADMIN
                    : publisher ? IUser.SiteRole.PUBLISHER : IUser.SiteRole.INTERACTOR;
            case VIEWER_ID:
                return publisher ? IUser.SiteRole.VIEWER_WITH_PUBLISH : IUser.SiteRole.VIEWER;
            case UNLICENSED_ID:
                return publisher ? IUser.SiteRole.UNLICENSED_WITH_PUBLISH : IUser.SiteRole.UNLICENSED;
            // Every other known licensing role id maps to GUEST.
            default:
                return IUser.SiteRole.GUEST;
        }
    }
}
