/*
 * Lets AspectJ around advice proceed into logout_aroundBody8 and returns its result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure9 extends AroundClosure {

   public WebClientAppService$AjcClosure9(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // The response context is stored in slot 1 and the user in slot 2, so the array must be
      // filled in that order.
      return WebClientAppService.logout_aroundBody8(
         (WebClientAppService) state[0],
         (IResponseContext) state[1],
         (IAuthenticatedUser) state[2],
         (JoinPoint) state[3]
      );
   }
}
