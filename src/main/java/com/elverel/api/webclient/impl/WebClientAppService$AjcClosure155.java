/*
 * Carries a getActionableObjects call for AspectJ around advice; run rebuilds the call from the
 * saved state array and returns the body method's result unchanged.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure155
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure155(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slot 0 must hold the WebClientAppService instance, or this cast throws
		// ClassCastException.
		return WebClientAppService.getActionableObjects_aroundBody154(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(TypedIdsViewModel) state[2], (JoinPoint) state[3]);
	}
}
