/*
 * Replays a captured call to setProjectName_aroundBody68 using the service, the user, two strings
 * and the join point kept in the state array.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure69 extends AroundClosure {

   public WebClientAppService$AjcClosure69(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      WebClientAppService.setProjectName_aroundBody68(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (java.lang.String) state[3],
         (JoinPoint) state[4]
      );
      // The body returns nothing, so run yields null to the advice.
      return null;
   }
}
