/*
 * Lets AspectJ around advice proceed into createProject_aroundBody76: run takes the service, the
 * user, two strings and the join point from the stored state array and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure77 extends AroundClosure {

   public WebClientAppService$AjcClosure77(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.createProject_aroundBody76(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (java.lang.String) state[3],
         (JoinPoint) state[4]
      );
   }
}
