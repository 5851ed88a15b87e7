/*
 * Holds a setEnabledStatusForSchedules call so that AspectJ around advice can proceed with it
 * through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure213 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure213(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // The flag is stored boxed in state[3], and Conversions.booleanValue turns it back into a
    // primitive boolean for the body.
    return WebClientAppService.setEnabledStatusForSchedules_aroundBody212((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (java.util.List) state[2], org.aspectj.runtime.internal.Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
  }
}
