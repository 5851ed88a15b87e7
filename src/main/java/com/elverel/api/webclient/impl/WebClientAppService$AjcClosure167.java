/*
 * Resumes a getZiplogUri call for AspectJ around advice; run casts the four saved slots in the
 * order instance, request context, user, JoinPoint and returns the body method's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure167 extends AroundClosure {

	public WebClientAppService$AjcClosure167(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getZiplogUri_aroundBody166(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(IAuthenticatedUser) state[2], (JoinPoint) state[3]);
	}
}
