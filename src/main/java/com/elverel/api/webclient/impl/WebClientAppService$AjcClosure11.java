/*
 * Stores the arguments for WebClientAppService.initializeServerWithLocalUser_aroundBody10 (request
 * and response contexts plus four strings) and makes that call when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure11 extends AroundClosure
{
			public WebClientAppService$AjcClosure11 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// Only the array fixed at construction feeds the call; args is ignored, and eight
				// elements are expected.
				return WebClientAppService.initializeServerWithLocalUser_aroundBody10((WebClientAppService) state[0], (IRequestContext) state[1], (IResponseContext) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6],  (JoinPoint) state[7]);
			} 
}
