/*
 * Unchecked exception whose constructors pass straight through to VizportalException, so any error
 * code given here is what getErrorCode later returns.
 */
package com.elverel.app.vizportal.exceptions;

import com.elverel.domain.exceptions.IErrorCode;

public class ServerNotInitializedException extends VizportalException {
  /**
   * With no arguments, the base class sets the error code to CommonErrorCode.NONE.
   */
  public ServerNotInitializedException(){
    super();
  }

  public ServerNotInitializedException(IErrorCode errorCode){
    super(errorCode);
  }

  public ServerNotInitializedException(IErrorCode errorCode, String message){
    super(errorCode, message);
  }

  public ServerNotInitializedException(IErrorCode errorCode, Throwable cause){
    super(errorCode, cause);
  }

  public ServerNotInitializedException(IErrorCode errorCode, String message, Throwable cause){
    super(errorCode, message, cause);
  }
}
