/*
 * Lets the transaction aspect run the external-user initialization body with the arguments
 * captured when this closure was built.
 */
package com.elverel.app.vizportal;

import org.aspectj.runtime.internal.AroundClosure;

public class ServerInitializationAppService$AjcClosure5 extends AroundClosure {

	public ServerInitializationAppService$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Index 0 of state holds the service itself, so the three strings are read from index 1
		// on; the service comes from args.
		Object[] state = this.state;
		ServerInitializationAppService.initializeServerWithExternalUserBody(
				(ServerInitializationAppService) args[0],
				(String) state[1], (String) state[2],
				(String) state[3]);
		return null;
	}
}
