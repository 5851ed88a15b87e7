/*
 * Stores the instance, user, one string and JoinPoint, and passes them to
 * WebClientAppService.deleteComment_aroundBody132 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure133 extends AroundClosure
{
			public WebClientAppService$AjcClosure133 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				WebClientAppService.deleteComment_aroundBody132((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2],  (JoinPoint) state[3]);
				// Nothing comes back from the call, so run returns null.
				return null;
			} 
}
