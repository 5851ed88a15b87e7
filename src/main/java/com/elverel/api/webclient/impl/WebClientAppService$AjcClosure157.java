/*
 * Stores the target, user, TypedIdsViewModel and JoinPoint of an assignPermissionsToContents call,
 * so around advice can proceed into the static body method through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure157
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure157(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// These casts assume the same four-slot order the constructor received.
		return WebClientAppService.assignPermissionsToContents_aroundBody156(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(TypedIdsViewModel) state[2], (JoinPoint) state[3]);
	}
}
