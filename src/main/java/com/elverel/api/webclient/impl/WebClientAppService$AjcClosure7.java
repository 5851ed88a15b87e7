/*
 * Lets AspectJ around advice proceed into getDataConnectionAuthInfo_aroundBody6, passing the
 * service, the user, three strings, the request and response contexts and the join point from the
 * stored state array.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure7 extends AroundClosure {

   public WebClientAppService$AjcClosure7(Object[] state) {
    super(state);
   }
   public Object run(Object[] args) {
      Object[] state = super.state;
      // The returned object goes back unchanged, and the args parameter of run is ignored in
      // favour of the captured state.
      return WebClientAppService.getDataConnectionAuthInfo_aroundBody6(
         (WebClientAppService) state[0],
         (IAuthenticatedUser) state[1],
         (java.lang.String) state[2],
         (java.lang.String) state[3],
         (java.lang.String) state[4],
         (IRequestContext) state[5],
         (IResponseContext) state[6],
         (JoinPoint) state[7]
      );
   }
}
