/*
 * Spring component that runs WebClient remote calls arriving as HTTP requests with a JSON body.
 * The constructor passes the include-error-message setting to initObjectMapper and gathers every
 * bean annotated with WebClientApiMethodCollection. From those beans RemoteCallProxyBuilder builds
 * a map of call proxies, using the trusted-ticket setting and feature flags. Each handleCall
 * builds an HttpCallContext, which parses the body and resolves the caller lazily from the session
 * cookie or a bearer token. It then runs the inherited callMethod against the map, updates the
 * session in the response when the method set a user, and writes the JSON result.
 */
package com.elverel.api.webclient.remoting;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.CSRFUtils;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonProcessingException;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.WebUtils;

/**
 * Allows to execute remoting method calls coming via Spring MVC and HTTP
 */
@Component
public class HttpRemoteCallHandler extends RemoteCallHandler
{
    private final SessionCookieResolver m_userResolverService;

    /**
     * Built once in the constructor and read by every call through callMethod.
     */
    private final Map<String, IRemoteCallProxy> m_methodMap;

    private final RemoteIP m_remoteIp;

    @Autowired
    public HttpRemoteCallHandler(
        IApp app,
        SessionCookieResolver userResolverService,
        RemoteIP remoteIp,
        ListableBeanFactory beanFactory,
        ConfigurationSupportService configurationSupportService)
    {
        m_remoteIp = remoteIp;
        m_userResolverService = userResolverService;

        // Read once at construction, so a later change to this setting does not reach an existing
        // handler.
        boolean includeErrorMessage = app.getBool("vizportal.webclient.include_error_message");
        initObjectMapper(includeErrorMessage);

        Map<String, Object> beans = beanFactory
            .getBeansWithAnnotation(WebClientApiMethodCollection.class);

        Map<String, Boolean> featureFlags = configurationSupportService.getFeatureFlags();

        // The trusted-ticket setting and the feature flags are taken once here and baked into the
        // proxies the builder produces.
        m_methodMap = new RemoteCallProxyBuilder(
            configurationSupportService.isTrustedTicketUnrestricted(),
            featureFlags)
            .collectMethods(beans.values())
            .buildMethodMap();
    }

    public void handleCall(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // Constructing the context reads and parses the request body, so a malformed body fails
        // here before any method is looked up.
        HttpCallContext callContext = new HttpCallContext(request, response);
        callContext.handleCall();
    }

    public class HttpCallContext extends BaseCallContext
    {
        /**
         * Caches the user resolved from the request. It is kept apart from m_responseUser so that
         * setUser never changes the caller identity that getUser returns.
         */
        private IAuthenticatedUser m_callUser = null;

        private IAuthenticatedUser m_responseUser = null;

        /**
         * Separates a method calling setUser(null), which sends a null session id, from a method
         * never calling setUser, which leaves the response session untouched.
         */
        private boolean m_userSet = false;

        private final HttpServletResponse m_servletResponse;

        private final HttpServletRequest m_servletRequest;

        private Log m_logger = LogFactory.getLog(CSRFUtils.class);

        HttpCallContext(HttpServletRequest request, HttpServletResponse response)
            throws IOException, JsonProcessingException
        {
            // The servlet input stream is consumed here, once per call.
            super(RemoteCallHandlerUtil.OBJECT_MAPPER.readTree(request.getInputStream()));

            m_servletResponse = response;
            m_servletRequest = request;
        }

        @Override
        public void setUser(IAuthenticatedUser user)
        {
            m_responseUser = user;
            m_userSet = true;
        }

        public HttpServletRequest getHttpServletRequest()
        {
            return m_servletRequest;
        }

        public HttpServletResponse getHttpServletResponse()
        {
            return m_servletResponse;
        }

        @Override
        public IAuthenticatedUser getUser() throws LoginFailedException
        {
            // A cached non-null user skips both the CSRF check and the lookup. A null result is
            // retried on each getUser call, and lookup runs only when CSRFUtils.validateCookie
            // accepts the request.
            if (m_callUser == null && CSRFUtils.validateCookie(m_servletRequest))
            {
                m_callUser = m_userResolverService
                    .getAuthenticatedUserFromRequest(m_servletRequest, false);

                //Try to create authenticated user from bearer access token
                if (m_callUser == null)
                {
                    m_logger.info("No authenticated user was found from request (non oauth).");
                    m_callUser = m_userResolverService
                        .getAuthenticatedUserFromBearerAccessToken(m_servletRequest);
                }
            }

            return m_callUser;
        }

        public void handleCall() throws Exception
        {
            try
            {
                IRemoteCallResponse callResponse = callMethod(this, m_methodMap);

                /**
                 * If {@link #setUser(IAuthenticatedUser)} was not executed then
                 * User was found from request and cookies stayed unchanged.
                 */
                if (m_userSet)
                {
                    // A method that called setUser(null) makes this pass a null session id. A
                    // non-null user passes its session id.
                    m_userResolverService.setAuthenticatedUserInResponse(
                        m_servletRequest,
                        m_servletResponse,
                        m_responseUser != null ? m_responseUser.getSessionId() : null);
                }

                HttpRemoteCallHandlerUtil.writeResponse(callResponse, m_servletResponse);
            }
            catch (IOException ex)
            {
                // Serialization or write failures are wrapped in a plain Exception carrying the
                // cause.
                throw new Exception("Failed to serialize and write HTTP Response", ex);
            }
            catch (InvalidSessionException ex)
            {
                // On an invalid session the response session is first set with a null id, then the
                // same exception is rethrown.
                m_userResolverService.setAuthenticatedUserInResponse(
                    m_servletRequest,
                    m_servletResponse,
                    null);

                throw ex;
            }
        }

        @Override
        public String getRequestIp()
        {
            return m_remoteIp.getRemoteIp(m_servletRequest);
        }

        @Override
        public List<Locale> getLocales()
        {
            // Same rule as the GET context: no Accept-Language header gives an empty list, not the
            // server default locale.
            if (m_servletRequest == null || m_servletRequest.getHeader("Accept-Language") == null)
            {
                return Collections.emptyList();
            }

            return Collections.list(m_servletRequest.getLocales());
        }

        @Override
        public String getCookieValue(String cookieKey)
        {
            Cookie cookie = WebUtils.getCookie(m_servletRequest, cookieKey);

            if (cookie != null)
            {
                return cookie.getValue();
            }

            return null;
        }

        @Override
        public RemoteIPChain getRemoteIPChain()
        {
            // A new chain is built from the request on each call; nothing caches it.
            return m_remoteIp.createRemoteIPChain(m_servletRequest);
        }

        @Override
        public String getServerUrl()
        {
            return m_remoteIp.getServerUrl(m_servletRequest);
        }
    }
}
