/*
 * Lets AspectJ around advice proceed into getRemoteRefreshAgents_aroundBody88, passing the
 * service, the user, a Boolean left boxed and the join point from the stored state, and returns
 * the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure89 extends AroundClosure {

   public WebClientAppService$AjcClosure89(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.getRemoteRefreshAgents_aroundBody88(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (Boolean) state[2],
         (JoinPoint) state[3]
      );
   }
}
