/*
 * Lets AspectJ around advice resume a syncActiveDirectoryGroup call on ClientXmlAppService, boxing
 * the int it returns.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure113 extends AroundClosure{
	public ClientXmlAppService$AjcClosure113(Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// Only index 7 is unwrapped to a primitive boolean; the flags at indexes 5 and 8 go on as
		// Boolean objects, so a null in either reaches the body unchanged.
		return Conversions.intObject(ClientXmlAppService.syncActiveDirectoryGroup_aroundBody112 (
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], (String)args[2], (String)args[3],
			(String)args[4], (Boolean)args[5], (String)args[6], Conversions.booleanValue(args[7]), (Boolean)args[8], (JoinPoint)args[9]));
	}
}
