/*
 * Stores the arguments for WebClientAppService.createRemoteRefreshSchedule_aroundBody104 and makes
 * that call with them when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure105 extends AroundClosure
{
			public WebClientAppService$AjcClosure105 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// state[0] must be the WebClientAppService instance and state[5] the JoinPoint;
				// the three strings between keep their order.
				WebClientAppService.createRemoteRefreshSchedule_aroundBody104((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (String) state[3], (String) state[4],  (JoinPoint) state[5]);
				return null;
			} 
}
