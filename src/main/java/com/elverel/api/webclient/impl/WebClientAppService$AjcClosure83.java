/*
 * Replays a captured call to getProjectNames_aroundBody82 when AspectJ around advice proceeds,
 * returning the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure83 extends AroundClosure {

   public WebClientAppService$AjcClosure83(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // The slot order is service, user, paging, filter, list and join point, and it must match
      // how the array was filled or a cast fails.
      return WebClientAppService.getProjectNames_aroundBody82(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (PagingParams) state[2],
         (FilterParams) state[3],
         (List) state[4],
         (JoinPoint) state[5]
      );
   }
}
