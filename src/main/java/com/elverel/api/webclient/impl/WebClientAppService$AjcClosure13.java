/*
 * Stores the arguments for
 * WebClientAppService.initializeServerWithActiveDirectoryUser_aroundBody12 (request and response
 * contexts plus three strings) and makes that call when run is invoked.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure13 extends AroundClosure
{
			public WebClientAppService$AjcClosure13 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// The array needs seven elements with the JoinPoint last at state[6]; args is not
				// read.
				return WebClientAppService.initializeServerWithActiveDirectoryUser_aroundBody12((WebClientAppService) state[0], (IRequestContext) state[1], (IResponseContext) state[2], (String) state[3], (String) state[4], (String) state[5],  (JoinPoint) state[6]);
			} 
}
