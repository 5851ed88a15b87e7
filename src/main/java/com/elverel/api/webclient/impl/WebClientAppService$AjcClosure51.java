/*
 * Replays a captured call to getWorkbookVersions_aroundBody50 for AspectJ around advice and
 * returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure51 extends AroundClosure {

   public WebClientAppService$AjcClosure51(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // Filter comes before paging here, the reverse of the getWorkbooks closure, and each cast
      // must match the slot order used when the state array was filled.
      return WebClientAppService.getWorkbookVersions_aroundBody50(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (FilterParams) state[2],
         (PagingParams) state[3],
         (JoinPoint) state[4]
      );
   }
}
