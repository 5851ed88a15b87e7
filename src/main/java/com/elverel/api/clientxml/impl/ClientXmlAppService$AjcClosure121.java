/*
 * Lets AspectJ around advice resume a validateWorkbook call on ClientXmlAppService and hands back
 * its result unchanged.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure121 extends AroundClosure{
	public ClientXmlAppService$AjcClosure121 (Object[] closureState) {
		super(closureState);
	}
	
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		// Indexes 2 to 4 are strings passed in order, followed by the join point at index 5.
		return ClientXmlAppService.validateWorkbook_aroundBody120(
			(ClientXmlAppService)args[0], (IAuthenticatedUser)args[1], (String)args[2], 
			(String)args[3], (String)args[4], (JoinPoint)args[5]);
	}
}
