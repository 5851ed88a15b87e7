/*
 * Lets AspectJ around advice proceed into getWorkbook_aroundBody48 by unpacking the service, the
 * user, a string, two Integers and the join point from the stored state array, and returns the
 * body's result unchanged.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure49 extends AroundClosure {

   public WebClientAppService$AjcClosure49(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.getWorkbook_aroundBody48(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (Integer) state[3],
         (Integer) state[4],
         (JoinPoint) state[5]
      );
   }
}
