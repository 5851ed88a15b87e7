/*
 * Replays a captured call to deleteUserConnectedDevices_aroundBody94 using the service, the user,
 * one string, one list and the join point kept in the state array.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure95 extends AroundClosure {

   public WebClientAppService$AjcClosure95(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      WebClientAppService.deleteUserConnectedDevices_aroundBody94(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (List) state[3],
         (JoinPoint) state[4]
      );
      // The body is void, so run has nothing to return and yields null.
      return null;
   }
}
