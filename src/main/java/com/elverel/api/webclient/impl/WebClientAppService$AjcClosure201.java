/*
 * Resumes an addTagsToViews call for AspectJ around advice; run casts the instance, user, two raw
 * Lists and the JoinPoint from the saved state and returns the body method's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure201
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure201(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.addTagsToViews_aroundBody200(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
