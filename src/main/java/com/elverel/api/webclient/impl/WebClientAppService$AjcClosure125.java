/*
 * Stores the arguments for WebClientAppService.removeFavorite_aroundBody124 and makes that call
 * with them when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure125 extends AroundClosure
{
			public WebClientAppService$AjcClosure125 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				WebClientAppService.removeFavorite_aroundBody124((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3],  (JoinPoint) state[4]);
				// The called method returns nothing, so run gives null.
				return null;
			} 
}
