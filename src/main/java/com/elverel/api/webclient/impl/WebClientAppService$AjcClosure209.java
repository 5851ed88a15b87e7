/*
 * Holds the arguments of a removeTagsFromDatasources call so that AspectJ around advice can resume
 * it through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure209 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure209(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Ignores run's parameter and unpacks the stored array in this order: service, user, two
    // lists, JoinPoint.
    return WebClientAppService.removeTagsFromDatasources_aroundBody208((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (java.util.List) state[2], (java.util.List) state[3], (JoinPoint) state[4]);
  }
}
