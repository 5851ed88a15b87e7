/*
 * Holds a testOAuthCredential call so that AspectJ around advice can proceed with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure257 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure257(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // The body returns a primitive boolean, which Conversions.booleanObject boxes because run must
    // return an Object.
    return org.aspectj.runtime.internal.Conversions.booleanObject(WebClientAppService.testOAuthCredential_aroundBody256((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (JoinPoint) state[3]));
  }
}
