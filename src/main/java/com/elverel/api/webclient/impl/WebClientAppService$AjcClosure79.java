/*
 * Lets AspectJ around advice proceed into setProjectsOwner_aroundBody78, reading the service, the
 * user, one string, one list and the join point from the stored state, and returns the body's
 * result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure79 extends AroundClosure {

   public WebClientAppService$AjcClosure79(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.setProjectsOwner_aroundBody78(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (List) state[3],
         (JoinPoint) state[4]
      );
   }
}
