/*
 * Replays a captured call to deleteRemoteRefreshAgents_aroundBody90 with the service, the user, a
 * list and the join point from the stored state.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure91 extends AroundClosure {

   public WebClientAppService$AjcClosure91(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      WebClientAppService.deleteRemoteRefreshAgents_aroundBody90(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (List) state[2],
         (JoinPoint) state[3]
      );
      // The body is void, so run returns null.
      return null;
   }
}
