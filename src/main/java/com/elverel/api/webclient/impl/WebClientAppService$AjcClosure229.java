/*
 * Holds a runExtractTasks call so that AspectJ around advice can proceed with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure229 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure229(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Uses four slots, service, user, list and JoinPoint, read from the state array captured by
    // the constructor.
    return WebClientAppService.runExtractTasks_aroundBody228((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (java.util.List) state[2], (JoinPoint) state[3]);
  }
}
