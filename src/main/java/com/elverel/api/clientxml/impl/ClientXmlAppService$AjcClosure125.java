/*
 * Lets AspectJ around advice resume a checkGroupMembership call on ClientXmlAppService.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure125 extends AroundClosure{
	public ClientXmlAppService$AjcClosure125 (Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// The body yields a primitive boolean, boxed with Conversions.booleanObject because run
		// must return an Object; the strings at indexes 2 and 3 pass in order.
		return Conversions.booleanObject(ClientXmlAppService.checkGroupMembership_aroundBody124(
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], (String)args[2],
		  (String)args[3], (JoinPoint)args[4]));
	}
}
