package com.elverel.app.vizportal.oauth.impl;

/**
 * We are only supporting bearer tokens
 */
public enum OAuthTokenType {
  /**
   * The string is the token_type value clients receive, so it must stay exactly "Bearer".
   */
  BEARER("Bearer")
  ;

  private String m_tokenType;

  private OAuthTokenType(String tokenType) {
    m_tokenType = tokenType;
  }

  public String getString() {
    return m_tokenType;
  }

}
