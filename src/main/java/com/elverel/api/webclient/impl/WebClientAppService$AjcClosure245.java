/*
 * Holds a getUserAlertList call so that AspectJ around advice can proceed with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure245 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure245(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Uses only three slots, service, user and JoinPoint, because the body takes no other
    // arguments.
    return WebClientAppService.getUserAlertList_aroundBody244((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (JoinPoint) state[2]);
  }
}
