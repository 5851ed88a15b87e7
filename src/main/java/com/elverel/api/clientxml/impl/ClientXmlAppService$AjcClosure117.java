/*
 * Lets AspectJ around advice resume an importSystemUsersFromCsv call on ClientXmlAppService,
 * boxing its int result for the advice.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure117 extends AroundClosure{
	public ClientXmlAppService$AjcClosure117(Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// The state must hold nine entries: service, user, file, two strings, a Boolean, a string,
		// another Boolean, then the join point.
		return Conversions.intObject(ClientXmlAppService.importSystemUsersFromCsv_aroundBody116(
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], (File)args[2], (String)args[3], (String)args[4], 
			(Boolean)args[5], (String)args[6], (Boolean)args[7], (JoinPoint)args[8]));
	}
}
