/*
 * Lets AspectJ around advice proceed into enrollDevice_aroundBody4: run unpacks the service, the
 * user, two Integers, a Float and the join point from the stored state, and returns what the body
 * returns.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure5 extends AroundClosure {

   public WebClientAppService$AjcClosure5(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.enrollDevice_aroundBody4(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (Integer) state[2],
         (Integer) state[3],
         (Float) state[4],
         (JoinPoint) state[5]
      );
   }
}
