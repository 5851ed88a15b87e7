/*
 * Unchecked VizportalException subtype; each constructor only forwards its error code, message and
 * cause to the matching base constructor.
 */
package com.elverel.app.vizportal.exceptions;

import com.elverel.domain.exceptions.IErrorCode;

public class UntrustedMachineException extends VizportalException {
  /**
   * The only constructor here without an error code, so the code becomes CommonErrorCode.NONE.
   */
  public UntrustedMachineException(){
    super();
  }

  public UntrustedMachineException(IErrorCode errorCode){
    super(errorCode);
  }

  public UntrustedMachineException(IErrorCode errorCode, String message){
    super(errorCode, message);
  }

  public UntrustedMachineException(IErrorCode errorCode, Throwable cause){
    super(errorCode, cause);
  }

  public UntrustedMachineException(IErrorCode errorCode, String message, Throwable cause){
    super(errorCode, message, cause);
  }
}
