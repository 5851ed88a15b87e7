/*
 * Lets AspectJ around advice proceed into setDisplayTabs_aroundBody54 using the service, the user,
 * the list and the join point held in the stored state array, and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebClientAppService$AjcClosure55 extends AroundClosure {

   public WebClientAppService$AjcClosure55(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 3 holds a boxed Boolean, which Conversions.booleanValue unboxes for the primitive
      // parameter.
      return WebClientAppService.setDisplayTabs_aroundBody54(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (List) state[2],
         Conversions.booleanValue(state[3]),
         (JoinPoint) state[4]
      );
   }
}
