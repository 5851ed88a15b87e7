/*
 * Replays a captured call to getDatasourceVersions_aroundBody52 when AspectJ around advice
 * proceeds, returning the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure53 extends AroundClosure {

   public WebClientAppService$AjcClosure53(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slots are read filter first, then paging, and a cast that does not match what was stored
      // fails with ClassCastException.
      return WebClientAppService.getDatasourceVersions_aroundBody52(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (FilterParams) state[2],
         (PagingParams) state[3],
         (JoinPoint) state[4]
      );
   }
}
