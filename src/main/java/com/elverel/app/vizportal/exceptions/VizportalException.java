/*
 * Base unchecked exception that pairs the usual message and cause with an IErrorCode, which
 * callers read back through getErrorCode.
 */
package com.elverel.app.vizportal.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

public class VizportalException extends RuntimeException {
  /**
   * Constructors without an error code set this to CommonErrorCode.NONE, and those taking one
   * store the argument as given, so a null argument stays null.
   */
  private IErrorCode m_errorCode;

  public VizportalException() {
    super();
    m_errorCode = CommonErrorCode.NONE;
  }

  public VizportalException(String message) {
    super(message);
    m_errorCode = CommonErrorCode.NONE;
  }

  public VizportalException(Throwable cause) {
    super(cause);
    m_errorCode = CommonErrorCode.NONE;
  }

  public VizportalException(IErrorCode errorCode) {
    super();
    m_errorCode = errorCode;
  }

  public VizportalException(IErrorCode errorCode, String message) {
    super(message);
    m_errorCode = errorCode;
  }

  public VizportalException(IErrorCode errorCode, String message, Throwable cause) {
    super(message, cause);
    m_errorCode = errorCode;
  }

  public VizportalException(IErrorCode errorCode, Throwable cause) {
    // Throwable(cause) sets the message to the cause's toString when the cause is non-null.
    super(cause);
    m_errorCode = errorCode;
  }

  public IErrorCode getErrorCode() {
    return m_errorCode;
  }
}
