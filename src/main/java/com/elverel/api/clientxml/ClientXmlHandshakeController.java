/*
 * Serves GET /api/clientxml/auth as UTF-8 XML and hands the whole handshake to
 * IClientXmlHandshakeAppService. Spring supplies the optional user, the client type, the language
 * code and the query values. Exception handlers turn failures into responses: a pod redirect
 * becomes a 301 with a Location header. Type mismatches become 400s, and persistence or other
 * errors become 500s. Each error body is built by the service's createErrorResponse with code 100.
 */
package com.elverel.api.clientxml;

import com.elverel.api.clientxml.viewmodels.Authinfo;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.user.IAuthenticatedUser;

import javax.annotation.PostConstruct;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/api/clientxml/auth", produces = "application/xml;charset=utf-8")
public class ClientXmlHandshakeController {

	/**
	 * The logger is named after the runtime class, so a subclass would log under its own name.
	 */
	private final Log m_logger = LogFactory.getLog(getClass());

	private final AppLifecycle m_appLifeCycle;
	private final IClientXmlHandshakeAppService m_clientXmlHandshakeService;
	private final LocalizedStrings m_localizedStrings;

	@Autowired
	public ClientXmlHandshakeController(AppLifecycle appLifeCycle, IClientXmlHandshakeAppService clientXmlHandshakeService,
			LocalizedStrings localizedStrings) {
		m_appLifeCycle = appLifeCycle;
		m_clientXmlHandshakeService = clientXmlHandshakeService;
		m_localizedStrings = localizedStrings;
	}

	/**
	 * Runs after injection, and bean initialization waits on waitUntilAppStart. The start message
	 * is logged only once that call returns, and any exception it throws propagates out of
	 * initialization.
	 */
	@PostConstruct
	public void setUp() throws Exception {
		m_appLifeCycle.waitUntilAppStart();
		m_logger.info("VizPortal ClientXML handshake controller started successfully.");
	}

	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Authinfo performHandshake(
			@AuthenticatedUserParam(required = false) IAuthenticatedUser user, 
			@ClientTypeParam ClientType clientType, 
			@RequestParam(value = "datetime", required = false) String dateTime,
			@RequestParam(value = "nonce", required = false) String nonce,
			@RequestParam(value = "api", required = false) Double api,
			@RequestParam(value = "full_keychain_key", required = false) String fullKeychainKey,
			@RequestParam(value = "target_site", required = false) String siteUrlNamespace,
			@LanguageCodeParam LanguageCode languageCode,
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		// A non-numeric api value, such as api=abc, fails Double binding with a
		// TypeMismatchException before this line runs, and the 400 handler answers it.
		return m_clientXmlHandshakeService.performHandshake(user, clientType, dateTime, api, fullKeychainKey, languageCode, siteUrlNamespace, request, response);
	}

	@ResponseStatus(value=HttpStatus.MOVED_PERMANENTLY)
	@ExceptionHandler(RedirectToOtherPodException.class) @ResponseBody
	void handleRedirectToOtherPodException(RedirectToOtherPodException ex, HttpServletRequest request, HttpServletResponse response) {
		// Logged at info level without a stack trace, because the redirect is an expected outcome.
		logException(ex);
		// Keeps the original path and query on the new host: with redirect URL R, URI
		// /api/clientxml/auth and query api=0.31, the result is R/api/clientxml/auth?api=0.31.
		String location = String.format("%s%s?%s", ex.getRedirectURL(), request.getRequestURI(), request.getQueryString());
		response.setHeader("Location", location);
		// Expires is set 30 days ahead, in epoch milliseconds, so clients may cache the permanent
		// redirect.
		response.setDateHeader("Expires", DateTime.now().plusDays(30).getMillis());
	}
	
	/**
	 * Covers parameter binding failures. It gives a localized bad-request summary with the raw
	 * exception message as detail, logged at info without a stack trace.
	 */
	@ResponseStatus(value=HttpStatus.BAD_REQUEST)
	@ExceptionHandler(TypeMismatchException.class) @ResponseBody
	JAXBElement<ErrorViewModel> handleException(Exception ex,  @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
		logException(ex);
		return m_clientXmlHandshakeService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.bad_request", languageCode), ex.getMessage(), requestId, languageCode);
	}
	
	/**
	 * The summary is fixed English text rather than a localized string, though the language code
	 * still reaches createErrorResponse. The full stack trace is logged at error level.
	 */
	@ResponseStatus(value=HttpStatus.INTERNAL_SERVER_ERROR)
	@ExceptionHandler(PersistenceException.class) @ResponseBody
	JAXBElement<ErrorViewModel> handlePersistenceException(Exception ex,  @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
		logExceptionWithStackTrace(ex);
		return m_clientXmlHandshakeService.createErrorResponse(100, "Tableau Server cannot complete the operation because the repository is not available. Wait a few minutes and then try to publish again.", ex.getMessage(), requestId, languageCode);

	}
	
	/**
	 * With no types listed, Spring takes the handled type from the Exception parameter, so this
	 * catches whatever the more specific handlers above do not.
	 */
	@ResponseStatus(value=HttpStatus.INTERNAL_SERVER_ERROR)
	@ExceptionHandler @ResponseBody
	JAXBElement<ErrorViewModel> handleUnexpectedException(Exception ex,  @RequestIdParam String requestId, @LanguageCodeParam LanguageCode languageCode) {
		logExceptionWithStackTrace(ex);
		// Only the exception's simple class name is returned as detail, and its message stays in
		// the log.
		return m_clientXmlHandshakeService.createErrorResponse(100, m_localizedStrings.get("errors.xmlapi.internal_server_error", languageCode), ex.getClass().getSimpleName() , requestId, languageCode);
	}
	
	/**
	 * For expected conditions: one info line holding the class name and message.
	 */
	private void logException(Exception ex) {
		m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
	}
	
	/**
	 * Passing the exception as the second argument makes the logger record the full stack trace.
	 */
	private void logExceptionWithStackTrace(Exception ex) {
		m_logger.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
	}
}
