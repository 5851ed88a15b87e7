package com.elverel.domain.user.auth;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.UserIdentity;

/**
 * Checks credentials and opens, switches and ends sessions. Every sign-in checks the server
 * licence and the user's licence.
 */
public interface IAuthenticationService
{
    /**
     * Signs in with a plain password.
     *
     * @param apiLogin true when the caller is the REST API
     */
    IAuthenticatedUser login(String sessionId, String siteUrlNamespace, String userName, String password,
                             String clientIp, boolean apiLogin);

    /**
     * Signs in with a plain password and, when impersonateUserLuid is given, opens the session as
     * that user of the site instead; only system admins may impersonate.
     */
    IAuthenticatedUser loginWithImpersonation(String sessionId, String siteUrlNamespace, String userName,
                                              String password, String impersonateUserLuid, String clientIp);

    /**
     * Takes no user name or password. The server must let guests in
     * (IUserService.isGuestUserAllowed), which needs a core licence.
     */
    IAuthenticatedUser loginAsGuest(String siteUrlNamespace, String clientIp);

    void logout(IAuthenticatedUser user);

    /** Opens a session for the same person on another site and ends the current one. */
    IAuthenticatedUser switchSite(String sessionId, IAuthenticatedUser user, String siteUrlNamespace,
                                  String remoteIp, String requestHost);

    /**
     * Says whether passwords are checked locally or against Active Directory;
     * getUserIdentityFromActiveDirectory does the latter.
     */
    IAuthenticationType getAuthType();

    /** @return where the browser goes to end its identity provider session */
    String getSAMLLogoutUrl();

    boolean isLogoutEnabled();

    /** Checks a user name and password against the directory. */
    UserIdentity getUserIdentityFromActiveDirectory(String userName, String password);
}
