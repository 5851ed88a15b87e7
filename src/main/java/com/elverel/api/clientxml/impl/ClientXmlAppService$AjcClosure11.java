/*
 * Lets AspectJ around advice resume a getGroupMembers call on ClientXmlAppService with the
 * arguments captured at construction.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure11 extends AroundClosure{
	
	public ClientXmlAppService$AjcClosure11(Object[] closureState)
	{
		super(closureState);
	}

	public Object run(Object args[])
	{
		Object state[] = super.state;
		// The two Integer values are cast, not unwrapped, so they stay boxed and a null there
		// reaches the body as null.
		return ClientXmlAppService.getGroupMembers_aroundBody10((ClientXmlAppService)state[0], (IAuthenticatedUser)state[1], (Integer)state[2], (Integer)state[3], (LanguageCode)state[4], (JoinPoint)state[5]);
	}

}
