/*
 * Stores the arguments for WebClientAppService.setDatasourcesOwner_aroundBody110 and hands back
 * that method's result when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure111 extends AroundClosure
{
			public WebClientAppService$AjcClosure111 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// Order in state: instance, user, string, list, then JoinPoint.
				return WebClientAppService.setDatasourcesOwner_aroundBody110((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (List) state[3],  (JoinPoint) state[4]);
			} 
}
