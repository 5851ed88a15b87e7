/*
 * Resumes an updateConnectionsOAuth call for AspectJ around advice; the stored state holds the
 * instance, user, a List and a String before the JoinPoint, and run returns the body method's
 * result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure183
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure183(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.updateConnectionsOAuth_aroundBody182(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (String) state[3], (JoinPoint) state[4]);
	}
}
