/*
 * Contract for issuing, rotating and revoking OAuth tokens, where issuing and rotating return an
 * OAuthTokensViewModel and revoking returns nothing.
 */
package com.elverel.app.vizportal.oauth;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

public interface IOAuthAppService {
  public OAuthTokensViewModel issueTokensForSessionId(IAuthenticatedUser authUser, String clientId, String deviceName, String deviceId);
  /**
   * rotateTokens is the only method here that declares the checked MissingDataException.
   */
  public OAuthTokensViewModel rotateTokens(String clientId, String refreshTokenString, RemoteIPChain ipChain, String hostname, String siteNamespace) throws MissingDataException;
  public void revokeRefreshToken(String refreshTokenString);
  public void revokeAccessToken(String accessToken);
}
