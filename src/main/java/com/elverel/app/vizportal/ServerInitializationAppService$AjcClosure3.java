/*
 * Lets the transaction aspect run the Active Directory initialization body with the arguments
 * captured when this closure was built.
 */
package com.elverel.app.vizportal;

import org.aspectj.runtime.internal.AroundClosure;

public class ServerInitializationAppService$AjcClosure3 extends AroundClosure {

	public ServerInitializationAppService$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Index 0 of state holds the service itself, so the four strings are read from index 1 on;
		// the service comes from args.
		Object[] state = this.state;
		ServerInitializationAppService.initializeServerWithActiveDirectoryUserBody(
				(ServerInitializationAppService) args[0],
				(String) state[1], (String) state[2],
				(String) state[3], (String) state[4]);
		return null;
	}
}
