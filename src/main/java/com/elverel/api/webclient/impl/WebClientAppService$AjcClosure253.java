/*
 * Holds a getOAuthCredentialAssociatedWithResource call so that AspectJ around advice can proceed
 * with it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure253 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure253(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slot order is service, user, two Strings and JoinPoint, read from the constructor's array.
    return WebClientAppService.getOAuthCredentialAssociatedWithResource_aroundBody252((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
  }
}
