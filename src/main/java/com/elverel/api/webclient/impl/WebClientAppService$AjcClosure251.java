/*
 * Keeps the arguments of a getOAuthCredentials call so that AspectJ around advice can invoke the
 * static body through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure251 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure251(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Uses five slots, service, user, paging, filter and JoinPoint, and no list, unlike the other
    // paged queries.
    return WebClientAppService.getOAuthCredentials_aroundBody250((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (PagingParams) state[2], (FilterParams) state[3], (JoinPoint) state[4]);
  }
}
