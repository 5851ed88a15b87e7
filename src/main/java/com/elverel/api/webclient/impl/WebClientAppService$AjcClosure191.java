/*
 * Resumes a getActionInfo call for AspectJ around advice; run casts the instance, user, two
 * Strings and the JoinPoint from the saved state and returns the body method's value.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure191 extends AroundClosure {

	public WebClientAppService$AjcClosure191(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getActionInfo_aroundBody190(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(String) state[2], (String) state[3], (JoinPoint) state[4]);
	}
}
