/*
 * Stores the instance, user, list and JoinPoint, and passes them to
 * WebClientAppService.deleteSites_aroundBody142 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure143 extends AroundClosure
{
			public WebClientAppService$AjcClosure143 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// The called method's result is returned unchanged.
				return WebClientAppService.deleteSites_aroundBody142((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (List) state[2],  (JoinPoint) state[3]);
			} 
}
