/*
 * Lets AspectJ around advice resume a setFavorite call on ClientXmlAppService, whose body returns
 * nothing.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure115 extends AroundClosure{
	public ClientXmlAppService$AjcClosure115(Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// Indexes 2 and 4 are unwrapped to int and boolean; run then returns null because the body
		// has no result.
		ClientXmlAppService.setFavorite_aroundBody114 (
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], Conversions.intValue(args[2]), (String)args[3],
			Conversions.booleanValue(args[4]),	(JoinPoint)args[5]);
		return null;
	}
}
