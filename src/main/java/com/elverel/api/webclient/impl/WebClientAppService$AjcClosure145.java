/*
 * Stores the instance, request context, user and JoinPoint, and passes them to
 * WebClientAppService.getSessionInfo_aroundBody144 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure145 extends AroundClosure
{
			public WebClientAppService$AjcClosure145 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// Here the request context comes before the user, at state[1], and the user is at
				// state[2].
				return WebClientAppService.getSessionInfo_aroundBody144((WebClientAppService) state[0], (IRequestContext) state[1], (IAuthenticatedUser) state[2],  (JoinPoint) state[3]);
			} 
}
