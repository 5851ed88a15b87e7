/*
 * Holds the arguments of one setExplicitPermissions call in an AspectJ AroundClosure, so around
 * advice can resume that call later through run.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure151
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure151(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WebClientAppService.setExplicitPermissions_aroundBody150(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (JoinPoint) state[3]);
		// The body method returns nothing, so null is what run hands back as its required Object
		// result.
		return null;
	}
}
