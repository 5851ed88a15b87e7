/*
 * Resumes a getLocales call for AspectJ around advice; run feeds the saved instance, user and
 * JoinPoint to the static body method and returns its result unchanged.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure175 extends AroundClosure {

	public WebClientAppService$AjcClosure175(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getLocales_aroundBody174(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(JoinPoint) state[2]);
	}
}
