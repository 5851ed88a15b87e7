/*
 * Replays a captured call to getViews_aroundBody58 for AspectJ around advice, reading the service,
 * the user, a filter, a list, paging, a second list and the join point from the stored state
 * array, and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure59 extends AroundClosure {

   public WebClientAppService$AjcClosure59(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.getViews_aroundBody58(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (FilterParams) state[2],
         (List) state[3],
         (PagingParams) state[4],
         (List) state[5],
         (JoinPoint) state[6]
      );
   }
}
