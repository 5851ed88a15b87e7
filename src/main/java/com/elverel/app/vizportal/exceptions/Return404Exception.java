/*
 * Unchecked exception built from a message or cause, whose error code stays CommonErrorCode.NONE.
 */
package com.elverel.app.vizportal.exceptions;

public class Return404Exception extends VizportalException {
  public Return404Exception(String message){
    super(message);
  }

  public Return404Exception(Throwable cause){
    super(cause);
  }
}
