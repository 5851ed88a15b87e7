/*
 * Resumes a deleteZiplog call for AspectJ around advice from four stored slots: instance, request
 * context, user and JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure169 extends AroundClosure {

	public WebClientAppService$AjcClosure169(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WebClientAppService.deleteZiplog_aroundBody168(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(IAuthenticatedUser) state[2], (JoinPoint) state[3]);
		// The body method is void, and returning null satisfies run's Object return type for the
		// advice.
		return null;
	}
}
