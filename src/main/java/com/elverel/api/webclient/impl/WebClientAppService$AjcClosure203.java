/*
 * Resumes a removeTagsFromWorkbooks call for AspectJ around advice, using the same five-slot
 * layout as the view tag closures: instance, user, two Lists, JoinPoint.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure203
		extends
			AroundClosure {

	public WebClientAppService$AjcClosure203(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return WebClientAppService.removeTagsFromWorkbooks_aroundBody202(
				(WebClientAppService) state[0], (IAuthenticatedUser) state[1],
				(List) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
