/*
 * Replays a captured call to setProjectControlledPermissions_aroundBody72 with the service, the
 * user, a list and the join point taken from the stored state array.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure73 extends AroundClosure {

   public WebClientAppService$AjcClosure73(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      WebClientAppService.setProjectControlledPermissions_aroundBody72(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (List) state[2],
         (JoinPoint) state[3]
      );
      // Nothing comes back from the body, so run returns null.
      return null;
   }
}
