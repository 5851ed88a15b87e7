/*
 * Resumes a getCommonUserOAuthCredential call for AspectJ around advice; run casts slot 2 to a raw
 * List, so the list's element types are not checked here.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure181
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure181(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.getCommonUserOAuthCredential_aroundBody180(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (JoinPoint) state[3]);
	}
}
