/*
 * Holds a runExtractRefreshesOnWorkbooks call so that AspectJ around advice can resume it through
 * run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;

public class WebClientAppService$AjcClosure233 extends org.aspectj.runtime.internal.AroundClosure {

  public WebClientAppService$AjcClosure233(java.lang.Object[] args) {
    super(args);
  }

  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = super.state;
    // Slot order is service, user, list, String and JoinPoint. Run's own parameter is ignored.
    return WebClientAppService.runExtractRefreshesOnWorkbooks_aroundBody232((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (java.util.List) state[2], (String) state[3], (JoinPoint) state[4]);
  }
}
