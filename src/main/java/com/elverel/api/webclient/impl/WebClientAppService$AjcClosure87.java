/*
 * Lets AspectJ around advice proceed into getDatasource_aroundBody86 and returns its result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure87 extends AroundClosure {

   public WebClientAppService$AjcClosure87(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // The request context occupies slot 1, ahead of the user in slot 2, followed by one string
      // and the join point.
      return WebClientAppService.getDatasource_aroundBody86(
         (WebClientAppService) state[0],
         (IRequestContext) state[1],
         (IAuthenticatedUser) state[2],
         (java.lang.String) state[3],
         (JoinPoint) state[4]
      );
   }
}
