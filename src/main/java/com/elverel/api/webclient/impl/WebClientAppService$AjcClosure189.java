/*
 * Resumes a clearSavedPasswords call for AspectJ around advice from the saved instance, user and
 * JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure189
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure189(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WebClientAppService.clearSavedPasswords_aroundBody188(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(JoinPoint) state[2]);
		// The body method is void, so run returns null to the advice.
		return null;
	}
}
