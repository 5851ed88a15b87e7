/*
 * Resumes a getFieldValues call for AspectJ around advice; its nine-slot state holds the instance,
 * request context, user, three Strings, the paging and filter parameters, and the JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure195 extends AroundClosure {

	public WebClientAppService$AjcClosure195(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// A slot holding the wrong type throws ClassCastException here, before the body method
		// runs.
		return WebClientAppService.getFieldValues_aroundBody194(
				(WebClientAppService) state[0], (IRequestContext) state[1],
				(IAuthenticatedUser) state[2], (String) state[3],
				(String) state[4], (String) state[5], (PagingParams) state[6],
				(FilterParams) state[7], (JoinPoint) state[8]);
	}
}
