/*
 * Holds a setExtractTasksPriority call so that AspectJ around advice can proceed with it through
 * run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure227 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure227(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // The priority is stored boxed in state[3], and Conversions.intValue unboxes it to the
    // primitive int that the body expects.
    return WebClientAppService.setExtractTasksPriority_aroundBody226((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (java.util.List) state[2], org.aspectj.runtime.internal.Conversions.intValue(state[3]), (JoinPoint) state[4]);
  }
}
