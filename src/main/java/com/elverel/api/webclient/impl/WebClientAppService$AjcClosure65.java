/*
 * Replays a captured call to getWritableProjects_aroundBody64 for AspectJ around advice and
 * returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure65 extends AroundClosure {

   public WebClientAppService$AjcClosure65(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // In this state layout, paging comes before the filter, followed by a list and the join
      // point, so the array must be built in the same order.
      return WebClientAppService.getWritableProjects_aroundBody64(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (PagingParams) state[2],
         (FilterParams) state[3],
         (List) state[4],
         (JoinPoint) state[5]
      );
   }
}
