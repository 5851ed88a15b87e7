/*
 * Stores the instance, user, paging, string and JoinPoint, and passes them to
 * WebClientAppService.getComments_aroundBody134 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure135 extends AroundClosure
{
			public WebClientAppService$AjcClosure135 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// PagingParams is the webclient type imported above; the result is returned
				// unchanged.
				return WebClientAppService.getComments_aroundBody134((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (PagingParams) state[2], (String) state[3],  (JoinPoint) state[4]);
			} 
}
