/*
 * Resumes a switchSite call for AspectJ around advice; the stored state holds, in order, the
 * instance, the request and response contexts, the user, a String and the JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure19 extends AroundClosure {

	public WebClientAppService$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The body method's result is passed back to the advice unchanged.
		return WebClientAppService.switchSite_aroundBody18(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(IResponseContext) state[2], (IAuthenticatedUser) state[3],
				(String) state[4], (JoinPoint) state[5]);
	}
}
