/*
 * Resumes a getZiplogInfo call for AspectJ around advice: the constructor saves the instance,
 * request context, user and JoinPoint, and run casts each slot back before calling the static body
 * method.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure165 extends AroundClosure {

	public WebClientAppService$AjcClosure165(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getZiplogInfo_aroundBody164(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(IAuthenticatedUser) state[2], (JoinPoint) state[3]);
	}
}
