/*
 * Lets AspectJ around advice proceed into setContentControlledPermissions_aroundBody74 by
 * unpacking the service, the user, one list and the join point from the stored state, and returns
 * the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure75 extends AroundClosure {

   public WebClientAppService$AjcClosure75(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.setContentControlledPermissions_aroundBody74(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (List) state[2],
         (JoinPoint) state[3]
      );
   }
}
