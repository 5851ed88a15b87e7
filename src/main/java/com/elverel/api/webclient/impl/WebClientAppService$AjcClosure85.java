/*
 * Replays a captured call to getDatasources_aroundBody84 for AspectJ around advice and returns the
 * body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure85 extends AroundClosure {

   public WebClientAppService$AjcClosure85(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // Here slot 1 holds the request context and the user sits in slot 2, followed by paging, the
      // filter, a list and the join point, so the array must be built in that order.
      return WebClientAppService.getDatasources_aroundBody84(
         (WebClientAppService) state[0],
         (IRequestContext) state[1],
         (IAuthenticatedUser) state[2],
         (PagingParams) state[3],
         (FilterParams) state[4],
         (List) state[5],
         (JoinPoint) state[6]
      );
   }
}
