/*
 * Resumes a generatePublicKey call for AspectJ around advice; only the instance and JoinPoint are
 * stored, because the body method takes nothing else.
 */
package com.elverel.api.webclient.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure17
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.generatePublicKey_aroundBody16(
				(WebClientAppService) state[0], (JoinPoint) state[1]);
	}
}
