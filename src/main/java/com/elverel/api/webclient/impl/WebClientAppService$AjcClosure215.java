/*
 * Keeps the arguments of a getExtractTasks call so that AspectJ around advice can invoke the
 * static body later through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure215 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure215(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slot order is service, user, paging, filter, list and then JoinPoint. Run's own parameter is
    // not used.
    return WebClientAppService.getExtractTasks_aroundBody214((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (PagingParams) state[2], (FilterParams) state[3], (java.util.List) state[4], (JoinPoint) state[5]);
  }
}
