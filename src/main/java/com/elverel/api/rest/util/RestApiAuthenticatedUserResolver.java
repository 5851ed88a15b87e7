/*
 * Resolves the authenticated user for controller parameters marked with
 * RestApiAuthenticatedUserParam. It reads the API version and site luid from the path. Version 1.0
 * authenticates with a session cookie and an auth-token header; other versions use the REST API
 * session lookup. Site-scoped parameters then either switch the user to the target site (1.0 only)
 * or check access to it. Finally the user and site names are put into the logging MDC, and the
 * user is stored as a request attribute for later resolvers.
 */
package com.elverel.api.rest.util;

import com.elverel.api.rest.exceptions.ForbiddenRestException;
import com.elverel.api.rest.exceptions.UnauthorizedRestException;
import com.elverel.api.shared.AuthenticatedUserAttributeAnnotationResolver;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.core.util.AuthUtils;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ISessionService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Component
public class RestApiAuthenticatedUserResolver implements HandlerMethodArgumentResolver
{
  private static final String SITE_LUID_PARAM_NAME = "siteLuid";

  private final RestApiHelper m_restApiHelper;
  private final SessionCookieResolver m_sessionCookieResolver;
  private final ISessionService m_sessionService;

  private final Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  public RestApiAuthenticatedUserResolver(RestApiHelper restApiHelper, SessionCookieResolver sessionCookieResolver,
      ISessionService sessionService)
  {
    m_restApiHelper = restApiHelper;
    m_sessionCookieResolver = sessionCookieResolver;
    m_sessionService = sessionService;
  }

  @Override
  public boolean supportsParameter(MethodParameter parameter)
  {
    return parameter.hasParameterAnnotation(RestApiAuthenticatedUserParam.class);
  }

  @Override
  public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception
  {
    HttpServletRequest httpRequest = (HttpServletRequest) webRequest.getNativeRequest();
    RestApiAuthenticatedUserParam parameterAnnotation = parameter.getParameterAnnotation(RestApiAuthenticatedUserParam.class);

    Map<String, String> pathVariables = ClientAppUtils.getPathVariables(webRequest);
    String apiVersionParam = pathVariables.get(RestApiVersionResolver.API_VERSION_PARAM_NAME);
    // The version must be known before the user is resolved, because it selects both the
    // authentication path and the site handling.
    RestApiVersion apiVersion = RestApiVersion.fromString(apiVersionParam);
    String siteLuid = pathVariables.get(SITE_LUID_PARAM_NAME);
    String siteKey = null;

    // The "key" request parameter is read only when the annotation asks for it; otherwise getSite
    // receives a null key.
    if (parameterAnnotation.useSiteKey()) {
      siteKey = ClientAppUtils.getRequestParameter(webRequest, "key");
    }

    IAuthenticatedUser authenticatedUser;

    if (RestApiVersion.V1_0 == apiVersion) {
      authenticatedUser = resolveUserForInternalApi(httpRequest);
    } else {
      authenticatedUser = resolveUser(httpRequest);
    }

    // With siteScoped false, siteLuid and siteKey are never used and the user keeps their current
    // site.
    if (parameterAnnotation.siteScoped()) {
      ISite targetSite;
      targetSite = m_restApiHelper.getSite(siteLuid, siteKey);

      if (RestApiVersion.V1_0 == apiVersion && authenticatedUser.getSiteId() != targetSite.getId()) {
        // Old REST API: switch to the target site automatically.
        authenticatedUser = m_restApiHelper.switchSite(authenticatedUser, targetSite);
      } else {
        // Otherwise never switch sites; only verify the user may operate on the target site.
        m_restApiHelper.verifyAuthenticatedUserCanOperateOnSite(authenticatedUser, targetSite);
      }
    }

    // This runs after any site switch, so the logged site name is the one the request actually
    // operates on.
    MDC.put("userName", authenticatedUser.getName());
    MDC.put("siteName", authenticatedUser.getUser().getSite().getName());

    // Storing the user lets other parameters in the same handler read it through the attribute
    // resolver, without authenticating again.
    httpRequest.setAttribute(AuthenticatedUserAttributeAnnotationResolver.USER_ATTRIBUTE_NAME, authenticatedUser);
    return authenticatedUser;
  }

  /**
   * Both failure branches set the MDC names to "-" before throwing, so error log lines do not
   * carry an earlier request's user.
   */
  private IAuthenticatedUser resolveUserForInternalApi(HttpServletRequest httpRequest)
  {
    IAuthenticatedUser authenticatedUser = m_sessionCookieResolver.getAuthenticatedUserFromRequest(httpRequest, false);
    if (authenticatedUser == null)
    {
      MDC.put("userName", "-");
      MDC.put("siteName", "-");

      // With no cookie session but a valid REST API session, the result is 401 with
      // no-credentials. With neither, the result is a 403 missing-token error.
      if (m_sessionCookieResolver.getAuthenticatedUserFromRestApiRequest(httpRequest) != null)
      {
        throw new UnauthorizedRestException(RestApiErrorResponseCode.NO_AUTH_CREDENTIALS,
          "errors.unauthorized_access.summary",
          "errors.unauthorized_access.detail.no_auth_credentials");
      }
      else
      {
        throw new ForbiddenRestException(RestApiErrorResponseCode.MISSING_AUTH_TOKEN, "errors.forbidden.detail.missing_auth_token");
      }
    }

    // The session's authenticity token must equal the token in the request header. A missing
    // header fails the comparison in the same way as a wrong value.
    if (!authenticatedUser.getSession().getAuthenticityToken().equals(AuthUtils.getRestApiAuthTokenFromHeader(httpRequest)))
    {
      m_logger.debug("Deleting session because auth token was not found or did not match.");
      // The session is deleted before the error is thrown, so a later request with the same cookie
      // finds no user.
      m_sessionService.deleteSession(authenticatedUser.getSessionId());
      throw new ForbiddenRestException(RestApiErrorResponseCode.MISSING_AUTH_TOKEN, "errors.forbidden.detail.missing_auth_token");
    }

    return authenticatedUser;
  }

  /**
   * Used for every version other than 1.0. A missing session becomes an InvalidSessionException
   * rather than one of the REST errors used by the 1.0 path.
   */
  private IAuthenticatedUser resolveUser(HttpServletRequest httpRequest)
  {
    IAuthenticatedUser authenticatedUser = m_sessionCookieResolver.getAuthenticatedUserFromRestApiRequest(httpRequest);
    if (authenticatedUser == null)
    {
      MDC.put("userName", "-");
      MDC.put("siteName", "-");
      throw new InvalidSessionException("No valid session found.");
    }
    return authenticatedUser;
  }
}
