/*
 * Stores the instance, user, two strings and JoinPoint, and passes them to
 * WebClientAppService.createComment_aroundBody128 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure129 extends AroundClosure
{
			public WebClientAppService$AjcClosure129 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// The called method's result is returned unchanged.
				return WebClientAppService.createComment_aroundBody128((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3],  (JoinPoint) state[4]);
			} 
}
