/*
 * Unchecked exception tagged with an OAuthErrorType, shaped like VizportalException but extending
 * RuntimeException directly, so handlers catching VizportalException do not catch it.
 */
package com.elverel.app.vizportal.oauth.impl;

public class OAuthErrorException extends RuntimeException {
  /**
   * Every constructor sets this with no default, so a null argument is kept and returned by
   * getOAuthErrorType.
   */
  private OAuthErrorType m_errorType;

  public OAuthErrorException(OAuthErrorType errorType) {
    super();
    m_errorType = errorType;
  }

  public OAuthErrorException(OAuthErrorType errorType, String message) {
    super(message);
    m_errorType = errorType;
  }

  public OAuthErrorException(OAuthErrorType errorType, Throwable cause) {
    super(cause);
    m_errorType = errorType;
  }

  public OAuthErrorException(OAuthErrorType errorType, String message, Throwable cause) {
    super(message, cause);
    m_errorType = errorType;
  }

  public OAuthErrorType getOAuthErrorType() {
    return m_errorType;
  }
}
