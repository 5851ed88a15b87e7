/*
 * Handles the GET sign-in endpoints under /v1: plain signin, client certificate, SSPI and Kerberos
 * remote-user login, OpenID Connect, OAuth and guest login. Most endpoints first check a
 * configuration flag, then authenticate through the login service (a with-site or a site-less
 * variant) and end in writeLoginResponse, which sets the session and then either redirects to a
 * destination that passes isLocalDestination or writes session JSON. The embed variants wrap their
 * plain counterparts. When a destination was given, they turn failures into redirects to static
 * error pages or the embedded auth page; otherwise they rethrow. The OpenID and OAuth flows tie
 * their two legs together with an XSRF-TOKEN cookie whose value must come back unchanged in the
 * state or in a query parameter, and exceptions that escape reach the two handlers at the end,
 * which both answer 401.
 */
package com.elverel.api.webclient;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.api.webclient.impl.WebClientAppService;
import com.elverel.api.webclient.remoting.HttpGetRequestContext;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandlerUtil;
import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.viewmodels.ServerSettingsUnauthenticatedViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.controller.RedirectUrlUtils;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.CSRFUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.CertificateUserNotFoundLoginFailedException;
import com.elverel.domain.exceptions.CertificateUsernameNotFoundLoginFailedException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.SiteLockedException;
import com.elverel.domain.exceptions.SiteNotFoundException;
import com.elverel.domain.exceptions.SiteSuspendedException;
import com.elverel.domain.exceptions.UnlicensedUserLoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.OAuthProvider;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Handles authentication related GET requests from the Vizportal client.
 */
@Controller
@RequestMapping(value = "/v1", method = RequestMethod.GET)
public class WebClientGetAuthenticationController {
	
	/**
	 * For login errors, redirect to this vizportal error page.
	 */
	private static final String VIZPORTAL_SIGNIN_ERROR_URL = "/#/error/signin/";
	/**
	 * Base path of the XML-format redirects that the OpenID and OAuth flows send on success and on
	 * failure; their query parameters carry the site, client type or error details.
	 */
	private static final String VIZPORTAL_API_EXTERNAL_AUTH_LOGIN_INFO = "/vizportal/api/clientxml/auth/logininfo.xml";
	/**
	 * Fallback target when a requested destination is not local, and the destination
	 * getDefaultDestination chooses for a user who can reach at most one site.
	 */
	private static final String DEFAULT_URL = "/";
	/**
	 * Returned by getDefaultDestination when the signed-in user can reach more than one site.
	 */
	private static final String SITE_PICKER_URL = "/#/site";
	/**
	 * getDefaultDestination treats this path, compared without case, the same as DEFAULT_URL or an
	 * empty path.
	 */
	private static final String VIZPORTAL_DEFAULT_URL = "/vizportal";

	private final Log m_logger = LogFactory.getLog(getClass());
	
	/**
	 * Every collaborator is assigned once in the constructor and never reassigned; the controller
	 * keeps no per-request state in fields.
	 */
	private final AppLifecycle m_appLifeCycle;
	private final ILoginAppService m_loginAppService;
	private final RemoteIP m_remoteIP;
	private final WebClientAppService m_webClientAppService;
	private final SessionCookieResolver m_sessionResolverService;
	private final ConfigurationSupportService m_configurationSupportService;
	private final IAuthenticationService m_authService;
	private final IApp m_app;
	private final IUserService m_userService;
	private final ISiteService m_siteService;

	/**
	 * The constructor only stores references and does no work; the wait for application start
	 * happens in setUp.
	 */
	@Autowired
	public WebClientGetAuthenticationController(AppLifecycle appLifeCycle, ILoginAppService loginAppService,
			WebClientAppService webClientAppService, SessionCookieResolver sessionResolverService,
			RemoteIP remoteIP, IInternationalizationService i18nService,
			ConfigurationSupportService configurationSupportService, IAuthenticationService authService, IApp app,
			IUserService userService, ISiteService siteService) throws Exception {
		m_loginAppService = loginAppService;
		m_webClientAppService = webClientAppService;
		m_sessionResolverService = sessionResolverService;
		m_appLifeCycle = appLifeCycle;
		m_remoteIP = remoteIP;
		m_configurationSupportService = configurationSupportService;
		m_authService = authService;
		m_app = app;
		m_userService = userService;
		m_siteService = siteService;
	}

	@PostConstruct
	public void setUp() throws Exception {
		// Runs after injection. The started message is logged only after waitUntilAppStart
		// returns.
		m_appLifeCycle.waitUntilAppStart();
		m_logger.info("VizPortal Web GET Login controller started successfully.");
	}

	/**
	 * Chooses the SSO entry point for a signed-out user, in a fixed priority: SAML with an iframed
	 * IdP, then required client certificates, then SSPI/NTLM, then Kerberos. It returns null when
	 * none applies, and signin takes null as the cue to show the embedded login page. Example:
	 * SAML with the iframed IdP enabled, URL prefix "p", destination "home" and site "s" give
	 * "/p/api/saml?dest=home&target_site=s".
	 */
	private String getUnauthenticatedSSORedirectURL(String urlNamespace, String destination) {
		String redirectUrl = null;
		// The destination is encoded once up front because each branch places it as a query value,
		// where its own ? or & would otherwise split the outer query.
		String encodedDestination = EncodingUtils.urlEncode(destination);
		String vizportalUrlPrefix = "/" + m_app.getString("vizportal.urlprefix");
		// The login mode is compared without case, so "SAML" and "saml" both select this branch.
		boolean isSaml = "saml".equalsIgnoreCase(m_app.getString("wgserver.authentication.login"));
		boolean isIframedIdpEnabled = m_app.getBool("wgserver.saml.iframed_idp.enabled");
		// SAML is picked only when both settings hold; SAML without the iframed IdP falls through
		// to the certificate, SSPI and Kerberos checks.
		if (isSaml && isIframedIdpEnabled) {
			redirectUrl = vizportalUrlPrefix + "/api/saml?dest=" + encodedDestination;
			// target_site is added only when a site was requested; without it the SAML endpoint
			// gets no site hint.
			if (urlNamespace != null) {
				redirectUrl += "&target_site=" + EncodingUtils.urlEncode(urlNamespace);
			}
		} else if (m_app.getBool("ssl.client_certificate_login.required")) {
			redirectUrl = vizportalUrlPrefix + "/api/web/v1/auth/embed/clientCertificateLogin?path="
					+ encodedDestination;
		} else if (m_app.getBool("wgserver.sspi.ntlm")) {
			redirectUrl = vizportalUrlPrefix + "/api/web/v1/auth/embed/sspiLogin?path=" + encodedDestination;
			// The SSPI and Kerberos URLs carry the site through
			// RedirectUrlUtils.appendSiteUrlName, not through the target_site parameter used for
			// SAML.
			redirectUrl = RedirectUrlUtils.appendSiteUrlName(redirectUrl, urlNamespace);
		} else if (m_app.getBool("wgserver.kerberos.enabled")) {
			redirectUrl = vizportalUrlPrefix + "/api/web/v1/auth/embed/kerberosLogin?path=" + encodedDestination;
			redirectUrl = RedirectUrlUtils.appendSiteUrlName(redirectUrl, urlNamespace);
		}
		return redirectUrl;
	}

	/**
	 * For a caller already signed in, makes sure the session is on the requested site and then
	 * answers through writeLoginResponse. A signed-out caller is redirected to an SSO entry point,
	 * or to the embedded login page when no SSO applies.
	 */
	@RequestMapping(
			value = "/auth/signin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void signin(@AuthenticatedUserParam(required = false) IAuthenticatedUser user,
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			@LanguageCodeParam LanguageCode languageCode,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {

		if (user != null) {
			try {
				ISite site = m_siteService.getSiteByUrlNamespace(urlNamespace);
				// The site ids are compared as ints. switchSite returns a new user object, and
				// that object's session is the one written to the response.
				if (site.getId().intValue() != user.getSiteId()) {
					// switch user's site
					String remoteIp = m_remoteIP.getRemoteIp(request);
					String requestHost = m_remoteIP.getServerUrl(request);
					user = m_authService.switchSite(null, user, urlNamespace, remoteIp, requestHost);
				}
				m_logger.debug(String.format("signin ensured user %d on correct site %s ", user.getUserId(), urlNamespace));
				writeLoginResponse(destination, user, request, response);
			} catch (MissingDataException | DomainException e) {
				m_logger.debug(String.format("signin redirecting to login - failed to switch user %d to site %s",
						user.getUserId(), urlNamespace));
				embeddedRedirect(response, destination, languageCode, urlNamespace);
			}
		} else {
			// otherwise not signed in with WGServer, try to redirect to autologin
			String authPath = getUnauthenticatedSSORedirectURL(urlNamespace, destination);
			if (authPath != null) {
				String serverUrl = "";
				// When guests are not allowed, the SSO path is made absolute with the server URL;
				// otherwise the redirect stays relative to the current host.
				if (!m_userService.isGuestUserAllowed()) {
					serverUrl = m_remoteIP.getServerUrl(request);
				}
				m_logger.debug(String.format("signin redirecting to %s%s", serverUrl, authPath));
				response.sendRedirect(serverUrl + authPath);
			} else {
				// otherwise go to login page with original destination
				m_logger.debug(String.format("signin redirecting to login for %s", urlNamespace));
				embeddedRedirect(response, destination, languageCode, urlNamespace);
			}
		}

	}

	/**
	 * Certificate sign-in, refused with a 401 through handleLoginFailedException when certificate
	 * logon is disabled.
	 */
	@RequestMapping(
			value = "/auth/clientCertificateLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void clientCertificateLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {
		if (!m_configurationSupportService.isClientCertificateLogonEnabled()) {
			throw new LoginFailedException(CommonErrorCode.CLIENT_CERTIFICATE_LOGIN_NOT_ENABLED,
					"Client certificate login is not enabled");
		}

		xClientCertificateLogin(urlNamespace, destination, request, response);
	}

	/**
	 * Maps known certificate, licensing and site failures to static error pages. Any other
	 * exception propagates to the class's exception handlers.
	 */
	@RequestMapping(
			value = "/auth/embed/clientCertificateLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void embeddedClientCertificateLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			@LanguageCodeParam LanguageCode languageCode,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {
		try {
			clientCertificateLogin(urlNamespace, destination, request, response);
		} catch (CertificateUserNotFoundLoginFailedException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response,
					"embeddedClientCertificateUserNotFoundOnServer.html", e);
		} catch (CertificateUsernameNotFoundLoginFailedException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response,
					"embeddedClientCertificateUserNotFoundInCertificate.html", e);
		} catch (UnlicensedUserLoginFailedException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response,
					"embeddedUserUnlicensedForSiteError.html", e);
		} catch (SiteLockedException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response, "embeddedSiteLockedError.html",
					e);
		} catch (SiteSuspendedException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response,
					"embeddedSiteSuspendedError.html", e);
		} catch (SiteNotFoundException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response, "embeddedSiteNotFoundError.html",
					e);
		} catch (ServerUnlicensedException e) {
			handleEmbeddedClientCertificateLogin(destination, languageCode, response,
					"embeddedServerUnlicensedError.html", e);
		}
	}

	/**
	 * Without a destination the original exception is rethrown, so the caller gets the 401 from
	 * the handlers. With one, the browser goes to "/" + code + "/" + fileName; for a language
	 * whose getCode() is "en" and a locked site, that is "/en/embeddedSiteLockedError.html".
	 */
	private void handleEmbeddedClientCertificateLogin(String destination, LanguageCode languageCode,
			HttpServletResponse response, String fileName, Exception e) throws Exception {
		if (null == destination || destination.isEmpty()) {
			throw e;
		} else {
			response.sendRedirect("/" + languageCode.getCode() + "/" + fileName);
		}
	}

	/**
	 * SSPI sign-in shares xRemoteUserLogin with Kerberos and differs only in the configuration
	 * flag and error code it checks.
	 */
	@RequestMapping(
			value = "/auth/sspiLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void sspiLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {

		if (!m_configurationSupportService.isSSPILogonEnabled()) {
			throw new LoginFailedException(CommonErrorCode.SSPI_SSO_FAILURE,
					"Bad request");
		}

		xRemoteUserLogin(urlNamespace, destination, request, response);
	}

	/**
	 * First leg of OpenID Connect. It creates an XSRF cookie, packs the cookie's value together
	 * with any path, site, format and client_type into a query string, and asks the login service
	 * for the provider redirect. The cookie is set on the response only when that call succeeds.
	 */
	@RequestMapping(
			value = "/auth/openId", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void openIdInitLoginHandler(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String path,
			@RequestParam(value = "format", required = false) String format,
			@RequestParam(value = "client_type", required = false) String clientType,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {

		if (!m_configurationSupportService.isOpenIDConnectEnabled()) {
			throw new LoginFailedException(CommonErrorCode.FEATURE_NOT_ENABLED, "OpenId is not enabled for this server");
		}

		// Declared outside the try so that the error redirect can include whatever parameters had
		// been collected before the failure.
		Map<String, String> queryParams = new HashMap<String, String>();
		try {
			// Whether the request arrived over SSL is passed to cookie generation along with the
			// session cookie domain.
			boolean isSSLRequest = m_remoteIP.determineSSL(request);
			String domain = m_configurationSupportService.getSessionCookieDomainValue();
			Cookie newCookie = CSRFUtils.generateCookie(isSSLRequest, domain);

			// An empty token would make the later equality check in openIdLoginHandler
			// meaningless, so the flow stops here instead.
			if (newCookie.getValue() == null || newCookie.getValue().isEmpty()) {
				throw new LoginFailedException(CommonErrorCode.OPEN_ID_FAILURE, "Bad request");
			}

			// Keyed by the cookie's own name, because openIdLoginHandler looks the value up in the
			// decoded state under that same name.
			queryParams.put(newCookie.getName(), newCookie.getValue());

			if (!Strings.isNullOrEmpty(path)) {
				queryParams.put("path", path);
			}

			if (!Strings.isNullOrEmpty(urlNamespace)) {
				queryParams.put("siteUrlName", urlNamespace);
			}

			if (!Strings.isNullOrEmpty(format)) {
				queryParams.put("format", format);
			}

			if (!Strings.isNullOrEmpty(clientType)) {
				queryParams.put("client_type", clientType);
			}

			// openIdLoginHandler later reads these same pairs back, URL-encoded, from the state
			// request parameter.
			String redirectRequest = m_loginAppService
					.openIDConnectLoginInitialRequestHandler(LinkHelper.getQueryString(queryParams));
			// The cookie is added before sendRedirect because a response committed by the redirect
			// no longer accepts new headers.
			response.addCookie(newCookie);
			response.sendRedirect(redirectRequest);
		} catch (Exception ex) {
			boolean isXmlFormat = "xml".equalsIgnoreCase(format);
			response.sendRedirect(composeErrorRedirectForOpenIDRequests(ex, queryParams, isXmlFormat, path));
		}
	}

	/**
	 * Callback leg of OpenID Connect. It decodes state, checks the XSRF cookie against it, signs
	 * in with or without a site, and redirects to the login-info page (XML format) or to the
	 * chosen path.
	 */
	@RequestMapping(
			value = "/auth/openIdLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void openIdLoginHandler(HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (!m_configurationSupportService.isOpenIDConnectEnabled()) {
			throw new LoginFailedException(CommonErrorCode.FEATURE_NOT_ENABLED, "OpenID is not enabled.");
		}

		RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
		String state = request.getParameter("state");

		// A missing state throws outside any try, so the 401 comes from
		// handleLoginFailedException.
		if (state == null) {
			throw new LoginFailedException(CommonErrorCode.OPEN_ID_FAILURE, "Bad Request");
		} else {
			// The state is parsed with the HTTP default charset. A name that appears twice keeps
			// its last value, as createStateMap overwrites.
			Map<String, String> stateMap = createStateMap(
					URLEncodedUtils.parse(state, HTTP.DEF_CONTENT_CHARSET));
			String format = stateMap.get("format");
			boolean isXmlFormat = "xml".equalsIgnoreCase(format);

			String path = stateMap.get("path");
			String urlNamespace = stateMap.get("siteUrlName");
			String clientType = stateMap.get("client_type");

			Map<String, String> queryParams = new HashMap<>();
			// Only the XML format carries target_site and client_type forward; for other formats
			// the map starts empty and gets only the error fields, if any.
			if (isXmlFormat) {
				if (urlNamespace != null) {
					queryParams.put("target_site", urlNamespace);
				}

				if (clientType != null) {
					queryParams.put("client_type", clientType);
				}
			}

			IAuthenticatedUser user = null;
			try {
				// getXSRFToken throws when the cookie is absent; inside this try that failure also
				// becomes an error redirect.
				Cookie cookie = getXSRFToken(request.getCookies());
				// The cookie must be non-empty and equal to the value the first leg stored in
				// state under the cookie's name.
				if (cookie.getValue() == null || cookie.getValue().isEmpty()
						|| !cookie.getValue().equals(stateMap.get(cookie.getName()))) {
					throw new LoginFailedException(CommonErrorCode.OPEN_ID_FAILURE, "Bad request");
				}

				// Only the site-less login rewrites a non-XML path through getDefaultDestination;
				// a site-scoped login keeps the path as it came in the state.
				if (urlNamespace == null) {
					user = m_loginAppService.openIDConnectLogin(request.getQueryString(), remoteIPChain, false, false,
							m_remoteIP.getHostAndPort(request));

					if (!isXmlFormat) {
						path = getDefaultDestination(path, user);
					}
				} else {
					user = m_loginAppService.openIDConnectLoginWithSite(request.getQueryString(), urlNamespace,
							remoteIPChain, false, false, m_remoteIP.getHostAndPort(request));
				}
			} catch (Exception ex) {
				response.sendRedirect(composeErrorRedirectForOpenIDRequests(ex, queryParams, isXmlFormat, path));
				// Returns here so that writeLoginResponse never runs with a null user.
				return;
			}

			// For XML format the destination is the login-info path plus "?" and the collected
			// query string. Otherwise it is the path, and an empty path makes writeLoginResponse
			// write session JSON.
			writeLoginResponse((isXmlFormat ? (VIZPORTAL_API_EXTERNAL_AUTH_LOGIN_INFO + "?"
					+ LinkHelper.getQueryString(queryParams)) : path), user, request, response);
		}
	}

	/**
	 * Wraps sspiLogin. Any failure is logged and turned into the embedded login page when a
	 * destination exists, and rethrown when it does not.
	 */
	@RequestMapping(
			value = "/auth/embed/sspiLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void embeddedSspiLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			@LanguageCodeParam LanguageCode languageCode,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {
		try {
			sspiLogin(urlNamespace, destination, request, response);
		} catch (Exception e) {
			m_logger.warn("Failed to perform embeddedSspiLogin with siteUrlName: " + urlNamespace + " and path: "
					+ destination, e);
			if (destination == null || destination.isEmpty()) {
				throw e;
			}

			embeddedRedirect(response, destination, languageCode, urlNamespace);
		}
	}

	/**
	 * Kerberos sign-in, gated by its own flag and error code and then handled by the same
	 * remote-user login as SSPI.
	 */
	@RequestMapping(
			value = "/auth/kerberosLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void kerberosLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {

		if (!m_configurationSupportService.isKerberosLogonEnabled()) {
			throw new LoginFailedException(CommonErrorCode.KERBEROS_SSO_FAILURE,
					"Bad request");
		}

		xRemoteUserLogin(urlNamespace, destination, request, response);
	}

	/**
	 * The same wrapper pattern as embeddedSspiLogin, applied to kerberosLogin.
	 */
	@RequestMapping(
			value = "/auth/embed/kerberosLogin",
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void embeddedKerberosLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			@LanguageCodeParam LanguageCode languageCode,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {
		try {
			kerberosLogin(urlNamespace, destination, request, response);
		} catch (Exception e) {
			m_logger.warn("Failed to perform embeddedKerberosLogin with " + " siteUrlName: " + urlNamespace + " and path: "
					+ destination, e);
			if (destination == null || destination.isEmpty()) {
				throw e;
			}
			embeddedRedirect(response, destination, languageCode, urlNamespace);
		}
	}

	/**
	 * Authenticates via a client X.509 SSL/TLS certificate.
	 */
	void xClientCertificateLogin(String urlNamespace, String destination, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The certificate and its CN are read from the request. Only the site-less call also
		// passes the host and port.
		RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
		String base64EncodedCertificate = ClientAppUtils.getBase64EncodedCertificateFromRequest(request);
		String cn = ClientAppUtils.getCnFromRequest(request);

		IAuthenticatedUser user = null;
		if (urlNamespace == null) {
			user = m_loginAppService.certificateLogin(null, remoteIPChain, false, false, m_remoteIP.getHostAndPort(request),
					base64EncodedCertificate, cn);
		} else {
			user = m_loginAppService.certificateLoginWithSite(urlNamespace, remoteIPChain, false, base64EncodedCertificate,
					cn);
		}

		writeLoginResponse(destination, user, request, response);

	}

	/**
	 * Identity comes only from the X-Remote-User request header; a missing header fails with the
	 * same message as a bad password.
	 */
	private void xRemoteUserLogin(String urlNamespace, String destination, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String userName = request.getHeader("X-Remote-User");
		if (userName == null) {
			throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password");
		}

		RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
		IAuthenticatedUser user = null;
		if (urlNamespace == null) {
			// The site-less SSO call also receives the server URL; the site-scoped call takes
			// fewer arguments.
			user = m_loginAppService.ssoLogin(null, userName, null, remoteIPChain, false, false,
					m_remoteIP.getServerUrl(request));
		} else {
			user = m_loginAppService.ssoLoginWithSite(urlNamespace, null, userName, remoteIPChain, false);
		}

		writeLoginResponse(destination, user, request, response);
	}

	/**
	 * Signs in as guest for the requested site, using only the remote IP.
	 */
	@RequestMapping(
			value = "/auth/embed/guestLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void embeddedGuestLogin(
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "path", required = false) String destination,
			@LanguageCodeParam LanguageCode languageCode,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {

		// When guests are not allowed, the caller gets the embedded login page, not an error.
		if (!m_userService.isGuestUserAllowed()) {
			embeddedRedirect(response, destination, languageCode, urlNamespace);
			return;
		}

		IAuthenticatedUser user = m_loginAppService.guestlogin(urlNamespace,
				m_remoteIP.getRemoteIp(request));

		writeLoginResponse(destination, user, request, response);
	}

	/**
	 * First leg of OAuth. It sets an XSRF cookie and redirects to the provider URL from the login
	 * service, passing the token, keychain key, site and format as extra redirect parameters.
	 */
	@RequestMapping(value = "/auth/initiateOauthLogin", method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.FOUND)
	public void oauthRedirectLogin(
			@RequestParam(value = "authProvider", required = true) OAuthProvider authProvider,
			@RequestParam(value = "format", required = false) String format,
			@RequestParam(value = "full_keychain_key", required = false) String fullKeychainKey,
			@RequestParam(value = "path", required = false) String destination,
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception {

		if (!m_configurationSupportService.isOAuthLoginEnabled()) {
			throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Bad request");
		}

		String domain = m_configurationSupportService.getSessionCookieDomainValue();
		// The cookie is generated with the SSL flag fixed to true, unlike the OpenID leg, which
		// asks the request.
		Cookie newCookie = CSRFUtils.generateCookie(true, domain);
		if (newCookie.getValue() == null || newCookie.getValue().isEmpty()) {
			throw new LoginFailedException(CommonErrorCode.OPEN_ID_FAILURE, "Bad request");
		}

		// LinkedMultiValueMap keeps the insertion order. full_keychain_key is added even when it
		// is null, while site and format are added only when non-empty.
		MultiValueMap<String, String> extraRedirectUriParams = new LinkedMultiValueMap<>();
		extraRedirectUriParams.add("xsrfToken", newCookie.getValue());
		extraRedirectUriParams.add("full_keychain_key", fullKeychainKey);

		if (!Strings.isNullOrEmpty(urlNamespace)) {
			extraRedirectUriParams.add("siteUrlName", urlNamespace);
		}
		if (!Strings.isNullOrEmpty(format)) {
			extraRedirectUriParams.add("format", format);
		}

		String redirectRequest = m_loginAppService.initiateOAuthLogin(authProvider, destination, extraRedirectUriParams);

		response.addCookie(newCookie);
		response.sendRedirect(redirectRequest);
	}

	/**
	 * Second leg of OAuth. The xsrfToken parameter must equal the XSRF-TOKEN cookie before the
	 * access token is used to sign in, with or without a site.
	 */
	@RequestMapping(
			value = "/auth/oauthLogin", 
			produces = "application/json; charset=utf-8")
	@ResponseBody
	public void oauthLogin(
			@RequestParam(value = "accessToken", required = true) String accessToken,
			@RequestParam(value = "authProvider", required = true) OAuthProvider authProvider,
			@RequestParam(value = "path", required = false) String path,
			@RequestParam(value = "format", required = false) String format,
			@RequestParam(value = "siteUrlName", required = false) String urlNamespace,
			@RequestParam(value = "xsrfToken", required = false) String xsrfToken,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (!m_configurationSupportService.isOAuthLoginEnabled()) {
			throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Bad request");
		}

		IAuthenticatedUser user = null;
		RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
		// The format check is null-safe; any value other than "xml", in any case, means non-XML.
		boolean isXmlFormat = (format != null && format.equalsIgnoreCase("xml"));

		// Shared with handleOauthLoginFailure, which fills it. On success nothing appends to it,
		// so XML format ends with an empty destination and writeLoginResponse writes session JSON.
		StringBuilder destination = new StringBuilder();
		Cookie cookie = getXSRFToken(request.getCookies());
		// A missing cookie throws from getXSRFToken before this test; a blank or mismatched token
		// falls to the else branch.
		if (!(cookie.getValue() == null || cookie.getValue().isEmpty()) && cookie.getValue().equals(xsrfToken)) {
			try {
				if (urlNamespace == null) {
					user = m_loginAppService.oauthLogin(accessToken, authProvider, remoteIPChain, false, false,
							m_remoteIP.getServerUrl(request));
				} else {
					user = m_loginAppService.oauthLoginWithSite(accessToken, authProvider, urlNamespace, remoteIPChain,
							false, false, m_remoteIP.getServerUrl(request));
				}
			} catch (LoginFailedException ex) {
				// For a missing system user, a 404 error body is written and user stays null, so
				// the check below skips writeLoginResponse.
				if (ex.getErrorCode().equals(CommonErrorCode.SYSTEM_USER_NOT_FOUND)) {
					m_logger.info("OAuth login failed because corresponding user cannot be found!");
					HttpRemoteCallHandlerUtil.writeErrorResponseWithStatus(ex.getErrorCode().getErrorCode(),
							"No corresponding user found!", HttpServletResponse.SC_NOT_FOUND, response);
				} else {
					handleOauthLoginFailure(path, urlNamespace, response, isXmlFormat, destination, ex);
					return;
				}
			} catch (Exception ex) {
				handleOauthLoginFailure(path, urlNamespace, response, isXmlFormat, destination, ex);
				return;
			}

			if (user != null) {
				writeLoginResponse((isXmlFormat ? destination.toString() : path), user, request, response);
			}
		} else {
			// Reached on a token mismatch and answered with 401 by handleLoginFailedException.
			throw new LoginFailedException(CommonErrorCode.OPEN_ID_FAILURE, "Bad request");
		}
	}

	/**
	 * Builds the OAuth failure redirect. The error code is always LOGIN_FAILED, whatever the
	 * exception. The exception's class name is sent only in XML format, and the redirect path only
	 * in non-XML format. Example (non-XML, path "/a"): the signin error URL, then the code, then
	 * "?" and a query string holding redirectPath.
	 */
	private void handleOauthLoginFailure(String path, String urlNamespace, HttpServletResponse response,
			boolean isXmlFormat, StringBuilder destination, Exception ex) throws IOException {
		String exceptionType = ex.getClass().getCanonicalName();
		String errorCode = Integer.toString(CommonErrorCode.LOGIN_FAILED.getErrorCode());
		Map<String, String> queryParams = new HashMap<>();

		if (isXmlFormat) {
			destination.append(VIZPORTAL_API_EXTERNAL_AUTH_LOGIN_INFO);
			if (urlNamespace != null) {
				queryParams.put("target_site", urlNamespace);
			}
			queryParams.put("exceptionType", exceptionType);
			queryParams.put("errorCode", errorCode);
		} else {
			destination.append(VIZPORTAL_SIGNIN_ERROR_URL).append(errorCode);

			if (path != null) {
				queryParams.put("redirectPath", path);
			}
		}
		// "?" is appended even when the map is empty, which leaves a trailing question mark.
		destination.append("?").append(LinkHelper.getQueryString(queryParams));
		response.sendRedirect(destination.toString());
	}

	/**
	 * Returns the first cookie named XSRF-TOKEN. It never returns null: no cookies, or no match,
	 * throws LoginFailedException.
	 */
	private Cookie getXSRFToken(Cookie[] cookies) {
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals("XSRF-TOKEN")) {
					return cookie;
				}
			}
		}
		throw new LoginFailedException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED, "Bad Request");
	}

	/**
	 * Precondition: user is non-null, since its session id is read first. The session is set
	 * before any redirect so that the redirect response carries it.
	 */
	private void writeLoginResponse(String destination, IAuthenticatedUser user, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		m_sessionResolverService.setAuthenticatedUserInResponse(request, response, user.getSessionId());

		// An empty or missing destination means the caller wants JSON, not a redirect.
		if (!(destination == null || destination.isEmpty())) {
			if (isLocalDestination(destination, request)) {
				response.sendRedirect(destination);
			} else {
				m_logger.warn("Login destination is not on this server, redirecting to default");
				response.sendRedirect(DEFAULT_URL);
			}
		} else {
			// Without a destination, the session view model for this request and user is written
			// as the response body.
			SessionViewModel session = m_webClientAppService.getSessionInfo(
					new HttpGetRequestContext(request, m_remoteIP), user);
			HttpRemoteCallHandlerUtil.writeResponse(session, response);
		}
	}

	private boolean isLocalDestination(String destination, HttpServletRequest request) {
		for (int i = 0; i < destination.length(); i++) {
			if (destination.charAt(i) < 0x20 || destination.charAt(i) == 0x7f) {
				return false;
			}
		}
		if (destination.startsWith("//") || destination.startsWith("/\\") || destination.startsWith("\\")) {
			return false;
		}
		if (destination.startsWith("/")) {
			return true;
		}
		String serverUrl = m_remoteIP.getServerUrl(request);
		if (!Strings.isNullOrEmpty(serverUrl) && (destination.equalsIgnoreCase(serverUrl)
				|| destination.regionMatches(true, 0, serverUrl + "/", 0, serverUrl.length() + 1))) {
			return true;
		}
		try {
			URI uri = new URI(destination);
			// After the checks above, only a relative URI, with no scheme and no authority, counts
			// as local; text that does not parse is rejected.
			return uri.getScheme() == null && uri.getRawAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Sends the browser to the embedded auth page for the language. It uses getLanguage(), whereas
	 * the certificate error pages use getCode(). path is always present and encoded, and
	 * siteUrlName is appended as given, or empty when null.
	 */
	protected void embeddedRedirect(HttpServletResponse response, String destination, LanguageCode languageCode,
			String urlNamespace)
					throws IOException {
		String redirect= "/" + languageCode.getLanguage() + "/embeddedAuth.html";
		redirect += "?path=" + EncodingUtils.urlEncode(destination);
		String siteName = (urlNamespace == null) ? "" : urlNamespace;
		redirect += "&siteUrlName=" + siteName;
		m_logger.info("Redirecting to: " + redirect);
		response.sendRedirect(redirect);
	}

	/**
	 * Flattens the parsed pairs into a map; a later pair with the same name overwrites an earlier
	 * one.
	 */
	private Map<String, String> createStateMap(List<NameValuePair> stateParams) {
		Map<String, String> pairs = Maps.newHashMap();
		for (NameValuePair pair : stateParams) {
			pairs.put(pair.getName(), pair.getValue());
		}
		return pairs;
	}

	/**
	 * Empty, "/" and "/vizportal" (in any case) all count as no real destination. With no user
	 * that gives "", so the response is session JSON; more than one accessible site gives the site
	 * picker; otherwise "/". Any other path gets a leading slash when it lacks one, so "views/a"
	 * becomes "/views/a".
	 */
	private String getDefaultDestination(String path, IAuthenticatedUser loggedOnUser) {
		if (Strings.isNullOrEmpty(path) || DEFAULT_URL.equalsIgnoreCase(path)
				|| VIZPORTAL_DEFAULT_URL.equalsIgnoreCase(path)) {
			if (loggedOnUser == null) {
				return "";
			} else {
				int accessibleSites = m_siteService.getAccessibleSiteCount(loggedOnUser);

				if (accessibleSites > 1) {
					return SITE_PICKER_URL;
				} else {
					return DEFAULT_URL;
				}
			}
		} else if (!path.startsWith("/")) {
			return "/" + path;
		}
		return path;
	}

	/**
	 * A DomainException supplies its own error code and class name; any other exception falls back
	 * to OPEN_ID_FAILURE. The error fields are added to the caller's map, so entries already
	 * there, such as the token and path collected by openIdInitLoginHandler, also appear in the
	 * redirect.
	 */
	private String composeErrorRedirectForOpenIDRequests(Exception ex, Map<String, String> queryParams,
			boolean isXmlFormat, String path) {
		StringBuilder destination = new StringBuilder();
		Integer errorCode;
		String exceptionType;
		if (ex instanceof DomainException) {
			errorCode = ((DomainException) ex).getErrorCode().getErrorCode();
			exceptionType = ex.getClass().getCanonicalName();
		} else {
			errorCode = CommonErrorCode.OPEN_ID_FAILURE.getErrorCode();
			exceptionType = CommonErrorCode.OPEN_ID_FAILURE.getClass().getCanonicalName();
		}

		if (isXmlFormat) {
			destination.append(VIZPORTAL_API_EXTERNAL_AUTH_LOGIN_INFO);
			queryParams.put("exceptionType", exceptionType);
			queryParams.put("errorCode", Integer.toString(errorCode));
		} else {
			destination.append(VIZPORTAL_SIGNIN_ERROR_URL).append(errorCode);

			if (path != null) {
				queryParams.put("redirectPath", path);
			}
		}
		destination.append("?").append(LinkHelper.getQueryString(queryParams));
		return destination.toString();
	}

	/**
	 * Catches any exception that escapes a handler and is not a LoginFailedException, which Spring
	 * routes to the more specific handler below. It logs the exception and writes the
	 * unauthenticated server settings with status 401.
	 */
	@ExceptionHandler(Exception.class)
	void handleException(HttpServletRequest request,
			HttpServletResponse response, Exception ex) throws IOException {
		m_logger.error("Exception in WebClientGetAuthenticationController", ex);
		ServerSettingsUnauthenticatedViewModel serverSettingsUnauthenticatedViewModel = m_webClientAppService.getServerSettingsUnauthenticated(
				new HttpGetRequestContext(request, m_remoteIP));

		HttpRemoteCallHandlerUtil.writeResponseWithStatus(serverSettingsUnauthenticatedViewModel,
				HttpServletResponse.SC_UNAUTHORIZED, response);
	}

	/**
	 * Writes the exception's numeric error code and message with status 401; only the message is
	 * logged, without the stack trace.
	 */
	@ExceptionHandler(LoginFailedException.class)
	void handleLoginFailedException(HttpServletRequest request, HttpServletResponse response,
			LoginFailedException lfex) throws IOException {
		m_logger.error("LoginFailedException in WebClientGetAuthenticationController: " + lfex.getMessage());
		HttpRemoteCallHandlerUtil.writeErrorResponseWithStatus(lfex.getErrorCode().getErrorCode(),
				lfex.getMessage(), HttpServletResponse.SC_UNAUTHORIZED, response);
	}
}
