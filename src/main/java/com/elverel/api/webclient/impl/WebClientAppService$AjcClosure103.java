/*
 * Stores the instance, user, paging, filter, list and JoinPoint, and passes them to
 * WebClientAppService.getRemoteRefreshSchedules_aroundBody102 when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure103 extends AroundClosure
{
			public WebClientAppService$AjcClosure103 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// PagingParams here is the webclient type from this file's imports, not the domain
				// one; a mismatched state element fails its cast.
				return WebClientAppService.getRemoteRefreshSchedules_aroundBody102((WebClientAppService) state[0], (IAuthenticatedUser) state[1], (PagingParams) state[2], (FilterParams) state[3], (List) state[4],  (JoinPoint) state[5]);
			} 
}
