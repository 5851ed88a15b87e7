/*
 * Wraps one call to WebClientAppService.getExplicitPermissions so that AspectJ around advice can
 * go on with it. The constructor's array becomes the closure's state, and run unpacks that state
 * to call the method body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure149 extends AroundClosure
{
			public WebClientAppService$AjcClosure149 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// run ignores its own args and casts state slots 0 to 4 in this order: service,
				// request context, user, ids and join point. An array laid out any other way fails
				// with ClassCastException.
				return WebClientAppService.getExplicitPermissions_aroundBody148((WebClientAppService) state[0], (IRequestContext) state[1], (IAuthenticatedUser) state[2], (TypedIdsViewModel) state[3],  (JoinPoint) state[4]);
			} 
}
