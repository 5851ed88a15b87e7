/*
 * Immutable token response whose Jackson 1 annotations serialize it as snake_case JSON fields
 * access_token, refresh_token, token_type, expires_in and xsrf_token.
 */
package com.elverel.app.vizportal.oauth;

import com.elverel.app.vizportal.oauth.impl.OAuthTokenType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * View model of an OAuth tokens response
 */
public class OAuthTokensViewModel {
  private final String m_accessToken;
  private final String m_refreshToken;
  /**
   * Kept as the enum but written to JSON as its display string via getTokenType.
   */
  private final OAuthTokenType m_tokenType;
  private final String m_xsrfToken;
  private final long m_expiresIn;

  /**
   * Argument order differs from field order, as xsrfToken comes before expiresIn, so check callers
   * when swapping them.
   */
  public OAuthTokensViewModel(String accessToken, String refreshToken, OAuthTokenType tokenType, String xsrfToken, long expiresIn) {
    m_accessToken = accessToken;
    m_refreshToken = refreshToken;
    m_tokenType = tokenType;
    m_expiresIn = expiresIn;
    m_xsrfToken = xsrfToken;
  }

  @JsonProperty("access_token")
  public String getAccessToken() {
    return m_accessToken;
  }

  @JsonProperty("refresh_token")
  public String getRefreshToken() {
    return m_refreshToken;
  }

  @JsonProperty("token_type")
  public String getTokenType() {
    // Throws NullPointerException if the model was built with a null tokenType.
    return m_tokenType.getString();
  }

  @JsonProperty("expires_in")
  public long getExpiresIn() {
    return m_expiresIn;
  }

  @JsonProperty("xsrf_token")
  public String getXsrfToken() {
    return m_xsrfToken;
  }

}
