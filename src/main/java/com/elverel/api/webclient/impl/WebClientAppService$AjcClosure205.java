/*
 * Resumes an addTagsToWorkbooks call for AspectJ around advice; run casts the saved instance,
 * user, two Lists and JoinPoint and returns what the static body method returns.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure205
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure205(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.addTagsToWorkbooks_aroundBody204(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
