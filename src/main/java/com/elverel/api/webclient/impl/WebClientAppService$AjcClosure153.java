/*
 * Lets around advice resume a getEffectivePermissions call: the constructor stores the target and
 * arguments, and run casts them back and calls the static body method.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure153
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure153(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The run parameter is ignored, and the slots follow the body method's parameter order,
		// with the target first and the JoinPoint last.
		return WebClientAppService.getEffectivePermissions_aroundBody152(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (TypedIdsViewModel) state[3],
				(JoinPoint) state[4]);
	}
}
