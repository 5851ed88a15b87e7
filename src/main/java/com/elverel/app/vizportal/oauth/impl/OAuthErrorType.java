package com.elverel.app.vizportal.oauth.impl;

/**
 * The errors of the OAuth 2 token endpoints. The string is the "error" value clients receive; the
 * first two are those of RFC 6749.
 */
public enum OAuthErrorType {
  INVALID_REQUEST("invalid_request"),
  INVALID_GRANT("invalid_grant"),
  INVALID_REFRESH_TOKEN("invalid_refresh_token"),
  EXCEEDED_MAX_REFRESH_TOKEN_COUNT("exceeded_max_refresh_token_count"),
  TOKEN_DISABLED_SITE("token_disabled_site"),
  DISABLED("disabled")
  ;

  private final String m_errorString;

  private OAuthErrorType(String errorString) {
    m_errorString = errorString;
  }

  /**
   * Clients receive this exact string. A constant can be renamed freely, but changing the string
   * changes what clients see.
   */
  public String getErrorString() {
    return m_errorString;
  }
}
