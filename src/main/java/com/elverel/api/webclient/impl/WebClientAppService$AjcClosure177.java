/*
 * Resumes a getLanguages call for AspectJ around advice; run feeds the saved instance, user and
 * JoinPoint to the static body method and hands back its return value.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure177 extends AroundClosure {

	public WebClientAppService$AjcClosure177(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getLanguages_aroundBody176(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(JoinPoint) state[2]);
	}
}
