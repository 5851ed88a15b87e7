/*
 * Holds the arguments of an addTagsToDatasources call so that AspectJ around advice can resume it
 * through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure207 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure207(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Reads the array kept by the constructor and ignores run's own parameter. The slots are the
    // service, the user, two lists and the JoinPoint.
    return WebClientAppService.addTagsToDatasources_aroundBody206((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (java.util.List) state[2], (java.util.List) state[3], (JoinPoint) state[4]);
  }
}
