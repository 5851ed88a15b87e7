/*
 * Lets AspectJ around advice resume an importUsersFromCsv call on ClientXmlAppService, boxing its
 * int result.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClientXmlAppService$AjcClosure119 extends AroundClosure{
	public ClientXmlAppService$AjcClosure119(Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// Ten state entries are read: service, user, file, three strings, a Boolean, a string, a
		// Boolean and the join point; both Booleans stay boxed.
		return Conversions.intObject(ClientXmlAppService.importUsersFromCsv_aroundBody118(
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], (File)args[2], (String)args[3], (String)args[4], 
			(String)args[5], (Boolean)args[6], (String)args[7], (Boolean)args[8], (JoinPoint)args[9]));
	}
}
