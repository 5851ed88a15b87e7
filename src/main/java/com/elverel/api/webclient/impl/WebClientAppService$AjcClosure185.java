/*
 * Resumes an updateConnections call for AspectJ around advice, using ten slots: instance, user, a
 * List, three Strings, a Boolean, two Strings, then the JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure185
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure185(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slot 6 is cast to a boxed Boolean, so a null there passes through to the body method as
		// null.
		return WebClientAppService.updateConnections_aroundBody184(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (String) state[3], (String) state[4],
				(String) state[5], (Boolean) state[6], (String) state[7],
				(String) state[8], (JoinPoint) state[9]);
	}
}
