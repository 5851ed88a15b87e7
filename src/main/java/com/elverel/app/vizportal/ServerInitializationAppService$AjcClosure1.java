/*
 * Lets the transaction aspect run the local-user initialization body with the arguments captured
 * when this closure was built.
 */
package com.elverel.app.vizportal;

import org.aspectj.runtime.internal.AroundClosure;

public class ServerInitializationAppService$AjcClosure1 extends AroundClosure {

	public ServerInitializationAppService$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Index 0 of state holds the service itself, so the strings are read from index 1 on; the
		// service comes from args.
		Object[] state = this.state;
		ServerInitializationAppService.initializeServerWithLocalUserBody(
				(ServerInitializationAppService) args[0],
				(String) state[1], (String) state[2],
				(String) state[3], (String) state[4],
				(String) state[5]);
		return null;
	}
}
