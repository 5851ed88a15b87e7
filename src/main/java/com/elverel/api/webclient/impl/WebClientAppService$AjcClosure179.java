/*
 * Resumes a getServerSettingsUnauthenticated call for AspectJ around advice; between the instance
 * and the JoinPoint it stores a request context and no authenticated user, so its state has three
 * slots.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure179
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure179(
			Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getServerSettingsUnauthenticated_aroundBody178(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(JoinPoint) state[2]);
	}
}
