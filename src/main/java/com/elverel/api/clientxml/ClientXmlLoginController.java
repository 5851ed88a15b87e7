/*
 * Spring MVC controller for the XML client login API under /api/clientxml. It handles password,
 * client-certificate, Kerberos and SSPI sign-in, reports login info, logs users out, and redirects
 * to SAML, OpenID Connect or an in-browser sign-in page. Each sign-in path reads the remote IP
 * chain and server address from the request and passes them to the login app service. It then
 * writes the session id that the service returns back into the response through the session cookie
 * resolver. The @ExceptionHandler methods map exceptions thrown by this controller's handlers to
 * an HTTP status and an XML error body, and log them.
 */
package com.elverel.api.clientxml;

import com.google.common.base.Strings;
import com.elverel.api.clientxml.impl.ClientXmlAppUtils;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.LoginResponseViewModel;
import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exception.FileUploadException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exception.ResourceDisabledException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.SiteLockedException;
import com.elverel.domain.exceptions.SiteSuspendedException;
import com.elverel.domain.exceptions.SiteUnavailableException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.RemoteIPChain;

import javax.annotation.PostConstruct;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for handling ClientXML Login API requests
 *
 */
@ClientXmlApiMethodCollection(prefix = "vizportal.urlprefix")
@Controller
@RequestMapping(value = "/api/clientxml", produces = { MediaType.APPLICATION_XML_VALUE + ";charset=utf-8" })
public class ClientXmlLoginController {

    // Logger named after the runtime class. It gets expected errors at info level without a stack
    // trace, and repository or unexpected errors at error level with one.
    private final Log m_logger = LogFactory.getLog(getClass());

    // Used only in setUp, to hold bean initialisation until the application has started.
    private final AppLifecycle m_appLifeCycle;
    // Performs every sign-in, the login-info lookup and logout. It also builds the error body
    // listing accessible sites for an ambiguous site.
    private final IClientXmlLoginAppService m_clientXmlLoginAppService;
    // Builds the XML error body for every exception handler except the ambiguous-site one.
    private final IClientXmlSystemAppService m_clientXmlSystemAppService;
    private final IApp m_app;
    private final RemoteIP m_remoteIP;
    // Reads the incoming session id and writes the authenticated session id into the response
    // after each successful sign-in.
    private final SessionCookieResolver m_sessionResolverService;

    // Configuration flags that decide which sign-in methods are switched on: OpenID Connect,
    // client certificates, Kerberos and SSPI.
    private final ConfigurationSupportService m_configurationSupportService;
    // Looks up the localized summary text, keyed by language code, for most error responses.
    private final LocalizedStrings m_localizedStrings;

    // Spring constructor injection. The ILoginAppService argument is accepted but not kept in a
    // field.
    @Autowired
    public ClientXmlLoginController(
            final AppLifecycle appLifeCycle,
            final IClientXmlLoginAppService clientXmlLoginAppService,
            final IClientXmlSystemAppService clientXmlSystemAppService,
            final ILoginAppService loginAppService,
            final IApp app,
            final RemoteIP remoteIP,
            final SessionCookieResolver sessionResolverService,
            final ConfigurationSupportService configurationSupportService,
            final LocalizedStrings localizedStrings) throws Exception
        {
            m_appLifeCycle = appLifeCycle;
            m_clientXmlLoginAppService = clientXmlLoginAppService;
            m_clientXmlSystemAppService = clientXmlSystemAppService;
            m_app = app;
            m_remoteIP = remoteIP;
            m_sessionResolverService = sessionResolverService;
            m_configurationSupportService = configurationSupportService;
            m_localizedStrings = localizedStrings;
        }

    @PostConstruct
    public void setUp() throws Exception {
        // Blocks until the application lifecycle reports startup. Because this runs as
        // @PostConstruct, the container does not finish creating this bean before then, and the
        // success line is logged only afterwards.
        m_appLifeCycle.waitUntilAppStart();
        m_logger.info("VizPortal ClientXML Login controller started successfully.");
    }

    /**
     * Login by username and password.
     *
     * @param userName user's name
     * @param crypted the encrypted password
     * @param loginTime optional login time
     * @param fullKeychainKey optional keychain key
     * @param site optional. The site to log into.
     * @param clientType type of {@link ClientType}
     * @param languageCode client's locale {@link LanguageCode}
     * @return a view model of signed-in user info, target site, etc. {@code LoginResponseViewModel}.
     * @throws Exception
     */
    @ClientXmlApiMethod(value = "LoginUrl", url = "/auth/login", useSsl = true, addedIn = ApiVersion.V026,
        clients = {ClientType.DESKTOP, ClientType.TABCMD, ClientType.MOBILE})
    @RequestMapping(value = "/auth/login", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<LoginResponseViewModel> login(
            @RequestParam(value = "username", required = true) String userName,
            @RequestParam(value = "crypted", required = true) String crypted,
            @RequestParam(value = "datetime", required = false) String loginTime,
            @RequestParam(value = "full_keychain_key", required = false) String fullKeychainKey,
            @RequestParam(value = "target_site", required = false) String site,
            @ClientTypeParam ClientType clientType,
            @LanguageCodeParam LanguageCode languageCode,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // The session id already on the request is passed to the login service. It is replaced
        // below by the one the service returns.
        String sessionId = this.m_sessionResolverService.getWorkgroupSessionId(request);
        RemoteIPChain remoteIPChain = this.m_remoteIP.createRemoteIPChain(request);
        JAXBElement<LoginResponseViewModel> loginResponseViewModel;
        // The service checks the credentials and builds the response view model. A failed sign-in
        // surfaces as an exception, which the handlers below turn into an XML error with a status
        // code, so the lines after this call run only on success.
        loginResponseViewModel = this.m_clientXmlLoginAppService.login(userName, sessionId,
            crypted, loginTime, site, remoteIPChain, this.m_remoteIP.getServerUrl(request), fullKeychainKey, clientType, languageCode);

        // The workgroup session id inside the returned view model, not the one read from the
        // request, is the one written back to the client.
        sessionId = loginResponseViewModel.getValue().getWorkgroupSessionId();

        // Must run before the method returns, while the response is not yet committed, so the
        // authenticated session reaches the client along with the XML body.
        this.m_sessionResolverService.setAuthenticatedUserInResponse(request, response, sessionId);

        return loginResponseViewModel;
    }

    // A GET on the login URL cannot carry a password form, so it sends the client to a federated
    // sign-in endpoint instead. The client's query string is kept and completed with format and
    // client type.
    @ClientXmlApiMethod(value = "LoginUrl", url = "/auth/login", useSsl = true, addedIn = ApiVersion.V026,
        clients = {ClientType.DESKTOP, ClientType.TABCMD, ClientType.MOBILE})
    @RequestMapping(value = "/auth/login", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.FOUND)
    public void redirectLogin(
            @ClientTypeParam ClientType clientType,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        String redirectPath;
        // SAML, when the service enables it for this client type, takes precedence over OpenID
        // Connect. With neither enabled, the request fails as a login failure, which
        // handleAuthenticationException turns into 401.
        if (this.m_clientXmlLoginAppService.useSAML(clientType)) {
            redirectPath = "/api/saml";
        }
        else if (this.m_configurationSupportService.isOpenIDConnectEnabled()) {
            redirectPath = "/api/web/v1/auth/openId";
        }
        else {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        // The configured URL prefix is given a leading slash if it lacks one. For example, "vp"
        // becomes "/vp", while an empty value is left empty so the path starts at "/api".
        String vizportalPrefix = this.m_app.getString("vizportal.urlprefix");
        if (!Strings.isNullOrEmpty(vizportalPrefix) && !vizportalPrefix.startsWith("/")) {
            vizportalPrefix = "/" + vizportalPrefix;
        }

        // Example: prefix "/vp", SAML, and query "client_type=desktop" give
        // "/vp/api/saml?client_type=desktop&format=xml". With no query at all the result is
        // "/vp/api/saml?format=xml", and client_type is not added in that branch.
        String queryString = request.getQueryString();
        String returnUrl = null;
        if (!Strings.isNullOrEmpty(queryString)) {
            returnUrl = vizportalPrefix + redirectPath + "?" + queryString;
            // Plain substring checks on the raw query string: a parameter already present in any
            // form is not appended again.
            if (!queryString.contains("format=xml")) {
                returnUrl += "&format=xml";
            }
            if (!queryString.contains("client_type=")) {
                // Appends the string form of the ClientType value resolved for this request.
                returnUrl += "&client_type=" + clientType;
            }
        }
        else {
            returnUrl = vizportalPrefix + redirectPath + "?format=xml";
        }

        // Per the servlet API, encodeRedirectURL may add the session id to the URL when the
        // container needs URL rewriting. The encoded form is what gets logged and sent.
        returnUrl = response.encodeRedirectURL(returnUrl);
        this.m_logger.info("Redirecting to URL: " + returnUrl);
        response.sendRedirect(returnUrl);
    }

    // Redirects desktop clients to the in-browser auth page
    @ClientXmlApiMethod(
        value = "PublicBrowserLoginUrl",
        url = "/auth/public_login",
        useSsl = true,
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP })
    @RequestMapping(value = "/auth/public_login", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.FOUND)
    public void publicRedirectLogin(
            @ClientTypeParam ClientType clientType,
            @RequestParam(value = "full_keychain_key", required = true) String fullKeychainKey,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // The target is the gateway's external URL followed by the in-browser auth path, both read
        // from application configuration. The keychain key is then added as the only query
        // parameter.
        String redirectUrl = this.m_app.getString("gateway.external_url")
            + this.m_app.getString("public.in_browser_auth.path");
        // fullKeychainKey is required, so a request without it fails parameter binding and is
        // answered 400 by handleUserException. The value is concatenated as received.
        redirectUrl = redirectUrl + "?full_keychain_key=" + fullKeychainKey;

        response.sendRedirect(redirectUrl);
    }

    // Reports sign-in state for the user supplied by the @AuthenticatedUserParam argument, which
    // may be null. With no user it fails, either with the domain exception named in the request or
    // with a login failure.
    @RequestMapping(value = "/auth/logininfo", method = RequestMethod.GET)
    @ResponseBody
    public JAXBElement<LoginResponseViewModel> loginInfo(
            @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
            @RequestParam(value = "target_site", required = false) String site,
            @RequestParam(value = "exceptionType", required = false) String exceptionType,
            @RequestParam(value = "errorCode", required = false) String errorCode,
            @RequestParam(value = "full_keychain_key", required = false) String fullKeychainKey,
            @RequestParam(value = "datetime", required = false) String loginTime,
            @ClientTypeParam ClientType clientType,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        if (user == null) {
            if (exceptionType != null) {
                // When the caller names an exception type and error code, ClientXmlAppUtils raises
                // that domain exception, so its own handler below picks the status. If the call
                // returns, the generic login failure follows.
                ClientXmlAppUtils.throwProvidedDomainException(exceptionType, errorCode);
            }

            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        // True when no target site was requested or when it differs from the user's site URL
        // namespace. For example, target_site "sales" for a user signed into namespace "hr" gives
        // true, and a null target_site also gives true.
        boolean userIsNotSignedInRequestedSite = site == null
            || !user.getSite().getUrlNamespace().equals(site);

        // The remaining request values are passed through unchanged, and the service builds the
        // login-info view model.
        return this.m_clientXmlLoginAppService.xmlLoginInfo(user, userIsNotSignedInRequestedSite,
                exceptionType, errorCode, fullKeychainKey, loginTime, clientType);
    }

    // Logout always ends in a redirect to "/auth". The service is asked to log out only when a
    // user was resolved, so an anonymous call just redirects.
    @ClientXmlApiMethod(value = "LogoutUrl", url = "/auth/logout", useSsl = true, addedIn = ApiVersion.V026,
            clients = {ClientType.DESKTOP, ClientType.TABCMD, ClientType.MOBILE})
    @RequestMapping(value = "/auth/logout", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.FOUND)
    public void logout(
        @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
        @LanguageCodeParam LanguageCode languageCode,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception
    {
        if (user != null) {
            this.m_clientXmlLoginAppService.logout(user);
        }

        response.sendRedirect("/auth");
    }

    // Certificate sign-in is refused with a login failure (401 via handleAuthenticationException)
    // unless client-certificate logon is enabled in configuration.
    @ClientXmlApiMethod(
        value = "ClientCertificateLoginUrl",
        url = "/auth/client_certificate_login",
        useSsl = true,
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.MOBILE, ClientType.TABCMD })
    @RequestMapping(value = "/auth/client_certificate_login", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<LoginResponseViewModel> clientCertificateLogin(
        @RequestParam(value = "target_site", required = false) String site,
        @ClientTypeParam ClientType clientType,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        if (!this.m_configurationSupportService.isClientCertificateLogonEnabled()) {
            throw new LoginFailedException(CommonErrorCode.CLIENT_CERTIFICATE_LOGIN_NOT_ENABLED,
                "Client certificate login is not enabled");
        }

        return xClientCertificateLogin(site, clientType, request, response);
    }

    // Kerberos and SSPI share xRemoteUserLogin and differ only in the configuration flag checked
    // and the error code used when that flag is off.
    @ClientXmlApiMethod(
        value = "KerberosLoginUrl",
        url = "/kerberos",
        useSsl = false,
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.MOBILE })
    @RequestMapping(value = "/kerberos", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<LoginResponseViewModel> kerberosLogin(
        @RequestParam(value = "target_site", required = false) String site,
        @ClientTypeParam ClientType clientType,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        if (this.m_configurationSupportService.isKerberosLogonEnabled()) {
            return xRemoteUserLogin(site, clientType, request, response);
        }

        // Reached only when Kerberos logon is disabled. It is answered 401 by
        // handleAuthenticationException with the Kerberos SSO error code.
        throw new LoginFailedException(CommonErrorCode.KERBEROS_SSO_FAILURE, "Bad request");
    }

    @ClientXmlApiMethod(
        value = "SspiLoginUrl",
        url = "/sspi",
        useSsl = false,
        addedIn = ApiVersion.V031,
        clients = { ClientType.DESKTOP, ClientType.MOBILE })
    @RequestMapping(value = "/sspi", method = RequestMethod.POST)
    @ResponseBody
    public JAXBElement<LoginResponseViewModel> sspiLogin(
        @RequestParam(value = "target_site", required = false) String site,
        @ClientTypeParam ClientType clientType,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        if (this.m_configurationSupportService.isSSPILogonEnabled()) {
            return xRemoteUserLogin(site, clientType, request, response);
        }

        // Reached only when SSPI logon is disabled. It is answered 401 with the SSPI SSO error
        // code.
        throw new LoginFailedException(CommonErrorCode.SSPI_SSO_FAILURE, "Bad request");
    }

    /**
     * This does X509 style client certificate login. The request contains the client
     * certificate and we retrieve that certificate and do certificate auth with it.
     * @param site target site name in case of multiple sites exist.
     * @param clientType {@link ClientType}
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return login information for the current signed-in user.
     * @throws Exception
     */
    private JAXBElement<LoginResponseViewModel> xClientCertificateLogin(String site, ClientType clientType,
        HttpServletRequest request, HttpServletResponse response) throws Exception {

        // This session id is not passed to certificateLogin. It is overwritten by the id the
        // service returns.
        String sessionId = this.m_sessionResolverService.getWorkgroupSessionId(request);
        RemoteIPChain remoteIPChain = this.m_remoteIP.createRemoteIPChain(request);
        // ClientAppUtils extracts both the Base64 form of the certificate and its CN from the
        // request, and both are handed to the service.
        String base64EncodedCertificate = ClientAppUtils.getBase64EncodedCertificateFromRequest(request);
        String cn = ClientAppUtils.getCnFromRequest(request);
        JAXBElement<LoginResponseViewModel> loginResponseViewModel;
        // Unlike the password and SSO paths, this call gets the request's host and port rather
        // than the server URL.
        loginResponseViewModel = this.m_clientXmlLoginAppService.certificateLogin(remoteIPChain, site,
            this.m_remoteIP.getHostAndPort(request), clientType, base64EncodedCertificate, cn);
        // As in login, the returned session id is written to the response before the view model is
        // returned.
        sessionId = loginResponseViewModel.getValue().getWorkgroupSessionId();
        this.m_sessionResolverService.setAuthenticatedUserInResponse(request, response, sessionId);
        return loginResponseViewModel;
    }

    /**
     * Gets the user name from the X-Remote-User header, then does single sign-on login.
     * @param site target site name in case of multiple sites exist.
     * @param clientType {@link ClientType}
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return login information for the current signed-in user.
     * @throws Exception
     */
    private JAXBElement<LoginResponseViewModel> xRemoteUserLogin(String site, ClientType clientType,
        HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The user name comes solely from the X-Remote-User header. If the header is absent,
        // getHeader returns null and null is passed to ssoLogin.
        String userName = request.getHeader("X-Remote-User");

        String sessionId = this.m_sessionResolverService.getWorkgroupSessionId(request);
        RemoteIPChain remoteIPChain = this.m_remoteIP.createRemoteIPChain(request);
        JAXBElement<LoginResponseViewModel> loginResponseViewModel;
        // The service performs the single sign-on for that name and returns the view model
        // carrying the new workgroup session id.
        loginResponseViewModel = this.m_clientXmlLoginAppService.ssoLogin(userName,
                remoteIPChain, site, this.m_remoteIP.getServerUrl(request), clientType);
        sessionId = loginResponseViewModel.getValue().getWorkgroupSessionId();
        this.m_sessionResolverService.setAuthenticatedUserInResponse(request, response, sessionId);

        return loginResponseViewModel;
    }

    // Spring chooses, among these handlers, the one declared for the closest superclass of the
    // thrown exception. These specific handlers therefore win over the catch-all
    // handleUnexpectedException. Bad input, such as a missing required parameter, gives 400.
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({ MissingServletRequestParameterException.class, FileUploadException.class, NoResultException.class })
    @ResponseBody
    JAXBElement<ErrorViewModel> handleUserException(
        Exception ex,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        // getErrorCode gets null as its second argument here, while several other handlers pass
        // 100. The summary is the localized bad-request text, and the detail is the exception
        // message.
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, null),
            this.m_localizedStrings.get("errors.xmlapi.bad_request", languageCode), ex.getMessage(), requestId, languageCode);
    }

    // Session, login and missing-data failures give 401, including the login failures thrown by
    // the endpoints above when a sign-in method is disabled.
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler({InvalidSessionException.class, LoginFailedException.class, MissingDataException.class })
    @ResponseBody
    JAXBElement<ErrorViewModel> handleAuthenticationException(
        Exception ex,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, null),
            this.m_localizedStrings.get("errors.xmlapi.unauthorized", languageCode), ex.getMessage(), requestId, languageCode);
    }

    // An ambiguous site is answered with 200 rather than an error status. The body is built by the
    // login service from the sites the user can access.
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(AmbiguousSiteException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleUnresolvedSiteException(
        AmbiguousSiteException ex,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlLoginAppService.createErrorResponse(ex.getAccessibleSites());
    }

    // Site availability problems also return 200. Here the exception's own message is the summary
    // and its details are the detail, instead of a localized string.
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(SiteUnavailableException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleSiteUnavailableException(
        SiteUnavailableException ex,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, 100),
                ex.getMessage(), ex.getDetails(), requestId, languageCode);
    }

    // The error code comes from the exception's own error code object, not from
    // ClientXmlAppUtils.getErrorCode.
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(SiteSuspendedException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleSiteSuspendedException(
        SiteSuspendedException ex,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ex.getErrorCode().getErrorCode(),
                this.m_localizedStrings.get("errors.xmlapi.site_suspended", languageCode), ex.getMessage(),
                requestId, languageCode);
    }

    // Same shape as the suspended-site handler, with the localized site_locked summary.
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(SiteLockedException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleSiteLockedException(
        SiteLockedException ex,
        @RequestIdParam String requestId,
        @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ex.getErrorCode().getErrorCode(),
                this.m_localizedStrings.get("errors.xmlapi.site_locked", languageCode), ex.getMessage(),
                requestId, languageCode);
    }

    // Permission and disabled-resource failures give 403 with the localized forbidden summary.
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler({ PermissionDeniedException.class, ResourceDisabledException.class })
    @ResponseBody
    JAXBElement<ErrorViewModel> handlePermissionDeniedException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, 100),
            this.m_localizedStrings.get("errors.xmlapi.forbidden", languageCode), ex.getMessage(), requestId, languageCode);
    }

    // Answers 301 with no body. The client is sent to the same path and query on another base URL.
    @ResponseStatus(HttpStatus.MOVED_PERMANENTLY)
    @ExceptionHandler(RedirectToOtherPodException.class)
    @ResponseBody
    void handleRedirectToOtherPodException(RedirectToOtherPodException ex, HttpServletRequest request, HttpServletResponse response) {
        logException(ex);

        String location = ex.getRedirectURL() + request.getRequestURI();
        if (request.getQueryString() != null) {
            location += "?" + request.getQueryString();
        }
        // The Location header is set directly, because this handler writes no body and does not
        // call sendRedirect.
        response.setHeader("Location", location);
        // The redirect may be cached for 30 days.
        response.setDateHeader("Expires", DateTime.now().plusDays(30).getMillis());
    }

    // Argument type mismatches and not-found errors give 404 with the localized not_found summary.
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler({ TypeMismatchException.class, Return404Exception.class, NotFoundException.class })
    @ResponseBody
    JAXBElement<ErrorViewModel> handleException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, 100),
            this.m_localizedStrings.get("errors.xmlapi.not_found", languageCode), ex.getMessage(), requestId, languageCode);
    }

    // A licensing failure gives 403 with a fixed English summary instead of a localized one.
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(ServerUnlicensedException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handleLicenseException(ServerUnlicensedException ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logException(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, null),
            "Failed to acquire license for the server", ex.getMessage(), requestId, languageCode);
    }

    // Persistence failures give 500 with a fixed English summary, and they are logged with their
    // stack trace.
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(PersistenceException.class)
    @ResponseBody
    JAXBElement<ErrorViewModel> handlePersistenceException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logExceptionWithStackTrace(ex);
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, 100),
                "Tableau Server cannot complete the operation because the repository is not available. "
                        + "Wait a few minutes and then try to publish again.", ex.getMessage(), requestId, languageCode);
    }

    // With no exception types listed, Spring takes the type from the Exception parameter, so this
    // catches anything not matched by a more specific handler above.
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler
    @ResponseBody
    JAXBElement<ErrorViewModel> handleUnexpectedException(Exception ex, @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
        logExceptionWithStackTrace(ex);
        // The detail sent to the client is only the exception's simple class name. The full
        // message and stack trace go to the error log.
        return this.m_clientXmlSystemAppService.createErrorResponse(ClientXmlAppUtils.getErrorCode(ex, 100),
                this.m_localizedStrings.get("errors.xmlapi.internal_server_error", languageCode), ex.getClass().getSimpleName(),
                requestId, languageCode);
    }

    // Logs class name and message at info level, with no stack trace, for errors that are answered
    // normally.
    private void logException(Exception ex) {
        this.m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
    }

    // Logs at error level and passes the exception itself, so the logger records the stack trace.
    private void logExceptionWithStackTrace(Exception ex) {
        this.m_logger.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
    }
}
