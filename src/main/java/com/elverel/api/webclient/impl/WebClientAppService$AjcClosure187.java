/*
 * Resumes a checkConnection call for AspectJ around advice; its slot layout matches
 * updateConnections, except that slot 2 is a String rather than a List.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure187
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure187(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// All ten slots come from the saved state, and the array given to run is not used.
		return WebClientAppService.checkConnection_aroundBody186(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(String) state[2], (String) state[3], (String) state[4],
				(String) state[5], (Boolean) state[6], (String) state[7],
				(String) state[8], (JoinPoint) state[9]);
	}
}
