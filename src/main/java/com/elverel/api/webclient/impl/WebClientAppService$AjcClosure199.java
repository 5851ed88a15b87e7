/*
 * Resumes a removeTagsFromViews call for AspectJ around advice; slots 2 and 3 are both cast to a
 * raw List, so a swap of the two would not be caught by the casts.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure199
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure199(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.removeTagsFromViews_aroundBody198(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
