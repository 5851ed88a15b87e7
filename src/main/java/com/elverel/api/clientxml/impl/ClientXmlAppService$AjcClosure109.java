/*
 * Lets AspectJ around advice resume a refreshWorkbook call on ClientXmlAppService, returning its
 * result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure109 extends AroundClosure{
	
	public ClientXmlAppService$AjcClosure109(Object[] closureState)
	{
		super(closureState);
	}

	public Object run(Object args[])
	{
		Object state[] = super.state;
		// Indexes 2 to 4 are strings passed in order, index 5 is a boxed flag unwrapped with
		// Conversions.booleanValue, and index 6 is the join point.
		return ClientXmlAppService.refreshWorkbook_aroundBody108((ClientXmlAppService)state[0], (IAuthenticatedUser)state[1], (String)state[2], (String)state[3], (String)state[4], Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
	}

}
