/*
 * Stores the arguments for WebClientAppService.login_aroundBody0 in an AspectJ AroundClosure and
 * makes that call, with the stored values, when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure1 extends AroundClosure
{
			public WebClientAppService$AjcClosure1 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// The args parameter goes unread: state[0] is the instance, state[1] to state[6]
				// the two contexts and four strings, and state[7] the JoinPoint, so the array must
				// keep exactly that order.
				return WebClientAppService.login_aroundBody0((WebClientAppService) state[0], (IRequestContext) state[1], (IResponseContext) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6],  (JoinPoint) state[7]);
			} 
}
