/*
 * Lets AspectJ around advice resume a refreshDatasource call on ClientXmlAppService, returning its
 * result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure107 extends AroundClosure{
	
	public ClientXmlAppService$AjcClosure107(Object[] closureState)
	{
		super(closureState);
	}

	public Object run(Object args[])
	{
		Object state[] = super.state;
		// The flag at index 4 is stored boxed, so Conversions.booleanValue unwraps it to the
		// primitive boolean the body takes.
		return ClientXmlAppService.refreshDatasource_aroundBody106((ClientXmlAppService)state[0], (IAuthenticatedUser)state[1], (String)state[2], (String)state[3], Conversions.booleanValue(state[4]), 
			(JoinPoint)state[5]);
	}

}
