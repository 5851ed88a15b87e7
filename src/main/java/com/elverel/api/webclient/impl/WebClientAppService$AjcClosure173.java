/*
 * Resumes a getTags call for AspectJ around advice, keeping the paging and filter parameters in
 * slots 2 and 3, between the user and the JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure173 extends AroundClosure {

	public WebClientAppService$AjcClosure173(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The two slots are cast to different types, so swapping them would make these casts
		// throw.
		return WebClientAppService.getTags_aroundBody172(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(PagingParams) state[2], (FilterParams) state[3],
				(JoinPoint) state[4]);
	}
}
