/*
 * Resumes a moveDatasourcesToProject call for AspectJ around advice; here the String comes before
 * the List, so slots 2 and 3 are cast in that order.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure197
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure197(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.moveDatasourcesToProject_aroundBody196(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(String) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
