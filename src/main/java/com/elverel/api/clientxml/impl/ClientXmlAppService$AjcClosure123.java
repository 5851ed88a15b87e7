/*
 * Lets AspectJ around advice resume a requestDesktopTrial call on ClientXmlAppService.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure123 extends AroundClosure{
	public ClientXmlAppService$AjcClosure123 (Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// Only three state entries are used: service, user and join point; run's own parameter is
		// ignored.
		return ClientXmlAppService.requestDesktopTrial_aroundBody122(
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], 
			(JoinPoint)args[2]);
	}
}
