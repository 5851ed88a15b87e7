/*
 * Wraps one call to WebClientAppService.initializeServerWithExternalUser so that AspectJ around
 * advice can go on with it. The state array is unpacked when run is called.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure15 extends AroundClosure
{
			public WebClientAppService$AjcClosure15 (Object[] args) { super(args); }

			public Object run(Object[] args) {
				Object[] state = super.state;
				// Slots 0 to 6 are, in order: the service, the request and response contexts,
				// three strings and the join point. run takes its arguments from the stored state,
				// not from its own args.
				return WebClientAppService.initializeServerWithExternalUser_aroundBody14((WebClientAppService) state[0], (IRequestContext) state[1], (IResponseContext) state[2], (String) state[3], (String) state[4], (String) state[5],  (JoinPoint) state[6]);
			} 
}
