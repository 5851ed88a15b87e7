package com.elverel.domain.user.auth;

import com.elverel.domain.user.IAuthenticatedUser;

import org.springframework.util.MultiValueMap;

/**
 * Signs users in through each of the supported ways and hands back the authenticated user of the
 * new session. Passwords arrive encrypted with a key handed out by IEncryptionService.
 */
public interface ILoginAppService
{
    /**
     * Signs in with a user name and an encrypted password, on the one site the user belongs to
     * (or the default site).
     *
     * @param sessionId the key id of the public key the password was encrypted with, or the
     *            current workgroup session id, or null for the login-session key
     */
    IAuthenticatedUser login(String sessionId, String userName, String crypted, RemoteIPChain remoteIPChain,
                             boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedUsersLogin,
                             String requestHost);

    /** Signs in with a user name and an encrypted password on the site with the given URL namespace. */
    IAuthenticatedUser loginWithSite(String siteUrlNamespace, String sessionId, String userName, String crypted,
                                     RemoteIPChain remoteIPChain, boolean allowUnlicensedUsersLogin,
                                     boolean desktopOrCommandLineClient, String requestHost);

    /** Signs in the holder of a client certificate, identified by the certificate's common name. */
    IAuthenticatedUser certificateLogin(String sessionId, RemoteIPChain remoteIPChain,
                                        boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedUsersLogin,
                                        String requestHost, String base64EncodedCertificate, String cn);

    /**
     * Like certificateLogin, but on the site with that URL namespace. It takes no session id,
     * request host or failIfUserCanLoginToMultipleSites.
     */
    IAuthenticatedUser certificateLoginWithSite(String siteUrlNamespace, RemoteIPChain remoteIPChain,
                                                boolean allowUnlicensedUsersLogin, String base64EncodedCertificate,
                                                String cn);

    /** Signs in a user whose identity a trusted front end (single sign-on) vouched for. */
    IAuthenticatedUser ssoLogin(String sessionId, String userName, String domainName, RemoteIPChain remoteIPChain,
                                boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedUsersLogin,
                                String requestHost);

    /**
     * The site form of ssoLogin. Unlike ssoLogin it takes no domainName,
     * failIfUserCanLoginToMultipleSites or requestHost.
     */
    IAuthenticatedUser ssoLoginWithSite(String siteUrlNamespace, String sessionId, String userName,
                                        RemoteIPChain remoteIPChain, boolean allowUnlicensedUsersLogin);

    /** Signs in the guest user of a site. */
    IAuthenticatedUser guestlogin(String siteUrlNamespace, String remoteIp);

    /** @return the URL of the OAuth provider's sign-in page to redirect the browser to */
    String initiateOAuthLogin(OAuthProvider authProvider, String destination,
                              MultiValueMap<String, String> extraRedirectUriParams);

    /**
     * accessToken comes from the provider; IIdentityProviderService.getOAuthUserName turns it into
     * the user name. With failIfUserCanLoginToMultipleSites true, a user on several sites fails
     * instead of being given one site.
     */
    IAuthenticatedUser oauthLogin(String accessToken, OAuthProvider authProvider, RemoteIPChain remoteIPChain,
                                  boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedUsersLogin,
                                  String requestHost);

    /**
     * The site form of oauthLogin. It still takes failIfUserCanLoginToMultipleSites, although the
     * site is named.
     */
    IAuthenticatedUser oauthLoginWithSite(String accessToken, OAuthProvider authProvider, String siteUrlNamespace,
                                          RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites,
                                          boolean allowUnlicensedUsersLogin, String requestHost);

    /** @return the URL of the OpenID Connect provider's authorization page */
    String openIDConnectLoginInitialRequestHandler(String queryString);

    /**
     * queryString is what the provider sent the browser back with (code and state), after
     * openIDConnectLoginInitialRequestHandler sent it there.
     */
    IAuthenticatedUser openIDConnectLogin(String queryString, RemoteIPChain remoteIPChain,
                                          boolean failIfUserCanLoginToMultipleSites,
                                          boolean allowUnlicensedUsersLogin, String requestHost);

    /**
     * The site form of openIDConnectLogin, taking the same returned query string.
     */
    IAuthenticatedUser openIDConnectLoginWithSite(String queryString, String siteUrlNamespace,
                                                  RemoteIPChain remoteIPChain,
                                                  boolean failIfUserCanLoginToMultipleSites,
                                                  boolean allowUnlicensedUsersLogin, String requestHost);

    /** Opens a new session for the user and device a refresh token was issued to. */
    IAuthenticatedUser refreshTokenLoginWithSite(String siteUrlNamespace, String refreshToken,
                                                 RemoteIPChain remoteIPChain, String requestHost);

    /** Opens a session for the same person on another site and ends the current one. */
    IAuthenticatedUser switchSite(IAuthenticatedUser user, String siteUrlNamespace, String remoteIp,
                                  String requestHost);

    /**
     * Ends the session whose id the workgroup_session_id cookie carries, so that cookie stops
     * working.
     */
    void logout(IAuthenticatedUser user);

    /** @return a new one-time public key; its session token is the key id to send with the password */
    PublicKey getPublicKey();
}
