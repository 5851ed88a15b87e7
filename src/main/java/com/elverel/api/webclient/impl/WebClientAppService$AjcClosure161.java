/*
 * Wraps a getLicensingInfo call for AspectJ around advice; run reads the three saved slots
 * (instance, user and JoinPoint) and returns what the static body method returns.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure161 extends AroundClosure {

	public WebClientAppService$AjcClosure161(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getLicensingInfo_aroundBody160(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(JoinPoint) state[2]);
	}
}
