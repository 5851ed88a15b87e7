/*
 * Turns a sign-in request into a session. getSite resolves the URL namespace to a site that is
 * neither locked nor suspended, findUsers and findSiteUser match the name, optionally
 * domain-qualified, to a visible user of that site, checkPassword verifies the password, and
 * openSession applies the licence checks before asking SessionService for a session. Guest sign-in
 * skips the password step, and switchSite skips the server licence check and opens the new session
 * before ending the old one. findUserOnAnySite chooses one user when a name exists on several
 * sites.
 */
package com.elverel.domain.user.auth.impl;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.SiteLockedException;
import com.elverel.domain.exceptions.SiteNotFoundException;
import com.elverel.domain.exceptions.SiteSuspendedException;
import com.elverel.domain.exceptions.UnlicensedUserLoginFailedException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.licensing.impl.LicensingRoleService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.exceptions.SiteErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IAuthenticationType;
import com.elverel.domain.user.auth.IIdentityProviderService;
import com.elverel.domain.user.impl.SystemUserEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Finds the site user a sign-in names, checks the password against the salted hash, checks the
 * licences and opens the session. Password and identity-provider sign-ins need a licensed
 * server (ServerUnlicensedException); every sign-in needs a licensed user unless the caller
 * allows unlicensed users (UnlicensedUserLoginFailedException).
 */
@Service
public class AuthenticationService implements IAuthenticationService
{
    /**
     * One message for an unknown name, a user of another site and a wrong password alike, so the
     * response doesn't show which check failed.
     */
    static final String INVALID_CREDENTIALS = "Invalid username or password.";

    private final IUserService m_userService;
    private final ISiteService m_siteService;
    private final SessionService m_sessionService;
    private final LicensingRoleService m_licensingRoleService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IIdentityProviderService m_identityProviderService;

    @Autowired
    public AuthenticationService(IUserService userService, ISiteService siteService, SessionService sessionService,
                                 LicensingRoleService licensingRoleService,
                                 ConfigurationSupportService configurationSupportService,
                                 IIdentityProviderService identityProviderService)
    {
        m_userService = userService;
        m_siteService = siteService;
        m_sessionService = sessionService;
        m_licensingRoleService = licensingRoleService;
        m_configurationSupportService = configurationSupportService;
        m_identityProviderService = identityProviderService;
    }

    @Override
    public IAuthenticatedUser login(String sessionId, String siteUrlNamespace, String userName, String password,
                                    String clientIp, boolean apiLogin)
    {
        // The site is resolved and checked before the user lookup, so an unknown, locked or
        // suspended site fails with its own exception rather than with invalid credentials.
        IUser user = findSiteUser(getSite(siteUrlNamespace), userName);
        checkPassword(user, password);
        return openSession(user, clientIp, false, true);
    }

    @Override
    public IAuthenticatedUser loginWithImpersonation(String sessionId, String siteUrlNamespace, String userName,
                                                     String password, String impersonateUserLuid, String clientIp)
    {
        ISite site = getSite(siteUrlNamespace);
        IUser user = findSiteUser(site, userName);
        checkPassword(user, password);
        // The password belongs to the signing-in user and is checked first; only after that does a
        // given luid trigger the admin check and swap in the other user, whose own licence
        // openSession then checks.
        if (impersonateUserLuid != null)
        {
            if (!user.isSystemAdmin())
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                    "Only system administrators may sign in as another user.");
            }
            // The lookup is limited to the same site, and the impersonated user needs no password
            // of its own.
            user = m_userService.getUserForLuid(impersonateUserLuid, site);
            if (user == null)
            {
                throw new UserNotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                                                "No user with luid " + impersonateUserLuid + " on the site.");
            }
        }
        return openSession(user, clientIp, false, true);
    }

    @Override
    public IAuthenticatedUser loginAsGuest(String siteUrlNamespace, String clientIp)
    {
        ISite site = getSite(siteUrlNamespace);
        // Fails the same way whether guest users aren't allowed at all or the site has no guest
        // user; the short-circuit skips the lookup in the first case.
        IUser guest = m_userService.isGuestUserAllowed() ? m_userService.getGuestUser(site.getId()) : null;
        if (guest == null)
        {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "The site has no guest access.");
        }
        // Unlicensed roles are let in here, but the server licence is still checked.
        return openSession(guest, clientIp, true, true);
    }

    @Override
    public void logout(IAuthenticatedUser user)
    {
        // A sessionless user has nothing to delete, so logout does nothing for it.
        if (user.getSessionId() != null)
        {
            m_sessionService.deleteSession(user.getSessionId());
        }
    }

    @Override
    public IAuthenticatedUser switchSite(String sessionId, IAuthenticatedUser user, String siteUrlNamespace,
                                         String remoteIp, String requestHost)
    {
        ISite site = getSite(siteUrlNamespace);
        // The target is the user on the new site that shares the caller's system user id, so the
        // person stays the same but gets that site's role.
        IUser target = m_userService.getSiteUser(site.getId(), user.getUser().getSystemUser().getId());
        if (target == null)
        {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED,
                                           "The user has no account on site '" + siteUrlNamespace + "'.");
        }
        // The new session is opened first and the old one ended only after that succeeds, so a
        // failed switch leaves the caller signed in where they were.
        IAuthenticatedUser switched = openSession(target, remoteIp, false, false);
        logout(user);
        return switched;
    }

    @Override
    public IAuthenticationType getAuthType()
    {
        // The type is read once and captured, so the returned object keeps this value even if the
        // configuration changes later.
        final IAuthenticationType.Type type = m_configurationSupportService.isActiveDirectoryAuth()
            ? IAuthenticationType.Type.activedirectory : IAuthenticationType.Type.local;
        return () -> type;
    }

    @Override
    public String getSAMLLogoutUrl()
    {
        return m_identityProviderService.getSAMLLogoutUrl();
    }

    /** Logging out makes no sense where the browser signs itself in again (Kerberos, SSPI, client certificates). */
    @Override
    public boolean isLogoutEnabled()
    {
        return !(m_configurationSupportService.isKerberosLogonEnabled()
            || m_configurationSupportService.isSSPILogonEnabled()
            || m_configurationSupportService.isClientCertificateLogonEnabled());
    }

    @Override
    public UserIdentity getUserIdentityFromActiveDirectory(String userName, String password)
    {
        return m_identityProviderService.getActiveDirectoryIdentity(userName, password);
    }

    /**
     * @return the available site with that URL namespace
     * @throws SiteNotFoundException, SiteLockedException, SiteSuspendedException
     */
    ISite getSite(String siteUrlNamespace)
    {
        // A null namespace is looked up the same way as an empty one.
        ISite site = m_siteService.getSiteByUrlNamespace(siteUrlNamespace == null ? "" : siteUrlNamespace);
        if (site == null)
        {
            throw new SiteNotFoundException(SiteErrorCode.SITE_NOT_FOUND,
                                            "No site with URL namespace '" + siteUrlNamespace + "'.");
        }
        checkAvailable(site);
        return site;
    }

    /**
     * Used for the named site here and again in openSession for the user's own site; any status
     * other than locked or suspended passes.
     */
    private static void checkAvailable(ISite site)
    {
        if (site.getStatus() == ISite.Status.locked)
        {
            throw new SiteLockedException(SiteErrorCode.SITE_LOCKED, "The site is locked.");
        }
        if (site.getStatus() == ISite.Status.suspended)
        {
            throw new SiteSuspendedException(SiteErrorCode.SITE_SUSPENDED, "The site is suspended.");
        }
    }

    /**
     * @param userName a user name, qualified by its domain ("domain\name") or not (the default domain)
     * @return the users of that name on every site
     */
    List<IUser> findUsers(String userName)
    {
        String domain = null;
        String name = userName;
        // Only the first backslash splits: "corp\jdoe" gives domain "corp" and name "jdoe", while
        // "a\b\c" gives domain "a" and name "b\c".
        int slash = userName.indexOf('\\');
        if (slash >= 0)
        {
            domain = userName.substring(0, slash);
            name = userName.substring(slash + 1);
        }
        List<IUser> found = new ArrayList<IUser>();
        // Candidates come from every domain by bare name and are filtered here; an unqualified
        // name matches only users of the configured default domain, compared without regard to
        // case.
        for (IUser user : m_userService.findAllByNameAcrossAllDomains(name))
        {
            String userDomain = user.getSystemUser().getDomain().getName();
            boolean domainMatches = domain == null
                ? userDomain.equalsIgnoreCase(m_configurationSupportService.getDefaultDomainName())
                : userDomain.equalsIgnoreCase(domain);
            // Hidden users are never returned, so no sign-in by name can reach them.
            if (domainMatches && !user.isHidden())
            {
                found.add(user);
            }
        }
        return found;
    }

    /**
     * @throws LoginFailedException when the site has no user of that name
     */
    IUser findSiteUser(ISite site, String userName)
    {
        // A null name falls through to the same invalid-credentials failure as an unknown one.
        if (userName != null)
        {
            for (IUser user : findUsers(userName))
            {
                // The ids are boxed numbers, so they are unboxed before comparing; == on the boxes
                // would compare references. The first match in the service's order wins.
                if (user.getSiteId().intValue() == site.getId().intValue())
                {
                    return user;
                }
            }
        }
        throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, INVALID_CREDENTIALS);
    }

    /**
     * Picks the site a sign-in without a site goes to: the only site the user belongs to, else
     * the default site when the user belongs to it, else the first by name.
     *
     * @throws AmbiguousSiteException when the user belongs to several sites and failIfMultiple is set
     * @throws LoginFailedException when no site has a user of that name
     */
    IUser findUserOnAnySite(String userName, boolean failIfMultiple)
    {
        List<IUser> users = userName == null ? new ArrayList<IUser>() : findUsers(userName);
        List<IUser> available = new ArrayList<IUser>();
        // Users on locked or suspended sites are dropped; if none remain, the first user's site is
        // checked again so the caller gets SiteLockedException or SiteSuspendedException rather
        // than a plain sign-in failure.
        for (IUser user : users)
        {
            ISite.Status status = user.getSite().getStatus();
            if (status != ISite.Status.locked && status != ISite.Status.suspended)
            {
                available.add(user);
            }
        }
        if (available.isEmpty())
        {
            if (!users.isEmpty())
            {
                checkAvailable(users.get(0).getSite());
            }
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, INVALID_CREDENTIALS);
        }
        if (available.size() > 1 && failIfMultiple)
        {
            // The set orders the sites by name ignoring case, so the exception lists them sorted.
            TreeSet<ISite> sites = new TreeSet<ISite>(Comparator.comparing(ISite::getName, String.CASE_INSENSITIVE_ORDER));
            for (IUser user : available)
            {
                sites.add(user.getSite());
            }
            throw new AmbiguousSiteException("Multiple Sites found for the user", sites);
        }
        // False sorts before true, so the default site comes first, then the rest by name ignoring
        // case; sites "beta", "Alpha" and default "main" order as main, Alpha, beta, and main's
        // user is returned.
        available.sort(Comparator.comparing((IUser u) -> !u.getSite().isDefaultSite())
                           .thenComparing(u -> u.getSite().getName(), String.CASE_INSENSITIVE_ORDER));
        return available.get(0);
    }

    /** @throws LoginFailedException unless the password matches the user's salted hash */
    void checkPassword(IUser user, String password)
    {
        // The cast requires a SystemUserEntity, which holds the hash; any other implementation
        // throws ClassCastException here.
        SystemUserEntity systemUser = (SystemUserEntity) user.getSystemUser();
        // A null password fails before the hash check is reached.
        if (password == null || !systemUser.checkPassword(password))
        {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, INVALID_CREDENTIALS);
        }
    }

    /**
     * Checks the licences and opens a session for the user.
     *
     * @param allowUnlicensed true to let a user without a licensed role in
     * @param checkServerLicense true for a sign-in with credentials, which needs a licensed server
     */
    IAuthenticatedUser openSession(IUser user, String clientIp, boolean allowUnlicensed, boolean checkServerLicense)
    {
        // Order matters: server licence, then user licence, then site status; on an unlicensed
        // server every checked sign-in fails with ServerUnlicensedException whatever the user's
        // role.
        if (checkServerLicense && !m_licensingRoleService.hasValidLicense())
        {
            throw new ServerUnlicensedException("The server is not licensed.");
        }
        boolean guest = user.getSiteRole() == IUser.SiteRole.GUEST;
        // GUEST passes whatever allowUnlicensed says; every other role must report isLicensed
        // unless the caller allows unlicensed users.
        if (!allowUnlicensed && !guest && !user.getSiteRole().isLicensed())
        {
            throw new UnlicensedUserLoginFailedException("The user '" + user.getSystemUser().getName()
                + "' has no licence on the site.");
        }
        // Checked again so that any caller reaching here with a user it didn't find through
        // getSite still can't open a session on a locked or suspended site.
        checkAvailable(user.getSite());
        SessionEntity session = m_sessionService.createSession(user, clientIp, false);
        // The session entity is wrapped with the user; logout later deletes it by its session id.
        return new AuthenticatedUser(user, session);
    }
}
