/*
 * Stores the instance, user, list and JoinPoint, and passes them to
 * WebClientAppService.deleteDatasources_aroundBody112 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure113 extends AroundClosure
{
			public WebClientAppService$AjcClosure113 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// Whatever the called method returns comes back from run unchanged.
				return WebClientAppService.deleteDatasources_aroundBody112((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (List) state[2],  (JoinPoint) state[3]);
			} 
}
