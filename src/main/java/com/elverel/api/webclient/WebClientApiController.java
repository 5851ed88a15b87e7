/*
 * Takes every POST under /v1/{methodName} and hands the raw request and response to
 * HttpRemoteCallHandler, which writes the reply itself; the method name is used only for debug
 * logging. Exceptions escaping a call are turned into JSON error bodies by the @ExceptionHandler
 * methods. Authentication and login failures get 401, malformed JSON gets 400, pod redirects get
 * an error template carrying the redirect URL, and anything else gets 500. Spring picks the
 * handler whose exception type matches most closely, so the generic one sees only what the others
 * do not.
 */
package com.elverel.api.webclient;

import com.elverel.api.webclient.remoting.ErrorResponseTemplate;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandler;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandlerUtil;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.app.vizportal.RedirectToOtherPodError;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.app.vizportal.exceptions.ServerNotInitializedException;
import com.elverel.app.vizportal.exceptions.UntrustedMachineException;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonProcessingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Receives web client API calls posted to /v1/{methodName}, hands them to the
 * remote call handler and turns exceptions into JSON error responses.
 */
@Controller
@RequestMapping(value = "/v1", method = RequestMethod.POST)
public class WebClientApiController {

    private final Log m_logger = LogFactory.getLog(getClass());
    private final AppLifecycle m_appLifeCycle;
    private final HttpRemoteCallHandler m_callHandler;
    private final ServerInitializationAppService m_serverInitializationAppService;
    private final RemoteIP m_remoteIP;

    @Autowired
    public WebClientApiController(final AppLifecycle appLifeCycle, final HttpRemoteCallHandler callHandler, final ServerInitializationAppService serverInitializationAppService,
            final RemoteIP remoteIP)
            throws Exception {
        this.m_appLifeCycle = appLifeCycle;
        this.m_callHandler = callHandler;
        this.m_serverInitializationAppService = serverInitializationAppService;
        this.m_remoteIP = remoteIP;
    }

    /**
     * Returns nothing. The call handler writes httpResponse directly, so the declared JSON content
     * type only affects request mapping here.
     */
    @RequestMapping(value = "/{methodName}", produces = "application/json; charset=utf-8")
    @ResponseBody
    public void handleRequest(final HttpServletRequest httpRequest, final HttpServletResponse httpResponse, @PathVariable final String methodName) throws Exception {
        // The guard avoids building the message string when debug logging is off.
        if (m_logger.isDebugEnabled()) {
            m_logger.debug("WebClient API: Request for method '" + methodName + "' received");
        }
        m_callHandler.handleCall(httpRequest, httpResponse);
    }

    /**
     * Runs after injection. Bean initialization does not complete until waitUntilAppStart returns,
     * and the success message is logged only after that.
     */
    @PostConstruct
    public void setUp() throws Exception {
        m_appLifeCycle.waitUntilAppStart();
        m_logger.info("VizPortal WebClient controller started successfully.");
    }

    /**
     * Fallback for exceptions not claimed by a more specific handler. It sends the raw exception
     * message with status 500 and error code UNEXPECTED_ERROR_OCCURRED.
     */
    @ExceptionHandler(Exception.class)
    void handleException(final HttpServletResponse response, final Exception ex) throws IOException {
        m_logger.error("Unexpected exception in WebClientApiController", ex);
        HttpRemoteCallHandlerUtil
                .writeErrorResponseWithStatus(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode(), ex.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response);
    }

    /**
     * Before reporting 401, checks whether the server still needs initialization so the client
     * gets that more specific error instead.
     */
    @ExceptionHandler(AuthenticationException.class)
    void handleAuthenticationException(final HttpServletRequest request, final HttpServletResponse response, final AuthenticationException ex)
            throws IOException {
        m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
        // Return a more informative error message when the server needs initialization
        try {
            // The initialization check is given the caller's IP, since the outcome depends on
            // which machine sent the request.
            final String remoteIp = m_remoteIP.getRemoteIp(request);
            m_serverInitializationAppService.verifyServerIsInitialized(remoteIp);
        } catch (final UntrustedMachineException uex) {
            // Writes the untrusted-machine error instead of the 401, through writeErrorResponse
            // without an explicit status, and returns so no second response is written.
            m_logger.info("Server initialization check failed because request came from untrusted machine.");
            HttpRemoteCallHandlerUtil.writeErrorResponse(uex.getErrorCode().getErrorCode(), uex.getMessage(), response);
            return;
        } catch (final ServerNotInitializedException nex) {
            // Same pattern: the server-not-initialized error replaces the 401.
            m_logger.info("Server is ready to be initialized.");
            HttpRemoteCallHandlerUtil.writeErrorResponse(nex.getErrorCode().getErrorCode(), nex.getMessage(), response);
            return;
        }
        // Reached only when verifyServerIsInitialized returns normally; any other exception from
        // it propagates instead.
        HttpRemoteCallHandlerUtil.writeErrorResponseWithStatus(ex.getErrorCode().getErrorCode(), ex.getMessage(), HttpServletResponse.SC_UNAUTHORIZED, response);
    }

    @ExceptionHandler(LoginFailedException.class)
    void handleLoginFailedException(final HttpServletResponse response, final LoginFailedException ex) throws IOException {
        m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
        // Reports the login failure's own error code with 401.
        HttpRemoteCallHandlerUtil.writeErrorResponseWithStatus(ex.getErrorCode().getErrorCode(), ex.getMessage(), HttpServletResponse.SC_UNAUTHORIZED, response);
    }

    @ExceptionHandler(JsonProcessingException.class)
    void handleJsonProcessingException(final HttpServletResponse response, final JsonProcessingException ex) throws IOException {
        m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
        // Request bodies that Jackson cannot parse are reported as MALFORMED_JSON with 400 and the
        // parser's message.
        HttpRemoteCallHandlerUtil.writeErrorResponseWithStatus(CommonErrorCode.MALFORMED_JSON.getErrorCode(), ex.getMessage(), HttpStatus.BAD_REQUEST.value(), response);
    }

    @ExceptionHandler(RedirectToOtherPodException.class)
    void handleRedirect(final HttpServletResponse response, final RedirectToOtherPodException ex) throws IOException {
        m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
        // Wraps the error code, message and redirect URL in an ErrorResponseTemplate and writes it
        // with writeResponse, so no status code is set in this method.
        final RedirectToOtherPodError error = new RedirectToOtherPodError(ex.getErrorCode().getErrorCode(), ex.getMessage(), ex.getRedirectURL());
        ErrorResponseTemplate template = new ErrorResponseTemplate(error);
        HttpRemoteCallHandlerUtil.writeResponse(template, response);
    }

}
