/*
 * Lets AspectJ around advice proceed into getUserConnectedDevices_aroundBody92 by unpacking the
 * service, the user, one string and the join point from the stored state array, and returns the
 * body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure93 extends AroundClosure {

   public WebClientAppService$AjcClosure93(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.getUserConnectedDevices_aroundBody92(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (JoinPoint) state[3]
      );
   }
}
