/*
 * Lets AspectJ around advice resume a runSchedule call on ClientXmlAppService.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure105 extends AroundClosure{
	
	public ClientXmlAppService$AjcClosure105(Object[] closureState)
	{
		super(closureState);
	}

	public Object run(Object args[])
	{
		Object state[] = super.state;
		// The body returns a primitive int, which Conversions.intObject boxes because run must
		// return an Object.
		return Conversions.intObject(ClientXmlAppService.runSchedule_aroundBody104((ClientXmlAppService)state[0], (IAuthenticatedUser)state[1], (String)state[2], (JoinPoint)state[3]));
	}

}
