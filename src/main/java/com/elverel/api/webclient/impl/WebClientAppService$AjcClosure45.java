/*
 * Replays a captured call to setSiteAttributeMapping_aroundBody44 when AspectJ around advice
 * proceeds, passing the service, the user, four strings, a flag and the join point from the stored
 * state array.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebClientAppService$AjcClosure45 extends AroundClosure {

   public WebClientAppService$AjcClosure45(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 6 holds a boxed value, and Conversions.booleanValue turns it into the primitive flag
      // that the body takes.
      WebClientAppService.setSiteAttributeMapping_aroundBody44(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (java.lang.String) state[3],
         (java.lang.String) state[4],
         (java.lang.String) state[5],
         Conversions.booleanValue(state[6]),
         (JoinPoint) state[7]
      );
      return null;
   }
}
