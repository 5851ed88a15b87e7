/*
 * Holds a getAlert call so that AspectJ around advice can proceed with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure249 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure249(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slot order is service, user, two Strings and JoinPoint, taken from the constructor's array.
    return WebClientAppService.getAlert_aroundBody248((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
  }
}
