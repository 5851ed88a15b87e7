package com.elverel.domain.user.auth;

import com.elverel.domain.user.UserIdentity;

import org.springframework.util.MultiValueMap;

/**
 * The outside identity providers users may sign in through: OAuth providers, an OpenID Connect
 * provider, the SAML identity providers of sites, and the directory (Active Directory).
 */
public interface IIdentityProviderService
{
    /** @return the provider's authorization page URL, which returns the browser to destination with the extra parameters */
    String getOAuthAuthorizationUrl(OAuthProvider provider, String destination,
                                    MultiValueMap<String, String> extraRedirectUriParams);

    /**
     * @return the user name the provider gives for the access token
     * @throws com.elverel.domain.exceptions.LoginFailedException when the provider refuses the token
     */
    String getOAuthUserName(OAuthProvider provider, String accessToken);

    /** @return the OpenID Connect provider's authorization URL carrying the query string as its state */
    String getOpenIDConnectAuthorizationUrl(String queryString);

    /**
     * @param queryString the query string the provider sent the browser back with (code and state)
     * @return the user name of the person the provider signed in
     * @throws com.elverel.domain.exceptions.LoginFailedException when the provider refuses the code
     */
    String getOpenIDConnectUserName(String queryString);

    /** @return where the browser goes to end its SAML identity provider session */
    String getSAMLLogoutUrl();

    /**
     * @return who the directory says the user is
     * @throws com.elverel.domain.exceptions.LoginFailedException when the directory refuses the password
     */
    UserIdentity getActiveDirectoryIdentity(String userName, String password);
}
