/*
 * Lets AspectJ around advice resume a deleteSystemUsers call on ClientXmlAppService, returning the
 * body's result unchanged.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure103 extends AroundClosure{
	
	public ClientXmlAppService$AjcClosure103(Object[] closureState)
	{
		super(closureState);
	}

	public Object run(Object args[])
	{
		// The state array must hold the service, user, file, language code and join point at
		// indexes 0 to 4, or a cast fails.
		Object state[] = super.state;
		return ClientXmlAppService.deleteSystemUsers_aroundBody102((ClientXmlAppService)state[0], (IAuthenticatedUser)state[1], (File)state[2], (LanguageCode)state[3], (JoinPoint)state[4]);
	}
}
