/*
 * Resumes a rebuildSearchIndex call for AspectJ around advice; run passes the saved instance, user
 * and JoinPoint to the static body method and returns its value.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure193
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure193(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.rebuildSearchIndex_aroundBody192(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(JoinPoint) state[2]);
	}
}
