/*
 * Carries out each API sign-in way and ends each successful one by opening a session through
 * AuthenticationService. Password logins first decrypt the password via EncryptionService, then
 * check it against the user found for the name. Certificate, SSO, OAuth and OpenID Connect logins
 * skip the password: they only resolve a user name, from the certificate's common name, the
 * domain-qualified name, or the identity provider, and find that user. Each way has a variant that
 * looks the user up on any site and one that looks in a single named site. Refresh-token login
 * ties the new session to the token and marks the token used.
 */
package com.elverel.domain.user.auth.impl;

import com.elverel.domain.exceptions.CertificateUserNotFoundLoginFailedException;
import com.elverel.domain.exceptions.CertificateUsernameNotFoundLoginFailedException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IIdentityProviderService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.OAuthProvider;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.domain.user.auth.RemoteIPChain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

/**
 * The sign-in ways of the APIs. Passwords arrive RSA-encrypted: the key is named by the
 * encryption token the client got with the public key, or by the current session; a client that
 * names no key (or a session that is gone) used the login-session key.
 */
@Service
public class LoginAppService implements ILoginAppService
{
    private final AuthenticationService m_authenticationService;
    /**
     * Used for password decryption and for handing out one-time public keys.
     */
    private final EncryptionService m_encryptionService;
    private final RefreshTokenService m_refreshTokenService;
    private final SessionService m_sessionService;
    private final IUserService m_userService;
    private final IIdentityProviderService m_identityProviderService;

    @Autowired
    public LoginAppService(AuthenticationService authenticationService, EncryptionService encryptionService,
                           RefreshTokenService refreshTokenService, SessionService sessionService,
                           IUserService userService, IIdentityProviderService identityProviderService)
    {
        m_authenticationService = authenticationService;
        m_encryptionService = encryptionService;
        m_refreshTokenService = refreshTokenService;
        m_sessionService = sessionService;
        m_userService = userService;
        m_identityProviderService = identityProviderService;
    }

    @Override
    public IAuthenticatedUser login(String sessionId, String userName, String crypted, RemoteIPChain remoteIPChain,
                                    boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedUsersLogin,
                                    String requestHost)
    {
        // Decryption comes first, so a missing or undecryptable password fails as bad credentials
        // before any user lookup.
        String password = decryptPassword(sessionId, crypted);
        // Called with false here, so the multiple-sites flag does not affect this first lookup.
        IUser user = m_authenticationService.findUserOnAnySite(userName, false);
        m_authenticationService.checkPassword(user, password);
        // The site is settled only once the password is known to be right, so a wrong password
        // tells nothing about the sites the name belongs to.
        user = m_authenticationService.findUserOnAnySite(userName, failIfUserCanLoginToMultipleSites);
        // Every sign-in way except refresh-token login passes true as the last argument.
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser loginWithSite(String siteUrlNamespace, String sessionId, String userName, String crypted,
                                            RemoteIPChain remoteIPChain, boolean allowUnlicensedUsersLogin,
                                            boolean desktopOrCommandLineClient, String requestHost)
    {
        String password = decryptPassword(sessionId, crypted);
        // The user is looked up only inside the named site, so no multiple-sites check applies.
        IUser user = m_authenticationService.findSiteUser(m_authenticationService.getSite(siteUrlNamespace), userName);
        m_authenticationService.checkPassword(user, password);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser certificateLogin(String sessionId, RemoteIPChain remoteIPChain,
                                               boolean failIfUserCanLoginToMultipleSites,
                                               boolean allowUnlicensedUsersLogin, String requestHost,
                                               String base64EncodedCertificate, String cn)
    {
        IUser user;
        try
        {
            // The trimmed common name is the user name. For example, " ann " looks up "ann".
            user = m_authenticationService.findUserOnAnySite(certificateUserName(cn), failIfUserCanLoginToMultipleSites);
        }
        catch (LoginFailedException e)
        {
            // The message quotes cn as received, untrimmed.
            throw new CertificateUserNotFoundLoginFailedException("No user is named '" + cn + "'.");
        }
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser certificateLoginWithSite(String siteUrlNamespace, RemoteIPChain remoteIPChain,
                                                       boolean allowUnlicensedUsersLogin,
                                                       String base64EncodedCertificate, String cn)
    {
        ISite site = m_authenticationService.getSite(siteUrlNamespace);
        IUser user;
        try
        {
            // The site is resolved before the try, so a failure from getSite is not turned into
            // the certificate exception.
            user = m_authenticationService.findSiteUser(site, certificateUserName(cn));
        }
        catch (LoginFailedException e)
        {
            throw new CertificateUserNotFoundLoginFailedException("No user of the site is named '" + cn + "'.");
        }
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser ssoLogin(String sessionId, String userName, String domainName,
                                       RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites,
                                       boolean allowUnlicensedUsersLogin, String requestHost)
    {
        // No password is checked: the user is found from the qualified name alone, for example
        // domain "CORP" and user "ann" give "CORP\ann".
        IUser user = m_authenticationService.findUserOnAnySite(qualify(domainName, userName),
                                                               failIfUserCanLoginToMultipleSites);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser ssoLoginWithSite(String siteUrlNamespace, String sessionId, String userName,
                                               RemoteIPChain remoteIPChain, boolean allowUnlicensedUsersLogin)
    {
        // Unlike ssoLogin, the user name is used as given, with no domain prefix.
        IUser user = m_authenticationService.findSiteUser(m_authenticationService.getSite(siteUrlNamespace), userName);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser guestlogin(String siteUrlNamespace, String remoteIp)
    {
        // The remote IP is passed as given, not taken from a RemoteIPChain.
        return m_authenticationService.loginAsGuest(siteUrlNamespace, remoteIp);
    }

    @Override
    public String initiateOAuthLogin(OAuthProvider authProvider, String destination,
                                     MultiValueMap<String, String> extraRedirectUriParams)
    {
        // Only builds the redirect URL; the later oauthLogin call is the one that opens a session.
        return m_identityProviderService.getOAuthAuthorizationUrl(authProvider, destination, extraRedirectUriParams);
    }

    @Override
    public IAuthenticatedUser oauthLogin(String accessToken, OAuthProvider authProvider, RemoteIPChain remoteIPChain,
                                         boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedUsersLogin,
                                         String requestHost)
    {
        // The provider resolves the access token to a user name, which is then used exactly like a
        // verified login name.
        String userName = m_identityProviderService.getOAuthUserName(authProvider, accessToken);
        IUser user = m_authenticationService.findUserOnAnySite(userName, failIfUserCanLoginToMultipleSites);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser oauthLoginWithSite(String accessToken, OAuthProvider authProvider,
                                                 String siteUrlNamespace, RemoteIPChain remoteIPChain,
                                                 boolean failIfUserCanLoginToMultipleSites,
                                                 boolean allowUnlicensedUsersLogin, String requestHost)
    {
        String userName = m_identityProviderService.getOAuthUserName(authProvider, accessToken);
        IUser user = m_authenticationService.findSiteUser(m_authenticationService.getSite(siteUrlNamespace), userName);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public String openIDConnectLoginInitialRequestHandler(String queryString)
    {
        return m_identityProviderService.getOpenIDConnectAuthorizationUrl(queryString);
    }

    @Override
    public IAuthenticatedUser openIDConnectLogin(String queryString, RemoteIPChain remoteIPChain,
                                                 boolean failIfUserCanLoginToMultipleSites,
                                                 boolean allowUnlicensedUsersLogin, String requestHost)
    {
        String userName = m_identityProviderService.getOpenIDConnectUserName(queryString);
        IUser user = m_authenticationService.findUserOnAnySite(userName, failIfUserCanLoginToMultipleSites);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    @Override
    public IAuthenticatedUser openIDConnectLoginWithSite(String queryString, String siteUrlNamespace,
                                                         RemoteIPChain remoteIPChain,
                                                         boolean failIfUserCanLoginToMultipleSites,
                                                         boolean allowUnlicensedUsersLogin, String requestHost)
    {
        String userName = m_identityProviderService.getOpenIDConnectUserName(queryString);
        IUser user = m_authenticationService.findSiteUser(m_authenticationService.getSite(siteUrlNamespace), userName);
        return m_authenticationService.openSession(user, clientIp(remoteIPChain), allowUnlicensedUsersLogin, true);
    }

    /**
     * The session is tied to the token, so revoking the access token later ends it. The user must
     * still hold a licence on the site.
     */
    @Override
    public IAuthenticatedUser refreshTokenLoginWithSite(String siteUrlNamespace, String refreshToken,
                                                        RemoteIPChain remoteIPChain, String requestHost)
    {
        // The token is read first; its system user id is then looked up on the requested site.
        RefreshTokenEntity token = m_refreshTokenService.getRefreshToken(refreshToken);
        ISite site = m_authenticationService.getSite(siteUrlNamespace);
        // A null user means the token's user has no account on this site; that case is reported as
        // an invalid refresh token rather than a failed login.
        IUser user = m_userService.getSiteUser(site.getId(), token.getSystemUserId());
        if (user == null)
        {
            throw new InvalidRefreshTokenException("The token's user has no account on site '" + siteUrlNamespace + "'.");
        }
        // Unlicensed login is always refused here, whatever the caller wants, and the last
        // argument is false, unlike the other ways.
        IAuthenticatedUser authUser = m_authenticationService.openSession(user, clientIp(remoteIPChain), false, false);
        ((SessionEntity) authUser.getSession()).setRefreshTokenId(token.id());
        // The token is marked only after the session is open, so a failed lookup or session open
        // leaves it unmarked.
        token.markUsed();
        return authUser;
    }

    @Override
    public IAuthenticatedUser switchSite(IAuthenticatedUser user, String siteUrlNamespace, String remoteIp,
                                         String requestHost)
    {
        // The current session id goes along so that AuthenticationService can act on the existing
        // session.
        return m_authenticationService.switchSite(user.getSessionId(), user, siteUrlNamespace, remoteIp, requestHost);
    }

    @Override
    public void logout(IAuthenticatedUser user)
    {
        m_authenticationService.logout(user);
    }

    @Override
    public PublicKey getPublicKey()
    {
        // Each call makes and stores a new key pair. Its token is what a client sends back in
        // place of the session id to have this key used, and it is deleted after one successful
        // decrypt.
        return m_encryptionService.newOneTimeKey();
    }

    /**
     * @throws LoginFailedException when no key has that name or the password can't be decrypted
     */
    private String decryptPassword(String keyId, String crypted)
    {
        // A missing password is reported exactly like a wrong one.
        if (crypted == null)
        {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, AuthenticationService.INVALID_CREDENTIALS);
        }
        try
        {
            try
            {
                // keyId may be a one-time token, a session id, or null; true deletes a one-time
                // token once it has decrypted successfully.
                return m_encryptionService.decrypt(keyId, crypted, true);
            }
            catch (MissingDataException e)
            {
                // When the name matched nothing, the login-session key is tried without deleting
                // anything. A ciphertext that fails with a key that was found is not retried with
                // another key.
                return m_encryptionService.decrypt(null, crypted, false);
            }
        }
        catch (InvalidParameterException e)
        {
            // Any decryption failure, from either attempt, becomes the same invalid-credentials
            // error, so the caller cannot tell a bad key from bad text.
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, AuthenticationService.INVALID_CREDENTIALS);
        }
    }

    /** @throws CertificateUsernameNotFoundLoginFailedException when the certificate names nobody */
    private static String certificateUserName(String cn)
    {
        // Null, empty and all-whitespace names are all rejected, for example "   ".
        if (cn == null || cn.trim().isEmpty())
        {
            throw new CertificateUsernameNotFoundLoginFailedException("The client certificate has no common name.");
        }
        return cn.trim();
    }

    private static String qualify(String domainName, String userName)
    {
        // If either part is null, the user name comes back unchanged, so a null domain leaves
        // "ann" as "ann". Java's "\\" is a single backslash.
        return domainName == null || userName == null ? userName : domainName + "\\" + userName;
    }

    private static String clientIp(RemoteIPChain remoteIPChain)
    {
        // A missing chain gives a null client IP to openSession rather than an error.
        return remoteIPChain == null ? null : remoteIPChain.getClientIP();
    }
}
