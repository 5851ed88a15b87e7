package com.elverel.app.vizportal.oauth.impl;

import com.elverel.app.vizportal.oauth.IOAuthAppService;
import com.elverel.app.vizportal.oauth.OAuthTokensViewModel;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.IRefreshToken;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.model.workgroup.service.IAuditService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OAuthAppService implements IOAuthAppService {
  private IRefreshTokenService m_refreshTokenService;
  private ILoginAppService m_loginAppService;
  private IAuditService m_auditService;

  private Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  public OAuthAppService(IRefreshTokenService refreshTokenService, ILoginAppService loginAppService, IAuditService auditService) {
    m_refreshTokenService = refreshTokenService;
    m_loginAppService = loginAppService;
    m_auditService = auditService;
  }

  /**
   * Assigns a refresh token to a logged-in session
   * @param authUser Represents the logged-in user
   * @param clientId The id of the client application
   * @param deviceName A human-readable name for the device
   * @param deviceId The unique identifier for a device
   * @return OAuthTokensViewModel The access token, refresh token, token type, and expiry
   */
  public OAuthTokensViewModel issueTokensForSessionId(IAuthenticatedUser authUser, String clientId, String deviceName, String deviceId) {
    String refreshTokenString = m_refreshTokenService.issueRefreshToken(authUser, clientId, deviceName, deviceId);
    // Reads the stored token back so its guid can go to the audit entry and the log.
    IRefreshToken refreshToken = m_refreshTokenService.getRefreshToken(refreshTokenString);

    m_auditService.auditIssueRefreshToken(authUser.getUser(), refreshToken.getGuid());
    m_logger.info(String.format("Issued refresh token to the following user: %s. Token Guid: %s (%s)",
        authUser.getName(), refreshToken.getDeserializedGuid(), refreshToken.getGuid()));

    // The access token is the session id, and expires_in is the session's remaining seconds, so
    // both end with the session.
    return new OAuthTokensViewModel(authUser.getSessionId(), refreshTokenString, OAuthTokenType.BEARER, authUser.getSession().getAuthenticityToken(), authUser.getSession().getSecondsUntilExpiration());
  }

  /**
   * Rotates the current token
   * @param clientId The id of the client application
   * @param refreshTokenString Refresh token to rotate
   * @param remoteIPChain List of IP addresses for every hop in the request path
   * @param hostname The hostname that the request came in on
   * @param siteNamespace The site to log in to
   * @return OAuthTokensViewModel The access token, refresh token, token type, and expiry
   */
  public OAuthTokensViewModel rotateTokens(String clientId, String refreshTokenString, RemoteIPChain remoteIPChain, String hostname, String siteNamespace) throws MissingDataException {
    // Initialized to null so the catch block below can use it; it is always assigned by the time
    // that block runs.
    IRefreshToken refreshToken = null;
    String newRefreshTokenString;
    IAuthenticatedUser authUser;

    try {
      refreshToken = m_refreshTokenService.getRefreshToken(refreshTokenString);
    } catch (InvalidRefreshTokenException e) {
      m_logger.info("Unable to redeem refresh token", e);
      // Rethrown without an audit entry, because no token guid is known yet.
      throw e;
    }

    // Log in with the refresh token to create a new session, then rotate the token
    try {
      // Checked before login, so a token presented by the wrong client creates no session and is
      // not rotated.
      if (!refreshToken.getClientId().equals(clientId)) throw new InvalidRefreshTokenException("client id of refresh token doesn't match");
      authUser = m_loginAppService.refreshTokenLoginWithSite(siteNamespace, refreshTokenString, remoteIPChain, hostname);

      // Checked after login, so a new session already exists when this is thrown. The exception is
      // not caught below and is therefore not audited.
      if (!authUser.getSite().isRefreshTokenEnabled())
        throw new OAuthErrorException(OAuthErrorType.TOKEN_DISABLED_SITE);

      // Rotation comes last, so any earlier failure leaves the presented token unchanged.
      newRefreshTokenString = m_refreshTokenService.rotateRefreshToken(refreshTokenString);
    }
    catch (InvalidRefreshTokenException e) {
      // Audited as a failed redemption; the user is null because login did not finish.
      m_auditService.auditRedeemRefreshToken(null, refreshToken.getGuid(), true);
      m_logger.info("Unable to redeem refresh token", e);
      throw e;
    }

    // Reached only when login and rotation both succeed; false here marks the redemption as not
    // failed.
    m_auditService.auditRedeemRefreshToken(authUser.getUser(), refreshToken.getGuid(), false);
    m_logger.info(String.format("Redeemed refresh token. Token Guid: %s (%s)",
        refreshToken.getDeserializedGuid(), refreshToken.getGuid()));

    return new OAuthTokensViewModel(authUser.getSessionId(), newRefreshTokenString, OAuthTokenType.BEARER, authUser.getSession().getAuthenticityToken(), authUser.getSession().getSecondsUntilExpiration());
  }

  /**
   * Permanently deletes a refresh token (marks it as revoked)
   * @param refreshTokenString Refresh token to be revoked
   */
  public void revokeRefreshToken(String refreshTokenString) {
    // We'll just delete the refresh token, but leave the session alone
    try {
      // Looked up before revoking so the guid is still available for the audit entry afterwards.
      IRefreshToken refreshToken = m_refreshTokenService.getRefreshToken(refreshTokenString);

      m_refreshTokenService.revokeRefreshToken(refreshTokenString);

      m_auditService.auditRevokeRefreshToken(refreshToken.getGuid());
      m_logger.info(String.format("Revoked refresh token. Token Guid: %s (%s)",
          refreshToken.getDeserializedGuid(), refreshToken.getGuid()));
    } catch (InvalidRefreshTokenException e) {
      // An expired or unknown token is logged and ignored, so calling revoke again does not throw.
      m_logger.debug("Unable to delete refresh token because it is expired or doesn't exist", e);
    }
  }

  /**
   * Simply deletes the specified access token if it came from a refresh token request
   * @param accessToken Access token to be revoked
   */
  public void revokeAccessToken(String accessToken) {
    try {
      // Ends the session itself, and skips the audit entry when the session has no refresh token.
      m_refreshTokenService.detatchAndDeleteSession(accessToken);

      m_auditService.auditDeleteAccessToken(accessToken);
    } catch (InvalidRefreshTokenException e) {
      m_logger.debug("Unable to delete session because it is not tied to a refresh token", e);
    }
  }
}
