/*
 * Serves OAuth-style token endpoints under /oauth2/v1: it issues tokens in exchange for a session
 * id that matches the authenticated user's, rotates tokens from a refresh token, revokes refresh
 * or access tokens, and rejects any other grant type. The token endpoints call checkIfEnabled
 * first, so an app flag and a global setting must both be on, while the revoke endpoints skip that
 * check. Issued tokens go out as JSON with status 200 through one shared Jackson mapper. The
 * exception handlers turn failures into a small {"error": ...} body with status 400 or 401, or
 * into a 301 redirect when another pod should serve the request.
 */
package com.elverel.api.support;

import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.app.vizportal.oauth.IOAuthAppService;
import com.elverel.app.vizportal.oauth.OAuthTokensViewModel;
import com.elverel.app.vizportal.oauth.impl.OAuthErrorException;
import com.elverel.app.vizportal.oauth.impl.OAuthErrorType;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.controller.ResponseWriterUtil;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SecurityUtils;
import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.RefreshTokenCountExceededException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.joda.time.DateTime;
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
@RequestMapping("/oauth2/v1")
public class OAuthController
{
    /**
     * The constructor sets these collaborators once and they are never reassigned, so every
     * request shares the same instances.
     */
    private final IOAuthAppService m_oAuthAppService;
    private final IGlobalSettingService m_globalSettingService;
    private final RemoteIP m_remoteIP;
    private final IApp m_app;
    private final Log m_logger = LogFactory.getLog(this.getClass());

    // for serializing objects to JSON
    final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Spring injects all four dependencies here, so the controller has no setters and no later
     * initialization step.
     */
    @Autowired
    public OAuthController(IOAuthAppService oAuthAppService,
                           RemoteIP remoteIP,
                           IApp app,
                           IGlobalSettingService globalSettingService)
    {
        m_oAuthAppService = oAuthAppService;
        m_globalSettingService = globalSettingService;
        m_remoteIP = remoteIP;
        m_app = app;
    }

    /**
     * Spring picks this handler only when the request carries grant_type=session; other grant
     * types fall through to catchUnsupportedGrantTypes.
     */
    @RequestMapping(value = "/token", method = RequestMethod.POST, params = "grant_type=session")
    @ResponseBody
    public void issueTokensForSessionId(@AuthenticatedUserParam IAuthenticatedUser user,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                                        @RequestParam("client_id") String clientId,
                                        @RequestParam("device_name") String deviceName,
                                        @RequestParam("session_id") String sessionId,
                                        @RequestParam("device_id") String deviceId)
            throws Exception
    {
        this.checkIfEnabled();

        // The session_id parameter must equal the authenticated user's own session id, compared as
        // bytes through SecurityUtils.slowEquals. A mismatch throws INVALID_REQUEST, which
        // handleOAuthErrorException turns into a 400.
        if (!SecurityUtils.slowEquals(user.getSessionId().getBytes(),
                                      sessionId.getBytes()))
        {
            throw new OAuthErrorException(OAuthErrorType.INVALID_REQUEST,
                                          "session id does not match");
        }

        // The client and device parameters go to the service unchanged, and this method does no
        // other checks on them.
        OAuthTokensViewModel issuedTokens = m_oAuthAppService.issueTokensForSessionId(user,
                                                                                      clientId,
                                                                                      deviceName,
                                                                                      deviceId);
        writeTokensToJsonResponse(issuedTokens, response);
    }

    /**
     * This handler has no authenticated-user argument, so the refresh token is the caller's only
     * credential. The caller's IP chain and server URL go to rotateTokens along with it. If the
     * service throws InvalidRefreshTokenException, RefreshTokenCountExceededException or
     * RedirectToOtherPodException, the matching handler below writes the response.
     */
    @RequestMapping(value = "/token", method = RequestMethod.POST, params = "grant_type=refresh_token")
    @ResponseBody
    public void issueTokensForRefreshToken(HttpServletRequest request,
                                           HttpServletResponse response,
                                           @RequestParam("client_id") String clientId,
                                           @RequestParam("refresh_token") String refreshToken,
                                           @RequestParam("site_namespace") String siteNamespace)
            throws Exception
    {
        this.checkIfEnabled();

        RemoteIPChain remoteIPChain = m_remoteIP.createRemoteIPChain(request);
        String requestHost = m_remoteIP.getServerUrl(request);

        OAuthTokensViewModel issuedTokens = m_oAuthAppService.rotateTokens(clientId,
                                                                           refreshToken,
                                                                           remoteIPChain,
                                                                           requestHost,
                                                                           siteNamespace);

        writeTokensToJsonResponse(issuedTokens, response);
    }

    /**
     * The two revoke handlers do not call checkIfEnabled, so tokens can still be revoked while
     * issuing is switched off. They write no body.
     */
    @RequestMapping(value = "/revoke", method = RequestMethod.POST, params = "token_hint=refresh_token")
    @ResponseBody
    public void revokeRefreshToken(HttpServletRequest request,
                                   HttpServletResponse response,
                                   @RequestParam("token") String refreshToken)
    {
        m_oAuthAppService.revokeRefreshToken(refreshToken);
    }

    @RequestMapping(value = "/revoke", method = RequestMethod.POST, params = "token_hint=access_token")
    @ResponseBody
    public void revokeAccessToken(HttpServletRequest request,
                                  HttpServletResponse response,
                                  @RequestParam("token") String accessToken)
    {
        m_oAuthAppService.revokeAccessToken(accessToken);
    }


    /**
     * This exists so we can return an error message if a grant type not supported
     * is passed in (e.g. authorization_code).
     */
    @RequestMapping(value = "/token", method = RequestMethod.POST)
    public void catchUnsupportedGrantTypes(HttpServletRequest request,
                                          HttpServletResponse response,
                                          @RequestParam("grant_type") String grantType)
    {
        // Spring prefers the handlers whose params match more closely, so this one only runs for
        // other grant_type values. The enabled check comes first, so a disabled feature reports
        // DISABLED rather than INVALID_GRANT.
        this.checkIfEnabled();

        // No space follows the colon: grant_type=authorization_code gives "invalid grant
        // type:authorization_code", and an empty grant_type gives "invalid grant type:".
        String message = (grantType == null) ? "undefined grant type" :
                         new StringBuilder("invalid grant type:").append(grantType).toString();
        throw new OAuthErrorException(OAuthErrorType.INVALID_GRANT,
                                      message);
    }

    /**
     * The exception's own message is only logged. The client gets status 400 and just the
     * EXCEEDED_MAX_REFRESH_TOKEN_COUNT error string.
     */
    @ExceptionHandler(RefreshTokenCountExceededException.class)
    @ResponseBody
    public String handleRefreshTokenCountExceededException(RefreshTokenCountExceededException e,
                                                           HttpServletRequest request,
                                                           HttpServletResponse response)
    {
        m_logger.error(e.getMessage(), e);
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return convertToOAuthErrorReponse(
                new OAuthErrorException(OAuthErrorType.EXCEEDED_MAX_REFRESH_TOKEN_COUNT));
    }

    /**
     * Handles both the errors this controller throws and any OAuthErrorException thrown by the
     * service. Only TOKEN_DISABLED_SITE maps to 401, and every other type maps to 400.
     */
    @ExceptionHandler(OAuthErrorException.class)
    @ResponseBody
    public String handleOAuthErrorException(OAuthErrorException e,
                                            HttpServletRequest request,
                                            HttpServletResponse response)
    {
        m_logger.error(e.getMessage(), e);
        // send 401 if token due to disabled site
        if (OAuthErrorType.TOKEN_DISABLED_SITE.equals(e.getOAuthErrorType()))
        {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
        else
        {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        return convertToOAuthErrorReponse(e);
    }

    /**
     * An invalid refresh token gives status 401, so the client knows it must authenticate again
     * rather than retry the same request.
     */
    @ExceptionHandler(InvalidRefreshTokenException.class)
    @ResponseBody
    public String handleInvalidRefreshTokenException(InvalidRefreshTokenException e,
                                                     HttpServletRequest request,
                                                     HttpServletResponse response)
    {
        m_logger.error(e.getMessage(), e);
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        return convertToOAuthErrorReponse(
                new OAuthErrorException(OAuthErrorType.INVALID_REFRESH_TOKEN));
    }

    /**
     * The 301 status comes from the annotation, and the method only sets headers. Location is the
     * redirect URL, then the request URI, then "?" and the query string, so URL R with URI
     * /oauth2/v1/token and query q becomes R/oauth2/v1/token?q. Expires is set to 30 days after
     * now.
     */
    @ResponseStatus(HttpStatus.MOVED_PERMANENTLY)
    @ExceptionHandler(RedirectToOtherPodException.class)
    @ResponseBody
    void handleRedirectToOtherPodException(RedirectToOtherPodException ex, HttpServletRequest request, HttpServletResponse response)
    {
        m_logger.error(ex.getMessage(),ex);
        String location = String.format("%s%s?%s", ex.getRedirectURL(), request.getRequestURI(), request.getQueryString());
        response.setHeader("Location", location);
        response.setDateHeader("Expires", DateTime.now().plusDays(30).getMillis());
    }

    /**
     * Spring uses the most specific matching handler, so this one catches only exceptions that no
     * handler above covers. It reports them as INVALID_REQUEST with status 400 and never sends the
     * exception message.
     */
    @ExceptionHandler(Throwable.class)
    @ResponseBody
    public String handleThrowable(Throwable e,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
    {
        m_logger.error(e.getMessage(), e);
        // always send 400 by default for non 401
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return convertToOAuthErrorReponse(
                new OAuthErrorException(OAuthErrorType.INVALID_REQUEST));
    }

    /**
     * Only the error type's string goes into the body, with no JSON escaping; an error string s
     * gives {"error": "s"}.
     */
    private static String convertToOAuthErrorReponse(OAuthErrorException ex)
    {
        return String.format("{\"error\": \"%s\"}", ex.getOAuthErrorType().getErrorString());
    }

    /**
     * Both the app flag "access_token.enable" and the global ENABLE_REFRESH_TOKENS setting must be
     * true. If either is false, this throws DISABLED, which handleOAuthErrorException turns into a
     * 400.
     */
    private void checkIfEnabled()
    {
        if (!m_app.getBool("access_token.enable") ||
            !m_globalSettingService.getBoolean(GlobalSetting.Setting.ENABLE_REFRESH_TOKENS))
        {
            throw new OAuthErrorException(OAuthErrorType.DISABLED);
        }
    }

    /**
     * The tokens are serialized with the shared static ObjectMapper and written directly as UTF-8
     * application/json with status 200. The handlers that call this return void for that reason.
     */
    private void writeTokensToJsonResponse(OAuthTokensViewModel tokens, HttpServletResponse response)
        throws IOException
    {
        String callResponse = OBJECT_MAPPER.writeValueAsString(tokens);
        ResponseWriterUtil.writeTextToResponse(callResponse,
                                               "UTF-8",
                                               "application/json",
                                               HttpStatus.OK.value(),
                                               response);
    }
}
