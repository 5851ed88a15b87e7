/*
 * Turns client XML sign-in requests into JAXB-wrapped response view models. The three login paths
 * (password, certificate and SSO) each call the site-less variant of ILoginAppService when no site
 * is given and the site-specific variant otherwise. The client type decides whether unlicensed
 * users may sign in and whether membership in several sites makes a site-less login fail. Every
 * successful path ends in createLoginResponseViewModel, which may attach an ambiguous-site error
 * listing the user's sites. On public deployments, password login and xmlLoginInfo also overwrite
 * the quota row limit with an encrypted value tied to the keychain key and login time.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.ClientType;
import com.elverel.api.clientxml.IClientXmlLoginAppService;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.LoginResponseViewModel;
import com.elverel.api.clientxml.viewmodels.ObjectFactory;
import com.elverel.api.clientxml.viewmodels.QuotaViewModel;
import com.elverel.api.clientxml.viewmodels.SessionInfoViewModel;
import com.elverel.api.clientxml.viewmodels.SiteUserViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedSet;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlLoginAppService implements IClientXmlLoginAppService {

    /**
     * Builds every view model and JAXBElement wrapper returned by this service.
     */
    private final ObjectFactory m_objectFactory = new ObjectFactory();
    /**
     * Used only by getXMLDate; it is created once in the constructor and reused.
     */
    private final DatatypeFactory m_datatypeFactory;
    private final IApp m_app;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IUserService m_userService;
    private final ILoginAppService m_loginAppService;
    private final IServerLicenseService m_serverLicenseService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final IEncryptedAttributesService m_encryptedAttributesService;
    private final SettingsViewModelFactory m_settingsViewModelFactory;
    private final ViewObjectFactory m_viewObjectFactory;
    private final IPodAwarenessService m_podAwarenessService;
    /**
     * Not injected: the constructor builds it from the app configuration and the
     * encrypted-attributes service.
     */
    private final ClientXmlEncryptionHelper m_clientXmlEncryptionHelper;

    /**
     * Declares Exception because DatatypeFactory.newInstance can throw a checked configuration
     * exception.
     */
    @Autowired
    ClientXmlLoginAppService(IApp app, ConfigurationSupportService configSupportService,
                             IUserService userService,
                             ILoginAppService loginAppService,
                             IServerLicenseService serverLicenseService,
                             ISiteSAMLConfigurationService siteSAMLConfigurationService,
                             IEncryptedAttributesService encryptedAttributesService, SettingsViewModelFactory settingsViewModelFactory,
                             ViewObjectFactory viewObjectFactory,
                             IPodAwarenessService podAwarenessService) throws Exception {
        m_app = app;
        m_configurationSupportService = configSupportService;
        m_userService = userService;
        m_loginAppService = loginAppService;
        m_serverLicenseService = serverLicenseService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_encryptedAttributesService = encryptedAttributesService;
        m_settingsViewModelFactory = settingsViewModelFactory;
        m_datatypeFactory = DatatypeFactory.newInstance();
        m_viewObjectFactory = viewObjectFactory;
        m_podAwarenessService = podAwarenessService;
        m_clientXmlEncryptionHelper = new ClientXmlEncryptionHelper(app, m_encryptedAttributesService);
    }

    /**
     * Configuration keys read by useSAML: the login mode, plus per-client opt-outs for desktop and
     * mobile apps.
     */
    static final String CONFIG_PARAMETER_WG_AUTH_LOGIN = "wgserver.authentication.login";
    static final String CONFIG_PARAMETER_AUTH_DESKTOP_NO_SAML = "wgserver.authentication.desktop_nosaml";
    static final String CONFIG_PARAMETER_AUTH_APP_NO_SAML = "wgserver.authentication.app_nosaml";

    @Override
    public boolean useSAML(ClientType clientType) {
        // equalsIgnoreCase returns false for a null value, so a missing login-mode setting also
        // disables SAML. Example: mode "SAML" with DESKTOP and desktop_nosaml true gives false.
        // TABCMD has no opt-out key, so it gets true whenever the mode is saml.
        if (!"saml".equalsIgnoreCase(m_app.getString(CONFIG_PARAMETER_WG_AUTH_LOGIN))) {
            return false;
        }
        if (clientType == ClientType.DESKTOP && m_app.getBool(CONFIG_PARAMETER_AUTH_DESKTOP_NO_SAML)) {
            return false;
        }
        if (clientType == ClientType.MOBILE && m_app.getBool(CONFIG_PARAMETER_AUTH_APP_NO_SAML)) {
            return false;
        }
        return true;
    }

    @Override
    public JAXBElement<LoginResponseViewModel> login(String userName, String sessionId, String crypted, String loginTime,
                                                     String site,
                                                     RemoteIPChain remoteIPChain,
                                                     String requestHost,
                                                     String keychainKey,
                                                     ClientType clientType,
                                                     LanguageCode languageCode) throws Exception {

        IAuthenticatedUser user = null;

        // Without a site, the request host must be the canonical name. Multi-site membership may
        // cause a failure here, depending on client type (see failIfUserCanLoginToMultipleSites).
        if (site == null) {
            m_podAwarenessService.validateAccessedThroughCanonicalName(requestHost);
            verifyAuthenticationType(userName, null, clientType);
            user = m_loginAppService.login(sessionId, userName, crypted, remoteIPChain,
                    failIfUserCanLoginToMultipleSites(clientType), allowUnlicensedUsersLogin(clientType),
                    requestHost);
        } else {
            // With a site, the pod check runs against that site and the request host. The flag
            // after allowUnlicensedUsersLogin is true only for TABCMD and DESKTOP.
            m_podAwarenessService.validateOnCorrectPod(site, null, requestHost);
            verifyAuthenticationType(userName, site, clientType);
            user = m_loginAppService.loginWithSite(site, sessionId, userName, crypted, remoteIPChain,
                    allowUnlicensedUsersLogin(clientType),
                    clientType == ClientType.TABCMD || clientType == ClientType.DESKTOP,
                    requestHost);
        }

        // The mobile licensing check runs after authentication has already returned a user. If it
        // fails, the caller gets a LoginFailedException instead of a response.
        if (clientType == ClientType.MOBILE) {
            boolean passed = m_serverLicenseService.periodicCheck(user.getUserId(), false, user.getSession().getId());
            if (!passed) {
                throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Licensing check failed.");
            }
        }

        // if site is not specified, add it in ambiguous site error
        boolean appendSiteError = (site == null);
        // The flag only asks for the error; createAmbiguousSiteError adds one only when the user
        // belongs to more than one site.
        LoginResponseViewModel loginResponseViewModel = createLoginResponseViewModel(user, appendSiteError);

        // The row limit is read as a string and encrypted together with the client's keychain key
        // and login time. The result replaces the row limit that createSiteUserViewModel placed in
        // the quotas.
        if (m_configurationSupportService.isPublic()) {
            String rowLimit = m_app.getString("public.quota.row_limit");
            String enctyptedRowLimit = m_clientXmlEncryptionHelper.encryptValueWithSuffix(keychainKey, loginTime, rowLimit);
            loginResponseViewModel.getUser().getQuotas().setRowLimit(enctyptedRowLimit);
        }

        return m_objectFactory.createSuccessfulLogin(loginResponseViewModel);
    }

    /**
     * Applies only to tabcmd on SaaS. It walks every user with this name across all domains. With
     * no site, it returns as soon as any account has the DEFAULT setting. With a site, it stops at
     * the account whose site namespace matches, ignoring case. After the loop, userAuthSetting
     * holds the matched account's setting, or the last account's setting if none matched. Example:
     * no site, accounts A (SAML) then B (DEFAULT) returns at B, while A alone throws. An empty
     * user list leaves the setting null and nothing is thrown.
     */
    private void verifyAuthenticationType(String userName, String site, ClientType clientType) {
        if (m_configurationSupportService.isSaas() && clientType == ClientType.TABCMD) {
            boolean siteSpecified = site != null;
            List<IUser> users = m_userService.findAllByNameAcrossAllDomains(userName);
            SiteUserAuthSetting userAuthSetting = null;
            for (IUser u : users) {
                userAuthSetting = m_siteSAMLConfigurationService.getUserAuthSetting(u.getId());
                if (!siteSpecified && userAuthSetting == SiteUserAuthSetting.DEFAULT) {
                    //unspecified site and not saml
                    return;
                } else if (siteSpecified && site.equalsIgnoreCase(u.getSite().getUrlNamespace())) {
                    break;
                }
            }
            if (userAuthSetting == SiteUserAuthSetting.SAML) {
                throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "SAML authentication is not supported for tabcmd. Site admins can change users' authentication type on the Users page when signed in to the browser environment.");
            }
        }
    }

    /**
     * Same site or no-site branching as login, but with no pod check, no authentication-type check
     * and no license check. The site-specific call is not given the request host.
     */
    @Override
    public JAXBElement<LoginResponseViewModel> certificateLogin(RemoteIPChain remoteIPChain,
                                                                String site,
                                                                String requestHost,
                                                                ClientType clientType,
                                                                String base64EncodedCertificate,
                                                                String cn) throws Exception {

        IAuthenticatedUser user;

        if (site == null) {
            user = m_loginAppService.certificateLogin(null, remoteIPChain, failIfUserCanLoginToMultipleSites(clientType),
                    allowUnlicensedUsersLogin(clientType), requestHost, base64EncodedCertificate, cn);
        } else {
            user = m_loginAppService.certificateLoginWithSite(site, remoteIPChain, allowUnlicensedUsersLogin(clientType),
                    base64EncodedCertificate, cn);
        }

        // if site is not specified, add it in ambiguous site error
        boolean appendSiteError = (site == null);
        LoginResponseViewModel loginResponseViewModel = createLoginResponseViewModel(user, appendSiteError);

        return m_objectFactory.createSuccessfulLogin(loginResponseViewModel);
    }

    @Override
    public JAXBElement<LoginResponseViewModel> ssoLogin(String userName, RemoteIPChain remoteIPChain, String site,
                                                        String requestHost, ClientType clientType) throws Exception {
        // A missing user name gets the same generic message as a bad password, so the response
        // does not reveal which part was wrong.
        if (userName == null) {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password");
        }
        IAuthenticatedUser user;
        if (site == null) {
            user = m_loginAppService.ssoLogin(null, userName, null, remoteIPChain,
                    failIfUserCanLoginToMultipleSites(clientType), allowUnlicensedUsersLogin(clientType), requestHost);
        } else {
            user = m_loginAppService.ssoLoginWithSite(site, null, userName, remoteIPChain,
                    allowUnlicensedUsersLogin(clientType));
        }

        // if site is not specified, add it in ambiguous site error
        boolean appendSiteError = (site == null);
        LoginResponseViewModel loginResponseViewModel = createLoginResponseViewModel(user, appendSiteError);

        return m_objectFactory.createSuccessfulLogin(loginResponseViewModel);
    }

    /**
     * Builds a login response for a user who is already authenticated. A non-null exceptionType,
     * along with errorCode, is first handed to ClientXmlAppUtils.throwProvidedDomainException.
     */
    @Override
    public JAXBElement<LoginResponseViewModel> xmlLoginInfo(IAuthenticatedUser user,
                                                            boolean userIsNotSignedInRequestedSite,
                                                            String exceptionType,
                                                            String errorCode,
                                                            String fullKeychainKey,
                                                            String loginTime,
                                                            ClientType clientType) throws Exception {

        if (exceptionType != null) {
            ClientXmlAppUtils.throwProvidedDomainException(exceptionType, errorCode);
        }

        // If the site in request and webparam don't match, check if user belongs to multiple sites.
        // If it belongs to multiple sites, then throw AmbiguousSiteException.
        if (userIsNotSignedInRequestedSite && failIfUserCanLoginToMultipleSites(clientType)) {
            // Site membership comes from all pods when site lookup is external, and from this
            // deployment's own data otherwise; createAmbiguousSiteError makes the same choice.
            SortedSet<ISite> sites;
            if (m_configurationSupportService.isSiteLookupExternal()) {
                sites = m_userService.getSitesWithMembershipAcrossAllPods(user.getUser().getSystemUser());
            } else {
                sites = m_userService.getSitesWithMembership(user.getUser().getSystemUser());
            }

            // Exactly one or zero sites passes. More than one fails with the full sorted site set
            // attached, so the client can offer a choice.
            if (sites.size() > 1) {
                throw new AmbiguousSiteException("Multiple Sites found for the user", sites);
            }
        }

        // if site in request and webparam does not match, add info to ambiguous site error
        LoginResponseViewModel loginResponseViewModel =
                createLoginResponseViewModel(user, userIsNotSignedInRequestedSite);

        // Same encrypted row-limit override as in login, using the full keychain key.
        if (m_configurationSupportService.isPublic()) {
            String rowLimit = m_app.getString("public.quota.row_limit");
            String encryptedRowLimit = m_clientXmlEncryptionHelper.encryptValueWithSuffix(fullKeychainKey, loginTime, rowLimit);
            loginResponseViewModel.getUser().getQuotas().setRowLimit(encryptedRowLimit);
        }

        return m_objectFactory.createSuccessfulLogin(loginResponseViewModel);
    }

    /**
     * Only DESKTOP and TABCMD may sign in without a license; MOBILE and any other type may not.
     */
    private boolean allowUnlicensedUsersLogin(ClientType clientType) {
        if (clientType == ClientType.DESKTOP || clientType == ClientType.TABCMD) {
            return true;
        }
        return false;
    }

    /**
     * True only for TABCMD and MOBILE. DESKTOP and any other type get the ambiguous-site error
     * inside a successful response instead of an exception.
     */
    private boolean failIfUserCanLoginToMultipleSites(ClientType clientType) {
        // ambiguous site error is possible, with following workflows:
        // 1) not signed in a site in request
        // 2) not signed in a site in request AND webparam.
        // In both cases, request did not have a valid site, so we throw ambiguous site error.
        if (clientType == ClientType.TABCMD || clientType == ClientType.MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delegates directly; no response body is built.
     */
    @Override
    public void logout(IAuthenticatedUser authenticatedUser) {
        m_loginAppService.logout(authenticatedUser);
    }

    @Override
    public JAXBElement<ErrorViewModel> createErrorResponse(Collection<ISite> sites) {
        return m_objectFactory.createError(createErrorViewModel(sites));
    }

    /**
     * Each site entry uses the URL namespace as its id and the site name as its value. forceLogin
     * is a single flag for the whole list: if any one site fails the pod check, however it fails,
     * the flag is true. Example: three sites with one on another pod lists all three with
     * forceLogin true. An empty collection gives an empty list with forceLogin false.
     */
    private ErrorViewModel createErrorViewModel(Collection<ISite> sites) {
        ErrorViewModel errorViewModel = m_objectFactory.createErrorViewModel();
        ErrorViewModel.Sites sitesViewModel = new ErrorViewModel.Sites();
        errorViewModel.setSites(sitesViewModel);
        boolean forceLogin = false;
        for (ISite availableSite : sites) {
            ErrorViewModel.Sites.Site siteEntry = new ErrorViewModel.Sites.Site();
            siteEntry.setId(availableSite.getUrlNamespace());
            siteEntry.setValue(availableSite.getName());
            // a site on another pod requires the client to sign in again
            try {
                // No request host is passed, so only the site's pod placement is checked here.
                m_podAwarenessService.validateOnCorrectPod(availableSite.getUrlNamespace(), null, null);
            } catch (Exception e) {
                forceLogin = true;
            }
            sitesViewModel.getSite().add(siteEntry);
        }
        sitesViewModel.setForceLogin(forceLogin);
        return errorViewModel;
    }

    /**
     * The keychain key and datetime are passed through to the view object factory along with the
     * user.
     */
    @Override
    public JAXBElement<QuotaViewModel> getQuota(IAuthenticatedUser user, String fullKeychainKey, String datetime) throws Exception {
        QuotaViewModel quotaViewModel = m_viewObjectFactory.createQuotaViewModel(user.getUser(), fullKeychainKey, datetime);
        return m_objectFactory.createQuotas(quotaViewModel);
    }

    /**
     * Package-private so that other classes in this package can build the same response. It fills
     * in user details, global settings, the session's authenticity token and its session id. The
     * error element is set only when the flag is true, and even then it may be null (see
     * createAmbiguousSiteError).
     */
    LoginResponseViewModel createLoginResponseViewModel(IAuthenticatedUser user, boolean appendSiteErrorIfUserCanLoginToMultipleSites) throws Exception {

        LoginResponseViewModel loginResponseViewModel = m_objectFactory.createLoginResponseViewModel();
        SiteUserViewModel userInfoViewModel =
                m_viewObjectFactory.createSiteUserViewModel(user.getUser());
        loginResponseViewModel.setUser(userInfoViewModel);
        loginResponseViewModel.setSettings(m_settingsViewModelFactory.createViewModel());
        loginResponseViewModel.setAuthenticityToken(user.getSession().getAuthenticityToken());
        loginResponseViewModel.setWorkgroupSessionId(user.getSession().getSessionId());
        if (appendSiteErrorIfUserCanLoginToMultipleSites) {
            loginResponseViewModel.setError(createAmbiguousSiteError(user));
        }
        return loginResponseViewModel;
    }

    /**
     * Returns null when the user has one site or none, so the response then carries no error.
     */
    private ErrorViewModel createAmbiguousSiteError(IAuthenticatedUser user) {
        SortedSet<ISite> sites;
        if (m_configurationSupportService.isSiteLookupExternal()) {
            sites = m_userService.getSitesWithMembershipAcrossAllPods(user.getUser().getSystemUser());
        } else {
            sites = m_userService.getSitesWithMembership(user.getUser().getSystemUser());
        }

        if (sites.size() > 1) {
            return createErrorViewModel(sites);
        }

        return null;
    }

    /**
     * A null date gives null rather than an exception. The conversion goes through a
     * GregorianCalendar, so the result carries the JVM default time zone.
     */
    XMLGregorianCalendar getXMLDate(Date date) {
        if (date == null) {
            return null;
        }

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return m_datatypeFactory.newXMLGregorianCalendar(calendar);
    }

    /**
     * Carries the same user and settings as a login response, but no authenticity token, session
     * id or site error.
     */
    @Override
    public JAXBElement<SessionInfoViewModel> getSessionInfo(IAuthenticatedUser user) throws Exception {
        SessionInfoViewModel sessionViewModel = m_objectFactory.createSessionInfoViewModel();
        SiteUserViewModel userInfoViewModel =
                m_viewObjectFactory.createSiteUserViewModel(user.getUser());
        sessionViewModel.setUser(userInfoViewModel);
        sessionViewModel.setSettings(m_settingsViewModelFactory.createViewModel());
        return m_objectFactory.createSessionInfo(sessionViewModel);
    }

    /**
     * The site comparison ignores case. The login service is called only when the target namespace
     * differs, so switching to the current site keeps the same authenticated user. The response
     * never includes the ambiguous-site error.
     */
    @Override
    public JAXBElement<LoginResponseViewModel> switchSite(IAuthenticatedUser user, String urlNamespace, String remoteIP,
                                                         String requestHost) throws Exception {
        if (!user.getSite().getUrlNamespace().equalsIgnoreCase(urlNamespace) ){
                user = m_loginAppService.switchSite(user, urlNamespace, remoteIP, requestHost);
        }

        LoginResponseViewModel loginResponseViewModel =
                createLoginResponseViewModel(user, false);
        return m_objectFactory.createSuccessfulLogin(loginResponseViewModel);
    }
}
