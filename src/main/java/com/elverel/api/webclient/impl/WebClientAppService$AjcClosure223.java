/*
 * Holds a getWorkbookActions call so that AspectJ around advice can proceed with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure223 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure223(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Uses four slots, service, user, String and JoinPoint, which are taken from the constructor's
    // array and not from run's parameter.
    return WebClientAppService.getWorkbookActions_aroundBody222((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (JoinPoint) state[3]);
  }
}
