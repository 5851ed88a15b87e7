package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.SiteThirdPartyAuthenticationState;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import java.util.List;
import java.util.Map;

/**
 * The SAML set-up of the signed-in user's site and which of its users sign in through it.
 */
public interface ISiteSAMLConfigurationService
{
    /** @throws com.elverel.domain.exceptions.PermissionDeniedException unless the user may edit it */
    void checkUserCanEditSAMLConfiguration(IAuthenticatedUser user);

    ISiteSAMLConfiguration getSAMLConfiguration(IAuthenticatedUser user);

    ISiteSAMLConfiguration setSAMLEnabled(IAuthenticatedUser user, boolean enabled);

    /**
     * Sets the identity provider from its SAML metadata (an EntityDescriptor document).
     *
     * @throws com.elverel.domain.exceptions.ForbiddenOperationException when the metadata can't be used
     */
    ISiteSAMLConfiguration updateIdentityProvider(IAuthenticatedUser user, String entityDescriptor);

    /**
     * Afterwards the identity provider getters return null, as when none is set.
     */
    ISiteSAMLConfiguration removeIdentityProvider(IAuthenticatedUser user);

    /**
     * These are attribute names. When useFullName is true, fullNameMapping is used in place of
     * firstNameMapping and lastNameMapping.
     */
    void setSiteAttributeMapping(IAuthenticatedUser user, String emailMapping, String firstNameMapping,
                                 String lastNameMapping, String fullNameMapping, boolean useFullName);

    SiteThirdPartyAuthenticationState getSiteAuthState(IAuthenticatedUser user);

    /** @return the site's SAML log, one entry a line */
    String getSiteSAMLLog(IAuthenticatedUser user);

    /** @return the signed-in user's own setting */
    SiteUserAuthSetting getUserAuthSetting(IAuthenticatedUser user);

    /**
     * Looks the setting up by user id, with no signed-in user given.
     */
    SiteUserAuthSetting getUserAuthSetting(int userId);

    /** @return the settings of the site users with those ids, keyed by user luid */
    Map<String, SiteUserAuthSetting> getUserAuthSettings(IAuthenticatedUser user, List<Integer> userIds);

    void setUserAuthSetting(IAuthenticatedUser user, Integer userId, SiteUserAuthSetting authSetting,
                            ISiteSAMLConfiguration samlConfiguration);
}
