package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The logo a site shows in its masthead.
 */
public interface ISiteCustomizationService
{
    /** @return whether sites may have their own logo (setting "wgserver.site_customization.enabled") */
    boolean isSiteCustomizationEnabled();

    /** @return the logo of the user's site, or null when it has none */
    ISiteLogo getLogo(IAuthenticatedUser user);

    /** Sets the logo of the user's site; only its admins may. */
    ISiteLogo uploadLogo(IAuthenticatedUser user, byte[] image);

    /**
     * Afterwards getLogo returns null for the user's site.
     */
    void deleteLogo(IAuthenticatedUser user);
}
