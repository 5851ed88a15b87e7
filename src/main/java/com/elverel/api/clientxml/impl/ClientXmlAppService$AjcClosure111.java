/*
 * Lets AspectJ around advice resume a monitorJob call on ClientXmlAppService.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure111  extends AroundClosure{
	
	public ClientXmlAppService$AjcClosure111(Object[] closureState)
	{
		super(closureState);
	}

	public Object run(Object args[])
	{
		Object state[] = super.state;
		// Index 2 is a boxed number that Conversions.intValue unwraps to the int the body expects;
		// the body's result is returned as is.
		return ClientXmlAppService.monitorJob_aroundBody110((ClientXmlAppService)state[0], (IAuthenticatedUser)state[1], Conversions.intValue(state[2]), (String)state[3], (JoinPoint)state[4]);
	}

}
