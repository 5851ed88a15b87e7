/*
 * Stores the arguments for WebClientAppService.getDataConnectionTypes_aroundBody146 and hands back
 * that method's result when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure147 extends AroundClosure
{
			public WebClientAppService$AjcClosure147 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// Order in state: instance, request context, user, webclient PagingParams,
				// FilterParams, raw list, then the JoinPoint at state[6]; a mismatch fails its
				// cast.
				return WebClientAppService.getDataConnectionTypes_aroundBody146((WebClientAppService) state[0], (IRequestContext) state[1], (IAuthenticatedUser) state[2], (PagingParams) state[3], (FilterParams) state[4], (List) state[5],  (JoinPoint) state[6]);
			} 
}
