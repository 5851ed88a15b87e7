/*
 * Keeps the request context, user and Integer argument of a generateZiplog call, so around advice
 * can resume that call through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure163 extends AroundClosure {

	public WebClientAppService$AjcClosure163(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WebClientAppService.generateZiplog_aroundBody162(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(IAuthenticatedUser) state[2], (Integer) state[3],
				(JoinPoint) state[4]);
		// The body method is void, so run reports null to the advice.
		return null;
	}
}
