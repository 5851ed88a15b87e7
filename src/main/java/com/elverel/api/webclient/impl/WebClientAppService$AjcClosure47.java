/*
 * Replays a captured call to getWorkbooks_aroundBody46 for AspectJ around advice. Run ignores the
 * args it is given and reads the service, the user, the paging and filter parameters, two lists
 * and the join point from the stored state array, then returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure47 extends AroundClosure {

   public WebClientAppService$AjcClosure47(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      return WebClientAppService.getWorkbooks_aroundBody46(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (PagingParams) state[2],
         (FilterParams) state[3],
         (List) state[4],
         (List) state[5],
         (JoinPoint) state[6]
      );
   }
}
