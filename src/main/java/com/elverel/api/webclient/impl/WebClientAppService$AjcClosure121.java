/*
 * Stores the instance, user, paging, filter and JoinPoint, and passes them to
 * WebClientAppService.getFavorites_aroundBody120 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure121 extends AroundClosure
{
			public WebClientAppService$AjcClosure121 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// PagingParams and FilterParams are the webclient types imported above; the result
				// comes back unchanged.
				return WebClientAppService.getFavorites_aroundBody120((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (PagingParams) state[2], (FilterParams) state[3],  (JoinPoint) state[4]);
			} 
}
