/*
 * Holds a createExtractTasks call so that AspectJ around advice can proceed with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure239 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure239(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Uses seven slots: service, user, three Strings, a list and the JoinPoint.
    return WebClientAppService.createExtractTasks_aroundBody238((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (String) state[4], (java.util.List) state[5], (JoinPoint) state[6]);
  }
}
